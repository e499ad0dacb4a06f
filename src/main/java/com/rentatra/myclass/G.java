/*
 * Application subclass whose onCreate fills process-wide static state that other classes read, for
 * example BgService with context, token, packagename, dbHelper, dbsettings, noti and notiids.
 * Startup copies string resources into static fields, makes sure the settings table has a row,
 * loads the stored notification ids from it, empties the cache directory, and reads the
 * "MYSETTING" preferences that decide the app folder paths. Because everything is static, these
 * fields are only filled after onCreate has run. The static helpers build a token from a date with
 * SHA-1, hex-encode bytes, delete file trees, hide the keyboard, and read device identifiers,
 * returning "0" when one cannot be read.
 */
package com.rentatra.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.rentatra.freeapp.R;
import com.lorlerel.customtoast.ShowToast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

// Global Class ================================================================
public class G extends Application {

	public static ShowToast toast;
	public static LayoutInflater inflater;
	public static SharedPreferences settings;
	public static SharedPreferences.Editor editorsettings;
	public static Resources resources;
	/**
	 * Evaluated once, when the class is loaded.
	 */
	public static final String DIR_SDCARD = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final int DOWNLOAD_BUFFER_SIZE = 8192;

	public static Activity currentActivity;
	public static DatabaseHelper dbHelper;
	public static SQLiteDatabase database;
	public static boolean firsttime;
	/**
	 * Bound to the looper of the thread that first loads G.
	 */
	public static final Handler handler = new Handler();

	public static Appdata appdata = new Appdata();
	public static ArrayList<String> adsimages = new ArrayList<String>();
	public static ArrayList<String> adsdesc = new ArrayList<String>();
	public static ArrayList<Notifi> noti1 = new ArrayList<Notifi>();
	public static ArrayList<Ads> userads = new ArrayList<Ads>();
	public static ArrayList<Ads> adminads = new ArrayList<Ads>();
	public static ArrayList<Ads> bannerList = new ArrayList<Ads>();
	public static ArrayList<Appmenu> appmenu = new ArrayList<Appmenu>();
	public static ArrayList<Settings> dbsettings = new ArrayList<Settings>();
	/**
	 * Refilled by BgService from each notification reply.
	 */
	public static ArrayList<Notifi> noti = new ArrayList<Notifi>();
	public static ArrayList<Payapp> payapp = new ArrayList<Payapp>();
	public static long bgservicetime = 10000;

	/**
	 * notiids starts as "0", which is written into a new settings row; ids are later appended
	 * after commas.
	 */
	public static String adsadmin = "", payment_success = "",
			successupdate = "", payment_unsuccess = "", payinapp = "",
			lenisless = "", APP_LOG = "appmaker", format_date = "yyyy-MM-dd",
			token = "", packagename = "", pleaseconnect = "", tblname = "",
			servererror = "", apiaddress = "", deactive = "", secure = "",
			nowdate = "", giftprice = "", useremail = "", usermobile = "",
			OrderId = "", apkname = "", apitime = "", apitimeurl = "",
			notiids = "0", splashcolor = "", menusettings = "",
			menutextcolor = "", paid = "", menubackcolor = "",
			splashbackcolor = "", menuupactive = "", menudnactive = "",
			menuflowus = "", menudntitle = "", adsactive = "",
			cannotshow = "", notisetting = "", rial = "", toman = "",
			FOLDERNUM = "", notiactive = "", notivalid = "", unsplitNoti = "",
			paystatus = "", tblpayname = "tbl_payinapp", imei = "0",
			urlnotactive = "", bluet = "0", mac = "0", validurl = "",
			unsuccess = "", metadata = "0", payprice = "0",
			urlnotvalid = "", dvcode = "0",
			siteurl = "http://appmaker.example", payment = "", cannotsendemail,
			cannotcall, filenotexist, fileexist, fileerrort;

	public static int diff = 0, bignotiid = 0, payid = 0, payiscomplate = 0,
			tarhid = 0, curtarhid = 0, adsline;
	public static final String columntitle = "freeapp_package";
	public static final long DelayTime = 7000;
	public static String bancolor = "#485274";
	public static String last_check = null;

	public static Context context;
	public static String DIR_APP, DIR_IMAGES, DIR_UPDATE;

	@Override
	public void onCreate() {
		super.onCreate();
		// initiliase the variable;
		context = getApplicationContext();
		resources = getResources();
		packagename = getPackageName();
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// init resources.
		setres();

		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		database.close();

		// insert defult settings
		if (dbHelper.getSettingCount() <= 0) {
			String spcolor = "#2273bc";
			String notifications = notiids;
			dbHelper.addSettings(spcolor, notifications);
		}

		dbsettings.clear();
		dbsettings.addAll(dbHelper.getAllSettings());
		// The stored list replaces the "0" default; BgService appends new ids to this value.
		notiids = dbsettings.get(0).getNotifications();

		// clean cache
		deleteDirectoryTree(context.getCacheDir());

		toast = new ShowToast();

		settings = getSharedPreferences("MYSETTING", 0);
		// firsttime defaults to true when the key has never been saved.
		firsttime = settings.getBoolean("firsttime", true);
		settings = getSharedPreferences("MYSETTING", 0);
		last_check = settings.getString("lastcheck", "");
		settings = getSharedPreferences("MYSETTING", 0);
		FOLDERNUM = settings.getString("foldernumber", "");
		// The paths are set only when a folder number is stored; otherwise DIR_APP, DIR_IMAGES and
		// DIR_UPDATE remain null.
		if (!FOLDERNUM.equals("")) {
			DIR_APP = DIR_SDCARD + "/jibi_" + FOLDERNUM;
			DIR_IMAGES = DIR_APP + "/images";
			DIR_UPDATE = DIR_APP + "/update";
		}
		editorsettings = settings.edit();
	}

