/*
 * Lets the user name this phone and then starts the alarm notification service through the shared
 * manager. On submit, a non-empty name is given to the manager and the service is started. If it
 * starts, any stored server connection info is applied, this activity becomes the service
 * listener, the name is saved under "PN", and each saved notification tool that is not yet
 * registered gets a registration request. The listener callbacks write a per-tool success flag
 * through SVSettingInfoManager and keep server connection info in preferences. onDestroy hands the
 * listener back to the manager.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.nwcam.model.NotificationToolInfo;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SVSpUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmService;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceClientOperation;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceResult;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVMobileNotificationTool;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.List;

public class SVCreateMobileNameActivity extends AppCompatActivity implements View.OnClickListener,
        IPVAlarmService.IPVAlarmServiceListener {

    private static final String TAG = SVCreateMobileNameActivity.class.getSimpleName();

    private Button mBtnBack;
    // 登录按钮
    private Button mBtnLogin;
    // 手机信息
    private TextView mTvMobileInfo;
    // 手机ID textview
    private TextView mTvMobileID;
    // 手机名 edittext
    private EditText mEtMobileName;

    /**
     * Per-button debounce timestamps: a tap within 1000 ms of the last accepted tap on the same
     * button is ignored.
     */
    long lastClickTimeBack = 0;
    long lastClickTimeLogin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        // The theme is set before setContentView so the inflated views use it.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_create_mobile_name);

        initLayout();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_titlebar_btn_left:
                // 防连点
                if (SystemClock.elapsedRealtime() - lastClickTimeBack < 1000) {
                    return;
                }
                lastClickTimeBack = SystemClock.elapsedRealtime();
                onBackPressed();
                break;

            case R.id.titlebar_btn_right:
                // 防连点
                if (SystemClock.elapsedRealtime() - lastClickTimeLogin < 1000) {
                    return;
                }
                lastClickTimeLogin = SystemClock.elapsedRealtime();

                // 手机名是否为空
                if (TextUtils.isEmpty(mEtMobileName.getText().toString())) {
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateMobileNameActivity.this, null,
                            getResources().getString(R.string.mobile_name_is_null_err_msg),
                            getResources().getString(R.string.alert_dialog_positive_button_text),
                            null,  false, null, null);
                    alertDialog.show();
                    // The theme text colour is applied after show(), once the dialog's views
                    // exist.
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    return;
                }

                // 设置当前设备名
                SvNotificationToolManager.getInstance().setDeviceName(mEtMobileName.getText().toString());

                // 开启流程
                boolean sWorking =  SvNotificationToolManager.getInstance().initAlarmService();
                SVLog.log(TAG, "アラーム通知サービスの初期化結果：" + sWorking);

                if (sWorking) {
                    // Connection info saved by an earlier notifyUpdateServerAccessInfo; an empty
                    // value leaves the manager's info untouched.
                    String serverConnectionInfo = SVSpUtils.get("PN", "server_connection_info", "");
                    if (!TextUtils.isEmpty(serverConnectionInfo)) {
                        SVLog.log(TAG, "serverConnectionInfo:" + serverConnectionInfo);
                        SvNotificationToolManager.getInstance().setServerConnectionInfo(serverConnectionInfo);
                    }
                    // 设置监听
                    SvNotificationToolManager.getInstance().setAlarmServiceListener(this);

                    // 设置当前手机名到sp
                    SVSpUtils.getSharedPreferences("PN").edit().putString("PMN", mEtMobileName.getText().toString()).apply();

                    // A saved tool is registered only if the manager has no tool for its ID or
                    // that tool has an empty name; tools that already have a name are skipped.
                    List<NotificationToolInfo> devices = SVSettingInfoManager.getNotificationTools();
                    for (NotificationToolInfo device : devices) {
                        IPVMobileNotificationTool imobileNotificationToolByToolId = SvNotificationToolManager.getInstance().getMobileNotificationToolByToolId(device.getToolId());
                        if (imobileNotificationToolByToolId == null || TextUtils.isEmpty(imobileNotificationToolByToolId.getToolName())) {
                            // 登录未登录的设备
                            IPVMobileNotificationTool notificationTool;
                            try {
                                notificationTool = SvNotificationToolManager.getInstance().getAlarmService().mobileNotificationToolWithId(device.getToolId());
                                notificationTool.setToolPassword(device.getToolPassWord());
                                // Certificate verification is turned off only when the saved value
                                // is 1. For example, 1 gives false, while 0 or 2 give true.
                                notificationTool.setVerifyCertificate(device.getToolCertificate() != 1);
                                notificationTool.registOperation(IPVAlarmServiceClientOperation.MOBILE_REGISTRATION);
                            } catch (IPVException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This dialog follows the service start and the loop; it does not depend on
                    // how the individual registrations turn out, which are reported later through
                    // the callbacks.
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateMobileNameActivity.this, null,
                            getResources().getString(R.string.mobile_info_set_success_msg),
                            getResources().getString(R.string.alert_dialog_positive_button_text),
                            null,  false, null, null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                } else {
                    // 弹框提示
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVCreateMobileNameActivity.this, null,
                            getResources().getString(R.string.mobile_info_set_failed_msg),
                            getResources().getString(R.string.alert_dialog_positive_button_text),
                            null,  false, null, null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                }
                break;

            default:
                break;
        }
    }

    private void initLayout() {
        //导航按钮
        mBtnBack = findViewById(R.id.setting_titlebar_btn_left);
        mBtnBack.setOnClickListener(this);

        // 登录按钮
        mBtnLogin = findViewById(R.id.titlebar_btn_right);
        mBtnLogin.setOnClickListener(this);

        // 手机信息
        mTvMobileInfo = findViewById(R.id.tv_mobile_info_input);
        // 手机ID
        mTvMobileID = findViewById(R.id.tv_mobile_id_input);

        // 赋值配置信息
        mTvMobileInfo.setText(SvNotificationToolManager.getInstance().getMobileInfo());
        SharedPreferences sharedPreferences = SVSpUtils.getSharedPreferences("PN");
        // Shows an empty ID when "PMIUUID" has never been stored.
        mTvMobileID.setText(sharedPreferences.getString("PMIUUID", ""));
        // 手机名
        mEtMobileName = findViewById(R.id.et_mobile_name_input);
        // Falls back to the app name when no "PMN" name has been saved yet.
        mEtMobileName.setText(sharedPreferences.getString("PMN", getResources().getString(R.string.app_name)));
    }

    /**
     * 注册操作结果
     *
     * @param tool            通知工具
     * @param operationResult 操作结果
     * @param operateType     操作类型
     */
    @Override
    public void notifyRegistOperationResult(IPVMobileNotificationTool tool, int operationResult, int operateType) {
        // Each outcome path marks a tool by looking up every saved entry with the same tool ID, so
        // duplicate IDs all get the same flag.
        SVLog.log(TAG, "notifyRegistOperationResult tool ID:" + tool.getToolId());
        SVLog.log(TAG, "notifyRegistOperationResult result:" + operationResult);
        SVLog.log(TAG, "notifyRegistOperationResult operation:" + operateType);
        // Only this result code for operation 1 triggers a second attempt as operation 2. If that
        // attempt throws, it is logged and the tool is marked failed.
        if (operationResult == IPVAlarmServiceResult.ERROR_TOOL_DUPLICATED && operateType == IPVAlarmServiceClientOperation.MOBILE_REGISTRATION) {
            try {
                tool.registOperation(IPVAlarmServiceClientOperation.MOBILE_UPDATE);
            } catch (IPVException e) {
                e.printStackTrace();
                List<NotificationToolInfo> devices = SVSettingInfoManager.getNotificationTools();
                for (NotificationToolInfo device : devices) {
                    if (TextUtils.equals(device.getToolId(), tool.getToolId())) {
                        SVSettingInfoManager.notificationToolNetWorkResultSave(device.getIndex(), false);
                    }
                }
            }
        } else if (operationResult == 0) {
            // 开启流程
            try {
                tool.thumbnailAvailability();
            } catch (IPVException e) {
                e.printStackTrace();
                List<NotificationToolInfo> devices = SVSettingInfoManager.getNotificationTools();
                for (NotificationToolInfo device : devices) {
                    if (TextUtils.equals(device.getToolId(), tool.getToolId())) {
                        SVSettingInfoManager.notificationToolNetWorkResultSave(device.getIndex(), false);
                    }
                }
            }
        } else {
            // Any other result, including the duplicated error on the MOBILE_UPDATE retry, marks
            // the tool failed. For example, (ERROR_TOOL_DUPLICATED, MOBILE_UPDATE) lands here,
            // while (ERROR_TOOL_DUPLICATED, MOBILE_REGISTRATION) retries above.
            List<NotificationToolInfo> devices = SVSettingInfoManager.getNotificationTools();
            for (NotificationToolInfo device : devices) {
                if (TextUtils.equals(device.getToolId(), tool.getToolId())) {
                    SVSettingInfoManager.notificationToolNetWorkResultSave(device.getIndex(), false);
                }
            }
        }
    }

    /**
     * サムネイル利用状態
     *
     * @param tool   通知ツール
     * @param result 利用可否
     */
    @Override
    public void availabilityResult(IPVMobileNotificationTool tool, boolean result) {
        SVLog.log(TAG, "availabilityResult tool:" + tool.getToolId());
        SVLog.log(TAG, "availabilityResult result:" + result);

        // The availability flag becomes the tool's saved network result, true or false, for each
        // saved entry whose ID matches.
        List<NotificationToolInfo> devices = SVSettingInfoManager.getNotificationTools();
        for (NotificationToolInfo device : devices) {
            if (TextUtils.equals(device.getToolId(), tool.getToolId())) {
                SVSettingInfoManager.notificationToolNetWorkResultSave(device.getIndex(), result);
            }
        }
    }

    /**
     * アラーム通知サーバー接続情報更新
     *
     * @param serverAccessInfo    サーバー接続情報
     */
    @Override
    public void notifyUpdateServerAccessInfo(String serverAccessInfo) {
        SVLog.log(TAG, "notifyUpdateServerAccessInfo serverAccessInfo:" + serverAccessInfo);
        // The new info goes to the manager at once and is also saved under the same "PN" key the
        // submit button reads, so a later start reuses it.
        SvNotificationToolManager.getInstance().setServerConnectionInfo(serverAccessInfo);
        SVSpUtils.put("PN", "server_connection_info", serverAccessInfo).apply();
    }

    @Override
    public void notifyReceiveThumbnail(IPVMobileNotificationTool tool, byte[] thumbnailData, Object userData, int fileId) {

    }
}
