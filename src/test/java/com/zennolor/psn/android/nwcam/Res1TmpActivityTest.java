package com.zennolor.psn.android.nwcam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import java.io.FileOutputStream;

// TEMPORARY (helper res1): opens res1's screens; deleted before the report.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class Res1TmpActivityTest {
    private String open(String cls, Intent extra, String shot) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
            if (extra != null) i.putExtras(extra);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            ShadowLooper.idleMainLooper();
            if (shot != null) {
                View root = a.getWindow().getDecorView();
                Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                try (FileOutputStream o = new FileOutputStream(shot)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            }
            return cls + ": OK\n";
        } catch (Throwable t) {
            StringBuilder s = new StringBuilder(cls + ": " + t + "\n");
            Throwable r = t; int d = 0;
            while (r.getCause() != null && d++ < 5) { r = r.getCause(); s.append("   cause: ").append(r).append('\n'); }
            for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().startsWith("com.zennolor")) { s.append("   at ").append(e).append('\n'); break; } }
            return s.toString();
        }
    }

    @Test
    public void openAll() {
        com.zennolor.psn.android.nwcam.util.BaseManager.init(RuntimeEnvironment.getApplication());
        StringBuilder out = new StringBuilder();
        String p = "com.zennolor.psn.android.nwcam.ui.";
        out.append(open(p + "eula.SvEulaActivity", null, "/tmp/res1-eula.png"));
        out.append(open(p + "main.SvMainActivity", null, "/tmp/res1-main.png"));
        for (int t : new int[]{6, 7, 17, 18, 19, 20}) {
            Intent e = new Intent(); e.putExtra("setting_type", t);
            out.append("type " + t + " ").append(open(p + "setting.SVSettingDetailsActivity", e, "/tmp/res1-details-" + t + ".png"));
        }
        for (String s : new String[]{"AboutAndVersionActivity", "SVOperationGuideActivity", "SVLiveSettingActivity", "SVPlaybackModeActivity",
                "SVSmartPlayBackSettingActivity", "SVQRCodeGenerationActivity", "SVCreateMobileNameActivity", "SVNotificationToolListActivity",
                "SVCreateNotificationToolActivity", "SVNotificationDataClearActivity", "SVDeviceInfoGettingActivity", "SVDeviceSearchActivity",
                "SVCreateNewDeviceActivity", "SvBackUpActivity"}) {
            out.append(open(p + "setting." + s, null, "/tmp/res1-" + s + ".png"));
        }
        System.out.println("RES1-OPEN:\n" + out);
    }
}
