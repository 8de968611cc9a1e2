/*
 * Drives the login flow from WebView page events. Each page start shows the progress dialog and
 * puts the URL in the activity title. A finished page hides the dialog and checks its title:
 * "Success" starts a token fetch on a new thread, and "Denied" ends the login. A load error also
 * ends the login.
 */
package com.valvolio.filexpert.plugins.googledrive.Activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginWebViewClient extends WebViewClient {

	final GoogleDriveLoginActivity activity;

	LoginWebViewClient(GoogleDriveLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		if (this.activity.loginDialog.isShowing()) {
			this.activity.loginDialog.dismiss();
		}
		String title = webview.getTitle();
		if (title != null && title.length() > 0) {
			// The title string goes to the task whole. The task removes the prefix to get the
			// code, so network work stays off the UI thread.
			if (title.contains("Success")) {
				new Thread(new TokenFetchTask(this, title)).start();
			} else if (title.contains("Denied")) {
				this.activity.finish();
			}
		}
	}

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap favicon) {
		super.onPageStarted(webview, url, favicon);
		this.activity.setTitle(url);
		// Checking isFinishing avoids showing the dialog for an activity that is already closing.
		if (!this.activity.loginDialog.isShowing()
				&& !this.activity.loginActivity.isFinishing()) {
			this.activity.loginDialog.show();
		}
		Log.e("onPageStarted URL", url);
	}

	@Override
	public void onReceivedError(WebView webview, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(webview, errorCode, description, failingUrl);
		this.activity.finish();
	}
}
