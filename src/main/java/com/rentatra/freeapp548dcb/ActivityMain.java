/*
 * Runs the main screen of a site-wrapping app: a WebView shows the configured site, with
 * icon-glyph menus above and below it, a rotating ad banner, and buttons for app updates and
 * payment. onCreate calls set() to bind views and read menu URLs, then fills each menu glyph from
 * either string resources or the remote menu in G.appmenu, starts the ad loop and loads G.siteurl
 * through loadwebpage. loadwebpage decides whether a URL is opened directly or first verified,
 * using MyTask for a HEAD check and GetStringFromUrl with parsehtml for a meta-tag check. Most
 * configuration comes from the shared static state in G, and much of this class's own state is
 * kept in fields shared between these steps: verifyurl, dialog, curimg, imgclick and the
 * header/footer URL lists.
 */
package com.rentatra.freeapp548dcb;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatra.adabters.NavListAdabter;
import com.rentatra.models.BgService;
import com.rentatra.models.NavItems;
import com.rentatra.myclass.G;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ImageViewFuture;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.lorlerel.downloadmanager.DownloadRequest;
import com.lorlerel.downloadmanager.OnDownloadCompleteListener;
import com.lorlerel.floatingbutton.AddFloatingActionButton;
import com.lorlerel.okhttpnetwork.ApiCall;
import com.lorlerel.okhttpnetwork.CookieStore;
import com.lorlerel.popular.GetFileName;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import okhttp3.OkHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single activity holds the WebView, both menu bars, the ad banner and the update, payment and
 * download dialogs; every view click is routed through onClick(View) via this listener.
 */
@SuppressLint("NewApi")
public class ActivityMain extends ActivityEnhanced implements OnClickListener {
	/**
	 * The activity itself as a Context, used when building the alarm intent and loading banner
	 * images.
	 */
	private Context context = this;
	/**
	 * Index of the next ad to show; it is shared by the admin and user ad lists and is reset to 0
	 * when it runs past the end or a load throws.
	 */
	int curimg = 0;
	/**
	 * Link of the ad currently shown; the banner click opens it through openurl.
	 */
	String imgclick = "";
	WebView webView_main;
	TextView tvscreeninfo, txtadsdesc_main, txtflowus_main, imgmenuref_main,
			imgupdateapp_main, imgpayment_main, imgfixmenu_main;
	TextView imgmenuup1_main, imgmenuup2_main, imgmenuup3_main,
			imgmenuup4_main, imgmenuup5_main, imgmenuup6_main;
	TextView imgmenudn1_main, imgmenudn2_main, imgmenudn3_main, imgmenudn4_main;
	ImageView img_banner_main;
	private AddFloatingActionButton btnfab_main;
	ImageView img_visible_banner_main, img_invisible_banner_main;
	LinearLayout layoutup_main;
	RelativeLayout Relative_banner;
	LinearLayout Linear_banner, Linear_banner2, Linear_status;
	ProgressDialog progressloadurl;
	/**
	 * Localised "URL not valid" text, read in set() and shown when G.siteurl fails validation.
	 */
	String urlnotvalid;
	/**
	 * URL of the eleventh remote menu entry (index 10), opened by both the floating button and the
	 * fixed menu item.
	 */
	String fixmenu = "";
	String url, updatetext;
	/**
	 * Parts of G.appdata.getUpdateurl() split on "##": index 0 is the download URL and index 1 the
	 * text shown in the update dialog.
	 */
	private String[] update;
	/**
	 * Download-progress dialog built once in set(); updateapp, updatedownload and GetStringFromUrl
	 * show, update or dismiss this same instance.
	 */
	Dialog dialog;
	String dialogtitle, dialogmessage;

	/* values */
	String s1, s2, s3, s4, s5, s6, s10, s9, s8, s7, s11, s12;
	String menu_settings;
	/**
	 * Banner bitmap size and its scaled height, recomputed each time an ad image arrives.
	 */
	float widthbitmap, heightbitmap, heightnew;
	/* ListView */
	List<NavItems> listNavItems;
	/**
	 * Drawer list and its items, filled by shownavmenu.
	 */
	ListView lvNav;
	/* DrawerLayout */
	DrawerLayout drawerLayout;
	RelativeLayout drawerPane;
	ActionBarDrawerToggle actionBarDrawerToggle;
	/**
	 * Icon font loaded from assets; the menu TextViews show glyph characters, so a glyph only
	 * renders correctly with this typeface set.
	 */
	private Typeface typeface;
	private OkHttpClient client;
	/**
	 * verifyurl holds the page being checked by loadwebpage; MyTask and readfile read it later,
	 * after the background check finishes.
	 */
	String response, verifyurl;
	/**
	 * Gates the plain "2" ad mode; the "2##" mode ignores it, and loadgif sets it back to true.
	 */
	private boolean isloadallowed = true;
	RelativeLayout profile_box;
	/* for paypal */
	ProgressDialog progresspay;
	/**
	 * Request code matched in onActivityResult to hand a picked file to mUploadMessage.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * header holds the six top-menu URLs and footer the four bottom-menu URLs, indexed to match
	 * the menu views in onClick.
	 */
	private ArrayList<String> header, footer;
	/**
	 * The ad runnable currently posted on G.handler, kept so showads and onDestroy can remove it
	 * before posting again or when leaving.
	 */
	private Runnable adsloop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before set(), because set() looks up every view in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		set();
		// Scheduled after set() on every call, including the refresh button that calls onCreate
		// again; alarm() replaces any earlier alarm instead of adding one.
		alarm();
		
