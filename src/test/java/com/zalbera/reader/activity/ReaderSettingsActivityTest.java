/*
 * Exercises ReaderSettingsActivity with FBReaderApplication as the application and native
 * graphics, so the reader's page can be painted and a pixel sampled. It extends StandInTest, whose
 * server offers the font list. The one test opens an EPUB through LongClickDialogTest's helpers
 * and switches to the night theme from the reader menu. It then opens the settings, downloads and
 * chooses the second font, turns on the curling page effect and sets a 30 minute rest reminder,
 * checking that each setting reaches the reader. The reader and the settings share ZLConfig, which
 * carries the font state between them.
 */
package com.zalbera.reader.activity;

import static com.zalbera.reader.dialog.LongClickDialogTest.app;
import static com.zalbera.reader.dialog.LongClickDialogTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalbera.android.api.server.StandInTest;
import com.zalbera.android.fbreader.FBReader;
import com.zalbera.android.fbreader.FBReaderApplication;
import com.zalbera.fbreader.fbreader.ScrollingPreferences;
import com.zalbera.read.R;
import com.zalbera.reader.dialog.LongClickDialog;
import com.zalbera.reader.dialog.LongClickDialogTest;
import com.zalbera.zlibrary.core.config.ZLConfig;
import com.zalbera.zlibrary.core.view.ZLView;
import com.zalbera.zlibrary.ui.android.view.ZLAndroidWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** The reader's settings change theme, font, page effect and rest reminder, and the reader follows them. */
@Config(application = FBReaderApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSettingsActivityTest extends StandInTest {

	@Test
	public void themeFontPageEffectAndRestReminderReachTheReader() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's memory card, for the font
		ZLConfig config = ZLConfig.Instance();
		FBReader reader = LongClickDialogTest.openEpub();
		// One pixel of the painted page is sampled before the theme changes, for comparison once
		// the night theme is on.
		int paper = draw(reader).getPixel(1, 1);
		LongClickDialog menu = LongClickDialogTest.menu(reader);
		menu.findViewById(R.id.read_mode_switch).performClick();
		menu.findViewById(R.id.reader_theme_night).performClick();
		assertEquals(3, ((FBReaderApplication) reader.getApplication()).getThemeIndex());
		assertNotEquals(paper, draw(reader).getPixel(1, 1));

		// the settings open with the fonts the server offers
		menu.findViewById(R.id.menu_btn_setting).performClick();
		// The settings activity is started from background work. This polls for its intent up to
		// 300 times, 10 ms apart, idling the main looper each round: about 3 s in all.
		Intent started = null;
		for (int i = 0; i < 300 && started == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(reader).getNextStartedActivity();
		}
		ReaderSettingsActivity settings = Robolectric.buildActivity(ReaderSettingsActivity.class, started).setup().get();

		LinearLayout fonts = (LinearLayout) settings.findViewById(R.id.reader_settings_font_list);
		assertEquals(2, fonts.getChildCount());
		assertNull(reader.tf_lth);
		fonts.getChildAt(1).performClick(); // not here yet: downloaded, then chosen in the settings opened again
		// Waits up to 500 rounds of 10 ms for the config value isDownFontType under the font's
		// name to leave "0", the sign the download has finished.
		for (int i = 0; i < 500 && "0".equals(config.getValue("Ogham", "isDownFontType", "0")); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A fresh settings activity from the same intent rebuilds the font list with the font now
		// present, so the second click chooses it.
		settings = Robolectric.buildActivity(ReaderSettingsActivity.class, started).setup().get();
		fonts = (LinearLayout) settings.findViewById(R.id.reader_settings_font_list);
		fonts.getChildAt(1).performClick();
		// The choice is stored under CURRENTFONTTYPE, and the reader's tf_lth field, null before,
		// now holds a value.
		assertEquals("Ogham", config.getValue("CURRENTFONTTYPE", "", ""));
		assertNotNull(reader.tf_lth);
		// the check mark moves to the chosen font
		assertEquals(View.GONE, ((ViewGroup) fonts.getChildAt(0)).getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) fonts.getChildAt(1)).getChildAt(1).getVisibility());

		settings.findViewById(R.id.switch_page_effect_real).performClick();
		assertEquals(ZLView.Animation.real, ScrollingPreferences.Instance().AnimationOption.getValue());
		// The provider class is checked after a page turn, once the widget has acted on the new
		// setting.
		app().doAction("nextPage");
		ZLAndroidWidget widget = (ZLAndroidWidget) reader.findViewById(R.id.main_view);
		assertEquals("BezierAnimationProvider", widget.getAnimationProvider().getClass().getSimpleName());

		settings.findViewById(R.id.switch_set_rest_30m).performClick();
		// Looper time is virtual. After 29 minutes no alert shows; after 31 minutes in all, the
		// rest reminder's alert is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		// getLatestAlertDialog is null if no alert was ever built, so both null and hidden pass
		// here.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
