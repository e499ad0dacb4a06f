/*
 * On each start, when the battery is at least 30% and a network is active, this service builds one
 * shared OkHttp client and runs a chain of three background GET requests: server time, then this
 * package's app record, then its notification column. Each request starts the next one from inside
 * the previous AsyncTask's doInBackground, so they run strictly in order. They pass state through
 * instance fields (response, nowdate, table, credit, expire, notisetting) and the static lists and
 * strings on G. Notifications are posted only for item ids not yet in the settings row's
 * comma-separated list, and every id checked is appended to that list so it is skipped next time.
 */
package com.rentatra.models;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.rentatra.freeapp.R;
import com.rentatra.freeapp548dcb.ActivitySplashScreen;
import com.rentatra.myclass.G;
import com.rentatra.myclass.Notifi;
import com.lorlerel.customtoast.ShowToast;
import com.lorlerel.notification.ShowNotification2;
import com.lorlerel.okhttpnetwork.ApiCall;
import com.lorlerel.okhttpnetwork.CookieStore;
import com.lorlerel.popular.DiffDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"ShowToast", "SimpleDateFormat"})
public class BgService extends Service {
	private static final String LOG_TAG = "CheckNetworkStatus";

	// daryafte data of sites.
	String apitimeurl = "http://appmaker.example/now";
	String api, apiaddress, table, packages, response, nowdate, credit, expire;
	String[] notisetting;

	private static final AtomicInteger counter = new AtomicInteger(0);

	// checkResponseError compares the reply with the decimal text of these two values, "-1" and
	// "-2", as error markers.
	final int IOException = -1;
	final int MalformedURLException = -2;
	ShowToast toast;

	// The service itself, used as the Context when posting notifications.
	Context context = this;
	List<String> checkids;
	// Built once by initclient and reused by every request this instance makes, so cookies from
	// CookieStore carry across the chain.
	private OkHttpClient client = null;
	String thisdate = "0";
	int id, tarhid, curtarhid, level, active;
	// Pattern passed to DiffDate together with nowdate and the dates from the server.
	String format_date = "yyyy-MM-dd";
	int curnoti = 0;

	ShowNotification2 notification2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart(Intent intent, int startid) {
		float batt = getBatteryLevel();
		if (batt >= 30) {
			initclient();
			if (isOnline(getApplicationContext())) {
				getdate();
			}
		}
	}