		// Each stringN ends up holding the name of a string resource whose value is the glyph for
		// menu slot N, so slots 1–6 are the top bar, 7–10 the bottom bar and 11 the fixed menu.
		String string1, string2, string3, string4, string5, string6, string7, string8, string9, string10, string11;
		// With no remote menu, the glyph names come from the menupic1…menupic11 resources; an
		// empty resource hides its slot at once.
		if (isempty(G.appdata.getMenu())) {
			String str = getResources().getString(R.string.menupic1);
			if (isempty(str)) {
				imgmenuup1_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic2);
			if (isempty(str)) {
				imgmenuup2_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic3);
			if (isempty(str)) {
				imgmenuup3_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic4);
			if (isempty(str)) {
				imgmenuup4_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic5);
			if (isempty(str)) {
				imgmenuup5_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic6);
			if (isempty(str)) {
				imgmenuup6_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic7);
			if (isempty(str)) {
				imgmenudn1_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic8);
			if (isempty(str)) {
				imgmenudn2_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic9);
			if (isempty(str)) {
				imgmenudn3_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.menupic10);
			if (isempty(str)) {
				imgmenudn4_main.setVisibility(View.GONE);
			}
			str = getResources().getString(R.string.fixmenu);
			if(isempty(str))
			{
				imgfixmenu_main.setVisibility(View.GONE);
				btnfab_main.setVisibility(View.GONE);
			}
			// getIdentifier by name yields the same ids as R.string.menupicN; the values read next
			// are themselves resource names, resolved again further down.
			int s1int=G.resources.getIdentifier("menupic1", "string", G.packagename);
			int s2int=G.resources.getIdentifier("menupic2", "string", G.packagename);
			int s3int=G.resources.getIdentifier("menupic3", "string", G.packagename);
			int s4int=G.resources.getIdentifier("menupic4", "string", G.packagename);
			int s5int=G.resources.getIdentifier("menupic5", "string", G.packagename);
			int s6int=G.resources.getIdentifier("menupic6", "string", G.packagename);
			int s7int=G.resources.getIdentifier("menupic7", "string", G.packagename);
			int s8int=G.resources.getIdentifier("menupic8", "string", G.packagename);
			int s9int=G.resources.getIdentifier("menupic9", "string", G.packagename);
			int s10int=G.resources.getIdentifier("menupic10", "string", G.packagename);
			int s11int=G.resources.getIdentifier("menupic11", "string", G.packagename);
			
			string1=getResources().getString(s1int);
			string2=getResources().getString(s2int);
			string3=getResources().getString(s3int);
			string4=getResources().getString(s4int);
			string5=getResources().getString(s5int);
			string6=getResources().getString(s6int);
			string7=getResources().getString(s7int);
			string8=getResources().getString(s8int);
			string9=getResources().getString(s9int);
			string10=getResources().getString(s10int);
			string11=getResources().getString(s11int);
			
		}else {
			
			// Remote-menu path: the icon names come from G.appmenu, which must hold at least
			// eleven entries because index 10 is read.
			string1=G.appmenu.get(0).getMenuicon();
			if (isempty(string1)) {
				imgmenuup1_main.setVisibility(View.GONE);
			}
			string2=G.appmenu.get(1).getMenuicon();
			if (isempty(string2)) {
				imgmenuup2_main.setVisibility(View.GONE);
			}
			string3=G.appmenu.get(2).getMenuicon();
			if (isempty(string3)) {
				imgmenuup3_main.setVisibility(View.GONE);
			}
			string4=G.appmenu.get(3).getMenuicon();
			if (isempty(string4)) {
				imgmenuup4_main.setVisibility(View.GONE);
			}
			string5=G.appmenu.get(4).getMenuicon();
			if (isempty(string5)) {
				imgmenuup5_main.setVisibility(View.GONE);
			}
			string6=G.appmenu.get(5).getMenuicon();
			if (isempty(string6)) {
				imgmenuup6_main.setVisibility(View.GONE);
			}
			string7=G.appmenu.get(6).getMenuicon();
			if (isempty(string7)) {
				imgmenudn1_main.setVisibility(View.GONE);
			}
			string8=G.appmenu.get(7).getMenuicon();
			if (isempty(string8)) {
				imgmenudn2_main.setVisibility(View.GONE);
			}
			string9=G.appmenu.get(8).getMenuicon();
			if (isempty(string9)) {
				imgmenudn3_main.setVisibility(View.GONE);
			}
			string10=G.appmenu.get(9).getMenuicon();
			if (isempty(string10)) {
				imgmenudn4_main.setVisibility(View.GONE);
			}
			string11=G.appmenu.get(10).getMenuicon();
			if (isempty(string11))
			{
				imgfixmenu_main.setVisibility(View.GONE);
				btnfab_main.setVisibility(View.GONE);
			}
		}
		
		
		// Second lookup: the icon name becomes a resource id; getIdentifier returns 0 for an
		// unknown name, and getString(0) then throws, which the try blocks below turn into a
		// hidden slot.
		int tmps1=G.resources.getIdentifier(string1, "string", G.packagename);
		int tmps2=G.resources.getIdentifier(string2, "string", G.packagename);
		int tmps3=G.resources.getIdentifier(string3, "string", G.packagename);
		int tmps4=G.resources.getIdentifier(string4, "string", G.packagename);
		int tmps5=G.resources.getIdentifier(string5, "string", G.packagename);
		int tmps6=G.resources.getIdentifier(string6, "string", G.packagename);
		int tmps7=G.resources.getIdentifier(string7, "string", G.packagename);
		int tmps8=G.resources.getIdentifier(string8, "string", G.packagename);
		int tmps9=G.resources.getIdentifier(string9, "string", G.packagename);
		int tmps10=G.resources.getIdentifier(string10, "string", G.packagename);
		int tmps11=G.resources.getIdentifier(string11, "string", G.packagename);
		
		try{
			String strchar=getResources().getString(tmps1);
			// A top slot stays visible only if its glyph is non-empty and G.menuupactive is
			// neither "0" nor starting with "0##"; the text is set together with the icon font.
			if(isempty(strchar) || G.menuupactive.equalsIgnoreCase("0") || G.menuupactive.startsWith("0##"))
				imgmenuup1_main.setVisibility(View.GONE);
			else
			{
				imgmenuup1_main.setText(strchar);
				imgmenuup1_main.setTypeface(typeface);
			}
		}catch(Exception ex){imgmenuup1_main.setVisibility(View.GONE);}
		
		try{
			String strchar=getResources().getString(tmps2);
			if(isempty(strchar) || G.menuupactive.equalsIgnoreCase("0") || G.menuupactive.startsWith("0##"))
				imgmenuup2_main.setVisibility(View.GONE);
			else
			{
				imgmenuup2_main.setText(strchar);
				imgmenuup2_main.setTypeface(typeface);
			}
		}catch(Exception ex){imgmenuup2_main.setVisibility(View.GONE);}
		
		try{
			String strchar=getResources().getString(tmps3);
			if(isempty(strchar) || G.menuupactive.equalsIgnoreCase("0") || G.menuupactive.startsWith("0##"))
				imgmenuup3_main.setVisibility(View.GONE);
			else
			{
				imgmenuup3_main.setText(strchar);
				imgmenuup3_main.setTypeface(typeface);
			}
		}catch(Exception ex){imgmenuup3_main.setVisibility(View.GONE);}
		
		try{
			String strchar=getResources().getString(tmps4);
			if(isempty(strchar) || G.menuupactive.equalsIgnoreCase("0") || G.menuupactive.startsWith("0##"))
				imgmenuup4_main.setVisibility(View.GONE);
			else
			{
				imgmenuup4_main.setText(strchar);
				imgmenuup4_main.setTypeface(typeface);
			}
		}catch(Exception ex){imgmenuup4_main.setVisibility(View.GONE);}
		
		try {
			String strchar = getResources().getString(tmps5);
			if (isempty(strchar)
					|| G.menuupactive.equalsIgnoreCase("0")
					|| G.menuupactive.startsWith("0##")
					)

				imgmenuup5_main.setVisibility(View.GONE);
			else {
				imgmenuup5_main.setText(strchar);
				imgmenuup5_main.setTypeface(typeface);
			}
		} catch (Exception ex) {
			imgmenuup5_main.setVisibility(View.GONE);
		}
		
		try {
			String strchar = getResources().getString(tmps6);
			if (isempty(strchar)
					|| G.menuupactive.equalsIgnoreCase("0")
					|| G.menuupactive.startsWith("0##")
					)

				imgmenuup6_main.setVisibility(View.GONE);
			else {
				imgmenuup6_main.setText(strchar);
				imgmenuup6_main.setTypeface(typeface);
			}
		} catch (Exception ex) {
			imgmenuup6_main.setVisibility(View.GONE);
		}

		// The bottom slots and the fixed menu below are controlled by G.menudnactive instead of
		// G.menuupactive.
		try {
			String strchar = getResources().getString(tmps7);
			if (isempty(strchar)
					|| G.menudnactive.equalsIgnoreCase("0")
					|| G.menudnactive.startsWith("0##")
					)

				imgmenudn1_main.setVisibility(View.GONE);
			else {
				imgmenudn1_main.setText(strchar);
				imgmenudn1_main.setTypeface(typeface);
			}
		} catch (Exception ex) {
			imgmenudn1_main.setVisibility(View.GONE);
		}

