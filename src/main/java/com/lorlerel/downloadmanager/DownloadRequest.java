/*
 * Collects a URL, a target path, a listener and a handler through chained setters; download then
 * starts a new thread that streams the response body into the file. Progress, the final result and
 * failures are all posted to the handler, so the listener runs on the handler's thread. All four
 * setters must be called before download, because fetch and the posted callbacks read the fields
 * without checks.
 */
package com.lorlerel.downloadmanager;

import android.os.Handler;

import com.rentatra.myclass.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// Fetches a URL into a file on a background thread and reports to the listener through the handler.
public class DownloadRequest {

	private String downloadPath, filepath;
	private OnDownloadCompleteListener listener;
	private Handler handler;

	public DownloadRequest downloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
		return this;
	}

	public DownloadRequest filepath(String filepath) {
		this.filepath = filepath;
		return this;
	}

	public DownloadRequest listener(OnDownloadCompleteListener listener) {
		this.listener = listener;
		return this;
	}

	public DownloadRequest handler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public void download() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				fetch();
			}
		}).start();
	}

	private void fetch() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(downloadPath).openConnection();
			InputStream in = connection.getInputStream();
			// This is -1 when the server sends no length; then downloadedSize < totalSize never
			// holds, and only the final report is made.
			int totalSize = connection.getContentLength();
			File file = new File(filepath);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[G.DOWNLOAD_BUFFER_SIZE];
			int downloadedSize = 0, count;
			try {
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					downloadedSize += count;
					// Percent is computed in long arithmetic because 30,000,000 bytes times 100
					// overflows an int; for example, 250 of 1000 bytes reports 25.
					if (downloadedSize < totalSize)
						report(downloadedSize, totalSize, (int) (downloadedSize * 100L / totalSize));
				}
			} finally {
				// Closing in finally releases both streams even when a read or write throws,
				// before the IOException reaches the catch below.
				out.close();
				in.close();
			}
			// The final report passes the byte count as both sizes, with percent 100, whatever
			// length the header gave.
			report(downloadedSize, downloadedSize, 100);
		} catch (MalformedURLException e) {
			fail(-2);
		} catch (IOException e) {
			fail(-1);
		}
	}

	private void report(final int downloadedSize, final int totalSize, final int percent) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onDownloadComplete(downloadedSize, totalSize, percent, downloadPath, filepath);
			}
		});
	}

	private void fail(final int error) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onDownloadFail(error);
			}
		});
	}
}
