/*
 * Checks the ZipCode screen under Robolectric. It covers search over rows written straight into
 * the screen's database, the about and quit menu items, the loading hint shown while the download
 * is not flagged done, and the icon ad call. Each test first writes the done flag into the shared
 * preferences, because the screen reads that flag while it is being created.
 */
package com.bralevia.android.zipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZipCodeTest {

	/**
	 * The flag is written with commit, which stores it synchronously, so it is in place before
	 * setup runs onCreate, onStart and onResume.
	 */
	private ActivityController<ZipCode> start(boolean downloaded) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(DataInfoService.SP_ZIPCODEDATA, Context.MODE_PRIVATE).edit()
				.putBoolean(DataInfoService.SP_CHECKSTATUS, downloaded).commit();
		return Robolectric.buildActivity(ZipCode.class).setup();
	}

	private static void addRow(SQLiteDatabase db, String areaname, String zip, String code) {
		ContentValues values = new ContentValues();
		values.put("areaname", areaname);
		values.put("zip", zip);
		values.put("code", code);
		db.insert("zipcode", null, values);
	}

	/**
	 * Fills the search bar, clicks the button and idles the main looper so posted work runs. It
	 * then joins the name, zip and area code views with "|".
	 */
	private static String search(ZipCode activity, String word) {
		((EditText) activity.findViewById(R.id.search_bar)).setText(word);
		activity.findViewById(R.id.search_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(R.id.city_name)).getText() + "|"
				+ ((TextView) activity.findViewById(R.id.zip_code_info)).getText() + "|"
				+ ((TextView) activity.findViewById(R.id.area_code)).getText();
	}

	@Test
	public void searchFindsByNameZipAndAreaCodeElseToasts() {
		ZipCode activity = start(true).get();
		addRow(activity.db, "广州市", "510000", "020");
		addRow(activity.db, "深圳市", "518000", "0755");
		addRow(activity.db, "北京市", "100000", "010");

		// Part of a name finds the row: 广州 matches 广州市, and the zip and code are shown after the
		// screen's labels.
		assertEquals("广州市|邮政编码： 510000|区        号： 020", search(activity, "广州"));
		assertEquals(TextView.VISIBLE, activity.findViewById(R.id.city_name).getVisibility());
		// Digits match the zip too: 1000 finds 100000 and neither 510000 nor 518000. In 0755#123
		// the text from # on does not stop a match on area code 0755, and 010 finds the row whose
		// code is 010.
		assertEquals("北京市|邮政编码： 100000|区        号： 010", search(activity, "1000"));
		assertEquals("深圳市|邮政编码： 518000|区        号： 0755", search(activity, "0755#123"));
		assertEquals("北京市|邮政编码： 100000|区        号： 010", search(activity, "010"));

		// No row matches, so the screen shows a toast with search_prompt.
		search(activity, "xyz");
		assertEquals(activity.getString(R.string.search_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuAboutShowsDialogAndQuitFinishes() {
		ZipCode activity = start(true).get();
		shadowOf(activity).clickMenuItem(ZipCode.MENU_ABOUT);
		// The about dialog carries a title, a message, an icon and an OK button, and clicking OK
		// closes it.
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.about_title), shadowOf(about).getTitle());
		assertEquals(activity.getString(R.string.about_msg), shadowOf(about).getMessage());
		assertNotNull(((ImageView) about.findViewById(android.R.id.icon)).getDrawable());
		Button ok = about.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.ok), ok.getText());
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());

		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(ZipCode.MENU_Quit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadingHintShowsOnEachStartUntilDownloaded() throws InterruptedException {
		// With the done flag false, the screen shows a hint dialog on its own.
		ActivityController<ZipCode> controller = start(false);
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在加载数据中", shadowOf(hint).getTitle());
		assertTrue(hint.isShowing());
		long end = System.currentTimeMillis() + 15000;
		// The hint closes by itself. The loop idles the main looper every 100 ms for at most 15 s
		// so that this can happen.
		while (hint.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(hint.isShowing());

		// Going through stop and start again shows a new hint dialog, because the flag is still
		// false.
		controller.pause().stop().start();
		assertNotSame(hint, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Closed within the hint's 8 s: Android removes the screen's windows, as closeAll here.
		IBinder token = ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().token;
		controller.pause().stop().destroy();
		WindowManagerGlobal.getInstance().closeAll(token, "ZipCode", "Activity");
		// Sleeps past the hint's 8 s so its end falls due, then idles the looper; the test passes
		// only if closing a hint whose window is already gone raises no exception.
		Thread.sleep(8500);
		shadowOf(Looper.getMainLooper()).idle();

		// Once the flag is true, a new screen shows no dialog, so the count of shown dialogs stays
		// the same.
		int shown = ShadowDialog.getShownDialogs().size();
		start(true);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void iconAdRunsThroughTheStandIn() {
		ZipCode activity = start(true).get();
		// The ads library classes used here do nothing, so the call leaves the screen open with
		// its search button visible.
		activity.startBaiduIconsAD();
		assertFalse(activity.isFinishing());
		assertTrue(activity.findViewById(R.id.search_button).isShown());
	}
}
