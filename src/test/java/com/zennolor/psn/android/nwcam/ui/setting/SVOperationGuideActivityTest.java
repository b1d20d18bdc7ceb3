/*
 * Checks the operation guide screen with the PDF renderer shadowed. The test forces the render
 * task to run inline, lets the main thread deliver the result, and then reads the page label and
 * the bitmap shown in the first row of rv_handout through shownPage. It checks the bitmap's size
 * and that the page is not blank, then steps forward, past the end and back, and compares the
 * bitmaps.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.host.ShadowPdfRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashSet;
import java.util.Set;

/** The operation guide: the asset PDF opens, its first page is drawn, and the bar turns the pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class SVOperationGuideActivityTest {

    // Reads the bitmap of the first laid-out row; a drawable that is not a BitmapDrawable throws a
    // ClassCastException.
    private static Bitmap shownPage(SVOperationGuideActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_handout);
        assertEquals(View.VISIBLE, list.getVisibility());
        ImageView image = list.getChildAt(0).findViewById(R.id.iv_default);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void guideShowsTheFirstPageAndTurnsToTheSecond() {
        // the render task runs in place, its result then posted to the main thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // as the setting tab's guide row starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SVOperationGuideActivity.class);
        SVOperationGuideActivity activity = Robolectric.buildActivity(SVOperationGuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first child of page_controller is the bar; per the comments below, its child 0 is
        // previous, child 1 the label and child 2 next. "1/2" means the shadowed document has two
        // pages.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.page_controller)).getChildAt(0);
        TextView label = (TextView) bar.getChildAt(1);
        assertEquals("1/2", label.getText().toString());
        // The progress bar is hidden once the first page has been delivered.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // the page is drawn at twice the screen width, keeping the page's aspect (595 x 842 points)
        Bitmap first = shownPage(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width * 2, first.getWidth());
        // The division truncates before doubling: for a width of 320, 320*842/595 = 452, doubled
        // to 904, whereas doubling first would give 905.
        assertEquals(width * 842 / 595 * 2, first.getHeight());
        Set<Integer> colours = new HashSet<>();
        // Sampling every second pixel on both axes is enough to find any drawn content; a single
        // colour means a blank page.
        for (int y = 0; y < first.getHeight(); y += 2) {
            for (int x = 0; x < first.getWidth(); x += 2) {
                colours.add(first.getPixel(x, y));
            }
        }
        assertTrue("blank page: " + colours, colours.size() > 1);

        bar.getChildAt(2).performClick(); // next
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", label.getText().toString());
        Bitmap second = shownPage(activity);
        // sameAs compares both the size and every pixel.
        assertFalse("still the first page", second.sameAs(first));

        // A next tap on the last page leaves the label unchanged.
        bar.getChildAt(2).performClick(); // the last page stays
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", label.getText().toString());
        bar.getChildAt(0).performClick(); // previous
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", label.getText().toString());
        // Going back must redraw exactly the first bitmap.
        assertTrue(shownPage(activity).sameAs(first));
    }
}
