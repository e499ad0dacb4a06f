/*
 * Binds a list of Payapp items to rows showing title, description and an icon picked from the
 * ending of the item's URL. Tapping a row posts a dialog that shows the description. Its OK button
 * opens the URL in a browser only when G.payid is at least 1 and G.payiscomplate is 1; otherwise
 * it shows the G.payment_unsuccess toast. The static activity is shared by every instance, and
 * both the dialog and the browser intent use it, so setActivity must be called before any row can
 * be tapped.
 */
package com.rentatra.adabters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatra.freeapp.R;
import com.rentatra.myclass.FButton;
import com.rentatra.myclass.G;
import com.rentatra.myclass.Payapp;

import java.util.ArrayList;

public class AdapterPaylist extends ArrayAdapter<Payapp> {
	/**
	 * Static, so the last setActivity call wins for every adapter; it stays null until set.
	 */
	static Activity activity;
	public AdapterPaylist(ArrayList<Payapp> datas) {
		// Rows are built with G.context here, while dialogs and intents use the separately set
		// activity.
		super(G.context, R.layout.adapter_paylist, datas);
	}
	public static void setActivity(Activity a){
		activity=a;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Payapp item = getItem(position);
		ViewHolder holder;
		// Inflates only when there is no recycled row, and keeps the looked-up views in the tag so
		// later binds skip findViewById.
		if (convertView == null) {
			convertView = G.inflater.inflate(R.layout.adapter_paylist, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// fill resets every field and the click listener, because a recycled row still carries the
		// previous item's values.
		holder.fill(this, item,position);
		return convertView;
	}

	private static class ViewHolder {
		public ViewGroup layoutRoot;
		public TextView txtprice,txttitle,txtdesc;
		public ImageView imglogo;
		
		public ViewHolder(View v) {
			txttitle = (TextView) v.findViewById(R.id.txttitle_adapterpaylist);
			txtprice = (TextView) v.findViewById(R.id.txtprice_adapterpaylist);
			txtdesc = (TextView) v.findViewById(R.id.txtdesc_adapterpaylist);
			layoutRoot = (ViewGroup) v.findViewById(R.id.layoutRoot_adapterpaylist);
			imglogo = (ImageView) v.findViewById(R.id.imglogo_adapterpaylist);
		}
		public void fill(final ArrayAdapter<Payapp> adapter,final Payapp item,int position) {
			// Concatenating with "" makes a null title or description show as the text "null"
			// instead of throwing.
			txttitle.setText(""+item.getTitle());
			txtdesc.setText(""+item.getDesc());
			txtprice.setText("");
			
			// Suffix tests are case-sensitive and the first match wins; for example "x.docx" fails
			// ".pdf", then matches ".docx" and gets file_img. A null URL throws here. Each branch
			// clears the background before setting the new resource.
			if(item.getUrl().endsWith(".pdf"))
			{imglogo.setBackground(null);imglogo.setBackgroundResource(R.drawable.file_pdf);}
			else if(item.getUrl().endsWith(".doc")||item.getUrl().endsWith(".docx")||item.getUrl().endsWith(".txt"))
			{imglogo.setBackground(null);imglogo.setBackgroundResource(R.drawable.file_img);}
			else if(item.getUrl().endsWith(".zip")){imglogo.setBackground(null);
			imglogo.setBackgroundResource(R.drawable.file_zip);}
			else if(item.getUrl().endsWith(".rar")){imglogo.setBackground(null);
			imglogo.setBackgroundResource(R.drawable.file_rar);}
			else if(item.getUrl().endsWith(".apk")){imglogo.setBackground(null);
			imglogo.setBackgroundResource(R.drawable.file_cln);}
			else if(item.getUrl().endsWith(".jpg")||item.getUrl().endsWith(".png")||item.getUrl().endsWith(".gif"))
			{imglogo.setBackground(null);imglogo.setBackgroundResource(R.drawable.file_img);}
			else if(item.getUrl().endsWith(".mp3")){imglogo.setBackground(null);
			imglogo.setBackgroundResource(R.drawable.file_mp3);}
			else if(item.getUrl().endsWith(".ppt")||item.getUrl().endsWith(".pptx"))
			{imglogo.setBackground(null);imglogo.setBackgroundResource(R.drawable.file_ppt);}
			else if(item.getUrl().endsWith(".xls")||item.getUrl().endsWith(".xlsx")){
				imglogo.setBackground(null);
			imglogo.setBackgroundResource(R.drawable.file_xls);}
			else if(item.getUrl().endsWith(".mp4")||item.getUrl().endsWith(".avi")||item.getUrl().endsWith(".mkv")||
					item.getUrl().endsWith(".flv")||item.getUrl().endsWith(".wmv")||item.getUrl().endsWith("mpg")){
				imglogo.setBackground(null);
			imglogo.setBackgroundResource(R.drawable.file_vid);}
			else{imglogo.setBackground(null);imglogo.setBackgroundResource(R.drawable.file_url);}
			
				// A new listener is set on every bind so a recycled row opens the item it now
				// shows, not the one it was first built for.
				layoutRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showdetail(item);
				}
			});
			
			
		}

	}
	private static void openurl(String url){
		String newurl="";
		if(!url.startsWith("http://")&&!url.startsWith("https://")){newurl="http://"+url;}
		else{newurl=url;}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(newurl));
		// Depends on the static activity having been set.
		activity.startActivity(browserIntent);
	}
	private static void showdetail(final Payapp item){
		G.handler.post(new Runnable() {
			
			@Override
			public void run() {
				final Dialog dialog=new Dialog(activity);
				// requestFeature must run before setContentView, or Android throws.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_desc);
				
				TextView txtdesc=(TextView)dialog.findViewById(R.id.txtdesc_dialogdesc);
				FButton btnback=(FButton)dialog.findViewById(R.id.btnback_dialogdesc);
				FButton btnok=(FButton)dialog.findViewById(R.id.btnok_dialogdesc);
				txtdesc.setText(item.getDesc());
				
				btnok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The & on two Booleans unboxes both and evaluates both sides. For
						// example, payid 5 with payiscomplate 0 gives false and takes the toast
						// branch.
						Boolean ppp1=G.payid>=1;
						Boolean ppp2= G.payiscomplate==1;
						if(ppp1&ppp2)
							{openurl(item.getUrl());
						dialog.dismiss();}
						else
						{G.toast.Blacktoast(activity, G.payment_unsuccess, G.handler);
						dialog.dismiss();}
							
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

}
