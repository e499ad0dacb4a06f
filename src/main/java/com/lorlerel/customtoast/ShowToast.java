/*
 * Makes a long toast with a coloured background and white text and shows it through the caller's
 * handler; the two public methods differ only in the colour they pass to show.
 */
package com.lorlerel.customtoast;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

// Shows a message as a black or red toast; callers may be on a background thread, so it is posted through their handler.
public class ShowToast {

	public void Blacktoast(Activity activity, String text, Handler handler) {
		show(activity, text, handler, Color.BLACK);
	}

	public void Redtoast(Activity activity, String text, Handler handler) {
		show(activity, text, handler, Color.RED);
	}

	/**
	 * The toast is built inside the posted Runnable, so it is created and shown on the handler's
	 * looper thread, which must be a thread allowed to show toasts.
	 */
	private void show(final Activity activity, final String text, Handler handler, final int color) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
				View view = toast.getView();
				// getView can return null, and then the toast keeps the platform's default look.
				if (view != null) {
					view.setBackgroundColor(color);
					TextView message = (TextView) view.findViewById(android.R.id.message);
					if (message != null)
						message.setTextColor(Color.WHITE);
				}
				toast.show();
			}
		});
	}
}
