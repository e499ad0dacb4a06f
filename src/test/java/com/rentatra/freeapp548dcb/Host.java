/*
 * Shared base of the screen tests. Its @Before starts MakerServer and resets static state, and
 * JUnit runs it before any subclass @Before, so each test meets a fresh server and clean fields.
 * Helpers open the splash, wait for it to close, and open the main screen from the intent it
 * started.
 */
package com.rentatra.freeapp548dcb;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rentatra.myclass.G;
import com.rentatra.stubs.MakerServer;
import com.rentatra.stubs.StartApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

// The device's part in the tests: a new process against the running stand-in for each test, the looper and the
// app's background work run, and screens opened as the system does.
abstract class Host {

	static final String APPS = "tbl_freeapp";

	static ActivitySplashScreen splash;

	// Runs the main looper, its clock keeping pace with the background threads, until the condition holds.
	static boolean runUntil(BooleanSupplier condition) {
		try {
			// Returns false when StartApp.runUntil gives up with the condition still false;
			// InterruptedException is rethrown unchecked so lambdas and tests need not declare it.
			return StartApp.runUntil(20000, condition);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// Launches the splash and returns the intent it started, or null when it closed without one.
	static Intent startSplash() {
		splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
		// setup runs create, start and resume; the splash finishes only after its background work,
		// so the loop waits for that.
		runUntil(() -> splash.isFinishing());
		// Runs anything the splash posted while finishing before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// This takes the intent off the queue, so a second call returns the next one or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// Opens the activity an intent names, as the system does.
	static <T extends Activity> T open(Intent intent, Class<T> type) {
		// Fails here with an assertion when the splash closed without starting a screen.
		assertNotNull(intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// The splash, then the main screen from the intent the splash started.
	static ActivityMain startMain() {
		return open(startSplash(), ActivityMain.class);
	}

	@Before
	public void startStandIn() throws Exception {
		MakerServer.start();
		newProcess();
	}

	@After
	public void stopStandIn() {
		// Stopped after each test so the next one starts on a fresh server.
		MakerServer.stop();
	}

	// A new process: the static state that G starts with and the splash sets only in some cases.
	static void newProcess() {
		// The splash sets these only in some cases, so without the reset they would carry over
		// from the previous test.
		G.menuupactive = G.menudnactive = G.menuflowus = G.paystatus = "";
		G.payprice = "0";
		G.payid = G.payiscomplate = 0;
		G.bancolor = "#485274";
		G.adminads.clear();
		G.userads.clear();
		G.appmenu.clear();
		G.payapp.clear();
	}

	static void setApp(String column, Object value) {
		// Writes one column of row 1 in tbl_freeapp; screens opened afterwards see the new value.
		MakerServer.update(APPS, "1", column, value);
	}
}
