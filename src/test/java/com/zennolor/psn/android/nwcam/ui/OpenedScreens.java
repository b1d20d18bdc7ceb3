package com.zennolor.psn.android.nwcam.ui;

import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.fragment;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.tapFirstRow;
import static com.zennolor.psn.android.nwcam.ui.RegisteredCamera.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayDetailActivity;
import com.zennolor.psn.android.nwcam.ui.play.SvPlayListFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/** The screens a test opens, destroyed again by close(). */
public abstract class OpenedScreens implements Closeable {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen, destroyed again by close(). */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The controller of a screen opened here, e.g. to turn it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> controllerOf(T screen) {
        return (ActivityController<T>) opened.stream().filter(c -> c.get() == screen).findFirst()
                .orElseThrow(() -> new AssertionError(screen + " not opened here"));
    }

    /** Taps the first row of the list {@code rowsId} and opens the screen of {@code type} that it starts. */
    public <T extends Activity> T openRow(Activity screen, int rowsId, Class<T> type) {
        tapFirstRow(screen.findViewById(rowsId));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** The main screen's Play tab, its {@code count} cameras listed, the first row tapped: the playback screen. */
    protected SvPlayDetailActivity openPlayRow(SvMainActivity main, int count) throws InterruptedException {
        main.findViewById(R.id.ib_main_footer_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForRows("the cameras in the play list", fragment(main, SvPlayListFragment.class),
                main.findViewById(R.id.rcv_play_list), count);
        return openRow(main, R.id.rcv_play_list, SvPlayDetailActivity.class);
    }

    @Override
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }
}
