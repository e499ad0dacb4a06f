/*
 * Checks the update offer on the main screen, with the record's update field set to version 2
 * before each test so that the update icon shows. The icon opens a dialog naming the version.
 * Update then downloads app-2.apk into G.DIR_UPDATE behind a progress dialog and starts the
 * package installer on it. A missing file closes with G.servererror, and Cancel closes only its
 * own dialog.
 */
package com.rentatra.freeapp548dcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatra.myclass.G;
import com.rentatra.stubs.MakerServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Host {

	@Before
	public void setUp() {
		Host.setApp("update", 2);
	}

	// Opens the update dialog from the main screen's icon.
	private static Dialog openUpdateDialog() {
		ActivityMain main = Host.startMain();
		View icon = main.findViewById(R.id.imgupdateapp_main);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		// The dialog is shown within the click, so the latest dialog is the update dialog.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void updateDownloadsTheFileAndInstallsIt() throws Exception {
		Dialog update = openUpdateDialog();
		assertEquals("Version 2 is ready.", ((TextView) update.findViewById(R.id.new_version)).getText().toString());
		update.findViewById(R.id.btnupdate_dialogupdate).performClick();
		// Update replaces the offer with the download dialog, whose progress is checked once the
		// install has started.
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download.isShowing());
		File file = new File(G.DIR_UPDATE, "app-2.apk");
		final Intent[] install = new Intent[1];
		// Polls until the app starts the installer, which happens only after the download has
		// finished.
		assertTrue(Host.runUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(file.getPath(), install[0].getData().getPath());
		// The saved file has the full length of the file MakerServer serves for this update.
		assertEquals(24238, file.length());
		assertFalse(download.isShowing());
		String size = ((TextView) download.findViewById(R.id.txtsize_dialogdownload)).getText().toString();
		// The size line shows a percentage and sizes in MB, and the bar has moved past zero.
		assertTrue(size, size.contains("% ") && size.contains("MB/"));
		assertTrue(((ProgressBar) download.findViewById(R.id.progress_dialogdownload)).getProgress() > 0);
	}

	@Test
	public void aFailedDownloadClosesWithTheServerError() {
		// The update link now names a file MakerServer lacks, so its 404 answer must end the
		// download; the text after "##" keeps the same message.
		Host.setApp("updateurl", "http://appmaker.example/update/missing.apk##Version 2 is ready.");
		openUpdateDialog().findViewById(R.id.btnupdate_dialogupdate).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast(G.servererror)));
		assertFalse(download.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cancelOnlyClosesTheDialog() {
		Dialog update = openUpdateDialog();
		update.findViewById(R.id.btncancle_dialogupdate).performClick();
		assertFalse(update.isShowing());
		// No other dialog was opened, so Cancel started no download.
		assertEquals(update, ShadowDialog.getLatestDialog());
	}
}
