/*
 * Shows page load progress in the login activity's title and progress bar, and switches the title
 * to the OK string once loading reaches 100 percent.
 */
package com.valvolio.filexpert.plugins.googledrive.Activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valvolio.filexpert.plugins.googledrive.R;

class ProgressChromeClient extends WebChromeClient {

	final GoogleDriveLoginActivity activity;

	ProgressChromeClient(GoogleDriveLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		this.activity.setTitle(this.activity.getResources()
				.getString(R.string.loading) + progress + "%");
		// The WebView reports 0 to 100, but Activity.setProgress expects 0 to 10000. So 50 percent
		// becomes 5000.
		this.activity.setProgress(progress * 100);
		if (progress == 100)
			this.activity.setTitle(this.activity.getResources().getString(
					R.string.ok));
	}
}
