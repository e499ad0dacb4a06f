/*
 * Builds and posts an auto-cancelling notification under a fixed tag and an adjustable id, and
 * cancels notifications by tag and id. createNotification stores the NotificationManager that
 * cancelNotification uses, so it must run first.
 */
package com.lorlerel.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class ShowNotification2 {
	private Notification notification;
	public  NotificationManager notificationManager;
	private static final String TAG="YourNotification";//tag标签
	/**
	 * A later post with the same tag and id replaces the earlier notification; a different id
	 * shows another one.
	 */
	private int notiid=101;//唯一标识
	

	public void createNotification(Context context, CharSequence title, CharSequence text, int drawable,
			Bitmap bitmapYourLargeIcon,PendingIntent pendingIntent) {

			notification = new Notification.Builder(context)
	            .setContentTitle(title).setContentText(text)
	            .setSmallIcon(drawable)
	            .setLargeIcon(bitmapYourLargeIcon)
	            .setContentIntent(pendingIntent)
	            .build();
			notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Lets the system remove the notification when the user taps it.
			notification.flags|=Notification.FLAG_AUTO_CANCEL;//自动取消
			notificationManager.notify(TAG, notiid, notification);
			
		
	}
	
	public int getnotiid(){
		return notiid;
	}
	public void setnotiid(int notiid){
		this.notiid=notiid;
	}
	
	/**
	 * Before createNotification runs, notificationManager is null and this call throws. Pass TAG
	 * to cancel what createNotification posted.
	 */
	public void cancelNotification(int id,String tag){
		notificationManager.cancel(tag, id);
	}
	
}
