/*
 * Runs the startup chain before the main screen opens: it colours the splash, forces the Persian
 * locale, fetches a server date and turns it into G.token, loads this package's record from the
 * API, then loads the admin ads record, and finally launches ActivityMain. Each step runs in its
 * own AsyncTask and starts the next one from inside doInBackground, so the order is always date,
 * then record, then admin, then the first-run check. Any network or parse failure shows a toast
 * and finishes the activity. Results pass between steps through static fields of G rather than
 * return values, and the shared client and response fields are overwritten at each step.
 */
package com.rentatra.freeapp548dcb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.rentatra.myclass.Ads;
import com.rentatra.myclass.Appdata;
import com.rentatra.myclass.Appmenu;
import com.rentatra.myclass.G;
import com.rentatra.myclass.Payapp;
import com.lorlerel.okhttpnetwork.ApiCall;
import com.lorlerel.okhttpnetwork.CookieStore;
import com.lorlerel.popular.DiffDate;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplashScreen extends ActivityEnhanced {

	// variables
	private OkHttpClient client;
	private RelativeLayout relative_splash;
	/**
	 * Holds the raw body of whichever request ran last; each background task assigns it and then
	 * parses it straight away.
	 */
	private String response;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	
        super.onCreate(savedInstanceState);
        // The layout must be inflated before set() looks up relative_splash, or findViewById finds
        // nothing to colour.
        setContentView(R.layout.splash_screen);
        set();
        // The locale is applied before any network work starts, so later getString lookups use it.
        lan();
		// Starts the chain; everything after this runs on background threads.
		getdate();
    }
    
    /*++++++ get date ++++++*/
    private void getdate() {
		
		// the date service
		final String dateurl = "http://www.appbuilder.example/now";

		// create our own client to set read, write, and connection timeouts globally
		client = new OkHttpClient();
		// The bare client created just above is replaced here by one with 60-second connect, write
		// and read timeouts and a CookieStore cookie jar; the field must be set before Getdate
		// runs because its background task reads it.
		client = new OkHttpClient.Builder()
		.connectTimeout(60L, TimeUnit.SECONDS) // connection timeout
		.writeTimeout(60L, TimeUnit.SECONDS) // write timeout
		.readTimeout(60L, TimeUnit.SECONDS) // read timeout
		.cookieJar(new CookieStore())
		.build();

		// start date service
		Getdate(dateurl);
	}
    
    // ------ design ------
    private void set() {
		
		// the relative splash
        this.relative_splash = (RelativeLayout) findViewById(R.id.relative_splash);
		
		// background color
		try {
			// Uses the splash colour stored in the first settings row; a missing row, a null value
			// or an unparsable colour string falls to the catch below.
			relative_splash.setBackgroundColor(Color.parseColor(G.dbsettings.get(0).getSpcolor().trim()));
		} catch (Exception e) {
			// Fixed fallback colour, so the splash still gets a background when the stored one is
			// unusable.
			relative_splash.setBackgroundColor(Color.parseColor("#2273bc"));
		}
	}
    
    // check shared settings - first time
	private void checkfirsttime() {
		
		// get the shared preferences
		G.settings = getSharedPreferences("MYSETTING", 0);
		// Defaults to true, so a launch with no saved key takes the setup branch; the branch
		// writes false at its end.
		G.firsttime = G.settings.getBoolean("firsttime", true);
		if(G.firsttime) {
			
			// specify directory
			int rand = (int) (Math.random()*100.0);
			// The folder gets a random suffix from 0 to 99, e.g. Math.random() returning 0.4271
			// gives 42 and a name ending in _42; the same number is saved under foldernumber
			// below.
			G.DIR_APP = G.DIR_SDCARD + "/jibi" + "_" + rand;
			G.DIR_IMAGES = G.DIR_APP + "/images";
			G.DIR_UPDATE = G.DIR_APP + "/update";
			
			// create directory
			(new File(G.DIR_APP)).mkdirs();
			(new File(G.DIR_IMAGES)).mkdirs();
			(new File(G.DIR_UPDATE)).mkdirs();
			
			// install update
			JSONObject jsonObject = new JSONObject();
			try {
				// Sends the install count from the server record plus one, e.g. 7 becomes 8;
				// G.appdata was filled by checkServer before this method can be reached.
				jsonObject.put("freeapp_install", G.appdata.getInstall()+1);
			} catch (JSONException e1) {
				Log.i(G.APP_LOG, "JSONException: 111");
			}
			
			try{
				
				// TimeOut
				HttpParams httpParameters = new BasicHttpParams();
				// 1500 ms for both connecting and waiting on the socket, so a slow server holds up
				// the launch only briefly.
				int TIMEOUT = 1500;
				HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
				HttpClient httpClient = new DefaultHttpClient(httpParameters);

				// Targets this app's own record by id in the configured table, with the token
				// passed as a query parameter.
				String urlupdate = G.apiaddress + "/" + G.tblname + "/" + G.appdata.getId() + "?tokenkey=" + G.token;
				HttpPut putConnection = new HttpPut(urlupdate);

				// The same JSON text is sent twice, as a header named json and as the request
				// body.
				putConnection.setHeader("json", jsonObject.toString());
				StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");

				se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
				putConnection.setEntity(se);

				try {

					HttpResponse response = httpClient.execute(putConnection);
					// The reply body is read and discarded; failures are only logged, and setup
					// carries on either way.
					EntityUtils.toString(response.getEntity(),"UTF-8");

				} catch (ClientProtocolException e) {
					Log.i(G.APP_LOG, "JSONException: 222");
				} catch (IOException e) {
					Log.i(G.APP_LOG, "JSONException: 333");
				}

			} catch(Exception e) {
				Log.i(G.APP_LOG, "JSONException: 444");
			}

			// set shared preferences
			G.editorsettings.putBoolean("firsttime", false);
			G.editorsettings.putString("foldernumber", rand+"");
			// commit() writes the flag and folder number synchronously before the activity moves
			// on.
			G.editorsettings.commit();
		}

		// open main
		Intent intent = new Intent(this, ActivityMain.class);
		// Reached on every run, first or not; this is the only place in the file that opens
		// ActivityMain.
		startActivity(intent);

		// finish current activity
		finish();

    }
    
    // check language
	private void lan() {

		// set locale
		String languageToLoad = "fa"; 
		// The language is Persian regardless of device settings; the locale becomes the JVM
		// default and is pushed into the base context's resources.
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
    
    /*++++++ onPause ++++++*/
	@Override
	protected void onPause() {
		// The splash is finished whenever it loses the foreground; it is never resumed.
		super.onPause();

		// finish current activity
		finish();
	}
    
    // get json
    private void getjson() {
     	
    	// the server check url
		String servercheckURL = G.apiaddress + "/" + G.tblname + "?filter=freeapp_package,eq," + G.packagename + "&tokenkey=" + G.token;
		
    	// create our own client to set read, write, and connection timeouts globally
 		client = new OkHttpClient();
 		// Rebuilt with the same settings as in getdate; checkAds later reuses this instance, so it
 		// must be assigned before checkServer starts.
 		client = new OkHttpClient.Builder()
 		.connectTimeout(60L, TimeUnit.SECONDS) // connection timeout
 		.writeTimeout(60L, TimeUnit.SECONDS) // write timeout
 		.readTimeout(60L, TimeUnit.SECONDS) // read timeout
 		.cookieJar(new CookieStore())
 		.build();
     	
    	// execute
    	checkServer(servercheckURL);
    }
    
    // check server
    private void checkServer(String url) {
     	
    	// the okhttp
    	new AsyncTask<String, Void, Void>(){
     		
     		// On a background thread: fetch the app record, then either stop with a toast or parse
     		// it and hand off to checkAds.
     		@SuppressLint("NewApi")
			@Override 
			protected Void doInBackground(String... params) {
     			try {
     				response = ApiCall.GET(client, params[0]);
     				// A true result from checkResponseError is treated as no connection: toast,
     				// then finish.
     				if(checkResponseError(response)) {
     					G.toast.Blacktoast(ActivitySplashScreen.this, G.pleaseconnect, G.handler);
     					finish();
     				} else {
						try {
	     					JSONObject json = new JSONObject(response);
	     					// A Status key marks an error reply; a Status value other than Error
	     					// ends the task with no further step.
	     					if (json.has("Status")) {
								String success = json.getString("Status");
								if (success.equalsIgnoreCase("Error")) {
	     							G.toast.Blacktoast(ActivitySplashScreen.this, G.secure + " 3", G.handler);
	    	     					finish();
	     		 				}
	     		 			} else {
	     		 				// Expected shape is {tblname: {records: [[col0, col1, ...]]}};
	     		 				// only the first row is read.
	     		 				JSONObject c = json.getJSONObject(G.tblname);
	     		 				JSONArray array = c.getJSONArray("records");
	     						JSONArray array0 = array.getJSONArray(0);
	     						for(int i=0; i < array0.length(); i++) {

	     							// retrieve data
	     		                    int id =  array0.getInt(0);
	     		                    // Columns are read by fixed position 0 to 16, so the server's
	     		                    // column order must match these indices; getInt on a
	     		                    // non-number throws into the outer catch.
	     		                    String user =  array0.getString(1);
	     		                    String packagename =  array0.getString(2);
	     		                    String code =  array0.getString(3);
	     		                    String siteurl =  array0.getString(4);
	     		                    String menu =  array0.getString(5);
	     		                    String color =  array0.getString(6);
	     		                    String noti =  array0.getString(7);
	     		                    String ads =  array0.getString(8);
	     		                    int update =  array0.getInt(9);
	     		                    String updateurl =  array0.getString(10);
	     		                    int installapp =  array0.getInt(11);
	     		                    int active = array0.getInt(12);
	     		                    String expire = array0.getString(13);
	     		                    String credit = array0.getString(14);
	     		                    String prvdata = array0.getString(15);
	     		                    String pay = array0.getString(16);

	     		                    // seperate date for current credit / tarhid / noe tarhid
	     		                    String[] strings = credit.split(";");
	     		                    // credit is a ;-separated string whose first part is the tier,
	     		                    // e.g. "3;..." sets both G.tarhid and G.curtarhid to 3; a
	     		                    // non-number throws into the outer catch.
	     		                    G.tarhid = Integer.valueOf(strings[0]);
	     		                    G.curtarhid = Integer.valueOf(strings[0]);
	     		                    
	     		                    /*++++++ app check active ++++++*/
	     		            		if (active != 1) {
	     		            			// Any active value other than 1 stops the chain here,
	     		            			// before G.appdata is built.
	     		            			G.toast.Blacktoast(ActivitySplashScreen.this, getString(R.string.appnotactivated), G.handler);
	     		    	     			finish();
	     		    	     			return null;
	     		            		}
	     		            		    	     		            		
	     		            		// webview handling
	     				            if (siteurl.endsWith(".pdf")) {
	     				            	// Document and feed links are allowed only when G.tarhid
	     				            	// is above 1; the link is then wrapped in a viewer page
	     				            	// with the original URL encoded as a query parameter.
	     				            	if (G.tarhid > 1) {
	     				            		siteurl = "http://appbuilder.example/pdfviewer/?pdfis=" + Uri.encode(siteurl);
	     				            	} else {
	     				            		G.toast.Blacktoast(ActivitySplashScreen.this, G.cannotshow, G.handler);
	     		    	     				finish();
	     		    	     				return null;
	     				            	}
	     				            }
	     				            // Office files are sent to an online document viewer in
	     				            // embedded mode.
	     				            if (siteurl.endsWith(".doc") || siteurl.endsWith(".docx") || siteurl.endsWith(".ppt") || siteurl.endsWith(".pptx")) {
	     				            	if (G.tarhid > 1) {
	     				            		siteurl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(siteurl);
	     				            	} else {
	     				            		G.toast.Blacktoast(ActivitySplashScreen.this, G.cannotshow, G.handler);
	     		    	     				finish();
	     		    	     				return null;
	     				            	}
	     				            }
	     				            // Uses non-short-circuit |, so every suffix test runs; the
	     				            // result is the same as with ||.
	     				            if (siteurl.endsWith("rss") | siteurl.endsWith("rss/") |
	     				            		siteurl.endsWith("/feeds/posts/default") |
	     				            		siteurl.endsWith("rss.xml") | siteurl.endsWith("feed") |
	     				            		siteurl.endsWith("feed/") | siteurl.endsWith("feed.xml")) {
	     				            	if (G.tarhid > 1) {
	     				            		siteurl = "http://appbuilder.example/feedread/?rssurl=" + Uri.encode(siteurl);
	     				            	} else {
	     				            		G.toast.Blacktoast(ActivitySplashScreen.this, G.cannotshow, G.handler);
	     		    	     				finish();
	     		    	     				return null;
	     				            	}
	     				            }
	     				            // Catches feed links that are marked by their query string
	     				            // rather than by a suffix.
	     				            if (siteurl.contains("format=feed&type=rss")) {
	     				            	if (G.tarhid > 1) {
	     				            		siteurl = "http://appbuilder.example/feedread/?rssurl=" + Uri.encode(siteurl);
	     				            	} else {
	     				            		G.toast.Blacktoast(ActivitySplashScreen.this, G.cannotshow, G.handler);
	     		    	     				finish();
	     		    	     				return null;
	     				            	}
	     				            }
	     				            
	     						    // siteurl
	     				            G.siteurl = siteurl;
	     				            
	     		     				// creat class appdata
	     		     				G.appdata = new Appdata(id, user, packagename, siteurl, update,
	     									updateurl, ads, expire, installapp, active, code, noti, menu, 
	     									credit, color, prvdata, pay);
		     						}

	     						// An empty expire field, or a diff at or below zero, drops
	     						// G.tarhid to 1; the URL rewriting above has already run with the
	     						// earlier tier.
	     						try {

		     		            // check expire for free app
				     				if (isempty(G.appdata.getExpire())) {
				     					
				     					G.tarhid = 1;
			     					} else {
			     						
			     						// expire
				     					String now_date = G.nowdate;
				     					String exp_date = G.appdata.getExpire();
									    // Compares the server date saved by Getdate with the
									    // expiry date using G.format_date; only the sign of G.diff
									    // is tested here.
									    G.diff = DiffDate.diffdateexplicense(now_date, exp_date, G.format_date);
									    if (G.diff <= 0) {
									    	G.tarhid = 1;
									    }
			     					}
								} catch (Exception e) {
									Log.e(G.APP_LOG, "NumberFormatException | NullPointerException | JSONException");
								}

	     						try {
		     				 
		     		            // check pay for free app
				     				if (!isempty((G.appdata.getPay()))) {
				     					// Cleared before refilling, so entries from an earlier run
				     					// in the same process are not duplicated.
				     					G.payapp.clear();

										// Segments are split by ##: the first is status;price and
										// each later one is title;desc;url, e.g.
										// "1;500##Buy;Full;u" gives paystatus 1, payprice 500 and
										// one Payapp.
										String[] stringpay = G.appdata.getPay().split("##");

										String[] string = stringpay[0].split(";");

										G.paystatus = string[0];
										G.payprice = string[1];

										for (int k = 1; k < stringpay.length; k++){
											String[] string1 = stringpay[k].split(";");
											String title = string1[0];
											String desc = string1[1];
											String payurl = string1[2];

											Payapp payapp = new Payapp(title, desc, payurl);
											G.payapp.add(payapp);
										}
				     				}
								} catch (Exception e) {
									Log.e(G.APP_LOG, "NumberFormatException | NullPointerException 10");
								}


								try{
				     		      	// get user ads
				     				if (!isempty(G.appdata.getAds())) {
										Log.e(G.APP_LOG, G.appdata.getAds());
				     					G.userads.clear();
					     				String[] string1 = G.appdata.getAds().split("##");
										// Segment 0 of the user ads string is skipped; each later
										// segment needs three ;-separated parts, and a short one
										// throws and drops the rest of the list.
										for(int i = 1; i < string1.length; i++) {
											String[] splitarray1 = string1[i].split(";");
											Ads ads1 = new Ads(splitarray1[0], splitarray1[1], splitarray1[2]);
							        		G.userads.add(ads1);
										}
				     				}
								} catch(Exception e) {
									Log.e(G.APP_LOG, "NumberFormatException | NullPointerException 1");
								}

	     						try {
				     				// menu
		     						if (!isempty(G.appdata.getMenu())) {
		     							G.appmenu.clear();
		     							// The first segment holds three ;-separated values stored
		     							// in G.menuupactive, G.menudnactive and G.menuflowus; each
		     							// later segment becomes one Appmenu built from four parts.
		     							String[] string2 = G.appdata.getMenu().split("##");
										G.menusettings = string2[0];
										String[] splitcolor = G.menusettings.split(";");
										G.menuupactive = splitcolor[0];
										G.menudnactive = splitcolor[1];
										G.menuflowus = splitcolor[2];

										for (int i=1; i < string2.length; i++) {
											String[] splitarray2 = string2[i].split(";");
			     							Appmenu appmenu1 = new Appmenu(splitarray2[0]+"", splitarray2[1]+"", splitarray2[2]+"", splitarray2[3]+"");
			     							G.appmenu.add(appmenu1);
		     							}
				     				}
								} catch (Exception e) {
									Log.e(G.APP_LOG, "NumberFormatException | NullPointerException | ArrayIndexOutOfBoundsException 2");
								}

				     			try {
				     				// colors
		     						if (!isempty(G.appdata.getColor())) {
		     							// Index 0 of the colour string is not used; indices 1 to 3
		     							// are the text, background and splash colours, and the
		     							// splash colour is written into the settings row that
		     							// set() reads.
		     							String[] string3 = G.appdata.getColor().split(";");
		     							
		     							/*++++++ Colors ++++++*/
	     		    					G.menutextcolor = string3[1]; /**  text color **/
	     		    					G.menubackcolor = string3[2]; /**  back color **/
										G.splashbackcolor = string3[3];

										// update settings
										G.dbHelper.UpdateSettings(G.dbsettings.get(0).getId(), "spcolor", G.splashbackcolor);
				     				}
				     			} catch (Exception e) {
									Log.e(G.APP_LOG, "NumberFormatException | NullPointerException | ArrayIndexOutOfBoundsException 3");
								}
				     			
				     			// check admin ads and not in use url
		     					String adsurl = G.apiaddress + "/tbl_admin?columns=ads,validurl&tokenkey=" + G.token;
	     				    	// Reached only when the record parsed; the next step loads the
	     				    	// admin record.
	     				    	checkAds(adsurl);
	     		 			}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(G.APP_LOG, "NumberFormatException | NullPointerException | JSONException 40");
							// Any failure while parsing the record, such as a missing key or a bad
							// number, ends the chain with a server-error toast.
							G.toast.Blacktoast(ActivitySplashScreen.this, G.servererror, G.handler);
							finish();
						}
     				}
     			} catch(Exception e) {
     				// Failures of the request itself, outside the parse block, are reported as no
     				// connection.
     				G.toast.Blacktoast(ActivitySplashScreen.this, G.pleaseconnect, G.handler);
	    			finish();
     			}
     			
     			return null;
     		}
     	}.execute(url);
     }
    
    // check ads
    private void checkAds(String url) {
     	
    	// the okhttp
    	new AsyncTask<String, Void, Void>(){
     		
     		// Same request pattern as checkServer, using the client built in getjson.
     		@SuppressLint("NewApi")
			@Override 
			protected Void doInBackground(String... params) {
     			try {
     				response = ApiCall.GET(client, params[0]);
     				if(checkResponseError(response)) {
     					G.toast.Blacktoast(ActivitySplashScreen.this, G.pleaseconnect, G.handler);
     					finish();
     				} else {
						try {
	     					JSONObject json = new JSONObject(response);
	     					if (json.has("Status")) {
								String success = json.getString("Status");
								if (success.equalsIgnoreCase("Error")) {
	     							G.toast.Blacktoast(ActivitySplashScreen.this, G.secure + " 2", G.handler);
	    	     					finish();
	     		 				}
	     		 			} else {
	     		 				// Reads only the first row of tbl_admin: column 0 is the admin ads
	     		 				// string and column 1 is validurl.
	     		 				JSONObject c = json.getJSONObject("tbl_admin");
	     		 				JSONArray array = c.getJSONArray("records");
	     						JSONArray array0 = array.getJSONArray(0);

     							// retrieve data
     		                    String ads =  array0.getString(0);
     		                    String validurl =  array0.getString(1);

     		                    G.adsadmin = ads;
     		                    G.validurl = validurl;
     		                    
     		 					// Unlike the user ads, segment 0 is kept here, so every segment,
     		 					// the first included, must have three ;-separated parts.
     		 					String[] string1 = G.adsadmin.split("##");
     							for(int i=0; i<string1.length; i++) {
     								String[] splitarray1 = string1[i].split(";");
     								Ads adss1 = new Ads(splitarray1[0], splitarray1[1], splitarray1[2]);
     								G.adminads.add(adss1);
     							}
     		                    
     		                    // The first-run check, and with it the switch to ActivityMain,
     		                    // happens only after the admin record has parsed.
     		                    checkfirsttime();
	     				}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(G.APP_LOG, "NumberFormatException | NullPointerException | JSONException 4");
						G.toast.Blacktoast(ActivitySplashScreen.this, G.pleaseconnect, G.handler);
						finish();
					}
     			}
     			} catch(Exception e) {
     				G.toast.Blacktoast(ActivitySplashScreen.this, G.pleaseconnect, G.handler);
	    			finish();
     			}
     			
     			return null;
     		}
     	}.execute(url);
     }
    
    // get server date
	private void Getdate(String url) {

		// the okhttp
		new AsyncTask<String, Void, Void>() {

			// Fetches the server's current time; its date part becomes G.nowdate and the seed for
			// G.createtoken.
			@SuppressLint("NewApi")
			@Override
			protected Void doInBackground(String... params) {
				
				try {
     				response = ApiCall.GET(client, params[0]);
     				if(checkResponseError(response)) {
     					G.toast.Blacktoast(ActivitySplashScreen.this, G.pleaseconnect, G.handler);
     					finish();
     				} else {
     					try {
     						String rss = response; /**  server date request **/

     						// create token
     						String x = rss.split("T")[0];
     						G.nowdate = x;
     						G.createtoken(x);
     						// With an empty token the chain stops here, without a toast or finish.
     						if (!isempty(G.token)) {
     							// load json
     		     				getjson();
     						}
     					} catch(Exception e) {
     						Calendar cal = Calendar.getInstance();
     						// If anything in the try fails, createtoken included, the device clock
     						// supplies the date; Locale.ENGLISH keeps Latin digits even though the
     						// default locale was set to Persian.
     						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
     						String date = dateFormat.format(cal.getTime());
     						G.nowdate = date;

     						G.createtoken(date);
     						if (!isempty(G.token)) {
     							// load json
     		     				getjson();
     		     			} else {
     		     				G.toast.Blacktoast(ActivitySplashScreen.this, G.pleaseconnect, G.handler);
     	    					finish();
     		     			}
     					}
     				}
				} catch(Exception e) {
 					// Any other failure, including one from checkResponseError, is shown as no
 					// connection.
 					G.toast.Blacktoast(ActivitySplashScreen.this, G.pleaseconnect, G.handler);
 					finish();
 				} 

				return null;
			}
		}.execute(url);
	}
    
}
