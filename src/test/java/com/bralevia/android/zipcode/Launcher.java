package com.bralevia.android.zipcode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, as Android would: creates the ZipCode screen,
 * starts DataInfoService from the intent that the screen sent and waits (a minute at most) until
 * the service has stopped itself. Then, for each word of the property "words", it types the word,
 * presses the search button and prints what the screen shows. Not a test: mvn test does not run
 * it; the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws InterruptedException {
		ZipCode activity = Robolectric.buildActivity(ZipCode.class).setup().get();
		// The intent the screen sent on creation; Robolectric only records it, so the service is
		// built and started from it here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		DataInfoService service = Robolectric.buildService(DataInfoService.class, intent)
				.create().startCommand(0, 1).get();
		// Waits a minute at most, polling every 100 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// Runs what the service posted to the main thread, such as closing the progress dialog.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(shadowOf(service).isStoppedBySelf()
				? "download complete" : "download not complete after a minute");

		// Words are split on whitespace; an unset or blank property gives one empty word, which is
		// skipped.
		for (String word : System.getProperty("words", "").trim().split("\\s+")) {
			if (word.isEmpty()) {
				continue;
			}
			// A toast count that rises during the search means it showed a toast instead of a
			// result, so the toast text is printed.
			int toasts = ShadowToast.shownToastCount();
			((EditText) activity.findViewById(R.id.search_bar)).setText(word);
			activity.findViewById(R.id.search_button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(word + " -> " + (ShadowToast.shownToastCount() > toasts
					? "toast: " + ShadowToast.getTextOfLatestToast()
					: ((TextView) activity.findViewById(R.id.city_name)).getText() + " | "
							+ ((TextView) activity.findViewById(R.id.zip_code_info)).getText() + " | "
							+ ((TextView) activity.findViewById(R.id.area_code)).getText()));
		}
	}
}
