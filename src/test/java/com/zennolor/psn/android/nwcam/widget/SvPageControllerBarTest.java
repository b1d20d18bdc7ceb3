/*
 * Builds an SvPageControllerBar directly in a bare Activity, reaches its previous button, page
 * label and next button by child position, clicks the buttons before and after registering an
 * OperateListener that records each call, and sets the label text through setPageIndexText.
 */
package com.zennolor.psn.android.nwcam.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.listener.SvPageControllerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation guide's page bar: its previous and next buttons reach the registered listener, and
 * the page label shows what the guide screen sets.
 */
@RunWith(RobolectricTestRunner.class)
public class SvPageControllerBarTest {

    @Test
    public void buttonsReachTheListenerAndLabelFollowsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SvPageControllerBar bar = new SvPageControllerBar(activity);
        activity.setContentView(bar);
        final List<String> calls = new ArrayList<>();

        // The lookups assume the bar's first child holds previous, label and next at positions 0,
        // 1 and 2; a different layout order makes these casts fail or sends the clicks to the
        // wrong view.
        ViewGroup content = (ViewGroup) bar.getChildAt(0);
        ImageView previous = (ImageView) content.getChildAt(0);
        TextView label = (TextView) content.getChildAt(1);
        ImageView next = (ImageView) content.getChildAt(2);

        // before a listener is registered a click is dropped
        next.performClick();
        bar.addOperateListener(new SvPageControllerListener.OperateListener() {
            @Override
            public void clickPrevious() {
                calls.add("previous");
            }

            @Override
            public void clickNext() {
                calls.add("next");
            }
        });
        next.performClick();
        previous.performClick();
        // Two entries, not three, show that the click made before registration added nothing;
        // their order follows the clicks.
        assertEquals(2, calls.size());
        assertEquals("next", calls.get(0));
        assertEquals("previous", calls.get(1));

        // 1/1 is the label the bar shows before any setPageIndexText call.
        assertEquals("1/1", label.getText().toString());
        bar.setPageIndexText("3/12");
        assertEquals("3/12", label.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
