/*
 * Callbacks that a DownloadRequest posts through its handler: progress and completion share one
 * method, and a negative error code goes to the other.
 */
package com.lorlerel.downloadmanager;

public interface OnDownloadCompleteListener {

	// Progress of a download; the last call has downloadedSize == totalSize.
	void onDownloadComplete(int downloadedSize, int totalSize, int percent, String downloadPath, String filepath);

	// -1: an IO error, -2: a malformed URL.
	void onDownloadFail(int error);
}
