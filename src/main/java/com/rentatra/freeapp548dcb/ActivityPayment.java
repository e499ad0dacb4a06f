/*
 * Loads a payment page in a WebView by posting the payer data that ActivityPaylist passed as
 * extras. It also exposes a "Helper" JavaScript object through which the page reports its result.
 * A message containing "success" sets G.payiscomplate to 1 and sends a PUT marking record G.payid
 * as paid. It waits for that result, shows a toast and finishes the activity. Any other message
 * sets G.payiscomplate to 0. A progress dialog shown at start is dismissed when a page finishes or
 * fails to load.
 */
package com.rentatra.freeapp548dcb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentatra.myclass.G;
import com.lorlerel.okhttpnetwork.ApiCall;
import com.lorlerel.okhttpnetwork.PutObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class ActivityPayment extends ActivityEnhanced {
 
	WebView webViewpay;
    private ProgressDialog progressBar;
    @SuppressLint({ "NewApi", "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		String dialogtitle = getResources().getString(R.string.payment_dialogtitle);
	    String dialogmessage = getResources().getString(R.string.payment_dialogmessage);
	    // Shown before loading starts; only the client callbacks below dismiss it.
	    progressBar = ProgressDialog.show(this, dialogtitle,dialogmessage);
		try{
			  webViewpay = (WebView)findViewById(R.id.webViewpay);
			 WebSettings settings = webViewpay.getSettings();
	         settings.setAppCacheEnabled(true);
	         settings.setBuiltInZoomControls(true);
	         settings.setJavaScriptEnabled(true);
	         settings.setDomStorageEnabled(true);
	         
	            // setMixedContentMode exists only from API 21.
	            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
	         	{settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);}
	             
	        	
	       
	           webViewpay.setWebViewClient(new MyWebViewClient());
	           webViewpay.setWebChromeClient(new WebChromeClient());

	           // Page script reaches sampleMethod as Helper.sampleMethod(message). Only methods
	           // annotated with @JavascriptInterface are visible to it on API 17 and later.
	           webViewpay.addJavascriptInterface(new SampleJavaScriptInjections(), "Helper");
	            
	           
			   // Called from onCreate on the UI thread, so runOnUiThread runs this at once, and
			   // exceptions such as missing extras reach the catch below.
			   this.runOnUiThread(new Runnable() {
	                public void run() {
	                  webViewpay.setVisibility(View.VISIBLE);
	                  
	                  final String Price    = (String) getIntent().getExtras().getString("Price");
	                  final String Paymenter    = (String) getIntent().getExtras().getString("Paymenter");
	                  final String Email    = (String) getIntent().getExtras().getString("Email");
	                  final String Description    = (String) getIntent().getExtras().getString("Description");
	                  final String ResNumber    = (String) getIntent().getExtras().getString("ResNumber");
	                  final String Packagename    = (String) getIntent().getExtras().getString("Packagename");
	                
	                // Each value is form-encoded and then joined. Paymenter and Email are
	                // separated by ";", not "&", so they arrive in one field.
	                String postData = "Price="+encodeParam(Price)+"&Paymenter="+encodeParam(Paymenter)+";"+encodeParam(Email)+"&Description="+encodeParam(Description)+"&ResNumber="+encodeParam(ResNumber)+"&Apppack="+encodeParam(Packagename)+"&Dcode="+encodeParam(G.dvcode);	
	                // The encoded string is posted as the request body, replacing a plain page
	                // load.
	                webViewpay.postUrl("http://shop.example/inapppay", EncodingUtils.getBytes(postData, "BASE64"));
	          	
	                  
	                 }

	                });
	               
			   
		}
        catch(Exception d){d.printStackTrace();
        }
	}

	// Form-encodes a posted value so user input cannot add or override fields
	private static String encodeParam(String value){
		try{
			// String.valueOf turns a missing extra into the text "null". For example, "a b&c"
			// becomes "a+b%26c".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch(UnsupportedEncodingException e){
			return String.valueOf(value);
		}
	}
	
	
	private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urladdress) {
            Log.i("TAG", "Processing webview url click...");
            // Returning false lets the WebView load every link itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String urladdress) {
            Log.i("TAG", "Finished loading URL: " +urladdress);
            // isShowing guards the dismiss, because this runs for each finished page and may also
            // follow onReceivedError.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            Log.e("TAG", "Error: " +description);
           

        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abort the load on any certificate error.
            handler.cancel() ;
        }

    }
	
	
	public class SampleJavaScriptInjections
    {

        /**
         * Holds "1" only when a successful message is handled; otherwise it stays "".
         */
        private String updatedata;

        @JavascriptInterface
        public void sampleMethod(String message) {
               // The raw message is stored globally before any checks.
               G.OrderId=message;
               
               // Interface methods run on the WebView's bridge thread, not the UI thread, so the
               // toast goes through G.handler and the blocking get below does not freeze the UI.
               G.toast.Blacktoast(ActivityPayment.this, message, G.handler);
            
               boolean done=false;
               try{
            	   updatedata="";
                   List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                   PutObject pp = new PutObject();
                   // Targets the pay record by id. With payid 7 this ends in "/7?tokenkey="
                   // followed by the token.
                   String urlupdate=G.apiaddress+"/"+G.tblpayname+"/"+G.payid+"?tokenkey="+G.token;
                   // Uses contains, so any message with "success" anywhere in it takes this
                   // branch; every other message sets payiscomplate to 0.
                   if(G.OrderId.contains("success"))
                	   {
                	   try{
                	   // Set before the PUT and left at 1 even if the update fails.
                	   G.payiscomplate=1;
                       updatedata="1";
               pairs.add(new BasicNameValuePair("pay_status", updatedata));
                       // The URL and pairs go through static PutObject fields, which the pp
                       // instance passed to execute does not carry itself.
                       PutObject.url=urlupdate;PutObject.pairs=pairs;
            		   // get blocks until the PUT task completes.
            		   Object str=new ApiCall.PUT().execute(pp).get();
                 	   String Result=(String)str;
                 	   // The | evaluates all three tests. A null Result throws, and the outer
                 	   // catch then sets payiscomplate to 0 and returns without finishing.
                 	   if(Result.equalsIgnoreCase("-100")|Result.equalsIgnoreCase("Error")|Result.equalsIgnoreCase("SocketTimeoutException"))
                   	   {done=false;} else{done=true;}
                 	   }
                 	   catch(InterruptedException | ExecutionException ex){done=false;}
                 	   
                       
                       
                    
                		   if(done)
                			   G.toast.Blacktoast(ActivityPayment.this,G.payment_success+"\n"
                			   		+ G.successupdate, G.handler);
                		   else
                			   G.toast.Blacktoast(ActivityPayment.this,G.payment_unsuccess, G.handler);
                	   }
                   else
                   {G.payiscomplate=0;}
                   
                   
            }
            catch(Exception ex)
               {G.payiscomplate=0;return;}
               
               // Reached after both the success and non-success branches, but not after an
               // exception.
               ActivityPayment.this.finish();
        }


       

        public void finishCurrentActivity() {
            ActivityPayment.this.finish();
        }
    }
	
	
}