		try {
			String strchar = getResources().getString(tmps8);
			if (isempty(strchar)
					|| G.menudnactive.equalsIgnoreCase("0")
					|| G.menudnactive.startsWith("0##")
					)

				imgmenudn2_main.setVisibility(View.GONE);
			else {
				imgmenudn2_main.setText(strchar);
				imgmenudn2_main.setTypeface(typeface);
			}
		} catch (Exception ex) {
			imgmenudn2_main.setVisibility(View.GONE);
		}

		try {
			String strchar = getResources().getString(tmps9);
			if (isempty(strchar)
					|| G.menudnactive.equalsIgnoreCase("0")
					|| G.menudnactive.startsWith("0##")
					)

				imgmenudn3_main.setVisibility(View.GONE);
			else {
				imgmenudn3_main.setText(strchar);
				imgmenudn3_main.setTypeface(typeface);
			}
		} catch (Exception ex) {
			imgmenudn3_main.setVisibility(View.GONE);
		}

		try {
			String strchar = getResources().getString(tmps10);
			if (isempty(strchar)
					|| G.menudnactive.equalsIgnoreCase("0")
					|| G.menudnactive.startsWith("0##")
					)

				imgmenudn4_main.setVisibility(View.GONE);
			else {
				imgmenudn4_main.setText(strchar);
				imgmenudn4_main.setTypeface(typeface);
			}
		} catch (Exception ex) {
			imgmenudn4_main.setVisibility(View.GONE);
		}

		// The fixed-menu glyph hides only the text item here; the floating button is hidden
		// separately when slot 11 is empty.
		try {
			String strchar = getResources().getString(tmps11);
			if (isempty(strchar)
					|| G.menudnactive.equalsIgnoreCase("0")
					|| G.menudnactive.startsWith("0##") )
			{
				imgfixmenu_main.setVisibility(View.GONE);
			}
			else {
				imgfixmenu_main.setText(strchar);
				imgfixmenu_main.setTypeface(typeface);
			}
		} catch (Exception ex) {
			imgfixmenu_main.setVisibility(View.GONE);
		}			
			


		// update menu items in runtime
		s1 = imgmenuup1_main.getText().toString();
		

		s2 = imgmenuup2_main.getText().toString();

		
		s3 = imgmenuup3_main.getText().toString();
		
		s4 = imgmenuup4_main.getText().toString();
		
		s5 = imgmenuup5_main.getText().toString();
		
		s6 = imgmenuup6_main.getText().toString();
		
		
		// When all six top slots are empty, the top bar falls back to a globe glyph in slot 1 and
		// the app name in slot 2. s1 and s2 were read before this, so clicks on these fallback
		// items do nothing.
		if(isempty(s1) && isempty(s2) && isempty(s3) && isempty(s4) && isempty(s5) && isempty(s6))
		{
			imgmenuup3_main.setVisibility(View.GONE);
			imgmenuup4_main.setVisibility(View.GONE);
			imgmenuup5_main.setVisibility(View.GONE);
			imgmenuup6_main.setVisibility(View.GONE);
			
			String appicon = getResources().getString(R.string.im_earth);
			imgmenuup1_main.setText(appicon);
			imgmenuup1_main.setTypeface(typeface);
			imgmenuup1_main.setVisibility(View.VISIBLE);
			

			
			String appname = getResources().getString(R.string.app_name);
			imgmenuup2_main.setText(appname);
			// The app name is shown as larger plain text, centred vertically across the bar's
			// height instead of using the glyph sizing.
			imgmenuup2_main.setTextSize(24.0f);
			imgmenuup2_main.setPadding(2, 6, 2, 2);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			imgmenuup2_main.setLayoutParams(params);
			
			imgmenuup2_main.setVisibility(View.VISIBLE);
			
		}
			
		// s11 is read before txtflowus_main gets G.menuflowus below, so it reflects the layout's
		// own text.
		s7 = imgmenudn1_main.getText().toString();
		s8 = imgmenudn2_main.getText().toString();
		s9 = imgmenudn3_main.getText().toString();
		s10 = imgmenudn4_main.getText().toString();
		s11 = txtflowus_main.getText().toString();

		// The whole bottom status bar is hidden only when every bottom slot and the follow-us text
		// are empty.
		if (isempty(s7) && isempty(s8) && isempty(s9) && isempty(s10)
				&& isempty(s11))
			Linear_status.setVisibility(View.GONE);
		
		s12 = imgfixmenu_main.getText().toString();
		if (isempty(s12))
		{
			imgfixmenu_main.setVisibility(View.GONE);
			btnfab_main.setVisibility(View.GONE);
		}

		// A missing follow-us text is stored back into G as an empty string before it is shown.
		if (isempty(G.menuflowus))
			G.menuflowus = "";
		txtflowus_main.setText(G.menuflowus);
		

		// Every menu item, the banner and the banner toggles share this activity as listener;
		// onClick tells them apart by view id.
		imgmenuup1_main.setOnClickListener(this);
		imgmenuup2_main.setOnClickListener(this);
		imgmenuup3_main.setOnClickListener(this);
		imgmenuup4_main.setOnClickListener(this);
		imgmenuup5_main.setOnClickListener(this);
		imgmenuup6_main.setOnClickListener(this);
		imgmenuref_main.setOnClickListener(this);
		imgupdateapp_main.setOnClickListener(this);
		imgpayment_main.setOnClickListener(this);
		
		imgmenudn1_main.setOnClickListener(this);
		imgmenudn2_main.setOnClickListener(this);
		imgmenudn3_main.setOnClickListener(this);
		imgmenudn4_main.setOnClickListener(this);
		imgfixmenu_main.setOnClickListener(this);
		img_banner_main.setOnClickListener(this);
		img_invisible_banner_main.setOnClickListener(this);
		img_visible_banner_main.setOnClickListener(this);
		btnfab_main.setOnClickListener(this);
		
		
		
		// Starts, or restarts after a refresh, the repeating ad rotation.
		showads();