	/**
	 * Copies string resources into static fields so code without a Context can read them.
	 */
	private void setres() {
		tblname = getResources().getString(R.string.tblname);
		apiaddress = getResources().getString(R.string.apiaddress);
		pleaseconnect = getResources().getString(R.string.pleaseconnect);
		deactive = getResources().getString(R.string.deactive);
		secure = getResources().getString(R.string.secure);
		servererror = getResources().getString(R.string.servererror);
		cannotshow = getResources().getString(R.string.cannotshow);
		apkname = getResources().getString(R.string.app_name);
		rial = getResources().getString(R.string.rial);
		toman = getResources().getString(R.string.toman);
		paid = getResources().getString(R.string.paid);
		unsuccess = getResources().getString(R.string.unsuccess);
		payment_success = getResources().getString(R.string.payment_success);
		successupdate = getResources().getString(R.string.successupdate);
		payment_unsuccess = getResources().getString(R.string.payment_unsuccess);
		payinapp = getResources().getString(R.string.payinapp);
		lenisless = getResources().getString(R.string.lenisless);
		urlnotactive = getResources().getString(R.string.urlnotactive);
		payment = getResources().getString(R.string.payment);
		urlnotvalid = getResources().getString(R.string.urlnotvalid);
		cannotsendemail = getResources().getString(R.string.cannotsendemail);
		cannotcall = getResources().getString(R.string.cannotcall);
		filenotexist = getResources().getString(R.string.filenotexist);
		fileexist = getResources().getString(R.string.fileexist);
		fileerrort = getResources().getString(R.string.fileerrort);
	}

	/**
	 * Depth-first: children are removed before their parent, because a directory must be empty
	 * before File.delete can remove it. The boolean result of delete is ignored.
	 */
	public static void deleteDirectoryTree(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteDirectoryTree(child);

		fileOrDirectory.delete();
	}

	// Hide keybord.
	public static void hidekeybord(Activity act) {
		try {
			act.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			Log.e(G.APP_LOG, "Exception in G.hidekeybord");
		}
	}

	/**
	 * "-" and "/" in the date become ".", and irand is a random value from 100000000 to 999999999.
	 * The string irand+"j"+date+irand+"j" is hashed, and the token is the lowercase 40-character
	 * SHA-1 hex followed by irand and "j". For example, the date "a-b/c" is hashed as
	 * irand+"ja.b.c"+irand+"j".
	 */
	public static void createtoken(String date) {
		String dateText = date.replaceAll("-", ".").replaceAll("/", ".");
		int min = 100000000;
		int irand = min + new Random().nextInt(900000000);
		String shasha = irand + "j" + dateText + irand + "j";
		String getsha = sha1Hash(shasha);
		getsha = getsha.toLowerCase();
		token = getsha + irand + "j";

	}

	/*
	 * Returns the upper-case hex SHA-1 digest of the UTF-8 bytes of toHash,
	 * or null on failure.
	 */
	private static String sha1Hash(String toHash) {
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = toHash.getBytes("UTF-8");
			digest.update(bytes, 0, bytes.length);
			bytes = digest.digest();

			hash = bytesToHex(bytes);
		} catch (NoSuchAlgorithmException e) {
			Log.e(G.APP_LOG, "NoSuchAlgorithmException");
		} catch (UnsupportedEncodingException e) {
			Log.e(G.APP_LOG, "UnsupportedEncodingException");
		}
		return hash;
	}

	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Writes two characters per byte, high nibble first; 0xAF gives "AF", and a 20-byte SHA-1
	 * digest gives 40 characters.
	 */
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		int v;
		for (int j = 0; j < bytes.length; j++) {
			// Masking turns a negative byte into 0 to 255, so v >>> 4 stays within 0 to 15.
			v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	@SuppressLint("NewApi")
	public static String getMACAddress(String interfaceName) {
		String val = "0";
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName))
						continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					return "0";
				StringBuilder buf = new StringBuilder();
				for (int idx = 0; idx < mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));
				// Removes the trailing ":" left by the format loop.
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ex) {
			return "0";
		}

		return val;
	}

	/**
	 * Reads the secure setting. Empty text, "null", or any exception (including a null value
	 * reaching equals) gives "0". The single "|" evaluates both comparisons.
	 */
	public static String getBluetoothAddress() {
		String address = "0";
		try {
			address = android.provider.Settings.Secure.getString(
					context.getContentResolver(), "bluetooth_address");
			if (address.equals("") | address.equals("null")) {
				address = "0";
			}
		} catch (Exception e) {
			address = "0";
		}
		return address;
	}

	/**
	 * A null id becomes "0". If an exception occurs, the result keeps whatever id was read before
	 * it, or "0". The switch on phone type does not change the returned value.
	 */
	public static String getDeviceID(TelephonyManager phonyManager) {

		String id = "0";
		try {
			id = phonyManager.getDeviceId();
			if (id == null) {
				id = "0";
			}
			int phoneType = phonyManager.getPhoneType();

			switch (phoneType) {
			case TelephonyManager.PHONE_TYPE_CDMA:
				break;
			case TelephonyManager.PHONE_TYPE_GSM:
				break;
			case TelephonyManager.PHONE_TYPE_NONE:
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;

	}

}
