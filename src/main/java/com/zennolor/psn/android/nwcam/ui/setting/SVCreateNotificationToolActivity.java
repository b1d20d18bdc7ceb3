/*
 * Lets the user add, edit or delete one mobile notification tool entry and registers it with the
 * alarm service through SvNotificationToolManager. Each entry is an ID, a password and a
 * certificate-check choice, stored in the "PN" shared preferences under keys ending in the entry's
 * index. onCreate picks that index, the save button checks and stores the input, and then it
 * either registers the tool or, when editing, first removes the old server registration. Server
 * replies come back through the IPVAlarmServiceListener callbacks, which lead to a duplicate-retry
 * update, a thumbnail availability query, the removal handler or an error dialog. mIsLogining
 * covers each request in flight, and mIsButtonDelMode tells the removal handler whether the delete
 * button or an edit started the removal.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SVEncryption;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.nwcam.model.NotificationToolInfo;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmService;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceClientOperation;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceResult;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVMobileNotificationTool;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.Arrays;
import java.util.List;

/**
 * The activity is the click listener for its four controls. It is also the alarm service listener,
 * but only after it passes itself to SvNotificationToolManager just before starting a registration
 * or removal.
 */
public class SVCreateNotificationToolActivity extends AppCompatActivity implements View.OnClickListener,
        IPVAlarmService.IPVAlarmServiceListener {
    private static final String TAG = SVCreateNotificationToolActivity.class.getSimpleName();
    /**
     * The four lastClickTime fields each hold the elapsedRealtime of the last accepted tap on one
     * control. A tap within 1000 ms of that value is ignored, so a quick double tap cannot open
     * two dialogs or start two requests.
     */
    long lastClickTimeBack = 0;
    long lastClickTimeCertificate = 0;
    long lastClickTimeCreate = 0;
    long lastClickTimeDel = 0;
    private SharedPreferences mPreferences;
    private Button mBtnLogin;
    private Button mBtnBack;
    private Button mBtnDel;
    private TextView mTvCertificateChk;
    private TableRow mTrCertificate;
    private EditText mEtToolId;
    private EditText mEtToolPwd;
    private TextView mTvToolName;
    private TextView mTvNotificationPermission;
    private TextView mTvThumbPermission;
    /**
     * Index into the verification_setting_var string array, defaulting to 1. When the tool is
     * built, a stored value other than 1 turns certificate verification on, so 1 is the only
     * choice that leaves it off.
     */
    private int mCertificateVal;
    /**
     * True when the screen opened on an existing entry. It is set to true after the first save, so
     * a later save in the same session goes through the remove-then-register path.
     */
    private boolean mIsEditMode;
    private IPVMobileNotificationTool mMobileNotificationTool;
    /**
     * The "tool_index" intent extra, or -1 when absent. mCurrentToolIndex is the slot actually
     * used as the preference-key suffix, equal to this value in edit mode and to a fresh slot
     * otherwise.
     */
    private int mEditToolIndex;
    private int mCurrentToolIndex;
    /**
     * Record for the current slot. It is fetched again after each save, because the delete flow
     * passes it to deleteNotificationTool.
     */
    private NotificationToolInfo mNotificationToolInfo;
    /**
     * Stays true from the start of a save or delete until its result dialog or failure path runs.
     * While it is true, onBackPressed does nothing.
     */
    private boolean mIsLogining;
    /**
     * The last ID (hyphenated), plain password and certificate choice known to be on the server.
     * When a removal fails during an edit, these values are written back to the fields and the
     * preferences.
     */
    private String mOldToolId;
    private String mOldToolPwd;
    private int mOldToolCertificate;
    /**
     * True only while a removal started by the delete button is pending. It routes
     * delServerToolFailedProcessByErrorCode to the delete outcome instead of the re-register
     * outcome.
     */
    private boolean mIsButtonDelMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour and theme are applied before setContentView so the inflated views
        // pick up the current theme.
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());

        setContentView(R.layout.activity_create_mobile_tool);

        // A missing extra gives -1, which selects create mode.
        mEditToolIndex = getIntent().getIntExtra("tool_index", -1);
        mIsEditMode = (mEditToolIndex >= 0);

        if (!mIsEditMode) {
            // In create mode the entry gets a new slot one past the highest existing one. It is
            // only written to the positions list when the entry is saved.
            mCurrentToolIndex = getNewNotificationToolId();
        } else {
            mCurrentToolIndex = mEditToolIndex;
        }

        // initLayout must run before initData, because initData writes into the views it looks up.
        initLayout();
        initData();
        mIsLogining = false;
        setProgressBarVisiblity(View.GONE);
    }

    private void initLayout() {
        mTrCertificate = findViewById(R.id.table_row_certificate);
        mTrCertificate.setOnClickListener(this);
        mBtnBack = findViewById(R.id.setting_titlebar_btn_left);
        mBtnBack.setOnClickListener(this);
        mBtnLogin = findViewById(R.id.titlebar_btn_right);
        mBtnLogin.setOnClickListener(this);
        mBtnDel = findViewById(R.id.setting_delete_button);
        mBtnDel.setOnClickListener(this);

        mTvCertificateChk = findViewById(R.id.tv_certificate_check);
        mEtToolId = findViewById(R.id.et_mobile_tool_id);
        mEtToolPwd = findViewById(R.id.et_mobile_tool_pwd);
        mTvToolName = findViewById(R.id.et_mobile_tool_name);
        mTvNotificationPermission = findViewById(R.id.et_notification_permission);
        mTvThumbPermission = findViewById(R.id.et_thumb_permission);

        // Create mode has nothing to delete yet, so the delete button stays hidden until the first
        // successful save shows it.
        if (mIsEditMode) {
            mBtnDel.setVisibility(View.VISIBLE);
        } else {
            mBtnDel.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mPreferences = getSharedPreferences("PN", Context.MODE_PRIVATE);
        // Get Certificate Value
        mCertificateVal = mPreferences.getInt("PTC" + mCurrentToolIndex, 1);
        mTvCertificateChk.setText(getResources().getStringArray(R.array.verification_setting_var)[mCertificateVal]);

        if (mIsEditMode) {
            // Get Notification Tool Info
            mNotificationToolInfo = SVSettingInfoManager.getNotificationToolByPosition(mCurrentToolIndex);
            // Get Id,Pwd and Certificate Value
            String toolId = decryptWord(mPreferences.getString("PTI" + mCurrentToolIndex, ""));
            mOldToolId = decryptWord(mPreferences.getString("PTI" + mCurrentToolIndex, ""));
            mOldToolPwd = decryptWord(mPreferences.getString("PTW" + mCurrentToolIndex, ""));
            mOldToolCertificate = mPreferences.getInt("PTC" + mCurrentToolIndex, 1);
            // Set ToolId
            mEtToolId.setText(deleteHyphen(toolId));
            // Set Pwd Hint
            mEtToolPwd.setHint(getResources().getString(R.string.mobile_tool_pwd_no_changed));
            // Query and Update
            if (SvNotificationToolManager.getInstance().getAlarmService() != null) {
                for (int i = 0; i < SvNotificationToolManager.getInstance()
                        .getAlarmService().getNotificationTools().size(); i++) {
                    IPVMobileNotificationTool tool = (IPVMobileNotificationTool) SvNotificationToolManager
                            .getInstance().getAlarmService().getNotificationTools().get(i);
                    if (TextUtils.equals(toolId, tool.getToolId())) {
                        // Set ToolName
                        mTvToolName.setText(tool.getToolName());
                        // Set Permission
                        if (!TextUtils.isEmpty(tool.getToolName())) {
                            if (tool.isPermitNotification()) {
                                mTvNotificationPermission.setText(getResources().getString(R.string.permit_yes));
                            } else {
                                mTvNotificationPermission.setText(getResources().getString(R.string.permit_no));
                            }
                            if (tool.isPermitThumbnail()) {
                                mTvThumbPermission.setText(getResources().getString(R.string.permit_yes));
                            } else {
                                mTvThumbPermission.setText(getResources().getString(R.string.permit_no));
                            }
                        } else {
                            mTvNotificationPermission.setText("");
                            mTvThumbPermission.setText("");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns one more than the largest stored position, or 0 when there are none. For example,
     * positions {0, 3, 1} sort to {0, 1, 3} and give 4. Gaps left by deleted entries are not
     * reused.
     */
    private int getNewNotificationToolId() {
        int toolIndex = 0;
        int[] positions = SVSettingInfoManager.getToolsPositions();
        if (positions.length > 0) {
            // Sorting is only used to find the maximum here. The save path instead copies the
            // array before sorting, so that the stored order is kept.
            Arrays.sort(positions);
            toolIndex = positions[positions.length - 1] + 1;
        }
        return toolIndex;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The manager takes the callbacks back, so results that arrive later are still saved.
        SvNotificationToolManager.getInstance().setAlarmServiceListener(SvNotificationToolManager.getInstance());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is pending, so the activity is not closed before its
        // callback dialog can run. The delete-success path clears the flag before calling this
        // method so that it can finish.
        if (mIsLogining) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.table_row_certificate:
                //双击操作
                if (SystemClock.elapsedRealtime() - lastClickTimeCertificate < 1000) {
                    return;
                }
                lastClickTimeCertificate = SystemClock.elapsedRealtime();
                // The selection only changes the field and the label. It reaches the preferences,
                // and the server, only when the save button is pressed.
                SvDialogUtils.getInstance().openSingleChoiceDialog(this,
                        getResources().getString(R.string.certificate_check), null,
                        getResources().getStringArray(R.array.verification_setting_var), mCertificateVal, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCertificateVal = which;
                                mTvCertificateChk.setText(getResources().getStringArray(R.array.verification_setting_var)[which]);
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.setting_titlebar_btn_left:
                //双击操作
                if (SystemClock.elapsedRealtime() - lastClickTimeBack < 1000) {
                    return;
                }
                lastClickTimeBack = SystemClock.elapsedRealtime();
                onBackPressed();
                break;

            case R.id.titlebar_btn_right:
                //双击操作
                if (SystemClock.elapsedRealtime() - lastClickTimeCreate < 1000) {
                    return;
                }
                lastClickTimeCreate = SystemClock.elapsedRealtime();
                try {
                    // The flag and the spinner are set before validation. checkInput clears them
                    // itself when it rejects the input.
                    mIsLogining = true;
                    setProgressBarVisiblity(View.VISIBLE);
                    // The ID is upper-cased and stripped of hyphens in the field, with the cursor
                    // at the end. Hyphens are added back only for storage and for server calls.
                    mEtToolId.setText(deleteHyphen(mEtToolId.getText().toString().toUpperCase()));
                    mEtToolId.setSelection(deleteHyphen(mEtToolId.getText().toString().toUpperCase()).length());
                    // Input Check
                    if (checkInput()) {
                        String toolPwd;
                        // In edit mode an empty password field keeps the stored value, which is
                        // already encrypted, so it is reused as is and not encrypted twice.
                        if (mIsEditMode && TextUtils.isEmpty(mEtToolPwd.getText().toString())) {
                            toolPwd = mPreferences.getString("PTW" + mCurrentToolIndex, "");
                        } else {
                            toolPwd = encryptWord(mEtToolPwd.getText().toString());
                        }
                        // The entry is written locally before any network call. A failed removal
                        // during an edit later restores the old values from the mOld fields.
                        mPreferences.edit()
                                .putString("PTI" + mCurrentToolIndex, encryptWord(addHyphen(mEtToolId.getText().toString())))
                                .putString("PTW" + mCurrentToolIndex, toolPwd)
                                .putInt("PTC" + mCurrentToolIndex, mCertificateVal).apply();

                        // binarySearch needs a sorted array, so a sorted copy is searched. The
                        // slot is then appended to the end of the unsorted original, which keeps
                        // the existing order of positions.
                        int[] positions = SVSettingInfoManager.getToolsPositions();
                        int[] positions_sort = new int[positions.length];
                        System.arraycopy(positions, 0, positions_sort, 0, positions.length);
                        Arrays.sort(positions_sort);
                        if (Arrays.binarySearch(positions_sort, mCurrentToolIndex) < 0) {
                            int[] newPositions = new int[positions.length + 1];
                            System.arraycopy(positions, 0, newPositions, 0, positions.length);
                            newPositions[newPositions.length - 1] = mCurrentToolIndex;
                            // Notification Tool Info Setting
                            SVSettingInfoManager.updateToolsPositions(newPositions);
                        }

                        mNotificationToolInfo = SVSettingInfoManager.getNotificationToolByPosition(mCurrentToolIndex);

                        // From here on, the entry exists locally, so the delete button is shown
                        // and the password hint switches to "not changed".
                        mBtnDel.setVisibility(View.VISIBLE);
                        mEtToolPwd.setHint(getResources().getString(R.string.mobile_tool_pwd_no_changed));

                        // Registration goes ahead only when the app version, device name, FCM
                        // token and device UUID from the manager are all non-empty.
                        // checkAlarmConfig also creates the service when it is missing.
                        if (checkAlarmConfig()) {
                            // The save and delete buttons stay disabled until a result dialog's
                            // button re-enables them.
                            updateButtonEnable(false);
                            String serverConnectionInfo = SVSpUtils.get("PN",
                                    "server_connection_info", "");
                            // A server connection value saved earlier by
                            // notifyUpdateServerAccessInfo is handed back to the manager before
                            // the tool is built.
                            if (!TextUtils.isEmpty(serverConnectionInfo)) {
                                SVLog.log(TAG, "serverConnectionInfo:" + serverConnectionInfo);
                                SvNotificationToolManager.getInstance().setServerConnectionInfo(serverConnectionInfo);
                            }
                            // Regist Tool
                            SvNotificationToolManager.getInstance().setAlarmServiceListener(this);
                            mMobileNotificationTool = SvNotificationToolManager.getInstance()
                                    .getAlarmService().mobileNotificationToolWithId(addHyphen(mEtToolId.getText().toString()));
                            // The password and certificate flag are read back from the
                            // just-written preferences, so both save paths build the tool from the
                            // same stored values.
                            mMobileNotificationTool.setToolPassword(decryptWord(mPreferences.getString(
                                    "PTW" + mCurrentToolIndex, "")));
                            mMobileNotificationTool.setVerifyCertificate(mPreferences.getInt("PTC" + mCurrentToolIndex, 1) != 1);
                            // A new entry is registered directly, and the values being sent become
                            // the rollback point. An edited entry first removes the registration
                            // under the old ID, and delServerToolFailedProcessByErrorCode then
                            // registers the current input.
                            if (!mIsEditMode) {
                                mOldToolId = addHyphen(mEtToolId.getText().toString());
                                mOldToolPwd = decryptWord(toolPwd);
                                mOldToolCertificate = mCertificateVal;
                                mMobileNotificationTool.registOperation(IPVAlarmServiceClientOperation.MOBILE_REGISTRATION);
                            } else {
                                delServerTool(mOldToolId);
                            }
                            // After the first save the screen acts as an edit screen, so a second
                            // save removes and registers again instead of creating another slot.
                            mIsEditMode = true;
                        } else {
                            // When the alarm configuration is incomplete, the entry stays saved
                            // locally and the password field is refilled with the decrypted stored
                            // password.
                            AlertDialog alertDialog = SvDialogUtils.getInstance()
                                    .showDialog(this, null,
                                            getResources().getString(R.string.tool_info_set_failed_msg),
                                            getResources().getString(R.string.alert_dialog_positive_button_text),
                                            null, false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    updateButtonEnable(true);
                                                    mIsLogining = false;
                                                    setProgressBarVisiblity(View.GONE);
                                                    mEtToolPwd.setText(decryptWord(mPreferences
                                                            .getString("PTW" + mCurrentToolIndex, "")));
                                                }
                                            }, null);
                            alertDialog.show();
                            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                        }
                    }
                } catch (IPVException e) {
                    e.printStackTrace();
                    mIsLogining = false;
                    setProgressBarVisiblity(View.GONE);
                    String errorMessage = SvCommonUtils.getNotificationToolsMessageByErrorCode(e.getErrorCode());
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(this,
                            null, errorMessage, getResources().getString(R.string.alert_dialog_positive_button_text),
                            null, false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    updateButtonEnable(true);
                                    mEtToolPwd.setText(decryptWord(mPreferences
                                            .getString("PTW" + mCurrentToolIndex, "")));
                                }
                            },
                            null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }
                break;

            case R.id.setting_delete_button:
                //双击操作
                if (SystemClock.elapsedRealtime() - lastClickTimeDel < 1000) {
                    return;
                }
                lastClickTimeDel = SystemClock.elapsedRealtime();
                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(this,
                        null, getString(R.string.tool_del_warning_msg),
                        getString(R.string.device_ssl_check_yes),
                        getString(R.string.alert_dialog_negative_button_text),
                        true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The removal uses the ID stored in the preferences, not the text
                                // field, so unsaved edits to the ID do not change which server
                                // entry is removed.
                                mIsLogining = true;
                                mIsButtonDelMode = true;
                                setProgressBarVisiblity(View.VISIBLE);
                                SvNotificationToolManager.getInstance().setAlarmServiceListener(SVCreateNotificationToolActivity.this);
                                delServerTool(decryptWord(mPreferences.getString("PTI" + mCurrentToolIndex, "")));
                            }
                        }, new DialogInterface.OnClickListener() {
                            // Cancelling resets the delete state and spinner even though nothing
                            // was started.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mIsLogining = false;
                                mIsButtonDelMode = false;
                                setProgressBarVisiblity(View.GONE);
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when the app version, device name, FCM token and device UUID from the
     * manager are all non-empty. The alarm service is created lazily, and only when that
     * configuration is complete.
     */
    private boolean checkAlarmConfig() {
        boolean bConfig = false;
        if (!TextUtils.isEmpty(SvNotificationToolManager.getInstance().getAlarmConfigAppVer())
                && !TextUtils.isEmpty(SvNotificationToolManager.getInstance().getAlarmConfigDeviceName())
                && !TextUtils.isEmpty(SvNotificationToolManager.getInstance().getAlarmConfigFcmToken())
                && !TextUtils.isEmpty(SvNotificationToolManager.getInstance().getAlarmConfigDeviceUUID().toString())) {
            bConfig = true;
        }
        if (SvNotificationToolManager.getInstance().getAlarmService() == null && bConfig) {
            SvNotificationToolManager.getInstance().initAlarmService();
        }
        return bConfig;
    }

    /**
     * Checks run in order: empty ID, then empty password (create mode only), then the limit of 5
     * entries (create mode only). Only the first failing check sets a message, and a duplicate ID
     * then replaces it. For example, a new entry with an empty password whose ID also belongs to
     * another slot shows the duplicate message.
     */
    private boolean checkInput() {
        boolean b = true;
        String errorMsg = "";
        boolean isRepeat = false;
        SVSettingInfoManager.getInstance();
        List<NotificationToolInfo> toolInfos = SVSettingInfoManager.getNotificationTools();
        // Other slots are compared with the hyphenated form of the field, because stored tool IDs
        // carry hyphens. The current slot is skipped so that re-saving an entry does not count as
        // a duplicate.
        for (NotificationToolInfo info : toolInfos) {
            if (info.getIndex() != mCurrentToolIndex) {
                if (TextUtils.equals(addHyphen(mEtToolId.getText().toString()), info.getToolId())) {
                    isRepeat = true;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(addHyphen(mEtToolId.getText().toString()))) {
            errorMsg = getResources().getString(R.string.tool_id_is_null_err_msg);
            b = false;
        } else if (TextUtils.isEmpty(mEtToolPwd.getText().toString())) {
            // In edit mode an empty password is accepted and the else-if chain stops here, so the
            // count check is never reached in that case.
            if (!mIsEditMode) {
                errorMsg = getResources().getString(R.string.tool_pwd_is_null_err_msg);
                b = false;
            }
        } else if (!mIsEditMode && toolInfos.size() >= 5) {
            errorMsg = getResources().getString(R.string.tool_max_count_err_msg);
            b = false;
        }
        if (isRepeat) {
            errorMsg = getResources().getString(R.string.tool_id_is_same_err_msg);
            b = false;
        }
        // Every failing branch sets a message, so a rejection always shows a dialog and resets the
        // in-flight state.
        if (!b && !TextUtils.isEmpty(errorMsg)) {
            mIsLogining = false;
            setProgressBarVisiblity(View.GONE);
            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(this, null,
                    errorMsg, getResources().getString(R.string.alert_dialog_positive_button_text),
                    null, false, null, null);
            alertDialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
        }
        return b;
    }

    private void updateButtonEnable(boolean isEnable) {
        mBtnLogin.setEnabled(isEnable);
        mBtnDel.setEnabled(isEnable);
    }

    /**
     * Base64-decodes with NO_WRAP, matching encryptWord, and then decrypts. Empty input, or any
     * failure in either step, returns the input unchanged, so a value that was never encrypted
     * reads back as plain text.
     */
    private String decryptWord(String encrypted_word) {
        try {
            if (!TextUtils.isEmpty(encrypted_word)) {
                byte[] data = Base64.decode(encrypted_word.getBytes("UTF-8"), Base64.NO_WRAP);
                return new String(SVEncryption.decrypt(data));
            }
        } catch (Exception ignore) {
            // Fall back to the stored value as is
        }
        return encrypted_word;
    }

    /**
     * Encrypts the UTF-8 bytes and Base64-encodes them with NO_WRAP so the value fits in a single
     * preference string. Empty input, or any failure, returns the input unchanged.
     */
    private String encryptWord(String word) {
        try {
            if (!TextUtils.isEmpty(word)) {
                byte[] data = SVEncryption.encrypt(word.getBytes("UTF-8"));
                return Base64.encodeToString(data, Base64.NO_WRAP);
            }
        } catch (Exception ignore) {
            // Fall back to the plain value
        }
        return word;
    }

    /**
     * Removes any existing hyphens and then puts a hyphen after every fourth character except the
     * last one. For example, "ABCDEFGHIJ" becomes "ABCD-EFGH-IJ", and "ABCDEFGH" becomes
     * "ABCD-EFGH" with no trailing hyphen. Null or empty input, or input made only of hyphens,
     * gives "".
     */
    private String addHyphen(String param) {
        if (TextUtils.isEmpty(param)) return "";
        String tmp = param.replaceAll("-", "");
        if (TextUtils.isEmpty(tmp)) return "";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i <= tmp.length(); i++) {
            if (i % 4 == 0 && i != tmp.length()) {
                // A char plus a String concatenates into a String here, so the character is
                // appended followed by a hyphen.
                stringBuilder.append(tmp.charAt(i - 1) + "-");
            } else {
                stringBuilder.append(tmp.charAt(i - 1));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Removes every hyphen, the inverse of addHyphen for display in the ID field. Null, empty or
     * all-hyphen input gives "".
     */
    private String deleteHyphen(String param) {
        if (TextUtils.isEmpty(param)) return "";
        String tmp = param.replaceAll("-", "");
        if (TextUtils.isEmpty(tmp)) return "";
        return tmp;
    }

    @Override
    public void notifyReceiveThumbnail(IPVMobileNotificationTool iPVMobileNotificationTool, byte[] bytes, Object o, int i) {

    }

    @Override
    public void notifyRegistOperationResult(final IPVMobileNotificationTool tool, final int result, final int operation) {
        SVLog.log(TAG, "notifyRegistOperationResult tool ID:" + tool.getToolId());
        SVLog.log(TAG, "notifyRegistOperationResult result:" + result);
        SVLog.log(TAG, "notifyRegistOperationResult operation:" + operation);

        // If a new registration reports the tool as already present, it is sent again as an
        // update. If that call throws, this method runs again with the exception's code and the
        // update operation, so the retry cannot repeat.
        if (result == IPVAlarmServiceResult.ERROR_TOOL_DUPLICATED && operation == IPVAlarmServiceClientOperation.MOBILE_REGISTRATION) {
            try {
                tool.registOperation(IPVAlarmServiceClientOperation.MOBILE_UPDATE);
            } catch (IPVException e) {
                e.printStackTrace();
                notifyRegistOperationResult(tool, e.getErrorCode(), IPVAlarmServiceClientOperation.MOBILE_UPDATE);
            }
        } else if (result == 0 && operation != IPVAlarmServiceClientOperation.MOBILE_REMOVE) {
            try {
                tool.thumbnailAvailability();
            } catch (IPVException exception) {
                exception.printStackTrace();
                // Network Result Save
                for (NotificationToolInfo info : SVSettingInfoManager.getNotificationTools()) {
                    if (TextUtils.equals(info.getToolId(), tool.getToolId())) {
                        SVSettingInfoManager.notificationToolNetWorkResultSave(info.getIndex(), false);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsLogining = false;
                        setProgressBarVisiblity(View.GONE);
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateNotificationToolActivity.this,
                                null, getResources().getString(R.string.tool_info_set_success_msg),
                                getResources().getString(R.string.alert_dialog_positive_button_text), null,
                                false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mTvToolName.setText(tool.getToolName());
                                        if (tool.isPermitNotification()) {
                                            mTvNotificationPermission.setText(getResources().getString(R.string.permit_yes));
                                        } else {
                                            mTvNotificationPermission.setText(getResources().getString(R.string.permit_no));
                                        }
                                        if (tool.isPermitThumbnail()) {
                                            mTvThumbPermission.setText(getResources().getString(R.string.permit_yes));
                                        } else {
                                            mTvThumbPermission.setText(getResources().getString(R.string.permit_no));
                                        }
                                        updateButtonEnable(true);
                                        mEtToolPwd.setHint(getResources().getString(R.string.mobile_tool_pwd_no_changed));
                                    }
                                }, null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    }
                });
            }
        } else if (operation != IPVAlarmServiceClientOperation.MOBILE_REMOVE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Network Result Save
                    for (NotificationToolInfo info : SVSettingInfoManager.getNotificationTools()) {
                        if (TextUtils.equals(info.getToolId(), tool.getToolId())) {
                            SVSettingInfoManager.notificationToolNetWorkResultSave(info.getIndex(), false);
                        }
                    }
                    mIsLogining = false;
                    setProgressBarVisiblity(View.GONE);
                    String errorMessage = SvCommonUtils.getNotificationToolsMessageByErrorCode(result);
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateNotificationToolActivity.this,
                            null, errorMessage, getResources().getString(R.string.alert_dialog_positive_button_text), null,
                            false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    updateButtonEnable(true);
                                    // Without a tool name, the labels are cleared instead of
                                    // showing stale permissions.
                                    if (tool != null && !TextUtils.isEmpty(tool.getToolName())) {
                                        mTvToolName.setText(tool.getToolName());
                                        if (tool.isPermitNotification()) {
                                            mTvNotificationPermission.setText(getResources().getString(R.string.permit_yes));
                                        } else {
                                            mTvNotificationPermission.setText(getResources().getString(R.string.permit_no));
                                        }
                                        if (tool.isPermitThumbnail()) {
                                            mTvThumbPermission.setText(getResources().getString(R.string.permit_yes));
                                        } else {
                                            mTvThumbPermission.setText(getResources().getString(R.string.permit_no));
                                        }
                                    } else {
                                        mTvToolName.setText("");
                                        mTvNotificationPermission.setText("");
                                        mTvThumbPermission.setText("");
                                    }
                                    mEtToolPwd.setText(decryptWord(mPreferences
                                            .getString("PTW" + mCurrentToolIndex, "")));
                                }
                            }, null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }
            });
        } else {
            // Every removal result, success or failure, goes to the shared removal handler.
            delServerToolFailedProcessByErrorCode(result, tool);
        }
    }

    @Override
    public void availabilityResult(final IPVMobileNotificationTool tool, final boolean result) {
        SVLog.log(TAG, "availabilityResult tool:" + tool.getToolId());
        SVLog.log(TAG, "availabilityResult result:" + result);

        // Network Result Save
        for (NotificationToolInfo info : SVSettingInfoManager.getNotificationTools()) {
            if (TextUtils.equals(info.getToolId(), tool.getToolId())) {
                SVSettingInfoManager.notificationToolNetWorkResultSave(info.getIndex(), result);
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsLogining = false;
                setProgressBarVisiblity(View.GONE);
                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateNotificationToolActivity.this,
                        null, getResources().getString(R.string.tool_info_set_success_msg),
                        getResources().getString(R.string.alert_dialog_positive_button_text),
                        null, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mTvToolName.setText(tool.getToolName());
                                if (tool.isPermitNotification()) {
                                    mTvNotificationPermission.setText(getResources().getString(R.string.permit_yes));
                                } else {
                                    mTvNotificationPermission.setText(getResources().getString(R.string.permit_no));
                                }
                                if (tool.isPermitThumbnail()) {
                                    mTvThumbPermission.setText(getResources().getString(R.string.permit_yes));
                                } else {
                                    mTvThumbPermission.setText(getResources().getString(R.string.permit_no));
                                }
                                updateButtonEnable(true);
                                mEtToolPwd.setHint(getResources().getString(R.string.mobile_tool_pwd_no_changed));
                            }
                        }, null);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }
        });
    }

    @Override
    public void notifyUpdateServerAccessInfo(String serverAccessInfo) {
        SVLog.log(TAG, "notifyUpdateServerAccessInfo serverAccessInfo:" + serverAccessInfo);
        SvNotificationToolManager.getInstance().setServerConnectionInfo(serverAccessInfo);
        SVSpUtils.put("PN",
                "server_connection_info", serverAccessInfo)
                .apply();
    }

    /**
     * Skips posting when the bar already has the requested visibility. runOnUiThread runs the
     * change at once on the main thread and posts it from any other thread.
     */
    private void setProgressBarVisiblity(final int visible) {
        View progressBar = findViewById(R.id.progress_bar);
        if (null != progressBar && progressBar.getVisibility() != visible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout ll_progress_bar = findViewById(R.id.progress_bar);
                    if (null != ll_progress_bar) {
                        ll_progress_bar.setVisibility(visible);
                    }
                }
            });
        }
    }

    /**
     * Starts a server removal for the tool the manager holds under this ID. A thrown exception
     * goes straight to the shared handler with its code. If no tool is found, the handler gets
     * code 0 and null, which it treats like a removal that went through.
     */
    private void delServerTool(String id) {
        IPVMobileNotificationTool tool = SvNotificationToolManager.getInstance().getMobileNotificationToolByToolId(id);
        if (tool != null) {
            try {
                tool.registOperation(IPVAlarmServiceClientOperation.MOBILE_REMOVE);
            } catch (IPVException e) {
                SVLog.log(TAG, "delServerTool");
                SVLog.log(TAG, e.getMessage());
                delServerToolFailedProcessByErrorCode(e.getErrorCode(), tool);
            }
        } else {
            delServerToolFailedProcessByErrorCode(0, null);
        }
    }

    /**
     * Handles every outcome of a removal. Any code outside the five listed is handled as a removal
     * that went through, including 0 for success or for a tool not found. The five listed codes
     * count as failures. mIsButtonDelMode chooses between the delete outcome and the edit outcome.
     */
    private void delServerToolFailedProcessByErrorCode(final int errorCode, final IPVMobileNotificationTool tool) {
        SVLog.log(TAG, "delServerToolFailedProcessByErrorCode errorCode:" + errorCode);
        SVLog.log(TAG, "delServerToolFailedProcessByErrorCode mIsButtonDelMode:" + mIsButtonDelMode);
        SVLog.log(TAG, "delServerToolFailedProcessByErrorCode mOldToolId:" + mOldToolId);
        SVLog.log(TAG, "delServerToolFailedProcessByErrorCode mOldToolPwd set:" + !TextUtils.isEmpty(mOldToolPwd));
        SVLog.log(TAG, "delServerToolFailedProcessByErrorCode mOldToolCertificate:" + mOldToolCertificate);
        if (errorCode != -1603002001
                && errorCode != -1603002002
                && errorCode != -1603002011
                && errorCode != -1603002012
                && errorCode != -1603002013) {
            // When the delete button started the removal, the local record is deleted and the
            // screen closes. mIsLogining is cleared first so that onBackPressed is not ignored.
            if (mIsButtonDelMode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsLogining = false;
                        mIsButtonDelMode = false;
                        setProgressBarVisiblity(View.GONE);
                        SVSettingInfoManager.deleteNotificationTool(mNotificationToolInfo);
                        onBackPressed();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When an edit started the removal, the current input is written again and
                        // registered fresh. The result then arrives through
                        // notifyRegistOperationResult.
                        try {
                            String toolPwd;
                            // An empty password field in edit mode keeps the stored encrypted
                            // password instead of storing an empty one.
                            if (mIsEditMode && TextUtils.isEmpty(mEtToolPwd.getText().toString())) {
                                toolPwd = mPreferences.getString("PTW" + mCurrentToolIndex, "");
                            } else {
                                toolPwd = encryptWord(mEtToolPwd.getText().toString());
                            }
                            mPreferences.edit()
                                    .putString("PTI" + mCurrentToolIndex, encryptWord(addHyphen(mEtToolId.getText().toString())))
                                    .putString("PTW" + mCurrentToolIndex, toolPwd)
                                    .putInt("PTC" + mCurrentToolIndex, mCertificateVal).apply();
                            // Notification Tool Info Setting
                            int[] positions = SVSettingInfoManager.getToolsPositions();
                            int[] positions_sort = new int[positions.length];
                            System.arraycopy(positions, 0, positions_sort, 0, positions.length);
                            Arrays.sort(positions_sort);
                            if (Arrays.binarySearch(positions_sort, mCurrentToolIndex) < 0) {
                                int[] newPositions = new int[positions.length + 1];
                                System.arraycopy(positions, 0, newPositions, 0, positions.length);
                                newPositions[newPositions.length - 1] = mCurrentToolIndex;
                                SVSettingInfoManager.updateToolsPositions(newPositions);
                            }
                            // Validation runs again after the write. If it fails, no registration
                            // is sent, and checkInput has already cleared the in-flight state and
                            // shown its message.
                            if (checkInput()) {
                                mNotificationToolInfo = SVSettingInfoManager.getNotificationToolByPosition(mCurrentToolIndex);
                                // Regist Tool
                                SvNotificationToolManager.getInstance().setAlarmServiceListener(SVCreateNotificationToolActivity.this);
                                mMobileNotificationTool = SvNotificationToolManager.getInstance()
                                        .getAlarmService().mobileNotificationToolWithId(addHyphen(mEtToolId.getText().toString()));
                                mMobileNotificationTool.setToolPassword(decryptWord(mPreferences.getString(
                                        "PTW" + mCurrentToolIndex, "")));
                                mMobileNotificationTool.setVerifyCertificate(mPreferences.getInt("PTC" + mCurrentToolIndex, 1) != 1);
                                mMobileNotificationTool.registOperation(IPVAlarmServiceClientOperation.MOBILE_REGISTRATION);
                                // The values just sent become the new rollback point. The password
                                // is kept in plain text, taken from the field or decrypted from
                                // storage when the field is empty.
                                mOldToolId = addHyphen(mEtToolId.getText().toString());
                                if (TextUtils.isEmpty(mEtToolPwd.getText().toString())) {
                                    mOldToolPwd = decryptWord(mPreferences.getString("PTW" + mCurrentToolIndex, ""));
                                } else {
                                    mOldToolPwd = mEtToolPwd.getText().toString();
                                }
                                mOldToolCertificate = mCertificateVal;
                            }
                        } catch (IPVException e) {
                            mIsLogining = false;
                            mIsButtonDelMode = false;
                            setProgressBarVisiblity(View.GONE);
                            String errorMessage = SvCommonUtils.getNotificationToolsMessageByErrorCode(e.getErrorCode());
                            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateNotificationToolActivity.this,
                                    null, errorMessage, getResources().getString(R.string.alert_dialog_positive_button_text),
                                    null, false, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            updateButtonEnable(true);
                                            mEtToolPwd.setText(decryptWord(mPreferences
                                                    .getString("PTW" + mCurrentToolIndex, "")));
                                        }
                                    }, null);
                            alertDialog.show();
                            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                        }
                    }
                });
            }
        } else {
            // A delete-button removal that failed keeps the local entry and only shows the mapped
            // error.
            if (mIsButtonDelMode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsLogining = false;
                        mIsButtonDelMode = false;
                        setProgressBarVisiblity(View.GONE);
                        String errorMessage = SvCommonUtils.getNotificationToolsMessageByErrorCode(errorCode);
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateNotificationToolActivity.this,
                                null, errorMessage, getResources().getString(R.string.alert_dialog_positive_button_text),
                                null, false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        updateButtonEnable(true);
                                        if (tool != null && !TextUtils.isEmpty(tool.getToolName())) {
                                            mTvToolName.setText(tool.getToolName());
                                            if (tool.isPermitNotification()) {
                                                mTvNotificationPermission.setText(getResources().getString(R.string.permit_yes));
                                            } else {
                                                mTvNotificationPermission.setText(getResources().getString(R.string.permit_no));
                                            }
                                            if (tool.isPermitThumbnail()) {
                                                mTvThumbPermission.setText(getResources().getString(R.string.permit_yes));
                                            } else {
                                                mTvThumbPermission.setText(getResources().getString(R.string.permit_no));
                                            }
                                        } else {
                                            mTvToolName.setText("");
                                            mTvNotificationPermission.setText("");
                                            mTvThumbPermission.setText("");
                                        }
                                        mEtToolPwd.setText(decryptWord(mPreferences
                                                .getString("PTW" + mCurrentToolIndex, "")));
                                    }
                                }, null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    }
                });
            } else {
                // An edit whose removal failed restores the previous ID, password and certificate
                // choice both on screen and in the preferences, because the old registration is
                // still on the server.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIsLogining = false;
                        setProgressBarVisiblity(View.GONE);
                        String errorMessage = SvCommonUtils.getNotificationToolsMessageByErrorCode(errorCode);
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateNotificationToolActivity.this,
                                null, errorMessage, getResources().getString(R.string.alert_dialog_positive_button_text),
                                null, false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        updateButtonEnable(true);
                                        mEtToolId.setText(deleteHyphen(mOldToolId));
                                        mEtToolPwd.setText(mOldToolPwd);
                                        mCertificateVal = mOldToolCertificate;
                                        mTvCertificateChk.setText(getResources()
                                                .getStringArray(R.array.verification_setting_var)[mCertificateVal]);
                                        if (tool != null && !TextUtils.isEmpty(tool.getToolName())) {
                                            mTvToolName.setText(tool.getToolName());
                                            if (tool.isPermitNotification()) {
                                                mTvNotificationPermission.setText(getResources().getString(R.string.permit_yes));
                                            } else {
                                                mTvNotificationPermission.setText(getResources().getString(R.string.permit_no));
                                            }
                                            if (tool.isPermitThumbnail()) {
                                                mTvThumbPermission.setText(getResources().getString(R.string.permit_yes));
                                            } else {
                                                mTvThumbPermission.setText(getResources().getString(R.string.permit_no));
                                            }
                                        } else {
                                            mTvToolName.setText("");
                                            mTvNotificationPermission.setText("");
                                            mTvThumbPermission.setText("");
                                        }
                                        // mOldToolId is already hyphenated and mOldToolPwd is
                                        // plain, so encrypting them here restores the same storage
                                        // format the save path writes.
                                        mPreferences.edit()
                                                .putString("PTI" + mCurrentToolIndex, encryptWord(mOldToolId))
                                                .putString("PTW" + mCurrentToolIndex, encryptWord(mOldToolPwd))
                                                .putInt("PTC" + mCurrentToolIndex, mCertificateVal).apply();
                                        // The slot is added to positions only if it is missing,
                                        // using the same sorted-copy search as the save path, and
                                        // the record is then fetched again for later deletes.
                                        int[] positions = SVSettingInfoManager.getToolsPositions();
                                        int[] positions_sort = new int[positions.length];
                                        System.arraycopy(positions, 0, positions_sort, 0, positions.length);
                                        Arrays.sort(positions_sort);
                                        if (Arrays.binarySearch(positions_sort, mCurrentToolIndex) < 0) {
                                            int[] newPositions = new int[positions.length + 1];
                                            System.arraycopy(positions, 0, newPositions, 0, positions.length);
                                            newPositions[newPositions.length - 1] = mCurrentToolIndex;
                                            SVSettingInfoManager.updateToolsPositions(newPositions);
                                        }
                                        mNotificationToolInfo = SVSettingInfoManager.getNotificationToolByPosition(mCurrentToolIndex);
                                    }
                                }, null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    }
                });
            }
        }
    }
}
