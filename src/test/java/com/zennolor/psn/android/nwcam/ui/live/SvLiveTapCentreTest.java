package com.zennolor.psn.android.nwcam.ui.live;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.psn.android.nwcam.ui.RegisteredCamera;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tap-to-centre on a PTZ camera's live screen: a finger's tap on the live picture centres the
 * camera on that point of the picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SvLiveTapCentreTest {
    @Test
    public void tapOnTheLivePictureCentresTheCameraThere() throws Exception {
        try (RegisteredCamera registered = RegisteredCamera.start()) {
            SvLiveDetailActivity live = registered.openLive();
            waitFor("a live frame drawn", () -> RegisteredCamera.pictureShown(live));
            // the picture on screen: the view in the frame the live screen gave the player
            ImageView picture = (ImageView) ReflectionHelpers.<ViewGroup>getField(live, "mPlayerViewGroup").getChildAt(0);
            Drawable frame = picture.getDrawable();
            int[] at = new int[2];
            picture.getLocationInWindow(at);
            float x = at[0] + picture.getWidth() / 2f;
            float y = at[1] + picture.getHeight() / 2f;

            // a finger down and up at the picture's middle, through the window as a touch arrives
            View window = live.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
            // a single tap is known once no second tap has come
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            waitFor("the centring request at the camera", () -> registered.camera.lastCentering() != null);
            int w = frame.getIntrinsicWidth();
            assertArrayEquals(new int[] {w / 2, frame.getIntrinsicHeight() / 2, w}, registered.camera.lastCentering());
        }
    }
}
