/*
 * The host's launcher, not part of the app: Robolectric stands in for the Android device. It starts the
 * stand-in servers (MakerServer) with the shipped data, lets the host create G and the manifest's launcher
 * activity, runs the main looper and the background tasks until that screen has opened the next one, then
 * creates the next screen from the intent it started, as the system would, and prints what a user sees.
 * Run from the project's root: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.rentatra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final String SCREEN = "target/screen.png";

	@Test
	public void start() throws Exception {
		MakerServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			final Activity splash = launch(intent);
			runUntil(60000, () -> splash.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
			intent = shadowOf(app).getNextStartedActivity();
			Activity activity = intent == null ? splash : launch(intent);
			final WebView web = find(activity.getWindow().getDecorView(), WebView.class);
			if (web != null && runUntil(30000, () -> shadowOf(web).getLastLoadedUrl() != null))
				shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // the device's WebView has loaded the page
			// a few seconds more, so that the first ad shows
			runUntil(8000, () -> false);

			System.out.println("Activity on top: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
			for (Toast toast : shadowOf(app).getShownToasts())
				System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
			labels(activity.getWindow().getDecorView());
			if (web != null)
				System.out.println("WebView loaded: " + shadowOf(web).getLastLoadedUrl());
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream(SCREEN)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved: " + SCREEN);
		} finally {
			MakerServer.stop();
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	// Runs the main looper, its clock keeping pace with the background threads, until the condition holds or the time is up.
	public static boolean runUntil(long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	private static void labels(View view) {
		if (!view.isShown())
			return;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				labels(((ViewGroup) view).getChildAt(i));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getId() != View.NO_ID) {
			System.out.println("Label " + view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
