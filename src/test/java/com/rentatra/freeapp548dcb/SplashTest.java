/*
 * Starts the splash screen against MakerServer and checks what its start-up leaves behind: the
 * globals in G, the local settings database, the "MYSETTING" preferences, the app folders and the
 * server's tables. Host.startSplash returns the intent the splash started, or null when it started
 * none. Host.setApp changes the app's record before a start to reach the other outcomes: no
 * server, a refused token, an inactive app, an expired plan and document sites.
 */
package com.rentatra.freeapp548dcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.rentatra.myclass.G;
import com.rentatra.stubs.MakerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Host {

	@Test
	public void firstStartLoadsTheRecordAndOpensMain() {
		Intent next = Host.startSplash();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.clientsite.example/", G.siteurl);
		assertEquals(11, G.appmenu.size());
		assertEquals("im_home", G.appmenu.get(0).getMenuicon());
		assertEquals("Follow us", G.menuflowus);
		assertEquals("#FFFFFF", G.menutextcolor);
		assertEquals("#485274", G.menubackcolor);
		assertEquals("1", G.paystatus);
		assertEquals("5000", G.payprice);
		assertEquals("Client e-book", G.payapp.get(0).getTitle());
		assertEquals("appmaker.example;appbuilder.example", G.validurl);
		assertEquals("Apps for every site", G.adminads.get(G.adminads.size() - 1).getAdstext());
		// The record's splash colour is saved in the local settings database as well as held in G.
		assertEquals("#2273bc", G.dbHelper.getAllSettings().get(0).getSpcolor());
		// With no paid time in the shipped record, the plan level G.tarhid is 1.
		assertEquals(1, G.tarhid);

		SharedPreferences prefs = G.context.getSharedPreferences("MYSETTING", 0);
		assertFalse(prefs.getBoolean("firsttime", true));
		// The app folder is G.DIR_SDCARD plus "jibi_" and the stored folder number, and it holds
		// images and update folders.
		String folder = G.DIR_SDCARD + "/jibi_" + prefs.getString("foldernumber", "");
		assertTrue(new File(folder + "/images").isDirectory());
		assertTrue(new File(folder + "/update").isDirectory());
		assertEquals(1, MakerServer.value(Host.APPS, "1", "freeapp_install"));

		// a later start skips the first-start part
		assertEquals(ActivityMain.class.getName(), Host.startSplash().getComponent().getClassName());
		// The install count is the same after the second start, so the first-start step ran once,
		// as the firsttime flag set to false implies.
		assertEquals(1, MakerServer.value(Host.APPS, "1", "freeapp_install"));
	}

	@Test
	public void splashShowsTheStoredColourAndSavesTheRecordsColour() {
		assertEquals(1, G.dbHelper.getAllSettings().size());
		// The stored colour is changed to #112233 and G.dbsettings is reloaded from the database,
		// so both copies hold the new value before the start.
		G.dbHelper.UpdateSettings(G.dbsettings.get(0).getId(), "spcolor", "#112233");
		G.dbsettings.clear();
		G.dbsettings.addAll(G.dbHelper.getAllSettings());
		// The second and third fields are the menu colours seen in the first test, and the fourth
		// is the splash colour.
		Host.setApp("color", "0;#FFFFFF;#485274;#445566");
		Host.startSplash();
		View splash = Host.splash.findViewById(R.id.relative_splash);
		// The background shows the stored #112233 as an opaque colour, while the database
		// afterwards holds the record's #445566.
		assertEquals(0xFF112233, ((ColorDrawable) splash.getBackground()).getColor());
		assertEquals("#445566", G.dbHelper.getAllSettings().get(0).getSpcolor());
	}

	@Test
	public void noServerToastsAndCloses() {
		// With the server stopped, no request succeeds: the splash starts nothing, finishes and
		// asks for a connection.
		MakerServer.stop();
		assertNull(Host.startSplash());
		assertTrue(Host.splash.isFinishing());
		assertTrue(ShadowToast.showedToast(G.pleaseconnect));
	}

	@Test
	public void refusedTokenShowsTheSecureMessage() {
		// the day turns between the date the app got and the token's check
		LocalDate day = LocalDate.now();
		// Each instant() call moves one day on: call 0 gives today at 12:00 and call 1 gives
		// tomorrow at 12:00. The date the app reads from /now and the date the token check later
		// reads therefore differ.
		MakerServer.clock = new Clock() {
			private int calls;

			@Override
			public Instant instant() {
				return day.plusDays(calls++).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant();
			}

			@Override
			public ZoneId getZone() {
				return ZoneId.systemDefault();
			}

			@Override
			public Clock withZone(ZoneId zone) {
				// Returning this keeps one call counter whatever zone is asked for.
				return this;
			}
		};
		assertNull(Host.startSplash());
		assertTrue(ShadowToast.showedToast(G.secure + " 3"));
	}

	@Test
	public void inactiveAppToastsAndCloses() {
		Host.setApp("active", 0);
		assertNull(Host.startSplash());
		assertTrue(Host.splash.isFinishing());
		assertTrue(ShadowToast.showedToast(G.context.getString(R.string.appnotactivated)));
	}

	@Test
	public void expiryDropsThePlanOnceThePaidTimeHasPassed() {
		// Credit 3 with an expiry of yesterday gives G.tarhid 1 and a G.nowdate of today from
		// /now. The same credit with an expiry 30 days ahead gives G.tarhid 3 and G.diff 30.
		Host.setApp("credit", "3");
		Host.setApp("expire", LocalDate.now().minusDays(1).toString());
		Host.startSplash();
		assertEquals(LocalDate.now().toString(), G.nowdate);
		assertEquals(1, G.tarhid);

		Host.setApp("expire", LocalDate.now().plusDays(30).toString());
		Host.startSplash();
		assertEquals(3, G.tarhid);
		assertEquals(30, G.diff);
	}

	@Test
	public void documentSitesNeedAPaidPlan() {
		// A site that is a PDF is refused on the basic plan with G.cannotshow. On plan 2, an RSS
		// address is instead read through appbuilder's feedread page.
		Host.setApp("siteurl", "http://www.clientsite.example/files/book.pdf");
		assertNull(Host.startSplash());
		assertTrue(ShadowToast.showedToast(G.cannotshow));

		Host.setApp("credit", "2");
		Host.setApp("expire", LocalDate.now().plusDays(30).toString());
		Host.setApp("siteurl", "http://www.clientsite.example/index.php?option=com_content&format=feed&type=rss");
		Host.startSplash();
		assertTrue(G.siteurl.startsWith("http://appbuilder.example/feedread/?rssurl="));
		// The feed address, with its own "?" and "&", comes back whole from the rssurl parameter,
		// so it was encoded into G.siteurl.
		assertEquals("http://www.clientsite.example/index.php?option=com_content&format=feed&type=rss",
				android.net.Uri.parse(G.siteurl).getQueryParameter("rssurl"));
	}
}
