/*
 * Tests the local setting screens. open() builds the details activity for a setting type and
 * returns its fragment. choose() waits out the dialog guard, taps a ListPreference row and picks
 * one entry. The assertions read PN: the preference's own string value and the int or boolean
 * mirror keys, along with the row summary. The theme test opens SvMainActivity first and keeps a
 * reference to its footer label, so a colour change shows that the open screen was restyled in
 * place. quitApp resets the app and the theme after each test.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.base.MyApp;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The local setting screens: a choice made in the list dialog is mirrored into the PN keys the
 * rest of the app reads (PTDM, PDDM, PMT, PAO), and the theme choice restyles the open screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SVSettingDetailsFragmentTest {

    /**
     * The PN preferences file the app reads, fetched again for each test.
     */
    private SharedPreferences pn;

    @Before
    public void setUp() {
        pn = RuntimeEnvironment.getApplication().getSharedPreferences("PN", Context.MODE_PRIVATE);
        // a cached FCM token keeps the main screen away from Firebase, which has no project here
        pn.edit().putString("PFT", "test-token").commit();
    }

    @After
    public void quitApp() {
        // the app's own quit: finishes its screens and drops the managers, so the next test starts fresh
        MyApp.getInstance().finish();
        // the theme mode lives in a process-wide singleton that the quit keeps
        ThemeManager.getInstance().changeThemeMode(ThemeManager.THEME_MODE_LIGHT);
    }

    /**
     * The controller is not kept, so the activity stays resumed until quitApp finishes it.
     */
    private static SVSettingDetailsFragment open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SVSettingDetailsActivity.class)
                .putExtra("setting_type", type);
        ActivityController<SVSettingDetailsActivity> controller =
                Robolectric.buildActivity(SVSettingDetailsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (SVSettingDetailsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_setting);
    }

    /** Taps the row of key, taps entry index in its list dialog, and closes the dialog. */
    private static void choose(SVSettingDetailsFragment fragment, String key, int index) {
        // the fragment ignores a dialog request within 1 s of the last one, counted from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // findPreference casts to the requested type; a key that is not a list row throws a
        // ClassCastException here.
        ListPreference preference = fragment.findPreference(key);
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Passes the entry index as both position and id, with no view, which is enough for the
        // list's item listener to record the choice.
        dialog.getListView().performItemClick(null, index, index);
        // The last test shows that the tap already closes the list, so this only ensures it is
        // closed.
        dialog.dismiss();
        // Runs the posted work that follows the change, such as the mirroring into PN and the
        // restyling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void displayChoicesAreMirroredIntoPnAndTheThemeRestylesTheMainScreen() {
        SvMainActivity main = Robolectric.buildActivity(SvMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView playLabel = main.findViewById(R.id.tv_main_footer_play);
        // In the light theme the footer label starts black.
        assertEquals(main.getColor(R.color.i_pro_black), playLabel.getCurrentTextColor());

        SVSettingDetailsFragment display = open(SVSettingDetailsFragment.SETTING_TYPE_DISPLAY);
        // Both the title and the date rows take their summaries from this array, indexed by the
        // choice.
        String[] positions = display.getResources().getStringArray(R.array.disp_mode_array);

        // Index 2 is stored as the string "2" under the row key and as the int 2 under PTDM.
        choose(display, "display_title", 2);
        assertEquals("2", pn.getString("display_title", null));
        assertEquals(2, pn.getInt("PTDM", -1));
        assertEquals(positions[2], display.findPreference("display_title").getSummary().toString());

        choose(display, "display_date", 4);
        assertEquals(4, pn.getInt("PDDM", -1));
        assertEquals(positions[4], display.findPreference("display_date").getSummary().toString());

        choose(display, "display_multi", 1);
        assertEquals(1, pn.getInt("PMT", -1));

        // Entry 1 switches to the black mode with the night style; the same label object turning
        // white shows that the main screen was restyled without a new view.
        choose(display, "display_theme", 1);
        assertEquals(ThemeManager.THEME_MODE_BLACK, ThemeManager.getInstance().getCurrentThemeMode());
        assertEquals(R.style.AppTheme_Night, ThemeManager.getInstance().getCurrentThemeStyleResId());
        assertEquals(main.getColor(R.color.i_pro_white), playLabel.getCurrentTextColor());

        // Entry 0 returns to light, and the label turns back to black.
        choose(display, "display_theme", 0);
        assertEquals(ThemeManager.THEME_MODE_LIGHT, ThemeManager.getInstance().getCurrentThemeMode());
        assertEquals(main.getColor(R.color.i_pro_black), playLabel.getCurrentTextColor());
    }

    @Test
    public void audioChoiceIsMirroredIntoPao() {
        SVSettingDetailsFragment audio = open(SVSettingDetailsFragment.SETTING_TYPE_AUDIO);
        choose(audio, "audio_switch", 1);
        // The fallback values are the opposite of the expected ones, so a missing PAO fails both
        // checks.
        assertTrue(pn.getBoolean("PAO", false));
        assertEquals(audio.getResources().getStringArray(R.array.audio_receive_mode_array)[1],
                audio.findPreference("audio_switch").getSummary().toString());
        choose(audio, "audio_switch", 0);
        assertFalse(pn.getBoolean("PAO", true));
    }

    @Test
    public void tappingAnEntryClosesTheListAndStoresIt() {
        SVSettingDetailsFragment audio = open(SVSettingDetailsFragment.SETTING_TYPE_AUDIO);
        // Waits out the 1 s guard before the only dialog request in this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        audio.findPreference("audio_switch").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing dismissed the dialog here, so the tap alone must have closed it.
        assertFalse(dialog.isShowing());
        assertTrue(pn.getBoolean("PAO", false));
    }
}
