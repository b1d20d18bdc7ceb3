/*
 * Collects Wi-Fi settings (SSID, network key, network, encryption and connection modes, and static
 * IP values), checks them, and turns them into a QR code image through IPVDeviceInstallation. The
 * screen has four panels, and their visibility is switched to walk the user through intro, input,
 * camera guide 1, camera guide 2, then QR display. onClick drives the forward steps and
 * onBackPressed the backward ones. Entered values and chosen modes are read from and written back
 * to the GlobalManager singleton, so they are restored the next time the screen opens. The three
 * mode fields hold the selections that go into the QR data.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvPermissionUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceInstallation;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVWifiConnectMode;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVWifiEncryptMode;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVWifiNetworkMode;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVWifiSettingInfo;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Only one of the four panels (intro, input, camera guide 1, camera guide 2) is meant to be on
 * screen at a time. Every transition sets all four visibilities explicitly, so no panel state
 * carries over from the previous step.
 */
public class SVQRCodeGenerationActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SVQRCodeGeneration";
    private View qrCodeInput;
    private View btnQRCodeGeneration;

    private View btnBack;
    private EditText etSsid;
    private EditText etNetworkKey;

    private TextView etNetworkMode;
    private View tableNetworkMode;
    private TextView etEncryptionMode;
    private View tableEncryptionMode;
    private TextView etConnectionMode;
    private View tableConnectionMode;
    private EditText etIpAddress;
    private EditText etSubnetMask;
    private EditText etDefaultGateway;

    /**
     * Debounce timestamps for the three mode pickers, in SystemClock.elapsedRealtime milliseconds.
     * Each picker has its own, so opening one picker does not block another. Starting at 0 means
     * the first tap is never blocked.
     */
    long lastClickNetworkMode = 0;
    long lastClickEncryptionMode = 0;
    long lastClickConnectionMode = 0;

    private View qrCodeGuide;
    private View qrCodeCameraGuide1;
    private View qrCodeCameraGuide2;

    private Button btnNextGuide;
    private Button btnNextCameraGuide1;
    private Button btnNextCameraGuide2;

    private ImageView imageView;


    private TableRow tableRow_ip_address;
    private TableRow tableRow_subnet_mask;
    private TableRow tableRow_default_gateway;

    private ImageView imageGuide1_1;
    private ImageView imageGuide1_2;
    private ImageView imageGuide2;

    /**
     * The permission checked before reading the connected Wi-Fi SSID; both the check and the
     * request below use it.
     */
    private final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Passed along when location access is requested again from the refusal dialogs; the answer
     * comes back through onRequestPermissionsResult.
     */
    private int REQUEST_CODE_ACCESS_FINE_LOCATION = 1;

    /**
     * Platform constants from IPVWifiNetworkMode, IPVWifiEncryptMode and IPVWifiConnectMode,
     * copied from GlobalManager when the activity object is built. The picker dialogs change them,
     * the QR data is built from them, and they are saved back only when the create button passes
     * its checks.
     */
    private int networkMode = GlobalManager.getInstance().getNetWorkMode();
    private int encryptMode = GlobalManager.getInstance().getEncryptionMode();
    private int connectMode = GlobalManager.getInstance().getConnectionMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        // The theme is applied before setContentView so the inflated layout picks up the current
        // theme's styles.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());

        setContentView(R.layout.activity_svcreate_qr_code);

        // initView must run first because initData writes into the views that initView looks up;
        // reversing them would dereference null fields.
        initView();
        initData();
    }

    private void initData() {

        // 0: black theme, 1: white theme
        if(ThemeManager.getInstance().getCurrentThemeMode() == 0){
            // Picks the eye icon matching the theme; any theme mode other than 0 or 1 keeps the
            // icon defined in the layout.
            imageView.setImageResource(R.drawable.eye_black);
        }else if(ThemeManager.getInstance().getCurrentThemeMode() == 1){
            imageView.setImageResource(R.drawable.eye_white);
        }

        // The configuration's country, not its language, chooses the guide images: for example, ja
        // with country JP gets the Japanese set, while en with country US or a locale with no
        // country gets the English variants.
        Locale locale = getResources().getConfiguration().locale;

        String country = locale.getCountry();

        if(country.equals("JP")){
            imageGuide1_1.setImageResource(R.drawable.step1_1);
            imageGuide1_2.setImageResource(R.drawable.step1_2);
            imageGuide2.setImageResource(R.drawable.step2);
        }else {
            imageGuide1_1.setImageResource(R.drawable.step1_1_eng);
            imageGuide1_2.setImageResource(R.drawable.step1_2_eng);
            imageGuide2.setImageResource(R.drawable.step2_eng);
        }

        // These local label arrays shadow the fields of the same names, so the switches below read
        // the modes from GlobalManager directly rather than from the fields.
        String[] networkMode = getResources().getStringArray(R.array.network_mode_array);
        String[] encryptionMode = getResources().getStringArray(R.array.encryption_mode_array);
        String[] connectMode = getResources().getStringArray(R.array.connect_mode_array);

        // Index positions in network_mode_array must stay in the same order as the picker mapping
        // in onClick (0 = 2G, 1 = 5G, 2 = auto). A mode value that matches no case leaves the
        // label as the layout set it.
        int modeProvisioning =  GlobalManager.getInstance().getNetWorkMode();
        switch (modeProvisioning){
            case IPVWifiNetworkMode.NETWORK_2G:

                etNetworkMode.setText(networkMode[0]);
                break;
            case IPVWifiNetworkMode.NETWORK_5G:

                etNetworkMode.setText(networkMode[1]);
                break;
            case IPVWifiNetworkMode.NETWORK_AUTO:

                etNetworkMode.setText(networkMode[2]);
                break;

        }

        // Label index 0 is AES and 1 is auto, the same order the encryption picker uses.
        int encryptionModeProvisioning =  GlobalManager.getInstance().getEncryptionMode();
        switch (encryptionModeProvisioning){
            case IPVWifiEncryptMode.ENCRYPT_AES:

                etEncryptionMode.setText(encryptionMode[0]);
                break;
            case IPVWifiEncryptMode.ENCRYPT_AUTO:

                etEncryptionMode.setText(encryptionMode[1]);
                break;

        }

        // Only CONNECT_IP (index 0) enables the IP address, subnet mask and gateway fields; the
        // other three known modes grey them out. An unknown mode leaves both the label and the
        // field state untouched.
        int connectModeProvisioning =  GlobalManager.getInstance().getConnectionMode();
        switch (connectModeProvisioning){
            case IPVWifiConnectMode.CONNECT_IP:

                etConnectionMode.setText(connectMode[0]);
                setIpSettingEnabled(true);
                break;
            case IPVWifiConnectMode.CONNECT_DHCP:

                etConnectionMode.setText(connectMode[1]);
                setIpSettingEnabled(false);
                break;
            case IPVWifiConnectMode.CONNECT_AUTO_IP:

                etConnectionMode.setText(connectMode[2]);
                setIpSettingEnabled(false);
                break;
            case IPVWifiConnectMode.CONNECT_AUTO:

                etConnectionMode.setText(connectMode[3]);
                setIpSettingEnabled(false);
                break;

        }
        // Restores the text saved by the last successful create click, including the IP values
        // even when the current mode has disabled their fields.
        etSsid.setText(GlobalManager.getInstance().getSsid());
        etNetworkKey.setText(GlobalManager.getInstance().getNetworkKey());

        etIpAddress.setText(GlobalManager.getInstance().getIpAddress());
        etSubnetMask.setText(GlobalManager.getInstance().getSubNetMask());
        etDefaultGateway.setText(GlobalManager.getInstance().getDefaultGateway());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Every non-empty result is handled as the location request: the request code is not
        // checked and only the first permission is read. A grant fills the SSID field; a refusal
        // changes nothing.
        if (permissions.length == 0) {
            return;
        }
        // The callback type is the same one used by the guide button, so a grant here ends the
        // same way: the SSID field is filled with the connected network name.
        SvPermissionUtils.onRequestPermissionResult(this, permissions[0], grantResults,
                new SvPermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {

                        etSsid.setText(getConnectWifiSsid());

                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {

                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {

                    }
                });
    }

    private void initView() {
        // All views are resolved here once; every other method in this activity uses these fields
        // and assumes they are non-null.
        btnQRCodeGeneration = findViewById(R.id.create_qr_code);
        btnBack = findViewById(R.id.back);// 返回按钮
        etSsid = findViewById(R.id.et_ssid_input);
        etNetworkKey = findViewById(R.id.et_network_key_input);
        etNetworkMode = findViewById(R.id.et_network_mode);
        etEncryptionMode = findViewById(R.id.et_encryption_mode);
        etConnectionMode = findViewById(R.id.et_connection_mode);
        etIpAddress = findViewById(R.id.et_ip_address);
        etSubnetMask = findViewById(R.id.et_subnet_mask);
        etDefaultGateway = findViewById(R.id.et_default_gateway);

        tableNetworkMode = findViewById(R.id.table_row_network_mode);
        tableEncryptionMode = findViewById(R.id.table_row_encryption_mode);
        tableConnectionMode = findViewById(R.id.table_row_connection_mode);

        qrCodeInput = findViewById(R.id.qr_code_input);

        qrCodeGuide = findViewById(R.id.qr_code_guide);
        qrCodeCameraGuide1 = findViewById(R.id.qr_code_camera_guide_1);
        qrCodeCameraGuide2 = findViewById(R.id.qr_code_camera_guide_2);

        btnNextGuide = findViewById(R.id.next_button_guide);
        btnNextCameraGuide1 = findViewById(R.id.next_button_camera_guide_1);
        btnNextCameraGuide2= findViewById(R.id.next_button_camera_guide_2);

        imageView = findViewById(R.id.imageView);

        tableRow_ip_address = findViewById(R.id.tableRow_ip_address);
        tableRow_subnet_mask= findViewById(R.id.tableRow_subnet_mask);
        tableRow_default_gateway= findViewById(R.id.tableRow_default_gateway);

        imageGuide1_1 = findViewById(R.id.step1_1);
        imageGuide1_2 = findViewById(R.id.step1_2);
        imageGuide2 = findViewById(R.id.step2);
        // The three mode rows, the back arrow, the create button, the three guide buttons and the
        // eye icon all go to this activity's onClick, which tells them apart by view id.
        tableNetworkMode.setOnClickListener(this);
        tableEncryptionMode.setOnClickListener(this);
        tableConnectionMode.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnQRCodeGeneration.setOnClickListener(this);
        btnNextGuide.setOnClickListener(this);
        btnNextCameraGuide1.setOnClickListener(this);
        btnNextCameraGuide2.setOnClickListener(this);
        imageView.setOnClickListener(this);



        // Each field is checked when it loses focus, so a bad value is reported as soon as the
        // user moves on. A failing check shows a dialog that hands focus back to the same field.
        etSsid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkNetworkKeyAndSSID(etSsid);
// 此处为失去焦点时的处理内容
                }
            }
        });

        etNetworkKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkNetworkKeyAndSSID(etNetworkKey);
