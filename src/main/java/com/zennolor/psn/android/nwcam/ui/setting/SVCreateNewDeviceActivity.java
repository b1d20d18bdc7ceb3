/*
 * Registers a camera handed over by a device search, or edits a stored one, then saves it locally
 * and connects to it. onCreate picks the mode from the "camera_local_id" extra and fills the form
 * either from the "device_info" JSON or from preference keys suffixed with the camera id; text
 * watchers copy each edit into the working Camera in mTempCameraInfo. Saving validates the fields,
 * asks for confirmation, can register the account as the device admin through
 * IPVDeviceInstallation, then stores the camera and hands it to SvDeviceCameraManager on a pool
 * thread. The notify callbacks report the outcome, clear isConnecting and re-enable the save
 * button on the main thread.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SVEncryption;
import com.zennolor.psn.android.nwcam.manager.SvDeviceCameraManager;
import com.zennolor.psn.android.nwcam.manager.SvDeviceRecorderManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceAdminInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceInstallation;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceInstallationListener;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is create new device Activity
 */
public class SVCreateNewDeviceActivity extends AppCompatActivity
        implements View.OnClickListener, IPVDeviceManager.IPVDeviceManagerListener,
        IPVDeviceInstallationListener {
    /**
     * Log tag used by the disconnect and connection-failure callbacks.
     */
    private static final String TAG = "SVCreateNewDevice";
    /**
     * True when a local id of zero or more arrives in the intent; save() also sets it after the
     * first successful save, so any later save edits that same entry instead of adding another.
     */
    private boolean isEditMode = false;
    /**
     * Set once a live or playback setting screen has returned; while it is false in create mode,
     * save() and initDeviceSettingByDefaultValue put the stream settings back to their defaults.
     */
    private boolean settingInited = false;
    // views
    private View btnBack;
    private View btnSave;
    private EditText etDeviceNameInput;
    private EditText etDeviceAddressInput;
    private EditText etDevicePortInput;
    private EditText etDeviceAccountInput;
    private EditText etDevicePasswordInput;
    private TextView tvSettingModelType;
    private View borderUnderPlaySetting;
    private View tableRowSsl;
    private View tableRowModel;
    private View tableRowLiveSetting;
    private View tableRowPlaySetting;
    private TextView tvSettingModelName;
    private TextView tvSslStatue;
    private View borderUnderSsl;
    private TextView tvDeviceAddressProtocol;
    // sp
    private SharedPreferences mPreferences;
    /**
     * Local position id the working camera is stored under, and the suffix of every per-camera
     * preference key read or written here.
     */
    private int mCurrentCameraId;
    /**
     * Id passed in for editing, -1 when creating; a successful save overwrites it with the id just
     * saved.
     */
    private int mEditCameraId;
    /**
     * Working copy of the camera: the text watchers, the setting screens and the SSL choice all
     * write into it, and save() persists it.
     */
    private Camera mTempCameraInfo;
    /**
     * Snapshot cloned after loading a stored camera; diffChange compares the working copy against
     * it to decide whether leaving must be confirmed.
     */
    private Camera mTempEditCameraInfo;
    /**
     * Create mode always uses 0, edit mode takes the "device_type_id" extra; save() exempts only
     * type 1 from the 50-device limit.
     */
    private int mDeviceTypeId = 0;
    // SSL
    private int mSslModelId = 1;
    /**
     * One request code serves both setting screens, so onActivityResult reloads the same temporary
     * keys whichever screen returned.
     */
    private static final int REQUEST_CODE_NEW_DEVICE_SETTING = 910;
    // true while the device is being connected
    private boolean isConnecting = false;
    /**
     * Stays -1 in create mode, so onDeviceTypeChanged always takes its new-id branch there until a
     * save copies the type in.
     */
    private int mEditCameraType = -1;
    /**
     * Last SSL choice for the camera, which onDeviceTypeChanged copies back into mSslModelId.
     */
    private int mEditCameraSslModelId = 1;
    // a unique index for each device
    private long mDeviceIndex = -1;
    /**
     * Filled only in create mode from the intent JSON; when it is null, confirming the save dialog
     * saves directly without registering an admin user.
     */
    private IPVDeviceInfo ipvDeviceInfo;
    private TextView title;
    private ImageView imageView;
    private Button videoConfirmButton;

    /**
     * SystemClock.elapsedRealtime stamps of the last accepted tap on each control; a tap within
     * 1000 ms of that stamp is dropped.
     */
    long lastClickTimeRight = 0;
    long lastClickTimeDelete = 0;
    long lastClickTimeSSl = 0;
    long lastClickTimeLiveSetting = 0;
    long lastClickTimeSettingPlay = 0;
    /**
     * True while the password is masked; each tap on the eye icon flips it together with the
     * transformation method.
     */
    private boolean isHideFirst = true;

    /**
     * Builds the form, then branches on create or edit mode; both branches end in
     * onDeviceTypeChanged, which fixes the id, the type and the SSL display.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        // The theme is applied before setContentView so that the layout inflates with the themed
        // attributes.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_svcreate_new_device);
        Intent backIntent = getIntent();
        // -1 marks create mode; any id of zero or more selects the stored camera to edit.
        mEditCameraId = getIntent().getIntExtra("camera_local_id", -1);
        isEditMode = mEditCameraId >= 0;
        mPreferences = getSharedPreferences("PN", Context.MODE_PRIVATE);
        // initView has to run before any field is filled: it finds the views, attaches the
        // watchers and creates mTempCameraInfo, so each setText below also copies its text into
        // the working camera.
        initView();

        if (!isEditMode) {
            // The new id is the highest stored position plus one, or 0 when nothing is stored.
            mCurrentCameraId = getNewDeviceId(mDeviceTypeId);

            String deviceInfoJson = backIntent.getStringExtra("device_info");
            Gson gson = new Gson();
            // The extra is expected to hold an IPVDeviceInfo serialized as JSON; its name and IP
            // address seed the form.
            ipvDeviceInfo = gson.fromJson(deviceInfoJson, IPVDeviceInfo.class);
            etDeviceNameInput.setText(ipvDeviceInfo.getName());

            mDeviceTypeId = 0;
            etDeviceAddressInput.setText(ipvDeviceInfo.getIpAddress());
            // Setting the text fires the port watcher, so the working camera starts with port
            // "443" as well.
            etDevicePortInput.setText("443");// Default port "443"

            title.setText(getString(R.string.new_device_register));
            // With mEditCameraType at -1 this recomputes the id, resets the stream number to 1 and
            // applies the SSL choice taken from the SDK flag.
            onDeviceTypeChanged(mDeviceTypeId);
        } else { // for edit
            mCurrentCameraId = mEditCameraId;
            // The type comes from the caller, with -1 when the extra is missing; mEditCameraType
            // records it so onDeviceTypeChanged keeps the edited id.
            mDeviceTypeId = getIntent().getIntExtra("device_type_id", -1);
            mEditCameraType = mDeviceTypeId;
            initDataOnEdit();
            onDeviceTypeChanged(mDeviceTypeId);
        }
    }

    private void initDataOnEdit() {
        // Replaces the blank Camera that initView created with the stored one, then overlays the
        // values kept in preferences.
        mTempCameraInfo = SVSettingInfoManager.getDevicesByTypeAndPosition(mCurrentCameraId, true);
        if (mTempCameraInfo != null) {
            long index = mTempCameraInfo.getDeviceIndex();
            // Only the first loaded index is kept; the reload after a save leaves it unchanged.
            if (mDeviceIndex < 0) {
                mDeviceIndex = index;
            }
        }
        // Missing keys fall back to frame rate 2, display mode 0, SSL off and stream number 1, the
        // same defaults used for a new camera.
        int iFrameRate = mPreferences.getInt("PCFRM" + mCurrentCameraId, 2);
        int iDispMode = mPreferences.getInt("PCRDM" + mCurrentCameraId, 0);
        boolean isSsl = mPreferences.getBoolean("PCSSL" + mCurrentCameraId, false);

        int streamNumber = mPreferences.getInt("PCSN" + mCurrentCameraId, 1);

        mTempCameraInfo.setCameraId(mCurrentCameraId);
        mTempCameraInfo.setFrameRate(iFrameRate);
        mTempCameraInfo.setDispMode(iDispMode);
        mTempCameraInfo.setSslMode(isSsl);
        mTempCameraInfo.setSslLogin(0);
        mTempCameraInfo.setStreamNumber(streamNumber);

        // Each setText fires its watcher, so title, address, port and user name on the working
        // camera follow the stored text.
        etDeviceNameInput.setText(
                mPreferences.getString("PCHNI" + mCurrentCameraId, ""));
        etDeviceAddressInput.setText(mPreferences.getString("PCHI" + mCurrentCameraId, ""));
        etDevicePortInput.setText(mPreferences.getString("PCHPI" + mCurrentCameraId, ""));
        String userName = mPreferences.getString("PCUNI" + mCurrentCameraId, "");
        // User name and password are stored encrypted and Base64 encoded; decryptWord turns them
        // back into plain text.
        userName = decryptWord(userName);
        mTempCameraInfo.setUsername(userName);
        etDeviceAccountInput.setText(userName);

        String password = mPreferences.getString("PCPI" + mCurrentCameraId, "");
        password = decryptWord(password);
        // The password goes onto the camera but not into the password field; because the watcher
        // ignores empty text, an untouched field keeps this stored password.
        mTempCameraInfo.setPassword(password);

        // tvSettingModelName
        String modelName = mPreferences.getString("PCMI" + mCurrentCameraId, "");
        tvSettingModelName.setText(modelName);

        // Maps the stored boolean onto the list index: SSL on is 1, off is 0.
        if (isSsl) {
            mSslModelId = 1;
        } else {
            mSslModelId = 0;
        }
        // onDeviceTypeChanged takes the edited camera's SSL mode from here
        mEditCameraSslModelId = mSslModelId;
        // init ssl
        onSSLModelChanged(mSslModelId);
        try {
            // Cloned after every setter so the snapshot equals the loaded state and diffChange
            // starts out false; if cloning fails the snapshot stays null and diffChange loads it
            // from storage.
            mTempEditCameraInfo = mTempCameraInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses the stored form: UTF-8 bytes, Base64 decode without line wraps,
     * SVEncryption.decrypt, then new String with the platform default charset. An empty input is
     * returned as is, and any exception on the way returns the input unchanged.
     */
    private String decryptWord(String encWord) {
        if (!TextUtils.isEmpty(encWord)) {
            try {
                byte[] b1 = encWord.getBytes("UTF-8");
                byte[] b2 = Base64.decode(b1, Base64.NO_WRAP);
                encWord = new String(SVEncryption.decrypt(b2));
            } catch (Exception ignore) {
            }
        }
        return encWord;
    }

    /**
     * Finds the views, wires click, text and focus listeners, sets the SSL row from the SDK flag
     * and picks the eye icon for the theme.
     */
    private void initView() {
        btnBack = findViewById(R.id.back);
        btnSave = findViewById(R.id.titlebar_btn_right);
        etDeviceNameInput = (EditText) findViewById(R.id.et_device_name_input);
        tvSettingModelName = (TextView) findViewById(R.id.tv_setting_model_name);
        tvSettingModelType = (TextView) findViewById(R.id.tv_setting_model_type);
        tvSslStatue = (TextView) findViewById(R.id.tv_device_ssl_field);
        tvDeviceAddressProtocol = (TextView) findViewById(R.id.tv_device_address_protocol);
        etDeviceAddressInput = (EditText) findViewById(R.id.et_device_address_input);
        etDevicePortInput = (EditText) findViewById(R.id.et_device_port_input);
        tableRowSsl = findViewById(R.id.table_row_ssl);
        tableRowModel = findViewById(R.id.table_row_model);
        borderUnderSsl = findViewById(R.id.border_under_ssl);
        etDeviceAccountInput = (EditText) findViewById(R.id.et_device_id_input);
        etDevicePasswordInput = (EditText) findViewById(R.id.et_device_pass_input);
        tableRowLiveSetting = findViewById(R.id.table_row_liveSetting);
        tableRowPlaySetting = findViewById(R.id.table_row_settingPlay);
        borderUnderPlaySetting = findViewById(R.id.border_under_play_setting);
        title = (TextView) findViewById(R.id.tv_create_device_title);
        imageView = (ImageView) findViewById(R.id.imageView);
        videoConfirmButton = (Button) findViewById(R.id.video_confirm_button);
        //init click listener
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tableRowModel.setOnClickListener(this);
        tableRowSsl.setOnClickListener(this);
        tableRowPlaySetting.setOnClickListener(this);
        tableRowLiveSetting.setOnClickListener(this);
        imageView.setOnClickListener(this);
        videoConfirmButton.setOnClickListener(this);
        //init text changed listener
        etDeviceNameInput.addTextChangedListener(new SvCreateDeviceTextWatcher(etDeviceNameInput));
        etDeviceAddressInput.addTextChangedListener(new SvCreateDeviceTextWatcher(etDeviceAddressInput));
        etDevicePortInput.addTextChangedListener(new SvCreateDeviceTextWatcher(etDevicePortInput));
        etDeviceAccountInput.addTextChangedListener(new SvCreateDeviceTextWatcher(etDeviceAccountInput));
        etDevicePasswordInput.addTextChangedListener(new SvCreateDeviceTextWatcher(etDevicePasswordInput));

        // Android passes true when the view gains focus, so the address check runs only when the
        // field loses focus.
        etDeviceAddressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isNeedHideErrorInfoView) {
                if (!isNeedHideErrorInfoView) {
                    checkDeviceAddress(etDeviceAddressInput);
                }
            }
        });
        etDeviceAccountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isNeedHideErrorInfoView) {
                if (!isNeedHideErrorInfoView) {
                    checkDeviceAccount(etDeviceAccountInput);
                }
            }
        });
        etDevicePasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isNeedHideErrorInfoView) {
                if (!isNeedHideErrorInfoView) {
                    checkDevicePassword(etDevicePasswordInput);
                }
            }
        });
        // SSL only SDK
        if (SVSettingInfoManager.isIsEnableSSL()) {
            tableRowSsl.setVisibility(View.VISIBLE);
            borderUnderSsl.setVisibility(View.VISIBLE);
            mSslModelId = 1;
        } else {
            mSslModelId = 0;
        }

        // On the first call nothing has loaded yet, so a blank Camera is created; in edit mode
        // initDataOnEdit later replaces it with the stored one.
        if (mTempCameraInfo == null) {
            mTempCameraInfo = new Camera();
        }

        // Theme mode 0 uses the black eye icon and mode 1 the white one; any other mode keeps the
        // icon from the layout.
        if (ThemeManager.getInstance().getCurrentThemeMode() == 0) {
            imageView.setImageResource(R.drawable.eye_black);
        } else if (ThemeManager.getInstance().getCurrentThemeMode() == 1) {
            imageView.setImageResource(R.drawable.eye_white);
        }

    }

    /**
     * Routes taps by view id; every action is ignored while a connection started by save() is
     * still pending.
     */
    @Override
    public void onClick(View v) {
        if (isConnecting) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.back:
                // back press
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });

                break;
            case R.id.titlebar_btn_right:
                // save the device info.
                if (SystemClock.elapsedRealtime() - lastClickTimeRight < 1000L) {
                    return;
                }

                lastClickTimeRight = SystemClock.elapsedRealtime();
                // The address format is otherwise checked when the field loses focus, so only a
                // field still holding focus needs checking here.
                if (etDeviceAddressInput.isFocused()) {
                    if (!checkDeviceAddress(etDeviceAddressInput)) {
                        return;
                    }
                }
                // Both checks accept empty fields, so checkIsNull runs next to reject an empty
                // account or password.
                if (!checkDeviceAccount(etDeviceAccountInput) || !checkDevicePassword(etDevicePasswordInput)) {
                    return;
                }
                if (!checkIsNull()) {
                    return;
                }
                // All fields give up focus and the keyboard is hidden before the rule checks run,
                // so any error dialog is not covered by the keyboard.
                etDeviceAccountInput.clearFocus();
                etDeviceAddressInput.clearFocus();
                etDeviceNameInput.clearFocus();
                etDevicePasswordInput.clearFocus();
                etDevicePortInput.clearFocus();
                hideSoftKeyBord(btnSave);
                // Checks required fields, the 32-character limits, the port range and duplicates
                // of name or address with port among the stored cameras.
                if (!checkInputInfo()) {
                    return;
                }

                // confirm, then register the entered user name and password as the device admin
                AlertDialog mDialogTmp = SvDialogUtils.getInstance().showDialog(SVCreateNewDeviceActivity.this, null, getString(R.string.camera_setting_id_pw),
                        getString(R.string.device_ssl_check_yes), getString(R.string.alert_dialog_negative_button_text), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a camera handed over by the search has device info; a stored
                                // camera opened for editing already has its admin and is saved as is.
                                if (ipvDeviceInfo == null) {
                                    save();
                                    return;
                                }
                                // The admin account is built from the field text as it is at
                                // confirmation time; the asynchronous outcome arrives in
                                // notifyInstallationResult.
                                IPVDeviceAdminInfo ipvDeviceAdminInfo = new IPVDeviceAdminInfo();
                                ipvDeviceAdminInfo.setUser(etDeviceAccountInput.getText().toString());
                                ipvDeviceAdminInfo.setPassword(etDevicePasswordInput.getText().toString());
                                IPVDeviceInstallation ipvDeviceInstallation = new IPVDeviceInstallation(ipvDeviceInfo);
                                ipvDeviceInstallation.setDeviceInstallationListener(SVCreateNewDeviceActivity.this);
                                try {
                                    ipvDeviceInstallation.registerAdminUser(ipvDeviceAdminInfo);
                                } catch (IPVException e) {
                                    e.printStackTrace();
                                    showMsgDialog(null, getString(R.string.error_id_password_setting));
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                mDialogTmp.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mDialogTmp);

                break;
            case R.id.table_row_ssl:
                //SSL setting
                if (SystemClock.elapsedRealtime() - lastClickTimeSSl < 1000L) {
                    return;
                }
                // Only the field that still holds focus is validated, because the others were
                // checked when they lost focus.
                boolean sslJudgeCount = true;
                if (etDeviceAddressInput.isFocused()) {
                    sslJudgeCount = checkDeviceAddress(etDeviceAddressInput);
                }
                if (etDeviceAccountInput.isFocused()) {
                    sslJudgeCount = sslJudgeCount && checkDeviceAccount(etDeviceAccountInput);
                }
                if (etDevicePasswordInput.isFocused()) {
                    sslJudgeCount = sslJudgeCount && checkDevicePassword(etDevicePasswordInput);
                }
                if (!sslJudgeCount) {
                    return;
                }
                // Stamped only after validation passes, so a rejected tap does not start the
                // one-second block.
                lastClickTimeSSl = SystemClock.elapsedRealtime();
                String message = getString(R.string.device_ssl_camera_message);
                // Single-choice list preselected with the current index; picking the same item
                // again only closes the dialog.
                SvDialogUtils.getInstance().openSingleChoiceDialog(this,
                        getString(R.string.device_ssl),
                        message,
                        getResources().getStringArray(R.array.device_camera_ssl_mode_array), mSslModelId,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // a warning dialog is shown when SSL is turned off
                                if (mSslModelId != which) {
                                    mSslModelId = which;
                                    if (mSslModelId == 0) {
                                        // The warning appears only when switching to index 0; any
                                        // other choice is applied silently.
                                        showMsgDialog(getString(R.string.setting_dialog_title), getString(R.string.device_ssl_camera_warning), getString(R.string.device_ssl_check_yes), null);
                                    }
                                    // Stored as the edit value too, so a later onDeviceTypeChanged
                                    // restores this choice instead of the initial one.
                                    mEditCameraSslModelId = mSslModelId;
                                    onSSLModelChanged(mSslModelId);
                                }
                                dialog.dismiss();
                            }
                        });

                break;
            case R.id.table_row_liveSetting:
                if (SystemClock.elapsedRealtime() - lastClickTimeLiveSetting < 1000L) {
                    return;
                }
                // Judge address, user name, password
                boolean judgeCount = true;
                if (etDeviceAddressInput.isFocused()) {
                    judgeCount = checkDeviceAddress(etDeviceAddressInput);
                }
                if (etDeviceAccountInput.isFocused()) {
                    judgeCount = judgeCount && checkDeviceAccount(etDeviceAccountInput);
                }
                if (etDevicePasswordInput.isFocused()) {
                    judgeCount = judgeCount && checkDevicePassword(etDevicePasswordInput);
                }
                if (!judgeCount) {
                    return;
                }
                lastClickTimeLiveSetting = SystemClock.elapsedRealtime();

                // Copies the working frame rate, display mode and stream number into the temporary
                // keys that onActivityResult reads back after the setting screen closes.
                initDeviceSettingByDefaultValue();
                Intent settingIntent = new Intent(this, SVLiveSettingActivity.class);
                settingIntent.putExtra("cameraType", mDeviceTypeId);
                settingIntent.putExtra("cameraIndex", mCurrentCameraId);
                startActivityForResult(settingIntent, REQUEST_CODE_NEW_DEVICE_SETTING);

                break;
            case R.id.table_row_settingPlay:
                if (SystemClock.elapsedRealtime() - lastClickTimeSettingPlay < 1000L) {
                    return;
                }

                // This row skips field validation and stamps its click time at once.
                lastClickTimeSettingPlay = SystemClock.elapsedRealtime();
                // Seeds the same temporary keys as the live-setting row before the playback screen
                // opens.
                initDeviceSettingByDefaultValue();
                Intent playSettingIntent = new Intent(this, SVPlaybackModeActivity.class);
                playSettingIntent.putExtra("local_camera_id", mCurrentCameraId);

                startActivityForResult(playSettingIntent, REQUEST_CODE_NEW_DEVICE_SETTING);

                break;
            case R.id.imageView:

                if (isHideFirst == true) {

                    HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();

                    // Shows the password in plain text; the next tap puts the mask back.
                    etDevicePasswordInput.setTransformationMethod(hideReturnsTransformationMethod);

                    isHideFirst = false;

                } else {

                    PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
                    etDevicePasswordInput.setTransformationMethod(passwordTransformationMethod);
                    isHideFirst = true;
                }

                // Moves the cursor to the end of the password after the transformation changes, so
                // typing continues at the end.
                int pos = etDevicePasswordInput.getText().toString().length();

                etDevicePasswordInput.setSelection(pos);

                break;
            case R.id.video_confirm_button:

                // Writes 0 under "TA" in the "PN" preferences before returning to the main screen.
                SVSpUtils.put("PN", "TA", 0).apply();

                Intent intent = new Intent(SVCreateNewDeviceActivity.this, SvMainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP returns to a running main activity and closes the
                // screens above it; finish also closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * With a working camera, its frame rate, display mode and stream number go to the temporary
     * keys; on the first visit in create mode the stream number is forced to 1 first. Without one,
     * the defaults 2, 0 and 1 are written, matching the fallbacks in onActivityResult.
     */
    private void initDeviceSettingByDefaultValue() {
        if (mTempCameraInfo != null) {
            if (!isEditMode && !settingInited) {
                mTempCameraInfo.setStreamNumber(1);
            }
            mPreferences.edit().putInt("PTFRM", mTempCameraInfo.getFrameRate())
                    .putInt("PTRDM", mTempCameraInfo.getDispMode())
                    .putInt("PTSN", mTempCameraInfo.getStreamNumber()).apply();
        } else {
            mPreferences.edit().putInt("PTFRM", 2)
                    .putInt("PTRDM", 0)
                    .putInt("PTSN", 1)
                    .apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_NEW_DEVICE_SETTING) {
            if (null != mTempCameraInfo) {
                mTempCameraInfo.setFrameRate(mPreferences.getInt("PTFRM", 2));
                mTempCameraInfo.setDispMode(mPreferences.getInt("PTRDM", 0));
                // The stream mode is read from "PTLSM", a key initDeviceSettingByDefaultValue does
                // not seed, so it defaults to 0 unless the setting screen wrote it.
                mTempCameraInfo.setStreamMode(mPreferences.getInt("PTLSM", 0));
                mTempCameraInfo.setStreamNumber(mPreferences.getInt("PTSN", 1));
                // From here on save() keeps these values instead of applying the new-device
                // defaults.
                settingInited = true;
            }
        }
    }

    /**
     * Looks up the camera with the lookup flag inverted from isValid, deletes it from the local
     * settings on the calling thread, then removes it from the camera manager on a pool thread
     * when it was found.
     */
    private void removeDeviceOnLocal(int type, boolean isValid) {
        final Camera camera = SVSettingInfoManager.getDevicesByTypeAndPosition(type, !isValid);
        SVSettingInfoManager.getInstance().deleteDevice(camera);
        SvThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    SvDeviceCameraManager.getInstance().remove(camera);
                }
            }
        });
    }

    /**
     * for initialize ssl mode
     */
    private void onSSLModelChanged(int modelId) {
        // modelId indexes the SSL mode array directly, so it must lie within that array.
        String[] sslModes = getResources().getStringArray(R.array.device_camera_ssl_mode_array);
        tvSslStatue.setText(sslModes[modelId]);

        if (modelId == 0) {
            tvDeviceAddressProtocol.setText("http://");
        } else if (modelId == 1) {
            tvDeviceAddressProtocol.setText("https://");
        } else if (modelId == 2) {
            tvDeviceAddressProtocol.setText("https://");
        }

        // The stored flag follows mSslModelId, which every caller passes as modelId: only index 1
        // counts as SSL on, so index 2 shows https yet saves SSL off.
        if (mTempCameraInfo != null) {
            mTempCameraInfo.setSslLogin(0);
            if (mSslModelId == 1) {
                mTempCameraInfo.setSslMode(true);
            } else {
                mTempCameraInfo.setSslMode(false);
                mTempCameraInfo.setSslLogin(0);
            }
        }
    }

    /**
     * init device type mode
     */
    private void onDeviceTypeChanged(int deviceModeId) {
        String[] deviceModels = getResources().getStringArray(R.array.model_array);
        tableRowPlaySetting.setVisibility(View.GONE);
        borderUnderPlaySetting.setVisibility(View.GONE);
        tvSettingModelType.setText(deviceModels[1]);

        // Editing with the original type keeps the edited id and its SSL choice.
        if (isEditMode && mEditCameraType == mDeviceTypeId) {
            mCurrentCameraId = mEditCameraId;
            mSslModelId = mEditCameraSslModelId;
        } else if (mEditCameraType != mDeviceTypeId) {
            mCurrentCameraId = getNewDeviceId(mDeviceTypeId);
            mSslModelId = mEditCameraSslModelId;
            if (!SVSettingInfoManager.isIsEnableSSL()) {
                mSslModelId = 0;
            }
            if (mTempCameraInfo != null) {
                mTempCameraInfo.setCameraId(mCurrentCameraId);
                mTempCameraInfo.setStreamNumber(1);
            }
        }
        if (mTempCameraInfo != null) {
            mTempCameraInfo.setType(mDeviceTypeId);
        }
        onSSLModelChanged(mSslModelId);
        // In create mode a type change clears settingInited, so save() applies the default stream
        // settings again unless a setting screen is reopened.
        if (!isEditMode) {
            settingInited = false;
        }

    }

    /**
     * cal new device id
     */
    private int getNewDeviceId(int type) {
        int[] range = SVSettingInfoManager.getCameraPositions();
        int id = 0;
        if (range.length > 0) {
            Arrays.sort(range);
            id = range[range.length - 1];
            id += 1;
        }
        return id;
    }

    /**
     * save current setting info
     */
    final void save() {
        if (mTempCameraInfo == null) {
            return;
        }
        int[] range = SVSettingInfoManager.getCameraPositions();
        // A new camera of any type other than 1 is refused once 50 positions exist, and the save
        // button is disabled.
        if (!isEditMode && (mDeviceTypeId != 1)) {
            if (range.length >= 50) {
                //too many devices
                showMsgDialog(getString(R.string.error_setting_screen_validation_9, 50));
                if (btnSave != null) {
                    btnSave.setEnabled(false);
                }
                return;
            }
        }
        // When no setting screen was opened for a new camera, frame rate 2, display mode 0, stream
        // number 1 and stream mode 0 are used.
        if (!isEditMode && !settingInited) {
            mTempCameraInfo.setFrameRate(2);
            mTempCameraInfo.setDispMode(0);
            mTempCameraInfo.setStreamNumber(1);
            mTempCameraInfo.setStreamMode(0);
        }

        if (mTempCameraInfo == null) return;
        // The SSL flag, type, id and device index are set last so the stored record matches the
        // form whatever happened before.
        mTempCameraInfo.setSslMode(mSslModelId == 1);
        mTempCameraInfo.setSslLogin(0);

        mTempCameraInfo.setType(mDeviceTypeId);
        mTempCameraInfo.setCameraId(mCurrentCameraId);
        mTempCameraInfo.setDeviceIndex(mDeviceIndex);
        //create or edit the local info
        boolean b = SVSettingInfoManager.getInstance().createOrEditDevice(mTempCameraInfo);

        // A failed local write re-enables the button and stops before any connection attempt.
        if (!b) {
            updateButtonStatus(true);
            showMsgDialog(getString(R.string.string_internal_error));
            return;
        }
        // The previous active device is read before the new one becomes active, because the worker
        // uses its type to choose the flag passed to addDevice.
        Camera oldActiveDevice = SVSettingInfoManager.getCurrentActiveDevice();
        SVSettingInfoManager.updateCurrentActiveDevice(mDeviceTypeId, mCurrentCameraId);
        mEditCameraType = mDeviceTypeId;
        mEditCameraId = mCurrentCameraId;
        // Edit mode and the reload make the fresh snapshot equal to the saved state, so diffChange
        // reports no change right after saving.
        isEditMode = true;
        initDataOnEdit();
        final boolean isValid = true;
        final Camera targetDevice = SVSettingInfoManager.getDevicesByTypeAndPosition(mCurrentCameraId, isValid);
        SvThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (targetDevice == null) {
                        return;
                    }
                    // Set first so onClick and onBackPressed refuse input until a connect, fail or
                    // disconnect callback, or the catch below, clears it.
                    isConnecting = true;
                    SvDeviceRecorderManager recorderManager = SvDeviceRecorderManager.getInstance(getApplicationContext());
                    Camera currentRecorder = recorderManager.getCurrentRecorder();
                    if (currentRecorder != null) {
                        try {
                            // Any current recorder is removed before the new camera is added; a
                            // failure here is only logged and the add still goes ahead.
                            recorderManager.remove(currentRecorder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // True when there was no previous active device or it had type 1, false for
                    // any other type.
                    boolean isValidNow = true;
                    if (oldActiveDevice != null) {
                        if (oldActiveDevice.getType() == 1) {
                            isValidNow = true;
                        } else {
                            isValidNow = false;
                        }
                    }
                    // This activity is the listener, so the connection result arrives in
                    // notifyConnectDevice or notifyFailToConnectDevice.
                    SvDeviceCameraManager.getInstance().addDevice(targetDevice, isValidNow, SVCreateNewDeviceActivity.this);
                } catch (Exception e) {
                    isConnecting = false;
                    SvThreadPoolUtils.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            updateButtonStatus(true);
                            if (!SVCreateNewDeviceActivity.this.isFinishing() && !isDestroyed()) {
                                showMsgDialog(getString(R.string.string_internal_error));
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
        // The button is disabled at once and stays so until a callback or the error path
        // re-enables it.
        updateButtonStatus(false);
    }

    /**
     * Enabled only when requested and fewer than 50 positions are stored: with 50 stored,
     * updateButtonStatus(true) still leaves it disabled.
     */
    private void updateButtonStatus(boolean isEnable) {
        int[] range = SVSettingInfoManager.getCameraPositions();
        if (btnSave != null) {
            btnSave.setEnabled(isEnable && range.length < 50);
        }
    }

    /**
     * Hides the soft keyboard through the window token of the given view.
     */
    private void hideSoftKeyBord(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        if (isConnecting) {
            showMsgDialog(getString(R.string.connecting));
            return;
        }

        if (diffChange()) {
            AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVCreateNewDeviceActivity.this, null, getString(R.string.device_input_cancel),
                    getString(R.string.alert_dialog_positive_button_text), getString(R.string.alert_dialog_negative_button_text), true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass directly, because calling this override again
                            // would show the same dialog once more.
                            SVCreateNewDeviceActivity.super.onBackPressed();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(dialog);
        } else {
            super.onBackPressed();
        }
    }

    // compares the info being edited with the saved device info
    private boolean diffChange() {
        // With no snapshot, the stored camera under the current id is loaded as the reference.
        if (mTempEditCameraInfo == null) {
            mTempEditCameraInfo = SVSettingInfoManager.getDevicesByTypeAndPosition(mCurrentCameraId, true);
        }

        // In create mode nothing is stored yet, so leaving always asks for confirmation until the
        // camera is saved.
        if (mTempEditCameraInfo == null && mTempCameraInfo != null) {
            return true;
        }
        if (mTempEditCameraInfo != null && mTempCameraInfo != null) {
            mTempCameraInfo.setCameraId(mCurrentCameraId);
            // Stream mode and device index are not among the compared fields; titles, addresses,
            // ports, user names and passwords compare by text, and two nulls count as equal.
            if (mTempEditCameraInfo.getStreamNumber() != mTempCameraInfo.getStreamNumber()
                    || mTempEditCameraInfo.getDispMode() != mTempCameraInfo.getDispMode()
                    || mTempEditCameraInfo.getFrameRate() != mTempCameraInfo.getFrameRate()
                    || !TextUtils.equals(mTempEditCameraInfo.getTitle(), mTempCameraInfo.getTitle())
                    || !TextUtils.equals(mTempEditCameraInfo.getHostAddress(), mTempCameraInfo.getHostAddress())
                    || !TextUtils.equals(mTempEditCameraInfo.getPortNo(), mTempCameraInfo.getPortNo())
                    || mTempEditCameraInfo.getSslLogin() != mTempCameraInfo.getSslLogin()
                    || mTempEditCameraInfo.isSslMode() != mTempCameraInfo.isSslMode()
                    || mTempEditCameraInfo.getType() != mTempCameraInfo.getType()
                    || !TextUtils.equals(mTempEditCameraInfo.getUsername(), mTempCameraInfo.getUsername())
                    || !TextUtils.equals(mTempEditCameraInfo.getPassword(), mTempCameraInfo.getPassword())) {
                return true;
            }
        }
        return false;
    }

    /**
     * judge whether the text has characters outside printable ASCII ('!' to '~')
     */
    private boolean isOutOfRange(String context) {
        boolean returnValue = false;
        char[] chars = context.toCharArray();
        for (char b : chars) {
            if (!(b >= 33 && b <= 126)) {
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its dialog: name, address,
     * account and password length, port, then duplicates.
     */
    private boolean checkInputInfo() {
        if (TextUtils.isEmpty(etDeviceNameInput.getText())) {
            showMsgDialog(getString(R.string.error_setting_screen_validation_7));
            return false;
        }
        if (TextUtils.isEmpty(etDeviceAddressInput.getText())) {
            showMsgDialog(getString(R.string.error_setting_screen_validation_5));
            return false;
        }
        if (etDeviceAccountInput.getText().length() > 32) {
            showMsgDialog(String.format(getString(R.string.error_setting_screen_validation_12), 32));
            return false;
        }
        if (etDevicePasswordInput.getText().length() > 32) {
            showMsgDialog(String.format(getString(R.string.error_setting_screen_validation_13), 32));
            return false;
        }
        // Port text is parsed as an int; non-numeric or overflowing text becomes -1. Example: "0"
        // and "65535" pass, while "65536", "-5" and "abc" are rejected.
        if (TextUtils.isEmpty(etDevicePortInput.getText())) {
            showMsgDialog(getString(R.string.error_setting_screen_validation_16));
            return false;
        } else {
            int port;
            try {
                port = Integer.parseInt(etDevicePortInput.getText().toString());
            } catch (NumberFormatException e) {
                port = -1;
            }
            if (port < 0 || port > 65535) {
                showMsgDialog(getString(R.string.error_setting_screen_validation_17));
                return false;
            }
        }
        // Type -1 lists the stored cameras of every type; entries that are null or share this
        // camera's device index are skipped.
        for (Camera camera : SVSettingInfoManager.getDevicesListByType(-1)) {
            if (camera == null) continue;
            if (camera.getDeviceIndex() == mDeviceIndex) continue;
            final String address = camera.getHostAddress();
            final String port = camera.getPortNo();
            // A duplicate name is rejected even when the address differs.
            if (TextUtils.equals(camera.getTitle(), etDeviceNameInput.getText().toString())) {
                showMsgDialog(getString(R.string.error_setting_screen_validation_8));
                return false;
            }
            // Address and port compare as plain text, so "443" and "0443" count as different
            // ports.
            if (TextUtils.equals(address, etDeviceAddressInput.getText().toString()) &&
                    TextUtils.equals(port, etDevicePortInput.getText().toString())) {
                showMsgDialog(getString(R.string.error_setting_screen_validation_6));
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the registration string as the title.
     */
    private void showMsgDialog(String messageContent) {
        showMsgDialog(getString(R.string.regist), messageContent);
    }

    private void showMsgDialog(String title, String messageContent) {
        showMsgDialog(title, messageContent, getString(R.string.alert_dialog_positive_button_text), null);
    }

    private void showMsgDialog(String title, String messageContent, final EditText target) {
        showMsgDialog(title, messageContent, getString(R.string.alert_dialog_positive_button_text), target);
    }

    /**
     * The dialog has a single button labelled by percentage that dismisses it and, when target is
     * given, moves focus back to that field.
     */
    private void showMsgDialog(String title, String messageContent, String percentage, final EditText target) {

        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVCreateNewDeviceActivity.this, title, messageContent,
                null, percentage, false, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (target != null) {
                            target.requestFocus();
                        }
                    }
                });
        dialog.show();
        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
    }


    /**
     * Copies each field's text into the working camera, creating one first if none exists.
     */
    class SvCreateDeviceTextWatcher implements TextWatcher {

        private EditText targetView;

        public SvCreateDeviceTextWatcher(EditText target) {
            targetView = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is matched to its field by reference, so each instance updates only the
            // property of its own field.
            if (targetView != null) {
                if (mTempCameraInfo == null) {
                    mTempCameraInfo = new Camera();
                }
                if (targetView == etDeviceNameInput) {
                    mTempCameraInfo.setTitle(s.toString());
                } else if (targetView == etDevicePortInput) {
                    mTempCameraInfo.setPortNo(s.toString());
                } else if (targetView == etDeviceAddressInput) {
                    mTempCameraInfo.setHostAddress(s.toString());
                } else if (targetView == etDeviceAccountInput) {
                    mTempCameraInfo.setUsername(s.toString());
                } else if (targetView == etDevicePasswordInput) {
                    // Empty password text is ignored, so clearing the field keeps the last
                    // password, such as the stored one in edit mode.
                    if (!TextUtils.isEmpty(s)) {
                        mTempCameraInfo.setPassword(s.toString());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Handles a successful connection: stores the MAC address and model name, caps the stream
     * number, then shows success on the main thread.
     */
    @Override
    public void notifyConnectDevice(IPVDeviceManager ipvDeviceManager, IPVDevice ipvDevice) {

        // Nothing happens once the screen is finishing or destroyed, so isConnecting is cleared
        // only for a live screen.
        if (!this.isFinishing() && !isDestroyed()) {
            isConnecting = false;
            try {
                String title = "";
                if (ipvDevice.getCameras() != null && ipvDevice.getCameras().size() > 0) {
                    // Only the first camera of the device is used for the model name and its
                    // stream count.
                    IPVCameraInfo cameraInfo = (IPVCameraInfo) ipvDevice.getCameras().get(0);
                    title = cameraInfo.getModelName();
                    mPreferences.edit().putString("PCMA" + mCurrentCameraId,
                            ipvDevice.getDeviceMacAddress()).apply();
                    // A stream number above what the device reports is lowered: to 1 for type 3
                    // and to 2 otherwise. Example: local 3, device reports 2, type 0, so the value
                    // becomes 2 and the dialog shows 3 and 2.
                    int localStreamNumber = mTempCameraInfo.getStreamNumber();
                    if (localStreamNumber > 0
                            && localStreamNumber > cameraInfo.getH264StreamNumber()) {
                        if (mTempCameraInfo.getType() == 3) {
                            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    showMsgDialog(getString(R.string.text_stream_over_change,
                                            String.valueOf(localStreamNumber), String.valueOf(1)));
                                }
                            });

                            // The lowered value goes to the stored key and to both the working
                            // camera and the snapshot, so diffChange does not report it as an
                            // unsaved change.
                            mPreferences.edit().putInt("PCSN" + mCurrentCameraId, 1)
                                    .apply();
                            mTempCameraInfo.setStreamNumber(1);
                            if (mTempEditCameraInfo != null) {
                                mTempEditCameraInfo.setStreamNumber(1);
                            }
                        } else {
                            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    showMsgDialog(getString(R.string.text_stream_over_change,
                                            String.valueOf(localStreamNumber), String.valueOf(2)));
                                }
                            });
                            mPreferences.edit().putInt("PCSN" + mCurrentCameraId, 2)
                                    .apply();
                            mTempCameraInfo.setStreamNumber(2);
                            if (mTempEditCameraInfo != null) {
                                mTempEditCameraInfo.setStreamNumber(2);
                            }
                        }
                    }

                    mPreferences.edit().putString("PCMI" + mCurrentCameraId, title).apply();
                }
                // Copied into a final local so the main-thread runnable can show it; it stays
                // empty when the device reports no cameras.
                final String finalTitle = title;
                SvThreadPoolUtils.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (tvSettingModelName != null) {
                            tvSettingModelName.setText(finalTitle);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the block above threw, so the settings update and callback removal
            // always follow a successful connection.
            SvDeviceCameraManager.getInstance().updateSettingInfo(mCurrentCameraId);
            SvDeviceCameraManager.getInstance().removeCallback(this);

            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    updateButtonStatus(true);
                    showMsgDialog(getString(R.string.regist_OK));
                    tableRowPlaySetting.setVisibility(View.GONE);
                    borderUnderPlaySetting.setVisibility(View.GONE);
                    // Shows the button that returns to the main screen once registration has
                    // succeeded.
                    videoConfirmButton.setVisibility(View.VISIBLE);

                }
            });
        }
    }

    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager ipvDeviceManager, IPVDevice ipvDevice) {

    }

    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager ipvDeviceManager, IPVDevice ipvDevice, String s, Bitmap bitmap, int i) {

    }

    /**
     * Only clears the connecting flag, and only while the screen is alive.
     */
    @Override
    public void notifyDisconnectDevice(IPVDeviceManager ipvDeviceManager, IPVDevice ipvDevice, int i) {
        if (!this.isFinishing() && !this.isDestroyed()) {
            SVLog.debug(TAG, "notifyDisconnectDevice()");
            isConnecting = false;
        }
    }

    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager ipvDeviceManager, IPVDevice ipvDevice, final int error) {
        if (!this.isFinishing() && !this.isDestroyed()) {
            SVLog.debug(TAG, "notifyFailToConnectDevice()" + error);
            isConnecting = false;
            SvThreadPoolUtils.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    updateButtonStatus(true);
                    String messageByIPVDevicesManagerErrorCodeInRegister = SvCommonUtils.getMessageByIPVDevicesManagerErrorCodeInRegister(error);
                    if (error == -1203002011 || error == -1203002012 || error == -1203002013) {
                        // certificate errors get their own dialog
                        SvDialogUtils.getInstance().showCertificateErrorDialog(null, SVCreateNewDeviceActivity.this, messageByIPVDevicesManagerErrorCodeInRegister);
                    } else {
                        showMsgDialog(messageByIPVDevicesManagerErrorCodeInRegister);
                    }

                }
            });
            SvDeviceCameraManager.getInstance().removeCallback(this);
        }
    }

    /**
     * Reports the admin registration started from the save dialog; 0 means success and any other
     * value shows the error dialog.
     */
    @Override
    public void notifyInstallationResult(int result, int operation, IPVDeviceInstallation ipvDeviceInstallation) {

        SvThreadPoolUtils.mainThread().execute(() -> {
            if (result == 0) {
                // id and password were set; confirming the dialog saves the device
                AlertDialog  mDialogTmp = SvDialogUtils.getInstance().showDialog(SVCreateNewDeviceActivity.this, null, getString(R.string.camera_setting_id_pw_success),
                        getString(R.string.device_ssl_check_yes), null, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                save();
                            }
                        }, null);
                mDialogTmp.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mDialogTmp);
            } else {
                showMsgDialog(null, getString(R.string.error_id_password_setting));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the camera manager from calling back into this activity after it is destroyed.
        SvDeviceCameraManager.getInstance().removeCallback(this);
        super.onDestroy();
    }

    @Override

    protected void onRestart() {
        super.onRestart();
        try {
            if (!etDeviceNameInput.hasFocus() && !etDeviceAddressInput.hasFocus() && !etDevicePortInput.hasFocus() && !etDeviceAccountInput.hasFocus() && !etDevicePasswordInput.hasFocus()) {
                etDeviceNameInput.requestFocus();
            }
        } catch (Exception e) {
        }
    }

    private boolean isIPv4Format(String str) {
        String regex = "^((([1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.){3}([1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5]))$";
        return str.matches(regex);
    }

    /**
     * check the ip address
     */
    private boolean checkDeviceAddress(final EditText address) {
        if (address.getText().toString().equals("")) {
            return true;
        }
        if (!isIPv4Format(address.getText().toString())) {
            AlertDialog  mDialogTmp = SvDialogUtils.getInstance().showDialog(SVCreateNewDeviceActivity.this, null, getString(R.string.ip_address_incorrect),
                    getString(R.string.notification_data_history_del_ok), null, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming moves focus back to the address with the cursor at its
                            // end so it can be corrected.
                            dialog.dismiss();
                            address.requestFocus();
                            int len = address.getText().toString().length();
                            address.setSelection(len);
                        }
                    }, null);
            mDialogTmp.show();
            SvDialogUtils.getInstance().setTextColorByTheme(mDialogTmp);
            return false;
        }
        return true;
    }

    /**
     * check the device account
     */

    private boolean checkDeviceAccount(EditText account) {
        if (account.getText().toString().equals("")) {
            return true;
        }
        if (account.getText().toString().equals("")) {
            showMsgDialog(null, getString(R.string.error_user_name_null), account);
            return false;
        } else if (!(account.getText().length() <= 32 && account.getText().length() >= 1)) {
            showMsgDialog(null, getString(R.string.error_information_incorrect), account);
            return false;
        } else {
            // reject non printable ASCII and the " & : ; \ characters
            if (isOutOfRange(account.getText().toString())) {
                showMsgDialog(null, getString(R.string.error_information_incorrect), account);
                return false;
            }
            // Rejects any double quote, ampersand, colon, semicolon or backslash: "admin;1" fails
            // while "admin_1" passes.
            Pattern p = Pattern.compile("[\"&:;\\\\]");
            Matcher m = p.matcher(account.getText().toString());
            if (m.find()) {
                showMsgDialog(null, getString(R.string.error_information_incorrect), account);
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Check device password
     */
    private boolean checkDevicePassword(EditText password) {
        if (password.getText().toString().equals("")) {
            return true;
        }
        String tmpPassword = password.getText().toString();
        if (tmpPassword.equals("")) {
            showMsgDialog(null, getString(R.string.error_password_null), password);
            return false;
        } else {
            // at least 8 characters
            if (!(tmpPassword.length() >= 8)) {
                showMsgDialog(null, getString(R.string.error_password_enter_more), password);
                return false;

            }
            if (!(tmpPassword.length() <= 32)) {
                showMsgDialog(null, getString(R.string.error_password_enter_within), password);
                return false;
            }
            if (isOutOfRange(tmpPassword)) {
                showMsgDialog(null, getString(R.string.error_information_incorrect), password);
                return false;
            }
            Pattern p = Pattern.compile("[\"&]");
            Matcher m = p.matcher(tmpPassword);
            if (m.find()) {
                showMsgDialog(null, getString(R.string.error_information_incorrect), password);
                return false;
            }
            // count the character classes used: upper case, lower case, digits, symbols
            int passLens = 0;
            Pattern p1 = Pattern.compile("[A-Z]");
            Matcher m1 = p1.matcher(tmpPassword);
            if (m1.find()) {
                passLens++;
            }

            Pattern p2 = Pattern.compile("[a-z]");
            Matcher m2 = p2.matcher(tmpPassword);
            if (m2.find()) {
                passLens++;
            }

            Pattern p3 = Pattern.compile("[0-9]");
            Matcher m3 = p3.matcher(tmpPassword);
            if (m3.find()) {
                passLens++;
            }

            // The symbol class leaves out some printable characters such as '-', '_' and '`', so
            // "abcd-1234" counts only lower case and digits.
            Pattern p4 = Pattern.compile("[.~!@#$%^&*()+=|{}:;<,>?/\\[\\]\\\\]");
            Matcher m4 = p4.matcher(tmpPassword);
            if (m4.find()) {
                passLens++;
            }
            // At least three classes are required: "Abcdefg1" has three and passes, "abcdefg12"
            // has two and fails.
            if (passLens < 3) {
                showMsgDialog(null, getString(R.string.error_password_enter_type), password);
                return false;
            }

            if (TextUtils.isEmpty(etDeviceAccountInput.getText().toString())) {
                return true;
            }
            // The match is case sensitive: with account "admin", "xadmin12A" is rejected but
            // "Admin123x" passes.
            if (tmpPassword.contains(etDeviceAccountInput.getText().toString())) {
                showMsgDialog(null, getString(R.string.error_password_include_user_name), password);
                return false;
            }

        }


        return true;
    }


    /**
     * check account and password
     */
    private boolean checkIsNull() {

        String account = etDeviceAccountInput.getText().toString();
        String password = etDevicePasswordInput.getText().toString();

        if (account.equals("")) {
            showMsgDialog(null, getString(R.string.error_user_name_null), etDeviceAccountInput);
            return false;
        } else if (password.equals("")) {
            showMsgDialog(null, getString(R.string.error_password_null), etDevicePasswordInput);
            return false;
        }
        return true;
    }
}
