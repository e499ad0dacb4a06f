/*
 * Lists purchasable items from G.payapp and offers a pay button. The button opens a form for a
 * name and an email or mobile number, then starts ActivityPayment with the price, payer, a
 * description, a random 15-character reference and the package name as extras. onResume shows
 * either the pay button or the thank-you text depending on G.payid and G.payiscomplate, so the
 * screen reflects the result on return from ActivityPayment. set must run before adddatatolist and
 * before the listener is attached, since both use the views it looks up.
 */
package com.rentatra.freeapp548dcb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatra.adabters.AdapterPaylist;
import com.rentatra.myclass.FButton;
import com.rentatra.myclass.G;
import com.lorlerel.popular.StringTools;

@SuppressLint("NewApi")
public class ActivityPaylist extends ActivityEnhanced {
	AdapterPaylist adapter;
	ListView listView_paylist;
	Button btnpay_paylist;
	TextView txttankspay_paylist;
	private LinearLayout layoutup_paylist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paylist);
		G.currentActivity=this;
		set();
		adddatatolist();
		btnpay_paylist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdetail();
				
			}
		});
	}
	private void showdetail(){
		G.handler.post(new Runnable() {
		
			@Override
			public void run() {
			final	Dialog dialog = new Dialog(ActivityPaylist.this);
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_payment);
				// Not cancelable, so only the back button or a valid OK closes the form.
				dialog.setCancelable(false);

				final EditText edtname = (EditText) dialog.findViewById(R.id.edtname_dialogpayment);
				final EditText edtemailormob= (EditText) dialog.findViewById(R.id.edtemailormob_dialogpayment);
				final FButton btnback= (FButton) dialog.findViewById(R.id.btnback_dialogpayment);
				final FButton btnok= (FButton) dialog.findViewById(R.id.btnok_dialogpayment);
				
				edtname.setText("");edtemailormob.setText("");
				
				btnok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Both fields must be non-empty; whitespace alone counts. The & evaluates
						// both sides.
						if(edtname.length()>0 & edtemailormob.length()>0)
							{
							Intent i = new Intent(ActivityPaylist.this, ActivityPayment.class);
							
							// A fresh reference is made on every valid tap.
							String ResNumber= StringTools.randomString(15);
							i.putExtra("Price", G.payprice+"");
							i.putExtra("Paymenter", edtname.getText().toString()+"");
							i.putExtra("Email", edtemailormob.getText().toString()+"");
							// Sent as "payinapp:apkname".
							i.putExtra("Description", G.payinapp+":"+G.apkname);
							i.putExtra("ResNumber", ResNumber+"");
							
							i.putExtra("Packagename", G.appdata.getPackagename()+"");
							
							startActivity(i);
							dialog.dismiss();}
							else
							{G.toast.Blacktoast(ActivityPaylist.this, G.lenisless, G.handler);}
							
					}
				});
				
				btnback.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						
					}
				});
				
				dialog.show();
			}
		});
	}
	private void adddatatolist()
	{
		// With an empty G.payapp no adapter is set, and AdapterPaylist keeps whatever activity it
		// had.
		if(G.payapp.size()>0){
			adapter = new AdapterPaylist(G.payapp);
			// Must be set before any row can be tapped, because the row dialog uses the static
			// activity.
			AdapterPaylist.setActivity(this);
			listView_paylist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
	}
	private void set(){
		layoutup_paylist=(LinearLayout)findViewById(R.id.layoutup_paylist);
		listView_paylist=(ListView)findViewById(R.id.listView_paylist);
		btnpay_paylist=(Button)findViewById(R.id.btnpay_paylist);
		txttankspay_paylist=(TextView)findViewById(R.id.txttankspay_paylist);
		
		// trim allows stray spaces. An invalid colour still throws from onCreate, since nothing
		// here catches it.
		layoutup_paylist.setBackgroundColor(Color.parseColor(G.menubackcolor.trim()));
		
		btnpay_paylist.setText(G.payment+" "+G.payprice+" "+G.toman);
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		try{
		// There are three states. payid 0 or less means no payment was started, so the button
		// shows. payid above 0 with payiscomplate 1 shows the thanks text. payid above 0 with any
		// other payiscomplate shows the button plus the G.unsuccess toast.
		if(G.payid<=0)
		{
			btnpay_paylist.setVisibility(View.VISIBLE);
			txttankspay_paylist.setVisibility(View.GONE);
		}
		else if(G.payid>0)
		{if(G.payiscomplate==1){
			btnpay_paylist.setVisibility(View.GONE);
			txttankspay_paylist.setVisibility(View.VISIBLE);
		}
		else{
			btnpay_paylist.setVisibility(View.VISIBLE);
			txttankspay_paylist.setVisibility(View.GONE);
			G.toast.Blacktoast(this, ""+G.unsuccess, G.handler);
		}
			
		}
		}
		catch(Exception ex){Log.e(G.APP_LOG, "exception");}
	}
	
}