// 此处为失去焦点时的处理内容
                }
            }
        });

        // The IP address and default gateway share the same IPv4 format check; only the subnet
        // mask also gets the contiguous-bits check.
        etIpAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkIpAddress(etIpAddress);
// 此处为失去焦点时的处理内容
                }
            }
        });


        etSubnetMask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkMask(etSubnetMask);
// 此处为失去焦点时的处理内容
                }
            }
        });

        etDefaultGateway.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkIpAddress(etDefaultGateway);
// 此处为失去焦点时的处理内容
                }
            }
        });

    }

    /**
     * True while the network key is masked; each tap on the eye icon flips it together with the
     * key's transformation method.
     */
    private boolean isHideFirst = true;


    /**
     * 点击返回按钮后的方法
     */
    @Override
    public void onBackPressed() {
        // Walks back one panel at a time: camera guide 2 returns to camera guide 1, camera guide 1
        // returns to the input panel, and from the input or intro panel the activity closes.
        if (qrCodeCameraGuide2.getVisibility() == View.VISIBLE) {
            qrCodeGuide.setVisibility(View.GONE);
            // The input panel is set to INVISIBLE rather than GONE on the camera guide screens, so
            // it keeps its layout space while hidden.
            qrCodeInput.setVisibility(View.INVISIBLE);
            qrCodeCameraGuide1.setVisibility(View.VISIBLE);
            qrCodeCameraGuide2.setVisibility(View.GONE);

        } else if (qrCodeCameraGuide1.getVisibility() == View.VISIBLE) {
            qrCodeGuide.setVisibility(View.GONE);
            qrCodeInput.setVisibility(View.VISIBLE);
            qrCodeCameraGuide1.setVisibility(View.GONE);
            qrCodeCameraGuide2.setVisibility(View.GONE);

        } else {
            // The default back handling closes the activity; finish is also called explicitly.
            super.onBackPressed();

            finish();

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:

                // Uses the app-wide last-click time from GlobalManager, which the two camera guide
                // buttons share, so a tap within 1000 ms of any of them is ignored. For example,
                // back pressed 600 ms after "next" does nothing.
                if ((SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime()) < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                // onBackPressed is called from the click so the on-screen back arrow follows the
                // same panel rules as the system back key.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });

                break;

            case R.id.create_qr_code:

                boolean isQRCodeGenerationEnable = true;
                // Only the field that still holds focus is checked here, because its focus-loss
                // listener has not fired yet; the other fields were checked when they lost focus.
                // Since && short-circuits, at most one error dialog is shown, for the first
                // failing field in this order.
                if(etSsid.isFocused()){
                    isQRCodeGenerationEnable = checkNetworkKeyAndSSID(etSsid);
                }
                if(etNetworkKey.isFocused()){
                    isQRCodeGenerationEnable = isQRCodeGenerationEnable && checkNetworkKeyAndSSID(etNetworkKey);
                }
                if(etIpAddress.isFocused()){
                    isQRCodeGenerationEnable = isQRCodeGenerationEnable && checkIpAddress(etIpAddress);
                }
                if(etSubnetMask.isFocused()){
                    isQRCodeGenerationEnable = isQRCodeGenerationEnable && checkMask(etSubnetMask);
                }
                if(etDefaultGateway.isFocused()){
                    isQRCodeGenerationEnable = isQRCodeGenerationEnable && checkIpAddress(etDefaultGateway);
                }

                if (!isQRCodeGenerationEnable) {
                    return;
                }

                // The keyboard is dismissed before the required-field check, so the dialog and the
                // next panel are not covered by it. SSID and key are always required, while the
                // three IP fields are required only in the fixed-IP mode.
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(qrCodeInput.getWindowToken(), 0);

                // connect mode 0 (fixed IP) also requires the IP settings
                if (etSsid.getText().toString().equals("") || etNetworkKey.getText().toString().equals("") || (connectMode==IPVWifiConnectMode.CONNECT_IP&&etIpAddress.getText().toString().equals("")) || (connectMode==IPVWifiConnectMode.CONNECT_IP&&etSubnetMask.getText().toString().equals("")) || (connectMode==IPVWifiConnectMode.CONNECT_IP&&etDefaultGateway.getText().toString().equals(""))) {

                    // please enter the required parameters
                    AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVQRCodeGenerationActivity.this, null, getString(R.string.qr_input_check),
                            getString(R.string.notification_data_history_del_ok),  null, false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    return;
                }

                // All checks passed: the screen moves to camera guide 1, hiding the input panel
                // but keeping its space.
                qrCodeGuide.setVisibility(View.GONE);
                qrCodeInput.setVisibility(View.INVISIBLE);
                qrCodeCameraGuide1.setVisibility(View.VISIBLE);
                qrCodeCameraGuide2.setVisibility(View.GONE);

                // Saved only here, after every check. Changing a mode in a picker and then leaving
                // without pressing create does not update GlobalManager.
                GlobalManager.getInstance().setSsid(etSsid.getText().toString());
                GlobalManager.getInstance().setNetworkKey(etNetworkKey.getText().toString());
                GlobalManager.getInstance().setIpAddress(etIpAddress.getText().toString());
                GlobalManager.getInstance().setSubnetMask(etSubnetMask.getText().toString());
                GlobalManager.getInstance().setDefaultGateway(etDefaultGateway.getText().toString());
                GlobalManager.getInstance().setNetworkMode(networkMode);
                GlobalManager.getInstance().setEncryptionMode(encryptMode);
                GlobalManager.getInstance().setConnectionMode(connectMode);

                break;
            case R.id.next_button_guide:
                // If permission is already held, the SSID field is filled at once; if it was
                // refused, a dialog explains why it is needed and its OK button requests it again.
                // The permission result then arrives in onRequestPermissionsResult.
                SvPermissionUtils.checkPermission(SVQRCodeGenerationActivity.this, PERMISSION_FINE_LOCATION, new SvPermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        etSsid.setText(getConnectWifiSsid());
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVQRCodeGenerationActivity.this, null, SVQRCodeGenerationActivity.this.getString(R.string.permission_location), SVQRCodeGenerationActivity.this.getString(R.string.OK), null, false, (DialogInterface dialog12, int which) -> SvPermissionUtils.requestPermission(SVQRCodeGenerationActivity.this, PERMISSION_FINE_LOCATION, REQUEST_CODE_ACCESS_FINE_LOCATION), null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDonNotAsk(String... permission) {
                        AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVQRCodeGenerationActivity.this, null, SVQRCodeGenerationActivity.this.getString(R.string.permission_location), SVQRCodeGenerationActivity.this.getString(R.string.OK), null, false, (DialogInterface dialog1, int which) -> SvPermissionUtils.requestPermission(SVQRCodeGenerationActivity.this, PERMISSION_FINE_LOCATION, REQUEST_CODE_ACCESS_FINE_LOCATION), null);
                        dialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                    }
                });

                // The panel switches to the input screen right away, without waiting for the
                // permission answer, so the SSID may be filled in later by the callback.
                qrCodeGuide.setVisibility(View.GONE);
                qrCodeInput.setVisibility(View.VISIBLE);
                qrCodeCameraGuide1.setVisibility(View.GONE);
                qrCodeCameraGuide2.setVisibility(View.GONE);

                break;
            case R.id.next_button_camera_guide_1:
                // Shares the GlobalManager click time with the back arrow and the other guide
                // button. This keeps a quick double tap from skipping straight past camera guide
                // 2.
                if((SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime()) < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                qrCodeGuide.setVisibility(View.GONE);
                qrCodeInput.setVisibility(View.INVISIBLE);
                qrCodeCameraGuide1.setVisibility(View.GONE);
                qrCodeCameraGuide2.setVisibility(View.VISIBLE);

                break;
            case R.id.next_button_camera_guide_2:
                if((SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime()) < 1000) {
                    return;
                }
                GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());

                // setwifi info
                try {
                    // The QR data is rebuilt from the current field text and mode fields, not from
                    // GlobalManager. IP address and gateway are passed as text even when empty or
                    // when the connection mode ignores them.
                    IPVWifiSettingInfo info = new IPVWifiSettingInfo();
                    info.setSsid(etSsid.getText().toString());
                    info.setNetworkKey(etNetworkKey.getText().toString());
                    info.setNetworkMode(networkMode);
                    info.setEncryptMode(encryptMode);
                    info.setConnectMode(connectMode);
                    info.setIpAddress(etIpAddress.getText().toString());
                    if(!etSubnetMask.getText().toString().equals("")) {
                        info.setSubnetMask(convertMaskToInt(etSubnetMask.getText().toString()));
                    }
                    info.setDefaultGateway(etDefaultGateway.getText().toString());

                    // The SDK bitmap is encoded as PNG (lossless, so the quality value has no
                    // effect) so it can travel as a byte array extra.
                    Bitmap image = IPVDeviceInstallation.getQrWithWifiInfo(info);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    Intent intent = new Intent(this, SVQRCodeDisplayActivity.class);
                    // SVQRCodeDisplayActivity receives the encoded image under "bitmap" and the
                    // SSID under "ssid".
                    intent.putExtra("bitmap", imageBytes);
                    intent.putExtra("ssid", etSsid.getText().toString());

                    startActivity(intent);

                }catch (Exception ex){

                    // Any exception ends here, including a NumberFormatException or
                    // IllegalArgumentException from convertMaskToInt on a malformed mask. The user
                    // sees a generation-failed dialog and stays on camera guide 2.
                    ex.printStackTrace();
                    AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVQRCodeGenerationActivity.this, null, getString(R.string.qr_generation_failed),
                            getString(R.string.notification_data_history_del_ok),  null, true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null);
                    dialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                }

                break;

            case R.id.table_row_connection_mode:

                // The debounce window starts only when the picker actually opens (the timestamp is
                // set further down), so a tap rejected by a field check does not block the next
                // tap.
                if (SystemClock.elapsedRealtime() - lastClickConnectionMode < 1000) {
                    return;
                }
                // The focused field is checked first for the same reason as on the create button,
                // because tapping a row may not take focus from the text field.
                boolean isConnectionModeSelectEnable = true;
                if(etSsid.isFocused()){
                    isConnectionModeSelectEnable = checkNetworkKeyAndSSID(etSsid);
                }
                if(etNetworkKey.isFocused()){
                    isConnectionModeSelectEnable = isConnectionModeSelectEnable && checkNetworkKeyAndSSID(etNetworkKey);
                }
                if(etIpAddress.isFocused()){
                    isConnectionModeSelectEnable = isConnectionModeSelectEnable && checkIpAddress(etIpAddress);
                }
                if(etSubnetMask.isFocused()){
                    isConnectionModeSelectEnable = isConnectionModeSelectEnable && checkMask(etSubnetMask);
                }
                if(etDefaultGateway.isFocused()){
                    isConnectionModeSelectEnable = isConnectionModeSelectEnable && checkIpAddress(etDefaultGateway);
                }
                if (!isConnectionModeSelectEnable) {
                    return;
                }

                lastClickConnectionMode = SystemClock.elapsedRealtime();

                // Maps the stored mode to its row in connect_mode_array so the dialog opens with
                // the current choice checked. Any unrecognised value pre-selects row 0, fixed IP.
                int saveChecked = 0;
                switch (connectMode) {
                    case IPVWifiConnectMode.CONNECT_IP:
                        saveChecked = 0;
                        break;
                    case IPVWifiConnectMode.CONNECT_DHCP:
                        saveChecked = 1;
                        break;
                    case IPVWifiConnectMode.CONNECT_AUTO_IP:
                        saveChecked = 2;
                        break;
                    case IPVWifiConnectMode.CONNECT_AUTO:
                        saveChecked = 3;
                        break;

                    default:
                        saveChecked = 0;
                        break;
                }
                SvDialogUtils.getInstance().openSingleChoiceDialog(SVQRCodeGenerationActivity.this, getString(R.string.connection_mode), null, getResources().getStringArray(R.array.connect_mode_array), saveChecked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int  _connectMode;
                        switch (which) {
                            // The row index is translated back to the SDK constant, and the label
                            // and IP-field state are updated the same way initData does. Row 0
                            // enables the IP fields; rows 1 to 3 disable them.
                            case 0:
                                _connectMode = IPVWifiConnectMode.CONNECT_IP;
                                etConnectionMode.setText(getString(R.string.connect_ip));
                                setIpSettingEnabled(true);

                                break;
                            case 1:
                                _connectMode = IPVWifiConnectMode.CONNECT_DHCP;
                                etConnectionMode.setText(getString(R.string.connect_dhcp));
                                setIpSettingEnabled(false);

                                break;
                            case 2:
                                _connectMode = IPVWifiConnectMode.CONNECT_AUTO_IP;
                                etConnectionMode.setText(getString(R.string.connect_auto_ip));
                                setIpSettingEnabled(false);

                                break;
                            case 3:
                                _connectMode = IPVWifiConnectMode.CONNECT_AUTO;
                                etConnectionMode.setText(getString(R.string.connect_auto));
                                setIpSettingEnabled(false);

                                break;
                            default:
                                // An index outside 0 to 3 stores DHCP but leaves the label and
                                // IP-field state as they were.
                                _connectMode = IPVWifiConnectMode.CONNECT_DHCP;
                                break;
                        }
                        // Only the field changes here; the new mode reaches GlobalManager on the
                        // next successful create click.
                        if (_connectMode != connectMode) {
                            connectMode = _connectMode;

                        }


                        dialog.dismiss();
                    }
                });

                break;
            case R.id.table_row_encryption_mode:

                // Same debounce and focused-field check as the connection picker, with its own
                // timestamp.
                if (SystemClock.elapsedRealtime() - lastClickEncryptionMode < 1000) {
                    return;
                }
                boolean isEncryptionModeSelectEnable = true;
                if(etSsid.isFocused()){
                    isEncryptionModeSelectEnable = checkNetworkKeyAndSSID(etSsid);
                }
                if(etNetworkKey.isFocused()){
                    isEncryptionModeSelectEnable = isEncryptionModeSelectEnable && checkNetworkKeyAndSSID(etNetworkKey);
                }
                if(etIpAddress.isFocused()){
                    isEncryptionModeSelectEnable = isEncryptionModeSelectEnable && checkIpAddress(etIpAddress);
                }
                if(etSubnetMask.isFocused()){
                    isEncryptionModeSelectEnable = isEncryptionModeSelectEnable && checkMask(etSubnetMask);
                }
                if(etDefaultGateway.isFocused()){
                    isEncryptionModeSelectEnable = isEncryptionModeSelectEnable && checkIpAddress(etDefaultGateway);
                }

                if (!isEncryptionModeSelectEnable) {
                    return;
                }

                lastClickEncryptionMode = SystemClock.elapsedRealtime();

                // Row 0 is AES and row 1 is auto; any other stored value pre-selects AES.
                int encryptModeSaved = 0;
                switch (encryptMode) {
                    case IPVWifiEncryptMode.ENCRYPT_AES:
                        encryptModeSaved = 0;
                        break;
                    case IPVWifiEncryptMode.ENCRYPT_AUTO:
                        encryptModeSaved = 1;
                        break;
                    default:
                        encryptModeSaved = 0;
                        break;
                }
                SvDialogUtils.getInstance().openSingleChoiceDialog(SVQRCodeGenerationActivity.this, getString(R.string.encryption_mode), null, getResources().getStringArray(R.array.encryption_mode_array), encryptModeSaved, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int  _encryptMode;
                        // An index outside 0 to 1 stores auto encryption without changing the
                        // label.
                        switch (which) {
                            case 0:
                                _encryptMode = IPVWifiEncryptMode.ENCRYPT_AES;
                                etEncryptionMode.setText(getString(R.string.encrypt_aes));
                                break;
                            case 1:
                                _encryptMode = IPVWifiEncryptMode.ENCRYPT_AUTO;
                                etEncryptionMode.setText(getString(R.string.encrypt_auto));
                                break;
                            default:
                                _encryptMode = IPVWifiEncryptMode.ENCRYPT_AUTO;
                                break;
                        }
                        if (_encryptMode != encryptMode) {
                            encryptMode = _encryptMode;

                        }
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.table_row_network_mode:

                // Same debounce and focused-field check as the other pickers, using the
                // network-mode timestamp.
                if (SystemClock.elapsedRealtime() - lastClickNetworkMode < 1000) {
                    return;
                }
                boolean isNetworkModeSelectEnable = true;
                if(etSsid.isFocused()){
                    isNetworkModeSelectEnable = checkNetworkKeyAndSSID(etSsid);
                }
                if(etNetworkKey.isFocused()){
                    isNetworkModeSelectEnable = isNetworkModeSelectEnable && checkNetworkKeyAndSSID(etNetworkKey);
                }
                if(etIpAddress.isFocused()){
                    isNetworkModeSelectEnable = isNetworkModeSelectEnable && checkIpAddress(etIpAddress);
                }
                if(etSubnetMask.isFocused()){
                    isNetworkModeSelectEnable = isNetworkModeSelectEnable && checkMask(etSubnetMask);
                }
                if(etDefaultGateway.isFocused()){
                    isNetworkModeSelectEnable = isNetworkModeSelectEnable && checkIpAddress(etDefaultGateway);
                }

                if (!isNetworkModeSelectEnable) {
                    return;
                }

                lastClickNetworkMode = SystemClock.elapsedRealtime();
                // Rows are 0 = 2G, 1 = 5G, 2 = auto; any other stored value pre-selects 2G.
                int nowChecked = 0;
                switch (networkMode) {
                    case IPVWifiNetworkMode.NETWORK_2G:
                        nowChecked = 0;
                        break;
                    case IPVWifiNetworkMode.NETWORK_5G:
                        nowChecked = 1;
                        break;
                    case IPVWifiNetworkMode.NETWORK_AUTO:
                        nowChecked = 2;
                        break;
                    default:
                        nowChecked = 0;
                        break;
                }
                SvDialogUtils.getInstance().openSingleChoiceDialog(SVQRCodeGenerationActivity.this, getString(R.string.network_mode), null, getResources().getStringArray(R.array.network_mode_array), nowChecked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int _networkMode;
                        // The chosen row sets both the mode constant and its label; an index
                        // outside 0 to 2 stores auto without touching the label.
                        switch (which) {
                            case 0:
                                _networkMode = IPVWifiNetworkMode.NETWORK_2G;
                                etNetworkMode.setText(getString(R.string.network_2g));
                                break;
                            case 1:
                                _networkMode = IPVWifiNetworkMode.NETWORK_5G;
                                etNetworkMode.setText(getString(R.string.network_5g));
                                break;
                            case 2:
                                _networkMode = IPVWifiNetworkMode.NETWORK_AUTO;
                                etNetworkMode.setText(getString(R.string.network_auto));
                                break;
                            default:
                                _networkMode = IPVWifiNetworkMode.NETWORK_AUTO;
                                break;
                        }
                        if (_networkMode != networkMode) {
                            networkMode = _networkMode;

                        }
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.imageView:

                // The first tap shows the key as plain text, the second masks it again, and so on;
                // nothing else resets the flag.
                if(isHideFirst) {

                    HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
                    etNetworkKey.setTransformationMethod(method1);
                    isHideFirst = false;
                }else{

                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    etNetworkKey.setTransformationMethod(method);
                    isHideFirst = true;
                }
                // After the transformation changes, the cursor is placed at the end of the key so
                // typing continues where the user left off.
                CharSequence keyTemp = etNetworkKey.getText();
                if (keyTemp instanceof Spannable) {
                    Spannable spanText = (Spannable)keyTemp;
                    Selection.setSelection(spanText, keyTemp.length());
                }
                break;
        }
    }

    // data verification
    private boolean isIPv4Format(String ip){
        String patternStr = "^((([1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.){3}([1-9]?\\d|1\\d\\d|2[0-4]\\d|25[0-5]))$";
        boolean flag =  ip.matches(patternStr);

        return flag;
    }

    /**
     * check all characters in edit text(ssid/network key)
     * @param str
     * @return if they're all in the range of 0x20 to 0xFF
     */
    private boolean isInRange(String str) {

        // convert to char
        char[] chars = str.toCharArray();

        // Accepts code units 32 to 255, which covers printable ASCII and the Latin-1 range. For
        // example, "café" passes (é is 233), while a tab (9), a full-width Ａ or any CJK character
        // fails.
        for (char c : chars)
        {
            if (c > 255 || c < 32) {
                return false;
            }
        }

        return true;
    }


    /**
     * get ssid of which the device connects to
     * @return ssid
     */
    private String getConnectWifiSsid(){

        // Reads the SSID of the network the phone is connected to; the platform reports a
        // placeholder instead of the name when it cannot provide it, for example without location
        // access.
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The placeholder becomes null, which then clears the SSID field when set as its text.
        if(info.getSSID().equals("<unknown ssid>"))
            return null;
        // The platform reports a decodable SSID wrapped in double quotes, so the first and last
        // characters are removed: "HomeNet" with quotes becomes HomeNet.
        String ssid = info.getSSID().substring(1,info.getSSID().length()-1);

        return ssid;
    }


    private boolean checkIpAddress(EditText editText){

        // Empty passes because the IP fields are optional outside fixed-IP mode; whether they are
        // required is decided on the create button.
        if(editText.getText().toString().equals("")){

            return true;
        }else{
            boolean isIPv4IpFormat = isIPv4Format(editText.getText().toString());
            if(!isIPv4IpFormat){

                // The dialog's OK button refocuses the bad field and moves the cursor to its end,
                // so the user lands on the value to correct.
                AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVQRCodeGenerationActivity.this, null, getString(R.string.ip_address_incorrect),
                        getString(R.string.notification_data_history_del_ok),  null, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                editText.requestFocus();
                                CharSequence etSSIDText = editText.getText();
                                if (etSSIDText instanceof Spannable) {
                                    Spannable spanText = (Spannable)etSSIDText;
                                    Selection.setSelection(spanText, etSSIDText.length());
                                }

                            }
                        }, null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                // Returns false as soon as the dialog is shown, without waiting for the user;
                // callers use this to stop the current action.
                return false;
            }
        }

        return true;
    }

    private boolean checkMask(EditText editText){

        // Empty passes like the IP check; a non-empty mask must first be a valid IPv4 string,
        // which also guarantees that each part parses as an integer below.
        if(editText.getText().toString().equals("")){

            return true;
        }else{
            boolean isIPv4IpFormat = isIPv4Format(editText.getText().toString());
            if(!isIPv4IpFormat){
                AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVQRCodeGenerationActivity.this, null, getString(R.string.ip_address_incorrect),
                        getString(R.string.notification_data_history_del_ok),  null, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                editText.requestFocus();
                                CharSequence etSSIDText = editText.getText();
                                if (etSSIDText instanceof Spannable) {
                                    Spannable spanText = (Spannable)etSSIDText;
                                    Selection.setSelection(spanText, etSSIDText.length());
                                }

                            }
                        }, null);

                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                return false;
            }
        }

        // the mask must be a run of 1 bits followed by a run of 0 bits
        String ip =editText.getText().toString();
        String[] ips = ip.split("\\.");
        StringBuilder result = new StringBuilder();
        for (String ipStr : ips) {
            int ipNum = Integer.parseInt(ipStr);
            String ipNoStr = Integer.toBinaryString(ipNum);
            // Pads on the left, for example 128 is 10000000 but 3 gives 11 and becomes 00000011.
            while (ipNoStr.length() < 8) {
                ipNoStr = "0" + ipNoStr;
            }
            result.append(ipNoStr);
        }
        if (!result.toString().contains("1") || !result.toString().contains("0")||result.toString().contains("01")) {
            AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVQRCodeGenerationActivity.this, null, getString(R.string.specical_ip_address),
                    getString(R.string.notification_data_history_del_ok),  null, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            editText.requestFocus();
                            CharSequence etSSIDText = editText.getText();
                            if (etSSIDText instanceof Spannable) {
                                Spannable spanText = (Spannable)etSSIDText;
                                Selection.setSelection(spanText, etSSIDText.length());
                            }

                        }
                    }, null);

            dialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(dialog);
            return false;
        }

        return true;
    }

    private boolean checkNetworkKeyAndSSID(EditText editText){

        if(editText.getText().toString().equals("")){

            return true;
        }else{
            // Both SSID and key use the same character range check; empty passes here, and
            // required-ness is checked on create.
            boolean isNetWorkKeyAndSSIDFormat = isInRange(editText.getText().toString());
            if(!isNetWorkKeyAndSSIDFormat){
                AlertDialog dialog = SvDialogUtils.getInstance().showDialog(SVQRCodeGenerationActivity.this, null, getString(R.string.contain_full_width_characters),
                        getString(R.string.notification_data_history_del_ok),  null, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                editText.requestFocus();
                                CharSequence etSSIDText = editText.getText();
                                if (etSSIDText instanceof Spannable) {
                                    Spannable spanText = (Spannable)etSSIDText;
                                    Selection.setSelection(spanText, etSSIDText.length());
                                }

                            }
                        }, null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                return false;
            }
        }

        return true;
    }


    private int convertMaskToInt(String ipstr){


        String AorB_ip_subnet = ipstr;
        // Throws on empty or null text, on anything other than four dot-separated parts, and on a
        // part outside 0 to 255. A non-numeric part throws NumberFormatException from parseInt;
        // the caller catches all of these.
        if (AorB_ip_subnet == null || AorB_ip_subnet.isEmpty()) {
            throw new IllegalArgumentException();
        }
        String[] masks = AorB_ip_subnet.split("\\.");
        if(masks.length!=4){
            throw new IllegalArgumentException();
        }
        StringBuilder sb = new StringBuilder();
        for (String mask : masks) {
            int vale = Integer.parseInt(mask);
            if(vale<0||vale>255){
                throw new IllegalArgumentException();
            }
            // Octets are appended without padding. This still yields the prefix length for a
            // contiguous mask, because 255 always gives 8 bits, the octet holding the last 1
            // starts with a 1, and later zero octets add just "0".
            sb.append(Integer.toBinaryString(vale));
        }
        String buffer = sb.toString();
        // position just after the last 1 bit
        int mask = 0;
        while (buffer.indexOf("1", mask) != -1) {
            mask++;
        }

        return mask;
    }


    private void setIpSettingEnabled(boolean isEnabled){

        // Enabled fields are editable and their rows fully opaque; this state is used only for the
        // fixed-IP connection mode.
        if(isEnabled){

            etIpAddress.setEnabled(true);
            etSubnetMask.setEnabled(true);
            etDefaultGateway.setEnabled(true);

            tableRow_ip_address.setAlpha(1.0f);
            tableRow_subnet_mask.setAlpha(1.0f);
            tableRow_default_gateway.setAlpha(1.0f);

        }else{

            // Disabled fields keep their text, dimmed to half opacity, so the values are still
            // saved to GlobalManager and placed in the QR data.
            etIpAddress.setEnabled(false);
            etSubnetMask.setEnabled(false);
            etDefaultGateway.setEnabled(false);

            tableRow_ip_address.setAlpha(0.5f);
            tableRow_subnet_mask.setAlpha(0.5f);
            tableRow_default_gateway.setAlpha(0.5f);
        }

    }

}