	// Only the first call builds a client; the builder result, with 60-second timeouts and a
	// cookie jar, replaces the plain client created just before it.
	private void initclient() {
		if (client == null) {
			client = new OkHttpClient();
			client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS)
					.cookieJar(new CookieStore()).build();
		}
	}

	// Any exception, such as a missing connectivity service, leaves the result false.
	private boolean isOnline(Context con) {
		boolean ret = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				ret = true;
			}
		} catch (Exception e) {

		}
		return ret;
	}

	// Passing a null receiver returns the last sticky battery broadcast without registering
	// anything. If either extra is missing, it returns 50, which passes the 30% gate. For example,
	// level 150 on scale 200 gives 75.0.
	public float getBatteryLevel() {
		Intent batteryIntent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level == -1 || scale == -1) {
			return 50.0f;
		}
		return ((float) level / (float) scale) * 100.0f;
	}

	private void getdate() {
		Getdate(apitimeurl);
	}

	@SuppressWarnings("deprecation")
	private void Getdate(String url) {

		AsyncTask<String, Void, Void> GD = new AsyncTask<String, Void, Void>() {
			protected Void doInBackground(String... urls) {
				try {
					response = ApiCall.GET(client, urls[0]);

					if (!checkResponseError(response)) {
						try {
							// If the reply has no "T", the whole reply becomes nowdate.
							String[] string = response.split("T");
							// Without a token the chain stops here and no later request is made.
							if (!isempty(G.token)) {
								nowdate = string[0];
								getappdata();

							} else {
								Log.e(G.APP_LOG, "Exception Getdate 1");
							}
						} catch (Exception e) {
							Log.e(G.APP_LOG, "Exception Getdate 2");
						}

					}

				} catch (Exception e) {
					Log.e(G.APP_LOG, "Exception Getdate 3");
				}

				return null;
			}

		};
		GD.execute(url);

	}

	private void getappdata() {
		table = G.context.getResources().getString(R.string.tblname);
		packages = G.packagename;
		api = G.context.getResources().getString(R.string.apiaddress);
		// Filters the table on freeapp_package equal to this app's package and sends G.token as
		// tokenkey.
		apiaddress = api + "/" + table + "?filter=freeapp_package,eq,"
				+ packages + "&tokenkey=" + G.token;
		Getappdata(apiaddress);

	}

	@SuppressWarnings("deprecation")
	private void Getappdata(String url) {
		AsyncTask<String, Void, Void> GD = new AsyncTask<String, Void, Void>() {
			protected Void doInBackground(String... urls) {
				try {
					response = ApiCall.GET(client, urls[0]);
					if (checkResponseError(response)) {
						Log.e(G.APP_LOG, "checkResponseError getappdata");
					} else {

						JSONObject jobj = new JSONObject(response);
						
						// A "Status" key marks an error reply; otherwise the object is expected to
						// be keyed by the table name.
						if (jobj.has("Status")) {
							if (jobj.getString("Status").equalsIgnoreCase(
									"Error"))
								Log.e(G.APP_LOG, "TAGWEB_ERROR getappdata");
						} else {
							JSONObject obj = jobj.getJSONObject(table);
							JSONArray records = obj.getJSONArray("records");
							// Every pass reads the same positions, so id, expire and credit come
							// from columns 0, 13 and 14 of the first record.
							JSONArray array0 = records.getJSONArray(0);
							for (int i = 0; i < array0.length(); i++) {
								 id = array0.getInt(0);
								 expire = array0.getString(13);
								 credit = array0.getString(14);
								
							}
							
							if (!isempty(credit)
									&& !isempty(expire)) {
								// The first ";"-separated field of credit becomes tarhid; "3;x"
								// gives 3. Non-numeric text throws, and the catch below logs it
								// and ends the chain.
								String[] credits = credit.split(";");
								tarhid = Integer.valueOf(credits[0]);

								if (tarhid >= 3) {

									if (isempty(expire))
										tarhid = 1;
									else {
										// A DiffDate result of zero or less for nowdate against
										// expire sets tarhid to 1, which keeps the notification
										// step from running.
										int diff = DiffDate.diffdateexplicense(
												nowdate, expire, format_date);
										if (diff <= 0) {
											tarhid = 1;
										}
									}
								}
								if (tarhid >= 3) {
									checknotification();
								}

							}

						}
					}
				} catch (Exception e) {
					Log.e(G.APP_LOG, "Exception Getappdata 1");
				}

				return null;
			}

		};
		GD.execute(url);

	}

	private void checknotification() {
		getdbnotification();
		getnotification();
	}

	// Reloads the settings rows from the database and splits the first row's notifications text on
	// commas into checkids. If there is no row, get(0) throws and checkids keeps its previous
	// value.
	private void getdbnotification() {
		try {
			G.dbsettings.clear();
			G.dbsettings.addAll(G.dbHelper.getAllSettings());
			String notifications = G.dbsettings.get(0).getNotifications();
			checkids = new ArrayList<String>();
			checkids.addAll(Arrays.asList(notifications.split(",")));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getnotification() {
		table = G.context.getResources().getString(R.string.tblname);
		packages = G.packagename;
		api = G.context.getResources().getString(R.string.apiaddress);
		// The columns parameter limits each record to freeapp_noti, so the value is read at index
		// 0 later.
		apiaddress = api + "/" + table + "?filter=freeapp_package,eq,"
				+ packages + "&columns=freeapp_noti&tokenkey=" + G.token;

		Getnotification(apiaddress);

	}

	@SuppressWarnings("deprecation")
	private void Getnotification(String url) {
		AsyncTask<String, Void, Void> GD = new AsyncTask<String, Void, Void>() {

			protected Void doInBackground(String... urls) {
				try {
					response = ApiCall.GET(client, urls[0]);

					if (!checkResponseError(response)) {
						try {
							JSONObject jobj = new JSONObject(response);
							JSONObject obj = jobj.getJSONObject(table);
							JSONArray records = obj.getJSONArray("records");
							String notiitem = records.getJSONArray(0)
									.getString(0);
							// Blocks are separated by "##". The first block holds the settings,
							// with field 0 as an on/off flag and field 1 as the valid-day limit.
							// Each later block holds five ";"-separated fields that become one
							// Notifi; "1;7##a;b;c;d;e" gives one item with a limit of 7.
							String[] allallnoti = notiitem.split("##");
							notisetting = allallnoti[0].split(";");
							// A flag of "0", or any value other than "1", shows nothing.
							if (notisetting[0].equalsIgnoreCase("0")) {

							} else if (notisetting[0].equalsIgnoreCase("1")) {
								// Cleared so that the list holds only the items from this reply.
								G.noti.clear();
								if (allallnoti.length > 1) {
									for (int i = 1; i < allallnoti.length; i++) {
										String[] splitarray = allallnoti[i]
												.split(";");
										Notifi no = new Notifi(splitarray[0],
												splitarray[1], splitarray[2],
												splitarray[3], splitarray[4]);
										G.noti.add(no);
									}

								}
								runnotification();
							}
						} catch (Exception e) {
							Log.e(G.APP_LOG, "Exception Getnotification 1");
						}

					}

				} catch (Exception e) {
					Log.e(G.APP_LOG, "Exception Getnotification 2");
				}

				return null;
			}

		};
		GD.execute(url);
	}

	private void runnotification() {

		try {
			// Runs on the background thread of the notification request. For each item, the stored
			// ids are reloaded first, so an id appended by an earlier iteration is seen and a
			// duplicate id in the same reply is handled only once.
			Boolean check_id = false;
			if (G.noti.size() > 0) {
				for (int i = 0; i < G.noti.size(); i++) {
					// get notification in my phone.
					getdbnotification();
					check_id = false;
					for (int j = 0; j < checkids.size(); j++) {
						if (G.noti.get(i).getId().equals("" + checkids.get(j)))
							check_id = true;
					}
					// agar dar etelaat vojood nadasht biad sade ya bozorg ta
					// namayesh dade shavad.
					if (!check_id) {
						// shart
						final String strnotidate = G.noti.get(i).getDate().toString();
						// The item is shown when DiffDate for nowdate against the item's date is
						// at most the day count from notisetting[1].
						int dif = DiffDate.diffdateexplicense(nowdate, strnotidate, format_date);
						int validday = Integer.valueOf(notisetting[1]);
						if (dif <= validday) {
							notification2 = new ShowNotification2();
							// The same random number serves as the PendingIntent request code and
							// the notification id, so each item gets its own notification.
							// FLAG_UPDATE_CURRENT refreshes an intent whose request code matches.
							int id = getID();
							Intent notificationIntent = new Intent(getApplicationContext(), ActivitySplashScreen.class);
							PendingIntent pendingIntent = PendingIntent
									.getActivity(this, id,
											notificationIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							notification2.setnotiid(id);
							notification2.createNotification(	context,
												G.noti.get(i).getTitlle(),
												G.noti.get(i).getMessage(),
												R.drawable.ic_reload,
												null,
												pendingIntent);

						}
						// The id is recorded whether or not it was shown, so an item past its day
						// limit is not checked again. G.notiids starts from the value loaded in
						// G.onCreate.
						G.notiids = G.notiids + "," + G.noti.get(i).getId(); 
						G.dbHelper.UpdateSettings(G.dbsettings.get(0).getId(), "notifications", G.notiids);
					}
					

				}
			}
		} catch (Exception e) {
			Log.e(G.APP_LOG, "Exception run notification");
		}

	}
	
	// nextInt(8999) yields 0 to 8998, so the result falls between 1000 and 9998.
	private int getID() {

		Random rand = new Random();
		int i1 = rand.nextInt(8999) + 1000;

		return i1;

	}

	// null, "", "null" in any case, and "-100" all count as empty.
	public static boolean isempty(String string) {
		return string == null || string.equals("") || string.equalsIgnoreCase("null") || string.equalsIgnoreCase("-100");
	}

	// Uses the same test as isempty and returns "" for those values, otherwise the input.
	public static String strisempty(String string) {
		return string == null || string.equals("") || string.equalsIgnoreCase("null") || string.equalsIgnoreCase("-100") ? "" : string;
	}

	// Returns true for null or for any of the listed marker strings, ignoring case, including "-1"
	// and "-2". Any other text, even malformed JSON, counts as success.
	private boolean checkResponseError(String s) {
		boolean error = true;
		try {
			if (s != null) {
				if (!s.equalsIgnoreCase("null")
						&& !s.equalsIgnoreCase("Error")
						&& !s.equalsIgnoreCase("SocketTimeoutException")
						&& !s.equalsIgnoreCase("Exception")
						&& !s.equalsIgnoreCase("IOException")
						&& !s.equalsIgnoreCase("MalformedURLException")
						&& !s.equalsIgnoreCase(IOException + "")
						&& !s.equalsIgnoreCase(MalformedURLException + ""))

					error = false;
			}
		} catch (Exception e) {
		}

		return error;
	}

}