		if (!G.siteurl.startsWith("http://")
				&& !G.siteurl.startsWith("https://")) {
			G.siteurl = "http://" + G.siteurl;

		}
		if (isempty(G.siteurl)) {
			G.toast.Blacktoast(this, "" + urlnotvalid, G.handler);
			// Any URL that does not pass the check is replaced in G by the fallback address, which
			// loadwebpage treats as a direct load.
			G.siteurl = "http://appmaker.example";
			loadwebpage(G.siteurl);
		} else if (Patterns.WEB_URL.matcher(G.siteurl).matches()) {
			url = G.siteurl;
			loadwebpage(url);
		} else {
			G.toast.Blacktoast(this, "" + urlnotvalid, G.handler);
			G.siteurl = "http://appmaker.example";
			loadwebpage(G.siteurl);
		}

	}
	/**
	 * Schedules BgService as an RTC_WAKEUP alarm, first firing 10 seconds from now and then every
	 * G.bgservicetime milliseconds. Request code 0 with FLAG_UPDATE_CURRENT reuses one
	 * PendingIntent, and setRepeating then replaces the earlier alarm instead of stacking a second
	 * one.
	 */
	private void alarm() {
		Calendar c = Calendar.getInstance();
		PendingIntent pi = PendingIntent.getService(context, 0, new Intent(
				context, BgService.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + 10000,
				G.bgservicetime, pi);
	}
	/**
	 * Each run shows one ad and calls showads again, forming a loop that ticks every G.DelayTime
	 * milliseconds. Removing the old runnable first keeps only one loop alive when onCreate is
	 * re-run. The loop stops when ads are turned off or in onDestroy.
	 */
	private void showads() {
		G.handler.removeCallbacks(adsloop);
		G.handler.postDelayed(adsloop = new Runnable() {
			@Override
			public void run() {
				Target target = new Target() {

					@Override
					public void onPrepareLoad(Drawable arg0) {
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap,
							Picasso.LoadedFrom arg1) {

						// The banner keeps the bitmap's aspect ratio at full screen width: a
						// 600x200 image on a 1080-pixel-wide screen gets height (200/600)*1080 =
						// 360.
						widthbitmap = bitmap.getWidth();
						heightbitmap = bitmap.getHeight();
						img_banner_main.setImageBitmap(bitmap);

						heightnew = ((heightbitmap / widthbitmap) * width);
						RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
								width, (int) heightnew);

						img_banner_main.setLayoutParams(parms);

					}

					@Override
					public void onBitmapFailed(Drawable arg0) {
					}

				};

				// An ads setting that is empty, "0" or starts with "0##" hides both banner areas
				// and ends the loop, because showads is not posted again on this branch.
				if (isempty(G.appdata.getAds())
						|| G.appdata.getAds().startsWith("0##")
						|| G.appdata.getAds().equalsIgnoreCase("0")) {
					Linear_banner.setVisibility(View.GONE);
					Linear_banner2.setVisibility(View.GONE);

				} else {
					// Mode "1"/"1##" cycles G.adminads. With three ads, ticks show ads 0, 1 and 2,
					// the fourth tick only resets curimg to 0 and shows nothing new, and the fifth
					// shows ad 0 again.
					if (G.appdata.getAds().startsWith("1##")
							|| G.appdata.getAds().equalsIgnoreCase("1")) {
						try {
							if (curimg < G.adminads.size()) {
								String imageurl = G.adminads.get(curimg)
										.getAdsimageurl();
								// Picasso loads asynchronously into the target above and shows the
								// bundled ads drawable while loading or on failure; the caption
								// and link are updated right away for the same index.
								Picasso.with(context).load(imageurl)
										.placeholder(R.drawable.ads)
										.error(R.drawable.ads).into(target);
								txtadsdesc_main.setText(G.adminads.get(curimg)
										.getAdstext());
								imgclick = G.adminads.get(curimg).getAdslink();
								curimg++;
							} else
								curimg = 0;
						} catch (Exception ex) {
							curimg = 0;
						}

					} else if (G.appdata.getAds().startsWith("2##")
							|| (G.appdata.getAds().equalsIgnoreCase("2") && isloadallowed)) {
						try {
							if (curimg < G.userads.size()) {
								Picasso.with(context)
										.load(G.userads.get(curimg)
												.getAdsimageurl())
										.placeholder(R.drawable.ads)
										.error(R.drawable.ads).into(target);
								txtadsdesc_main.setText(G.userads.get(curimg)
										.getAdstext());
								imgclick = G.userads.get(curimg).getAdslink();
								curimg++;
							} else
								curimg = 0;
						} catch (Exception ex) {
							curimg = 0;
						}
					}
					showads();
				}
			}
		}, G.DelayTime);
	}

	/**
	 * Loads the image URL into the banner with Ion, stretched to fit. If the returned future is
	 * already cancelled or done, user ads are allowed again and the loop is restarted.
	 */
	private void loadgif(String imgurl) {

		ImageViewFuture future = Ion.with(img_banner_main).fitXY()
				.load(imgurl);
		if (future.isCancelled() || future.isDone()) {
			isloadallowed = true;
			showads();
		}

	}

	/**
	 * Builds a fixed six-item drawer list, selects the first item and closes the drawer. Selecting
	 * an item shows a toast with its title, sets the activity title and marks the row checked.
	 */
	private void shownavmenu() {

		listNavItems = new ArrayList<NavItems>();
		listNavItems.add(new NavItems("Home", "Home page", R.drawable.home));
		listNavItems.add(new NavItems("Top News", "News page", R.drawable.home));
		listNavItems.add(new NavItems("Profile", "edit accont", R.drawable.home));
		listNavItems.add(new NavItems("Gallery", "Gallery", R.drawable.home));
		listNavItems.add(new NavItems("Invitation", "Invitation & info",
				R.drawable.home));
		listNavItems.add(new NavItems("Help", "Help & About", R.drawable.home));

		NavListAdabter navListAdabter = new NavListAdabter(ActivityMain.this,
				R.layout.item_nav_list, listNavItems);
		lvNav.setAdapter(navListAdabter);

		setTitle(listNavItems.get(0).getTitle());
		lvNav.setItemChecked(0, true);
		drawerLayout.closeDrawer(drawerPane);

		lvNav.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				G.toast.Blacktoast(ActivityMain.this, ""
						+ listNavItems.get(position).getTitle().toString(), G.handler);
				setTitle(listNavItems.get(position).getTitle());
				lvNav.setItemChecked(position, true);
				drawerLayout.closeDrawer(drawerPane);

			}
		});

		// The drawer toggle rebuilds the options menu each time the drawer opens or closes, before
		// the default toggle handling runs.
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.drawer_opened, R.string.drawer_closed) {
			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				invalidateOptionsMenu();
				super.onDrawerClosed(drawerView);
			}
		};
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
	}

	// initial views
	private void set() throws IndexOutOfBoundsException {
		layoutup_main = (LinearLayout) findViewById(R.id.layoutup_main);
		Linear_banner = (LinearLayout) findViewById(R.id.Linear_banner);
		Linear_status = (LinearLayout) findViewById(R.id.Linear_status);
		webView_main = (WebView) findViewById(R.id.webView_main);
		tvscreeninfo = (TextView) findViewById(R.id.tvscreeninfo);
		txtadsdesc_main = (TextView) findViewById(R.id.txtadsdesc_main);

		img_banner_main = (ImageView) findViewById(R.id.img_banner_main);

		imgmenuup1_main = (TextView) findViewById(R.id.imgmenuup1_main);
		imgmenuup2_main = (TextView) findViewById(R.id.imgmenuup2_main);
		imgmenuup3_main = (TextView) findViewById(R.id.imgmenuup3_main);
		imgmenuup4_main = (TextView) findViewById(R.id.imgmenuup4_main);
		imgmenuup5_main = (TextView) findViewById(R.id.imgmenuup5_main);
		imgmenuup6_main = (TextView) findViewById(R.id.imgmenuup6_main);

		imgfixmenu_main = (TextView) findViewById(R.id.imgfixmenu_main);
		
		imgmenudn1_main = (TextView) findViewById(R.id.imgmenudn1_main);
		imgmenudn2_main = (TextView) findViewById(R.id.imgmenudn2_main);
		imgmenudn3_main = (TextView) findViewById(R.id.imgmenudn3_main);
		imgmenudn4_main = (TextView) findViewById(R.id.imgmenudn4_main);

		imgpayment_main = (TextView) findViewById(R.id.imgpayment_main);
		imgupdateapp_main = (TextView) findViewById(R.id.imgupdateapp_main);
		imgmenuref_main = (TextView) findViewById(R.id.imgmenuref_main);
		txtflowus_main = (TextView) findViewById(R.id.txtflowus_main);

		btnfab_main = (AddFloatingActionButton) findViewById(R.id.btnfab_main);
		
		
		
		img_visible_banner_main = (ImageView) findViewById(R.id.img_visible_banner_main);
		img_invisible_banner_main = (ImageView) findViewById(R.id.img_invisible_banner_main);
		Relative_banner = (RelativeLayout) findViewById(R.id.Relative_banner);

		Linear_status = (LinearLayout) findViewById(R.id.Linear_status);
		Linear_banner = (LinearLayout) findViewById(R.id.Linear_banner);
		Linear_banner2 = (LinearLayout) findViewById(R.id.Linear_banner2);
		// set font to navigation icons
		typeface = Typeface.createFromAsset(getAssets(), "Icomoon.ttf");

		// These strings are read once here so later callbacks, such as the progress dialogs, can
		// use them without reading resources again.
		urlnotvalid = getResources().getString(R.string.urlnotvalid);
		menu_settings = getResources().getString(R.string.action_settings);
		dialogmessage = getResources().getString(R.string.dialogmessage);
		dialogtitle = getResources().getString(R.string.dialogtitle);
		String strref = getResources().getString(R.string.im_spinner11);
		String updateapp = getResources().getString(R.string.im_android);
		String paymentapp = getResources().getString(R.string.im_paypal);
		// The refresh, update and payment items are glyphs from the icon font, like the menu
		// items.
		imgmenuref_main.setText(strref);
		imgmenuref_main.setTypeface(typeface);

		imgupdateapp_main.setText(updateapp);
		imgupdateapp_main.setTypeface(typeface);
		
		imgpayment_main.setText(paymentapp);
		imgpayment_main.setTypeface(typeface);
		

		// The banner strip starts hidden; the visible/invisible toggle buttons switch between it
		// and Relative_banner.
		Linear_banner.setVisibility(View.GONE);

		// set width and height
		getdeviceinfo();

		// Built once and made non-cancelable, so only code dismisses it: a finished download, a
		// download failure or GetStringFromUrl.
		dialog = new Dialog(ActivityMain.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = G.inflater.inflate(R.layout.dialog_download, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);

		header = new ArrayList<String>();
		footer = new ArrayList<String>();
		header.clear();
		footer.clear();
	
		if (!isempty(G.appdata.getMenu())) {
			
			try{
			int i=0;
			for (i=0; i<6; i++)
			{
				header.add ("" + G.appmenu.get(i).getMenuurl());
			}
			for (i=0; i<4; i++){
				footer.add ("" + G.appmenu.get(i+6).getMenuurl());
			}
			fixmenu = "" + G.appmenu.get(10).getMenuurl();
			}catch(Exception ex)
			{
				header.clear();
				footer.clear();
			}
		}
	else {
		// Without a remote menu the bottom bar is hidden, and header gets six empty strings so
		// header.get(0..5) returns "" and the top-menu clicks do nothing; footer stays empty.
		Linear_status.setVisibility(View.GONE);
		for (int i = 0; i < 6; i++)
			header.add("");
	}
		// Color.parseColor expects a value such as "#RRGGBB" or "#AARRGGBB"; the same text colour
		// is applied to every menu glyph and caption.
		if (!isempty(G.appdata.getColor())) {
			imgmenuup1_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenuup2_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenuup3_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenuup4_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenuup5_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenuup6_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenudn1_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenudn2_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenudn3_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenudn4_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgmenuref_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			txtadsdesc_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			txtflowus_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgupdateapp_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));
			imgpayment_main.setTextColor(Color.parseColor(G.menutextcolor
					.trim()));	

			layoutup_main.setBackgroundColor(Color
					.parseColor(G.menubackcolor.trim()));

			Linear_status.setBackgroundColor(Color
					.parseColor(G.menubackcolor.trim()));

			// The banner colour gets a fixed alpha after the '#': "#1A2B3C" becomes "#BB1A2B3C",
			// the same colour at about 73% opacity.
			G.bancolor = G.menubackcolor.trim().replace("#", "#BB");
			Linear_banner.setBackgroundColor(Color.parseColor(G.bancolor
					.trim()));

		} else {
			
			Linear_banner.setBackgroundColor(Color.parseColor(G.bancolor
					.trim()));

		}

		// controll update app icon

		try {
			// Shows the update icon only when the site's update number is greater than the
			// installed versionName read as a double, e.g. site 2 against "1.5". A versionName
			// such as "1.2.3" fails to parse and hides the icon.
			PackageManager manager = G.context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					G.context.getPackageName(), 0);
			Double version = Double.parseDouble(info.versionName);
			Double site = (double) G.appdata.getUpdate();
			if (site <= version)
				imgupdateapp_main.setVisibility(View.GONE);
			else if (site > version)
				imgupdateapp_main.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			imgupdateapp_main.setVisibility(View.GONE);
		}

		// hide banner
		if (isempty(G.appdata.getAds())) {
			Linear_banner.setVisibility(View.GONE);
			Linear_banner2.setVisibility(View.GONE);
		}
		
		// Payment is offered unless G.paystatus is empty, "0" or "0##".
		if (isempty(G.paystatus) || G.paystatus.equalsIgnoreCase("0") || G.paystatus.equalsIgnoreCase("0##")) {
			imgpayment_main.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadwebpage(final String urladdress) {
		G.handler.post(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {

				progressloadurl = ProgressDialog.show(ActivityMain.this,
						dialogtitle, dialogmessage);

				WebSettings setting = webView_main.getSettings();
				setting.setJavaScriptEnabled(true); // Enable JavaScript
				setting.setBuiltInZoomControls(true);setting.setDomStorageEnabled(true);
				setting.setUseWideViewPort(true);
				setting.setLoadWithOverviewMode(true);
				webView_main.setScrollbarFadingEnabled(false);
				setting.setPluginState(WebSettings.PluginState.ON);
				setting.setAllowFileAccess(true);
				setting.setSupportZoom(false);
				setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
				// Pages are always fetched fresh from the network.
				setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				setting.setAppCacheEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// From Lollipop on, an HTTPS page may also load HTTP resources.
					setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
				webView_main.clearView();
				webView_main.measure(100, 100);
				webView_main.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				webView_main.getSettings().setSupportMultipleWindows(true);

				// A new client is installed on every call, replacing the previous one.
				webView_main.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						
						if (url.contains("www.exit.com")) {
							// Ends the whole process, not just this activity.
							System.exit(0);
						} 
						else if (url.contains("instagram.com")) 
						{
							// Social links are handed to a dedicated app through the helpers
							// below, and the WebView stops loading.
							instagram(url);
							webView_main.stopLoading();
						} 
						else if (url.contains("telegram.com")) 
						{
							telegram(url);
							webView_main.stopLoading();
						} 
						else if (url.contains("twitter.com")) 
						{
							twitter(url);
							webView_main.stopLoading();
						} 
						else if (url.contains("facebook.com")) 
						{
							facebook(url);
							webView_main.stopLoading();
						} 
						else if (url.contains("linkedin.com")) 
						{
							view.loadUrl(url);
							webView_main.stopLoading();
						} 
						else if (url.contains("youtube.com")) 
						{
							view.loadUrl(url);
							webView_main.stopLoading();
						} 
						else if (url.contains("snapchat.com")) 
						{
							view.loadUrl(url);
							webView_main.stopLoading();
						} 
						else if (url.contains("tel:")) 
						{
							// "tel:" links open the dialer through call(), which passes the whole
							// URI.
							call(url);
							webView_main.stopLoading();
						} 
						else if (url.contains("t.me")) 
						{
							telegram(url);
							webView_main.stopLoading();
						}
						else if (url.contains("mailto:")) 
						{
							// "mailto:" links are turned into a send-email chooser; ".vcf" links
							// go to the external browser through vcard().
							emailto(url);
							webView_main.stopLoading();
						}
						else if (url.contains(".vcf")) 
						{
							vcard(url);
							webView_main.stopLoading();
						}
						else {
							view.loadUrl(url);
						}
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String urladdress) {
						// Closes the loading dialog shown by loadwebpage once any page finishes.
						hideprogress();

					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						
						String homepage = G.appdata.getSiteurl();
						if (!failingUrl.replaceFirst("/$", "").equalsIgnoreCase(homepage.replaceFirst("/$", "")))
							loadwebpage(homepage);
					}

					@Override
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						// On any certificate error the load is cancelled and the page is not
						// shown.
						handler.cancel();

					}
				});

				// A URL is loaded without verification when it is on the fallback host, ends with
				// one of these file extensions, or contains an entry of G.validurl. The single '|'
				// operators evaluate every test but give the same result as '||'.
				boolean isfile = false;

				String s = urladdress.toLowerCase();
				if (s.contains("appmaker.example") ||

				s.endsWith(".pdf") ||

				s.endsWith(".doc") | s.endsWith(".docx") |

				s.endsWith(".ppt") | s.endsWith(".pptx") |

				s.endsWith(".xls") | s.endsWith(".xlsx") |

				s.endsWith(".mp3") | s.endsWith(".mp4") | s.endsWith(".mkv") |

				s.endsWith(".zip") | s.endsWith(".rar") |

				s.endsWith(".txt") | s.endsWith(".png") |

				s.endsWith(".jpg") | s.endsWith(".gif") |
				
				s.endsWith(".vcf")
				
				) {
							isfile = true;
				} 
				else
				{
					if(G.validurl.length()>0)
					{
						// G.validurl is a ';'-separated list: "a.com;b.org" allows any URL
						// containing either string.
						String[] string=G.validurl.split(";");
						for(int p=0; p<string.length; p++)
						{
							if(s.contains(string[p]))
								isfile=true;
						}
					}
					
				}
				if (isfile) {
					webView_main.loadUrl(urladdress);

				} else {
					// Other URLs are verified first. For http, urlexist checks a marker file on
					// the same host. For https, the page loads only when G.tarhid is above 1,
					// otherwise a bundled "not active" page is shown.
					verifyurl = urladdress;
					try {

						URL myurl = new URL(verifyurl);
						String tmpurl = myurl.getHost();
						if (s.startsWith("http:")) {
							String finalurl = "http://" + tmpurl
									+ "/rentatra.html";
							urlexist(finalurl);

						} else if (s.startsWith("https:") && G.tarhid > 1) {
							webView_main.loadUrl(urladdress);
						} else if (s.startsWith("https:") && G.tarhid <= 1) 
							webView_main.loadUrl("file:///android_asset/notactive.html");
						
					} catch (Exception ex) {
						// A URL that java.net.URL cannot parse closes the loading dialog and shows
						// the invalid-URL toast instead.
						hideprogress();
						G.toast.Blacktoast(ActivityMain.this,
								G.urlnotvalid, G.handler);
					}
				}
			}
		});
	}

	/**
	 * Asks before updating and shows updatetext as the new-version description. The local dialog
	 * shadows the dialog field, so these buttons close only this prompt; the update button then
	 * starts the download.
	 */
	private void showupdatedialog(final String url)
	{
		final Dialog dialog = new Dialog(G.currentActivity);
		dialog.getWindow().requestFeature (Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_update);
		dialog.setCancelable(false);
		
		final Button btnupdate_dialogupdate = (Button) dialog.findViewById(R.id.btnupdate_dialogupdate);
		final Button btncancle_dialogupdate = (Button) dialog.findViewById(R.id.btncancle_dialogupdate);
		
		TextView newversiontext=(TextView) dialog.findViewById(R.id.new_version);
		newversiontext.setText("" + updatetext);
		
		btnupdate_dialogupdate.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				updateapp(url);
			}
			
		});

		btncancle_dialogupdate.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});

		dialog.show();
	}
	/**
	 * Empties G.DIR_UPDATE and downloads the update there while the shared progress dialog shows.
	 * The listener counts the download as finished when the downloaded and total sizes match,
	 * installs it if it ends in ".apk", and otherwise updates the progress text.
	 */
	protected void updateapp(String url) {

		try {
			// Only files directly inside the update folder are deleted, so at most one downloaded
			// package remains; errors while clearing are ignored and the download still starts.
			File dir = new File(G.DIR_UPDATE);
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(dir, children[i]).delete();
				}
			}

		} catch (Exception ex) {
		}

		OnDownloadCompleteListener listener = new OnDownloadCompleteListener() {
			@Override
			public void onDownloadComplete(int downloadedSize, int totalSize,
					int percent, String downloadPath, String filepath) {
				
				if(downloadedSize==totalSize)
				{
					if (filepath.endsWith(".apk"))
						insttalapk(filepath);
					
					
					dialog.dismiss();
				}
				else
					updatedownload(downloadedSize, totalSize, percent);		
			}
			@Override
			public void onDownloadFail(int error) {
				switch (error) {
				// Only these two error codes close the dialog and show the server-error toast; any
				// other code matches no case.
				case IOException: {
					
					dialog.dismiss();
					G.toast.Redtoast(ActivityMain.this, G.servererror, G.handler);
					break;
				}
				case MalformedURLException: {
					
					dialog.dismiss();
					G.toast.Redtoast(ActivityMain.this, G.servererror, G.handler);
					break;
				}
				}
			}
		};

		String fileurl = url;
		String dirname = G.DIR_UPDATE;
		// The file keeps the name taken from the URL, saved as G.DIR_UPDATE + "/" + that name;
		// callbacks are delivered through G.handler.
		String filename = GetFileName.getFileName(fileurl);

		DownloadRequest d = new DownloadRequest().downloadPath(fileurl)
				.filepath(dirname + "/" + filename).listener(listener)
				.handler(G.handler);
		d.download();

		// The dialog is shown after the request starts; its progress text is filled by
		// updatedownload as callbacks arrive.
		showdownload();

	}
	private void insttalapk(String fileurl) {		
		try {
			File file = new File(fileurl);
			if (file.exists()) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(fileurl)), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	/* download dialog */
	protected void showdownload() {
		dialog.show();
	}
	/**
	 * Writes the percent and both sizes into the dialog, e.g. "50% " followed by the converted
	 * downloaded and total sizes, and moves the bar to the same percent.
	 */
	protected void updatedownload(int downloadedSize, int totalSize,
			int percent) {
		
			TextView txtsize_dialogdownload = (TextView) dialog.findViewById(R.id.txtsize_dialogdownload);
			ProgressBar progress_dialogdownload = (ProgressBar) dialog.findViewById(R.id.progress_dialogdownload);
			txtsize_dialogdownload.setText(percent + "% "
					+ convertByteToMB(downloadedSize) + "/"
					+ convertByteToMB(totalSize));
			progress_dialogdownload.setProgress(percent);
		
	}

	private void openurl(String url) {
		String s = "" + url;
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			s = "http://" + url;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		startActivity(browserIntent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgmenuref_main:
			// Refresh re-runs all of onCreate: the layout is re-inflated, views are rebound, the
			// alarm is replaced, the ad loop restarts and the site reloads.
			onCreate(null);
			break;
		
		case R.id.imgupdateapp_main:
			try {
				update = G.appdata.getUpdateurl().split("##");
				url = update[0];
				updatetext = update[1];

				showupdatedialog(url);
			} catch (Exception ex) {

			}
			break;
			
		case R.id.imgpayment_main:
			try {
				// The completion flag is cleared before asking the server; the progress dialog
				// stays until checkdata closes it.
				G.payiscomplate=0;
				 progresspay = ProgressDialog.show(ActivityMain.this,
				dialogtitle, dialogmessage);
				getjson();
		} catch (Exception ex) {
			if (progresspay != null && progresspay.isShowing())
				progresspay.dismiss();
		}
			break;
			
		// Top-bar items load their URL inside the WebView. Slot N uses header index N-1, and with
		// a remote menu the toast shows appmenu entry N-1's text.
		case R.id.imgmenuup6_main:
			url = "" + header.get(5);
			if (!isempty(url)
					) {
				loadwebpage(url);
				if (!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(5).getMenutext(), G.handler);
			}
			break;
		case R.id.imgmenuup5_main:
			url = "" + header.get(4);
			if (!isempty(url)
					) {
				loadwebpage(url);
				if (!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(4).getMenutext(), G.handler);
			}
			break;
			
		case R.id.imgmenuup4_main:
			url = "" + header.get(3);
			if (!isempty(url)
					) {
				loadwebpage(url);
				if (!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(3).getMenutext(), G.handler);
			}
			break;
		
		case R.id.imgmenuup3_main:
			url = "" + header.get(2);
			if (!isempty(url)
					) {
				loadwebpage(url);
				if (!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(2).getMenutext(), G.handler);
			}
			break;
			
		case R.id.imgmenuup2_main:
			// Slots 1 and 2 also require the glyph text read in onCreate, so the fallback globe
			// and app-name items do nothing when clicked.
			if (!isempty(s2)) 
			{
				url = "" + header.get(1);
				if (!isempty(url)
						) {
					loadwebpage(url);
					if (!isempty(G.appdata.getMenu()))
						G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(1).getMenutext(), G.handler);
				}
			}
			break;
			
		case R.id.imgmenuup1_main:
			if (!isempty(s1)) {
				url = "" + header.get(0);
				if (!isempty(url)
						) {
					loadwebpage(url);
					if (!isempty(G.appdata.getMenu()))
						G.toast.Blacktoast(ActivityMain.this, "" + url, G.handler);
				}
			}
			
			break;
			
		case R.id.img_banner_main:
			openurl(imgclick);
			break;

		// The two toggle images swap which banner container is visible.
		case R.id.img_invisible_banner_main:
			Relative_banner.setVisibility(View.GONE);
			Linear_banner.setVisibility(View.VISIBLE);
			break;
		
		case R.id.img_visible_banner_main:
			Relative_banner.setVisibility(View.VISIBLE);
			Linear_banner.setVisibility(View.GONE);
			break;	
		case R.id.btnfab_main:			
			url = "" + fixmenu;
			if (!isempty(url)) {
				openurl(url);
				if (!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(10).getMenutext(), G.handler);
			}
			break;

		case R.id.imgfixmenu_main:			
			url = "" + fixmenu;
			if (!isempty(url)) {
				openurl(url);
				if (!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(10).getMenutext(), G.handler);
			}
			break;
		// Bottom-bar items open externally through openurl, unlike the top bar; slot N uses footer
		// index N-7 and appmenu entry N-1 for the toast.
		case R.id.imgmenudn1_main:
			url = "" + footer.get(0);
			if (!isempty(url)) {
				if(!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(6).getMenutext(), G.handler);
				openurl(url);
			}
			break;

		case R.id.imgmenudn2_main:
			url = "" + footer.get(1);
			if (!isempty(url)) {
				if(!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(7).getMenutext(), G.handler);
				openurl(url);
			}
			break;

		case R.id.imgmenudn3_main:

			url = "" + footer.get(2);
			if (!isempty(url)) {
				if(!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(8).getMenutext(), G.handler);
				openurl(url);
			}
			break;

		case R.id.imgmenudn4_main:
			url = "" + footer.get(3);
			if (!isempty(url)) {
				if(!isempty(G.appdata.getMenu()))
					G.toast.Blacktoast(ActivityMain.this, "" + G.appmenu.get(9).getMenutext(), G.handler);
				openurl(url);
			}
			break;
			
			
			
		}
		
	}

	/**
	 * Builds a device code from the device ID, Bluetooth address and a MAC address, then asks the
	 * payments table whether a record exists for that device and this app's package. The wlan0 MAC
	 * is used unless it comes back as "0", in which case eth0 is used.
	 */
	private void getjson() {

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		G.imei = G.getDeviceID(telephonyManager);
		
		G.bluet=G.getBluetoothAddress();
		String macwifi = G.getMACAddress("wlan0");
		String macethernet = G.getMACAddress("eth0");
		
		if (macwifi.equals("0"))
			G.mac = macethernet;
		else
			G.mac = macwifi;
						
		G.dvcode=G.imei + G.bluet + G.mac;
		
		
		
		// The request filters rows by device_code and main_package and adds the token, producing
		// G.apiaddress/G.tblpayname?filter[]=device_code,eq,…&filter[]=main_package,eq,…&tokenkey=….
		String servercheckURL = G.apiaddress + "/" + G.tblpayname
						+ "?filter[]=device_code,eq," + G.dvcode
						+ "&filter[]=main_package,eq,"
						+ G.appdata.getPackagename() + "&tokenkey=" + G.token;

		client = new OkHttpClient();
		// The client from the line above is replaced at once by this one, with 60-second timeouts
		// and a cookie store.
		client = new OkHttpClient.Builder()
				.connectTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.cookieJar(new CookieStore()).build();
		checkServer(servercheckURL);

	}
	/**
	 * Runs the GET off the main thread. A reply with "Status" equal to "Error" shows a toast and
	 * closes the activity. Otherwise the first record's column 0 becomes G.payid and column 7
	 * G.payiscomplate before checkdata runs. Parse or network failures also go to checkdata. When
	 * checkResponseError reports an error, neither branch runs.
	 */
	private void checkServer(String url) 
	{
		new AsyncTask<String, Void, Void>() {
			@Override
			@SuppressLint("NewApi")
			protected Void doInBackground(String... params) {
				
				try {
					
					
					response = ApiCall.GET(client, params[0]);
					if(!checkResponseError(response))
					try {
						JSONObject json = new JSONObject(response);
						if(json.has("Status"))
						{
							if(json.getString("Status").equalsIgnoreCase("Error"))
							{
								G.toast.Blacktoast(ActivityMain.this, G.secure + " 1", G.handler);
						    	finish();
							}
						}
						else
						{
							// Expected shape: {"<tblpayname>": {"records": [[id, …, complete,
							// …]]}}, where only the first row is read.
							JSONArray records = json
									.getJSONObject(G.tblpayname)
									.getJSONArray("records")
									.getJSONArray(0);

							G.payid = records.getInt(0);
					        G.payiscomplate=records.getInt(7);
					        checkdata();
						}
					
					} catch (Exception ex) {
						checkdata();
					}
	
				} catch (Exception ex) {
					checkdata();
				}
				return null;
			}		
		}.execute(url);
	}

	/**
	 * Closes the payment progress dialog and opens ActivityPaylist. progresspay must already
	 * exist, which is the case only after the payment click created it.
	 */
	protected void checkdata() {
		
		if (progresspay.isShowing())
			progresspay.dismiss();
			
		Intent intent = new Intent(this, ActivityPaylist.class);
		startActivity(intent);
		
	}

	
	/**
	 * Stores the screen size in pixels; showads uses width to scale the banner.
	 */
	private void getdeviceinfo() {
		DisplayMetrics displayMetrics = G.context.getResources()
				.getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
	}
	
	/**
	 * Starts the marker-file check only for "http:" URLs; any other input is ignored.
	 */
	public void urlexist(final String myurl) {

		if (myurl.startsWith("http:")) {
			new MyTask()
					.execute(myurl);
		}
	}
	/**
	 * Fetches the page at the given URL and checks it for the meta marker in GetStringFromUrl.
	 */
	public void readfile(String verifyurl) {

		new GetStringFromUrl().execute(verifyurl);

	}
	/**
	 * Returns the content of a meta tag named "rentatra", or "0" when there is none or parsing
	 * fails. If several exist, the last one wins. For example, <meta name="rentatra"
	 * content="abc"> returns "abc", and a tag without content throws and also returns "0".
	 */
	public String parsehtml(String htmlText) {

		String content = "0";

		try {
			// parse html text
			Source source = new Source(htmlText);
			// looks for <meta name='rentatra' content='...'>
			List<Element> elements = source.getAllElements("meta");
			for (Element element : elements) {
				String id = element.getAttributeValue("name");
				if (id != null && id.equals("rentatra"))
					content = element.getAttributeValue("content").toString();

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			content = "0";
		}
		return content;
	}
	/**
	 * Passes permission results on as a "PERMISSION_RECEIVER" broadcast carrying the request code,
	 * permissions and results, so components other than this activity can react.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Intent intent = new Intent("PERMISSION_RECEIVER");
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("permissions", permissions);
		intent.putExtra("grantResults", grantResults);
		sendBroadcast(intent);
	}
	/**
	 * Opens the dialer prefilled with the tel: URI; ACTION_DIAL only prefills and needs no call
	 * permission. Devices with no phone radio, or any exception, get the "cannot call" toast
	 * instead.
	 */
	private void call(String number) {
		try {

			TelephonyManager tm = (TelephonyManager) G.context
					.getSystemService(TELEPHONY_SERVICE);
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				Toast.makeText(ActivityMain.this, G.cannotcall,
						Toast.LENGTH_LONG).show();
			} else {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse(number));
				startActivity(callIntent);
			}
		} catch (SecurityException se) {
			se.printStackTrace();
			Toast.makeText(ActivityMain.this, G.cannotcall,
					Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(ActivityMain.this, G.cannotcall,
					Toast.LENGTH_LONG).show();
		}
	}
	private void telegram(String url) {
		String s = url.replace("telegram.com", "t.me").replace("telegram.org","t.me");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("org.telegram.messenger");
		try {
			getApplicationContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setPackage(null);
			getApplicationContext().startActivity(intent);
		}
	}
	private void instagram(String url) {
		String s = url.replace("com/", "com/_u/");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.instagram.android");
		try {
			getApplicationContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setPackage(null);
			getApplicationContext().startActivity(intent);
		}
	}
	/**
	 * Same pattern as above without rewriting: the named app is tried first, then any handler.
	 */
	private void twitter(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.twitter.android");
		try {
			getApplicationContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setPackage(null);
			getApplicationContext().startActivity(intent);
		}
	}
	/**
	 * Same app-first, then any-handler fallback as the helpers above.
	 */
	private void facebook(String url ) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.facebook.android");
		try {
			getApplicationContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {

			intent.setPackage(null);
			getApplicationContext().startActivity(intent);
		}
	}
	private void emailto(String link) {
	    try {

	        String[] email = link.split("\\?");
	        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( "mailto",email[0].replace("mailto:", "").trim(), null));
	        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
	        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
	        startActivity(Intent.createChooser(emailIntent, "Send email..."));
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	        Toast.makeText(this,G.cannotsendemail, Toast.LENGTH_LONG).show();
	    }
	}
	/**
	 * Shows a notice and passes the .vcf link to the external browser to download.
	 */
	private void vcard(String url) {
        try{
       

        	Toast.makeText(getApplicationContext(), "Downloading vCard", Toast.LENGTH_LONG).show();
			openurl(url);
			
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
	}
	/**
	 * Sends a HEAD request to the marker URL with a 5-second connect timeout. Redirects are turned
	 * off for every HttpURLConnection in the process, so a 301 counts as missing. onPostExecute
	 * uses the bResponse field, not the returned value.
	 */
	private class MyTask extends AsyncTask<String, Void, Boolean> {
		String u;
		boolean bResponse = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				u = params[0];
				HttpURLConnection.setFollowRedirects(false);

				HttpURLConnection urlConnection = (HttpURLConnection) new URL(
						u).openConnection();
				urlConnection.setConnectTimeout(5000);
				urlConnection.setRequestMethod("HEAD");
				bResponse = (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK);

			}

			catch (Exception e) {

				G.handler.post(new Runnable() {

							@Override
							public void run() {
								// Failures are reported from the background thread by posting the
								// toast to G.handler.
								Toast.makeText(ActivityMain.this, G.fileerrort, Toast.LENGTH_SHORT).show();
							}
				});
				e.printStackTrace();
				bResponse = false;

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// A 200 on the marker file loads the page that was being verified; any other outcome
			// falls back to fetching that page and checking its meta tag.
			if (bResponse) {
				webView_main.loadUrl(verifyurl);
			} else {
				readfile(verifyurl);
			}
		}
	}

	/**
	 * Downloads a page body as text, joining lines with '\n', and returns null on any failure.
	 * onPostExecute loads the page when it carries the meta marker, and shows the bundled "not
	 * active" page otherwise.
	 */
	private class GetStringFromUrl extends AsyncTask<String, Void, String> {
		String u1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			{
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(params[0]);
					u1 = params[0];
					HttpResponse response = httpClient.execute(httpGet);

					HttpEntity entity = response.getEntity();
					BufferedHttpEntity buf = new BufferedHttpEntity(entity);
					InputStream is = buf.getContent();
					BufferedReader r = new BufferedReader(
							new InputStreamReader(is));

					StringBuilder total = new StringBuilder();
					String line;
					while ((line = r.readLine()) != null) {
						total.append(line + '\n');
					}
					return total.toString();

				} catch (Exception ex) {

				}
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			// A failed fetch also closes the loading dialog here, since no page load will follow
			// to trigger onPageFinished.
			if (result == null) {
				
				webView_main
						.loadUrl("file:///android_asset/notactive.html");
				G.toast.Blacktoast(ActivityMain.this, G.urlnotactive,
						G.handler);
				dialog.dismiss();
				hideprogress();
				return;
			}
			G.metadata = parsehtml(result);
			
			// "0" is parsehtml's value for a missing marker; any other content lets the original
			// URL u1 load.
			if (G.metadata.equals("0") ) {
				webView_main
						.loadUrl("file:///android_asset/notactive.html");
				G.toast.Blacktoast(ActivityMain.this, G.urlnotactive,
						G.handler);
			
			}
			else
				webView_main.loadUrl(u1);
			dialog.dismiss();

		}

	}
	public class MyJavaScriptInterface {
		Context mContext;

		MyJavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void openAndroidDialog() {
			AlertDialog.Builder myDialog = new AlertDialog.Builder(
					ActivityMain.this);
			myDialog.setTitle("DANGER!");
			myDialog.setMessage("You can do what you want!");
			myDialog.setPositiveButton("ON", null);
			myDialog.show();
		}
	}
	@Override
	protected void onDestroy() {
		// G.handler is shared and can outlive this activity, so the pending ad runnable is removed
		// to stop the loop.
		G.handler.removeCallbacks(adsloop);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Back first steps through the WebView's history; the activity closes only when there is
		// no earlier page.
		if (webView_main.canGoBack()) {
			webView_main.goBack();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Safe to call repeatedly or before any dialog exists; only a showing dialog is dismissed.
	 */
	public void hideprogress() {
		if (progressloadurl != null && progressloadurl.isShowing()) {
			progressloadurl.dismiss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Hands the picked file's Uri, or null on cancel or no data, to the waiting upload
		// callback once, then clears it so it is not answered twice.
		if (requestCode == FILECHOOSER_RESULTCODE) {

			if (null == mUploadMessage)
				return;

			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();

			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}

	}

}
