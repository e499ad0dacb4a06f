/*
 * Drives ActivityMain against records served by MakerServer. It covers the menus, colours and site
 * address taken from the record, the checks that decide whether a page may load, how menu items
 * and links inside the site open, the rotating ad banner, and the back key. Each test sets any
 * record columns it needs, starts the splash and the main screen, then waits on the web view or
 * toasts through Host.runUntil.
 */
package com.rentatra.freeapp548dcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatra.myclass.G;
import com.rentatra.stubs.MakerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Host {

	/**
	 * The home address of the default record; several tests compare loaded pages with it.
	 */
	private static final String SITE = "http://www.clientsite.example/";
	/**
	 * The local page the screen loads when a site is not allowed to show.
	 */
	private static final String NOTACTIVE = "file:///android_asset/notactive.html";

	private static TextView text(ActivityMain main, int id) {
		return (TextView) main.findViewById(id);
	}

	private static String loaded(ActivityMain main) {
		WebView web = main.findViewById(R.id.webView_main);
		// Waits until any URL has been loaded and returns the latest one, so callers waiting for a
		// later page call it again inside runUntil.
		Host.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static String nextStarted() {
		// Removes the intent from the queue; the data string is the address a link or menu item
		// carries.
		Intent intent = app().getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void menusAndColoursComeFromTheRecord() {
		ActivityMain main = Host.startMain();
		assertEquals(G.context.getString(R.string.im_home), text(main, R.id.imgmenuup1_main).getText().toString());
		assertEquals(G.context.getString(R.string.im_info), text(main, R.id.imgmenuup3_main).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.imgmenuup4_main).getVisibility());
		assertEquals(G.context.getString(R.string.im_phone), text(main, R.id.imgmenudn1_main).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.imgmenudn3_main).getVisibility());
		assertEquals(G.context.getString(R.string.im_star), text(main, R.id.imgfixmenu_main).getText().toString());
		assertEquals("Follow us", text(main, R.id.txtflowus_main).getText().toString());
		// The menu text is white; the top bar is the opaque form of #485274, the colour newProcess
		// sets, and the banner strip has the same RGB with alpha 0xBB.
		assertEquals(0xFFFFFFFF, text(main, R.id.imgmenuup1_main).getCurrentTextColor());
		assertEquals(0xFF485274, ((ColorDrawable) main.findViewById(R.id.layoutup_main).getBackground()).getColor());
		assertEquals(0xBB485274, ((ColorDrawable) main.findViewById(R.id.Linear_banner).getBackground()).getColor());
		// The status bar colour is set in a posted step, so the looper runs before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xBB485274, main.getWindow().getStatusBarColor());
		// The default record shows the payment icon and hides the update icon.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgpayment_main).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imgupdateapp_main).getVisibility());
		assertEquals(SITE, loaded(main));
	}

	@Test
	public void withoutTopIconsTheGlobeAndAppNameShow() {
		// With an empty menu column, the top row falls back to the globe icon and the app name,
		// and the status strip and floating button are hidden.
		Host.setApp("menu", "");
		ActivityMain main = Host.startMain();
		assertEquals(G.context.getString(R.string.im_earth), text(main, R.id.imgmenuup1_main).getText().toString());
		assertEquals(G.apkname, text(main, R.id.imgmenuup2_main).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.imgmenuup3_main).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.Linear_status).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnfab_main).getVisibility());

		// Here the header's first field is 0: the top row still shows the globe although its first
		// item names the home icon, while the bottom row's first item shows.
		Host.setApp("menu", "0;1;Follow us##im_home;" + SITE + ";Home;0##;;;0##;;;0##;;;0##;;;0##;;;0##im_phone;x;Call;0##;;;0##;;;0##;;;0##;;;0");
		main = Host.startMain();
		assertEquals(G.context.getString(R.string.im_earth), text(main, R.id.imgmenuup1_main).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgmenudn1_main).getVisibility());
	}

	@Test
	public void theSitesMetaTagDecidesWhenItHasNoCheckPage() {
		// Pages MakerServer serves: a meta tag content of 1 allows a site and 0 refuses it;
		// none.html is not served at all.
		MakerServer.pages.put("meta.clientsite.example/on.html", "<html><head><meta name=\"rentatra\" content=\"1\"></head></html>");
		MakerServer.pages.put("meta.clientsite.example/off.html", "<html><head><meta name=\"rentatra\" content=\"0\"></head></html>");
		Host.setApp("siteurl", "http://meta.clientsite.example/on.html");
		Host.setApp("menu", "1;1;Follow us##im_home;http://meta.clientsite.example/off.html;Off;0##im_star;http://meta.clientsite.example/none.html;None;0##;;;0##;;;0##;;;0##;;;0##;;;0##;;;0##;;;0##;;;0##;;;0");
		ActivityMain main = Host.startMain();
		// The site page carries content 1, so it loads.
		assertEquals("http://meta.clientsite.example/on.html", loaded(main));

		main.findViewById(R.id.imgmenuup1_main).performClick();
		// The refused page brings the not-active toast, and the local not-active page loads in its
		// place.
		Host.runUntil(() -> ShadowToast.showedToast(G.urlnotactive));
		assertEquals(NOTACTIVE, loaded(main));

		// Cleared so the next toast checks see only toasts from the next click.
		ShadowToast.reset();
		main.findViewById(R.id.imgmenuup2_main).performClick();
		// A page that cannot be fetched is refused too, and the item's own text toast still shows.
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast(G.urlnotactive)));
		assertTrue(ShadowToast.showedToast("None"));
	}

	@Test
	public void httpsSitesNeedAPaidPlan() {
		Host.setApp("siteurl", "https://www.clientsite.example/");
		// With the default record an https address is refused, and the local page loads instead.
		assertEquals(NOTACTIVE, loaded(Host.startMain()));

		// Credit 2 with an expiry ten days ahead allows the https address.
		Host.setApp("credit", "2");
		Host.setApp("expire", LocalDate.now().plusDays(10).toString());
		ActivityMain main = Host.startMain();
		assertEquals("https://www.clientsite.example/", loaded(main));

		// a page that fails brings back the secure home page, not its http form
		WebView web = main.findViewById(R.id.webView_main);
		// Moves to a subpage first, so the error below is for a page other than home.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.clientsite.example/news.html");
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "failed", "https://www.clientsite.example/news.html");
		// Home is reloaded in its https form.
		assertTrue(Host.runUntil(() -> "https://www.clientsite.example/".equals(loaded(main))));
	}

	@Test
	public void aFailedPageReloadsTheHomePageButAFailedHomePageStays() {
		ActivityMain main = Host.startMain();
		WebView web = main.findViewById(R.id.webView_main);
		loaded(main);
		main.findViewById(R.id.imgmenuup2_main).performClick();
		Host.runUntil(() -> "http://www.clientsite.example/news.html".equals(loaded(main)));
		// The error on the subpage reloads the home address.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "failed", "http://www.clientsite.example/news.html");
		assertTrue(Host.runUntil(() -> SITE.equals(loaded(main))));

		// The progress dialog shown for the home reload.
		Dialog progress = ShadowDialog.getLatestDialog();
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "failed", SITE);
		shadowOf(Looper.getMainLooper()).idle();
		// An error on home itself starts no new load, so the latest dialog is unchanged.
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void makersFilesAndValidAddressesLoadAsTheyAreAndBadOnesFallBack() {
		// A file URL on an unlisted host loads unchanged.
		Host.setApp("siteurl", "http://other.example/files/Promo.mp4");
		assertEquals("http://other.example/files/Promo.mp4", loaded(Host.startMain()));

		// Adds the host to the admin row's validurl column, after which its root address loads.
		MakerServer.update("tbl_admin", "1", "validurl", "other.example");
		Host.setApp("siteurl", "http://other.example/");
		assertEquals("http://other.example/", loaded(Host.startMain()));

		// Text that is not an address makes the screen load the fallback address and show the
		// not-valid toast.
		Host.setApp("siteurl", "not a site");
		ActivityMain main = Host.startMain();
		assertEquals("http://appmaker.example", loaded(main));
		assertTrue(ShadowToast.showedToast(G.urlnotvalid));
	}

	@Test
	public void menuItemsLoadOrOpenTheirAddresses() {
		ActivityMain main = Host.startMain();
		loaded(main);
		// The second top item loads its page inside the web view and toasts the item's text.
		main.findViewById(R.id.imgmenuup2_main).performClick();
		Host.runUntil(() -> "http://www.clientsite.example/news.html".equals(loaded(main)));
		assertEquals("http://www.clientsite.example/news.html", loaded(main));
		assertTrue(ShadowToast.showedToast("News"));

		// The first bottom item opens its page outside the app; its toast comes from a posted
		// step, hence the idle.
		main.findViewById(R.id.imgmenudn1_main).performClick();
		assertEquals("http://www.clientsite.example/contact.html", nextStarted());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Contact"));
		// The fixed menu and the floating button both open the shop page outside the app.
		main.findViewById(R.id.imgfixmenu_main).performClick();
		assertEquals("http://www.clientsite.example/shop.html", nextStarted());
		main.findViewById(R.id.btnfab_main).performClick();
		assertEquals("http://www.clientsite.example/shop.html", nextStarted());

		WebView before = main.findViewById(R.id.webView_main);
		// Refresh builds a new web view in place of the old one and loads home again.
		main.findViewById(R.id.imgmenuref_main).performClick();
		WebView after = main.findViewById(R.id.webView_main);
		assertTrue(before != after);
		assertEquals(SITE, loaded(main));
	}

	@Test
	public void linksInsideTheSiteGoToTheirApps() {
		ActivityMain main = Host.startMain();
		WebView web = main.findViewById(R.id.webView_main);
		loaded(main);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// Returning true means the web view does not load the link itself; a tel link becomes a
		// dial intent.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:+100000000"));
		Intent intent = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:+100000000", intent.getDataString());
		// With no phone radio, the screen toasts instead of dialling.
		shadowOf((TelephonyManager) G.context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		client.shouldOverrideUrlLoading(web, "tel:+100000000");
		assertTrue(ShadowToast.showedToast(G.cannotcall));

		// A mail link opens a chooser; the address in the wrapped intent's data has the query part
		// dropped.
		client.shouldOverrideUrlLoading(web, "mailto:info@clientsite.example?subject=hi");
		intent = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		assertEquals("info@clientsite.example", ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

		// Each social link goes to a fixed app package; one of them also gains a _u path segment
		// before the account name.
		client.shouldOverrideUrlLoading(web, "https://t.me/clientsite");
		intent = app().getNextStartedActivity();
		assertEquals("org.telegram.messenger", intent.getPackage());
		client.shouldOverrideUrlLoading(web, "https://instagram.com/clientsite");
		intent = app().getNextStartedActivity();
		assertEquals("com.instagram.android", intent.getPackage());
		assertEquals("https://instagram.com/_u/clientsite", intent.getDataString());
		client.shouldOverrideUrlLoading(web, "https://twitter.com/clientsite");
		assertEquals("com.twitter.android", app().getNextStartedActivity().getPackage());
		client.shouldOverrideUrlLoading(web, "https://facebook.com/clientsite");
		assertEquals("com.facebook.android", app().getNextStartedActivity().getPackage());

		// with no telegram app, the browser opens the link
		app().checkActivities(true);
		// With activity checks on, only this browser intent resolves, so starting the app package
		// fails and the screen falls back to the same link with no package.
		Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://t.me/clientsite"));
		shadowOf(G.context.getPackageManager()).addResolveInfoForIntent(browser, new android.content.pm.ResolveInfo());
		client.shouldOverrideUrlLoading(web, "https://t.me/clientsite");
		intent = app().getNextStartedActivity();
		assertEquals(null, intent.getPackage());
		assertEquals("https://t.me/clientsite", intent.getDataString());
		// Turned off again so later starts are not checked.
		app().checkActivities(false);

		// A vCard link is handed to the system rather than loaded in the web view.
		client.shouldOverrideUrlLoading(web, "http://www.clientsite.example/card.vcf");
		assertEquals("http://www.clientsite.example/card.vcf", nextStarted());

		// An ordinary page of the site loads in the web view, and true is still returned.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.clientsite.example/about.html"));
		assertEquals("http://www.clientsite.example/about.html", loaded(main));
	}

	@Test
	public void theBannerShowsTheNextAdEverySevenSeconds() {
		ActivityMain main = Host.startMain();
		ImageView banner = main.findViewById(R.id.img_banner_main);
		// The first ad appears after one 7-second period.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The image is fetched in the background, so this waits until the 320-pixel-wide bitmap is
		// shown.
		assertTrue(Host.runUntil(() -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 320));
		assertEquals("Build an app for your site", text(main, R.id.txtadsdesc_main).getText().toString());
		// Tapping the banner opens the current ad's link outside the app.
		banner.performClick();
		assertEquals("http://appmaker.example", nextStarted());
		// One more period brings the second ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals("Apps for every site", text(main, R.id.txtadsdesc_main).getText().toString());
		// After a refresh and two more periods, the first ad's text shows again.
		main.findViewById(R.id.imgmenuref_main).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertEquals("Build an app for your site", text(main, R.id.txtadsdesc_main).getText().toString());

		// The hide button hides the ad block and shows the small strip; the show button reverses
		// that.
		main.findViewById(R.id.img_invisible_banner_main).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.Relative_banner).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.Linear_banner).getVisibility());
		main.findViewById(R.id.img_visible_banner_main).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.Relative_banner).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.Linear_banner).getVisibility());
	}

	@Test
	public void theAdsStopWhenTheScreenIsDestroyed() {
		// The controller is kept so the screen can be paused, stopped and destroyed.
		ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class, Host.startSplash()).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		screen.pause().stop().destroy();
		// A full period passes after destroy and the text stays on the first ad, so no scheduled
		// switch runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals("Build an app for your site", text(screen.get(), R.id.txtadsdesc_main).getText().toString());
	}

	@Test
	public void theBannerKeepsTheImagesProportionsAcrossTheScreen() {
		ActivityMain main = Host.startMain();
		ImageView banner = main.findViewById(R.id.img_banner_main);
		// Called directly so the banner is sized from the display metrics.
		main.getdeviceinfo(banner);
		int width = G.context.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, banner.getLayoutParams().width);
		// The banner takes the full display width and a sixth of it as height, within one pixel
		// for rounding: a width of 480 gives 80.
		assertEquals(width / 6.0, banner.getLayoutParams().height, 1.0);
	}

	@Test
	public void userAdsShowAndNoAdsHideTheBanner() {
		// A user ad list whose link is written without a scheme.
		Host.setApp("ads", "2##http://appmaker.example/ads/ad2.png;Our shop;www.clientsite.example/shop.html");
		ActivityMain main = Host.startMain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals("Our shop", text(main, R.id.txtadsdesc_main).getText().toString());
		main.findViewById(R.id.img_banner_main).performClick();
		assertEquals("http://www.clientsite.example/shop.html", nextStarted());

		// A count of 0 with no items hides the second banner strip.
		Host.setApp("ads", "0");
		main = Host.startMain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(View.GONE, main.findViewById(R.id.Linear_banner2).getVisibility());
	}

	@Test
	public void backGoesBackInThePageHistoryThenCloses() {
		ActivityMain main = Host.startMain();
		WebView web = main.findViewById(R.id.webView_main);
		loaded(main);
		// Back first steps back through the web view's history.
		shadowOf(web).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// With no history left, back closes the screen.
		shadowOf(web).setCanGoBack(false);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
