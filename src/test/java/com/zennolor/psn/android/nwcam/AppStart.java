package com.zennolor.psn.android.nwcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.ui.eula.SvEulaActivity;
import com.zennolor.psn.android.nwcam.ui.splash.SvSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would, with Robolectric as the host: runs the content providers that the merged manifest
 * declares (Robolectric does not), launches the LAUNCHER activity, follows each activity that the app itself starts,
 * prints the activity in front with the texts it shows and writes a PNG of it under target/start/.
 * Run it with {@code mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 * On a fresh install it shows the EULA, accepts it with the one tap a user would make, and shows the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        show(activity);
        boolean tapped = false;
        while ((activity = follow(activity, activity instanceof SvSplashActivity ? 20000 : 3000)) != null) {
            show(activity);
            if (!tapped && activity instanceof SvEulaActivity) {
                tapped = tapEulaOk(activity);
            }
        }
    }

    /** What Android does before the first activity: the manifest's content providers, then the LAUNCHER activity. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo info : providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(info.name);
                Robolectric.buildContentProvider(type).create(info);
            }
        }
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(start);
    }

    /** Waits (up to {@code millis}) for the activity that the app starts next from {@code from}, and brings it up. */
    public static Activity follow(Activity from, long millis) throws Exception {
        Intent next = nextStarted(from, millis);
        return next == null ? null : start(next);
    }

    /** Waits (up to {@code millis}) for the intent of the activity that the app starts next from {@code from}; null if none. */
    public static Intent nextStarted(Activity from, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The one tap a user makes on a fresh install: OK on the EULA. */
    public static boolean tapEulaOk(Activity activity) {
        View ok = activity.findViewById(activity.getResources()
                .getIdentifier("btn_eula_ok", "id", activity.getPackageName()));
        return ok != null && ok.performClick();
    }

    /** The texts that the activity in front shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static int shown;

    /** Prints the activity in front and its texts, and writes its PNG under target/start/. */
    public static File show(Activity activity) throws Exception {
        System.out.println("== in front: " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("   | " + text.replace('\n', ' '));
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("startDir", "target/start"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + png.getPath());
        return png;
    }
}
