/*
 * Base activity for the app's screens. On every resume it records itself in G.currentActivity and
 * posts a status-bar recolour to G.bancolor. It also provides helpers for formatting sizes,
 * scaling an ImageView to screen width, Base64 text conversion, dp/px conversion and recognising
 * error strings in server responses.
 */
package com.rentatra.freeapp548dcb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rentatra.myclass.G;

import java.nio.charset.Charset;

public class ActivityEnhanced extends Activity{
	

	String deviceinfo;
	int imageheight,imagewidth,width,height;
	/**
	 * Despite their names these are int codes, -1 and -2, compared as text in checkResponseError.
	 */
	final int IOException=-1;
	final int MalformedURLException=-2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	protected void onResume() {
		G.currentActivity=this;
		changestatusbarcolor();
		super.onResume();
	}
	/**
	 * Divides twice by 1024. For example, 1572864 bytes gives 1536 KB, then 1.5, then "1.5MB".
	 * String.format uses the default locale, so the decimal separator can differ.
	 */
	public String convertByteToMB(int fileSizeInBytes){
		float fileSizeInKB = fileSizeInBytes / 1024.0f;
		//Convert the KB to MegaBytes (1 MB = 1024 KBytes)
		float fileSizeInMB = fileSizeInKB / 1024.0f;
		return String.format("%.1fMB", fileSizeInMB);
	}

	/**
	 * Stretches the view to the full screen width and sets its height to keep the drawable's
	 * aspect ratio. A 400x200 drawable on a 1080 px wide screen gets 1080*(200/400) = 540 px. The
	 * view needs a drawable and layout params already set.
	 */
	public void getdeviceinfo(ImageView imgview){

		
		
		DisplayMetrics metrics = G.context.getResources().getDisplayMetrics();

		imageheight = imgview.getDrawable().getIntrinsicHeight();
		imagewidth = imgview.getDrawable().getIntrinsicWidth();

		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// deviceinfo only collects these figures as text; nothing in this class reads it.
		deviceinfo = "Width: " + width + "  Height: " + height+"\n";
		deviceinfo = deviceinfo + " imagewidth px: " + imagewidth
				+ " imageheight px: " + imageheight+"\n";

		float ih=imageheight*1.0f;
		float iw=imagewidth*1.0f;
		imgview.getLayoutParams().height=(int)(width*(ih/iw));
		imgview.getLayoutParams().width=width;

		// requestLayout is needed because changing the layout params fields alone does not trigger
		// a new layout pass.
		imgview.requestLayout();

		deviceinfo = deviceinfo+"\n"+width*(ih/iw);

	}

	public static String base64Encode(String text)
	{
		// Base64.DEFAULT wraps output in lines of 76 characters and ends it with a newline.
		byte[] data = Base64.encode(text.getBytes(), Base64.DEFAULT);
		String base64 = new String(data,Charset.forName("UTF-8"));
		return base64;
	}
	public static String base64Decode(String text)
	{
		byte[] data = Base64.decode(text.getBytes(), Base64.DEFAULT);
		String base64 = new String(data, Charset.forName("UTF-8"));
		return base64;
	}
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = G.context.getResources().getDisplayMetrics();
		// Uses the physical xdpi against the 160 dpi baseline. With xdpi 320, 10 dp becomes 20 px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public int pxToDp(int px) {
		DisplayMetrics displayMetrics = G.context.getResources().getDisplayMetrics();
		// Inverse of dpToPx. Both round, so a round trip can be off by one.
		int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return dp;
	}

	@SuppressLint("NewApi")
	public void changestatusbarcolor(){
		G.handler.post(new Runnable() {
			
			@Override
			public void run() {
				try	{
					// setStatusBarColor needs API 21. A malformed G.bancolor makes parseColor
					// throw, which is caught and logged.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
					{
						Window window = ActivityEnhanced.this.getWindow();
						// Without this flag the window does not draw the status bar background, so
						// the colour would not show.
						window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						window.setStatusBarColor(Color.parseColor(G.bancolor));
					}}
					catch(Exception ex){Log.e(G.APP_LOG, "change status bar color Exception");}
				
			}
		});
	}
	public boolean checkResponseError(String response){
		// The null test comes first so the equalsIgnoreCase calls never run on null. The last two
		// tests match the codes "-1" and "-2".
		return response==null||response.equalsIgnoreCase("null")||response.equalsIgnoreCase("Error")
				||response.equalsIgnoreCase("SocketTimeoutException")||response.equalsIgnoreCase("Exception")
				||response.equalsIgnoreCase("IOException")||response.equalsIgnoreCase("MalformedURLException")||
				response.equalsIgnoreCase(IOException+"")||response.equalsIgnoreCase(MalformedURLException+"");
	}
	public boolean isempty(String text)
    {
		// "-100" is treated as empty along with null, "" and "null".
		return text==null||text.equals("")||text.equalsIgnoreCase("null")||text.equalsIgnoreCase("-100");
             }
	public String strisempty(String text)
    {
		// Returns "" in exactly the cases isempty reports true, and the text unchanged otherwise.
		return text==null||text.equals("")||text.equalsIgnoreCase("null")||text.equalsIgnoreCase("-100")
				?"":text;
             }
}
