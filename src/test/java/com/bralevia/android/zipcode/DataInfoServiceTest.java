/*
 * Drives DataInfoService under Robolectric against DataServer, which serves the rows of a CSV
 * file, and checks what ends up in the zipcode table and in the shared preferences. Each test
 * first clears the service's static done flag. Some tests also seed a saved position or the done
 * flag before starting the service. Each then polls until the service stops itself and reads the
 * table back in _id order.
 */
package com.bralevia.android.zipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dataserver.DataServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataInfoServiceTest {

	/**
	 * The server reads this same file; each line is id,areaname,zip,code, so field 1 is the name
	 * the table should end up holding.
	 */
	private static final Path DATA = Paths.get("stubs/server/dataserver/zipcode.csv");
	private HttpServer server;
	private SharedPreferences sp;

	@Before
	public void freshProcess() throws Exception {
		// The done flag is static: each test stands for a new process, as after an install.
		Field done = DataInfoService.class.getDeclaredField("g_check_status");
		done.setAccessible(true);
		done.setBoolean(null, false);
		sp = RuntimeEnvironment.getApplication()
				.getSharedPreferences(DataInfoService.SP_ZIPCODEDATA, Context.MODE_PRIVATE);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Binds on the port taken from DataInfoService.URL, so the service's requests reach this
	 * server without any change to the service.
	 */
	private void startServer() throws Exception {
		server = DataServer.start(URI.create(DataInfoService.URL).getPort(), DATA);
	}

	private static DataInfoService run(Intent intent) {
		// Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system does
		// for a first start.
		return Robolectric.buildService(DataInfoService.class, intent).create().startCommand(0, 1).get();
	}

	private static void awaitStop(DataInfoService service) throws InterruptedException {
		// Polls every 20 ms for at most 30 s; the final assertion fails the test if the service
		// has not stopped by then.
		long end = System.currentTimeMillis() + 30000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private static List<String> dataNames() throws Exception {
		List<String> names = new ArrayList<String>();
		for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
			names.add(line.split(",")[1]);
		}
		return names;
	}

	/**
	 * Uses a new helper with the service's database name and version, so it opens the same file;
	 * ordering by _id gives insertion order, which the tests compare with file order.
	 */
	private static List<String> storedNames() {
		MyHelper helper = new MyHelper(RuntimeEnvironment.getApplication(),
				DataInfoService.DB_NAME, null, DataInfoService.VERSION);
		List<String> names = new ArrayList<String>();
		try (Cursor c = helper.getReadableDatabase().query("zipcode", new String[] { "areaname" },
				null, null, null, null, "_id")) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		}
		helper.close();
		return names;
	}

	@Test
	public void downloadStoresEveryRowAndClosesTheProgressDialog() throws Exception {
		startServer();
		ZipCode activity = Robolectric.buildActivity(ZipCode.class).setup().get();
		assertTrue(activity.progressDialog.isShowing());

		// This intent is the one ZipCode sent during setup; idling the main looper afterwards runs
		// the posted work that closes the progress dialog.
		awaitStop(run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(dataNames(), storedNames());
		assertEquals(dataNames().size(), sp.getInt(DataInfoService.SP_DOWNLOAD_NUM, 0));
		assertTrue(sp.getBoolean(DataInfoService.SP_CHECKSTATUS, false));
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void resumeStoresOnlyTheRowsAfterTheSavedPosition() throws Exception {
		// A saved position of 7 makes the service skip the first seven rows, so only names from
		// index 7 on are stored.
		sp.edit().putInt(DataInfoService.SP_DOWNLOAD_NUM, 7).commit();
		startServer();
		awaitStop(run(new Intent()));
		List<String> names = dataNames();
		assertEquals(names.subList(7, names.size()), storedNames());
	}

	@Test
	public void completeDownloadStopsAtOnceAndAsksNothing() throws Exception {
		// With the done flag already set, the service stores nothing even though the server is up.
		sp.edit().putBoolean(DataInfoService.SP_CHECKSTATUS, true)
				.putInt(DataInfoService.SP_DOWNLOAD_NUM, 12).commit();
		startServer();
		awaitStop(run(new Intent()));
		assertTrue(storedNames().isEmpty());
	}

	@Test
	public void failedPagesSaveNothingAndAreAskedAgain() throws Exception {
		// No server is running yet, so every page request fails: after 500 ms the service is still
		// running, the position is still 0 and nothing is stored.
		DataInfoService service = run(new Intent());
		Thread.sleep(500);
		assertFalse(shadowOf(service).isStoppedBySelf());
		assertEquals(0, sp.getInt(DataInfoService.SP_DOWNLOAD_NUM, -1));
		assertTrue(storedNames().isEmpty());

		// Once the server is up, the same service instance fetches every row and stops.
		startServer();
		awaitStop(service);
		assertEquals(dataNames(), storedNames());
	}
}
