/*
 * Shows a QR code image and its SSID at full screen brightness, followed by a two-step guide.
 * onCreate picks Japanese or English guide images from the locale country, decodes the bitmap
 * bytes and reads the SSID from the intent, then lays out the QR area for the current orientation.
 * onConfigurationChanged repeats that layout when the orientation changes while the activity stays
 * alive. The next buttons move from guide 3 to guide 4 and then open SVDeviceSearchActivity, while
 * back steps from guide 4 to guide 3 before leaving. Every button tap shares one 1000 ms debounce
 * kept in GlobalManager.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SVQRCodeDisplayActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imageView;
    private LinearLayout qrCodeLayout;
    private LinearLayout qrCodeDisplayLayoutCameraGuide3;
    private Button nextButtonCameraGuide3;
    private LinearLayout qrCodeDisplayLayoutCameraGuide4;
    private Button nextButtonCameraGuide4;
    private ImageView imageGuide3;
    private ImageView imageGuide4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_qr_code_display);

        qrCodeLayout = findViewById(R.id.qr_code_layout);
        qrCodeDisplayLayoutCameraGuide3 = findViewById(R.id.qr_code_display_layout_camera_guide_3);
        qrCodeDisplayLayoutCameraGuide4 = findViewById(R.id.qr_code_display_layout_camera_guide_4);
        nextButtonCameraGuide3 = findViewById(R.id.next_button_camera_guide_3);
        nextButtonCameraGuide4 = findViewById(R.id.next_button_camera_guide_4);
        imageGuide3 = findViewById(R.id.step3);
        imageGuide4 = findViewById(R.id.step4);
        imageView = findViewById(R.id.imageView);
        TextView textView = findViewById(R.id.ssid);
        findViewById(R.id.back).setOnClickListener(this);
        nextButtonCameraGuide3.setOnClickListener(this);
        nextButtonCameraGuide4.setOnClickListener(this);
        Resources res = getResources();
        // Only the country code JP selects the step3 and step4 images; every other country gets
        // the _eng variants.
        if (res.getConfiguration().locale.getCountry().equals("JP")){
            imageGuide3.setImageResource(R.drawable.step3);
            imageGuide4.setImageResource(R.drawable.step4);
        }else{
            imageGuide3.setImageResource(R.drawable.step3_eng);
            imageGuide4.setImageResource(R.drawable.step4_eng);
        }
        Intent intent = getIntent();
        if (intent != null){
            // The bitmap extra holds encoded image bytes, and decodeByteArray decodes the whole
            // array starting at offset 0.
            byte[] bytes = intent.getByteArrayExtra("bitmap");
            String ssid = intent.getStringExtra("ssid");
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(bitmap);
            // The text reads SSID: followed directly by the ssid extra, with no space between
            // them.
            textView.setText(String.format("%s%s", "SSID:", ssid));
        }
        // Landscape puts the QR image beside the other content, with the image filling the height.
        // Portrait stacks them, with the image filling the width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            qrCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            qrCodeLayout.setOrientation(LinearLayout.VERTICAL);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // screenBrightness ranges from 0 to 1, so 1 sets maximum brightness; it applies to this
        // window, not to the system setting.
        params.screenBrightness = 1;
        window.setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        // Guide 4 is the last step, so back from it returns to guide 3 instead of closing the
        // screen.
        if (qrCodeDisplayLayoutCameraGuide4.getVisibility() == View.VISIBLE) {
            qrCodeDisplayLayoutCameraGuide4.setVisibility(View.GONE);
            qrCodeDisplayLayoutCameraGuide3.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the same layout rules as onCreate; any orientation other than landscape gets the
        // vertical layout.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                qrCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            }
            default:
                qrCodeLayout.setOrientation(LinearLayout.VERTICAL);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:{
                // The last-click time is held in GlobalManager, so a tap here is dropped when any
                // tap recorded there happened less than 1000 ms before. For example, a tap 600 ms
                // after the previous one is ignored.
                long delta = SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime();
                if (delta >= 1000) {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                } else {
                    return;
                }
                // onClick is already on the UI thread, so onBackPressed runs at once and applies
                // the guide-aware back handling.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
                break;
            }
            case R.id.next_button_camera_guide_3:
                long delta3 = SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime();
                if (delta3 >= 1000) {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                } else {
                    return;
                }
                // Swaps guide 3 for guide 4; onBackPressed reverses this swap.
                qrCodeDisplayLayoutCameraGuide4.setVisibility(View.VISIBLE);
                qrCodeDisplayLayoutCameraGuide3.setVisibility(View.GONE);
                break;
            case R.id.next_button_camera_guide_4: {
                long delta4 = SystemClock.elapsedRealtime() - GlobalManager.getInstance().getLastClickTime();
                if (delta4 >= 1000) {
                    GlobalManager.getInstance().setLastClickTime(SystemClock.elapsedRealtime());
                } else {
                    return;
                }
                // Starts the search screen with isFromQRCodeDisplay set to true. This activity is
                // not finished, so it stays behind the search screen.
                Intent intent = new Intent(this, SVDeviceSearchActivity.class);
                intent.putExtra("isFromQRCodeDisplay", true);
                startActivity(intent);
                break;
            }
        }
    }
}
