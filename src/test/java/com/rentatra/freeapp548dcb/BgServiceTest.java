/*
 * Checks the background service that the main screen's alarm starts: it posts each listed
 * notification once, remembers posted ids across a restart, and posts nothing when the plan,
 * expiry, switch, battery or network forbids it. Each test begins with a record that has credit 3,
 * a future expiry and two notifications dated today. It runs the splash and the main screen to
 * schedule the alarm, then starts the service with that alarm's intent.
 */
package com.rentatra.freeapp548dcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.rentatra.models.BgService;
import com.rentatra.myclass.G;
import com.rentatra.stubs.MakerServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BgServiceTest extends Host {

	/**
	 * The ISO yyyy-MM-dd form, matching the date part of each notification.
	 */
	private static final String TODAY = LocalDate.now().toString();

	private Intent alarmIntent;

	@Before
	public void setUp() {
		Host.setApp("credit", "3");
		Host.setApp("expire", LocalDate.now().plusDays(30).toString());
		Host.setApp("freeapp_noti", "1;7##11;Hello;First message;0;" + TODAY + "##12;Sale;Second message;0;" + TODAY);
		// A level of 80 on a scale of 100 is an 80 percent charge.
		battery(80);
		// the splash gets the token, the main screen sets the alarm
		Host.startMain();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm repeats at G.bgservicetime, and its saved intent is what startService
		// delivers.
		assertEquals(G.bgservicetime, alarm.interval);
		alarmIntent = shadowOf(alarm.operation).getSavedIntent();
		// each start's background work runs through before the start returns
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	// The device's sticky battery broadcast.
	private static void battery(int level) {
		// Sent sticky so the last level stays available to later readers until the next call
		// replaces it.
		G.context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	private void startService() {
		// Create, then startCommand, as the system runs a started service, with the alarm's
		// intent, so the service sees what the alarm sends.
		Robolectric.buildService(BgService.class, alarmIntent).create().startCommand(0, 1);
	}

	private static List<String> posted() {
		List<String> titles = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			titles.add(n.extras.getString(Notification.EXTRA_TITLE));
		// Sorted so the checks do not depend on posting order.
		Collections.sort(titles);
		return titles;
	}

	@Test
	public void postsEachNotificationOnceEvenAfterARestart() {
		startService();
		assertEquals(List.of("Hello", "Sale"), posted());
		Notification first = shadowOf((NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(ActivitySplashScreen.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
		// The first settings row gains each posted id after a leading 0: 0 plus 11 and 12 gives
		// "0,11,12".
		assertEquals("0,11,12", G.dbHelper.getAllSettings().get(0).getNotifications());

		startService();
		// A second start with the same list posts nothing, because both ids are already stored.
		assertEquals(2, posted().size());

		// a new process: G starts again from its stored settings
		G.notiids = "0";
		((G) G.context).onCreate();
		// The new list repeats 11 and adds 13, so only News is new and the titles reach three.
		Host.setApp("freeapp_noti", "1;7##11;Hello;First message;0;" + TODAY + "##13;News;Third message;0;" + TODAY);
		startService();
		assertEquals(List.of("Hello", "News", "Sale"), posted());
		// 13 is appended to the stored list.
		assertEquals("0,11,12,13", G.dbHelper.getAllSettings().get(0).getNotifications());
	}

	@Test
	public void nothingIsPostedBelowPlanThreeAfterExpiryWhenOffOnLowBatteryOrOffline() {
		// Five starts follow, each with exactly one condition failing and restored before the
		// next: credit 2, expiry yesterday, switch field 0, battery at 20 of 100, and no active
		// network.
		Host.setApp("credit", "2");
		startService();
		Host.setApp("credit", "3");
		Host.setApp("expire", LocalDate.now().minusDays(1).toString());
		startService();
		Host.setApp("expire", LocalDate.now().plusDays(30).toString());
		Host.setApp("freeapp_noti", "0;7##11;Hello;First message;0;" + TODAY);
		startService();
		Host.setApp("freeapp_noti", "1;7##11;Hello;First message;0;" + TODAY);
		battery(20);
		startService();
		battery(80);
		shadowOf((ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startService();
		// Checked once at the end: if any of the five starts had posted, its title would be here.
		assertTrue(posted().isEmpty());
	}
}
