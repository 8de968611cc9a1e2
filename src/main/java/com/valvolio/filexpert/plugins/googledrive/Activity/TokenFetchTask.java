/*
 * Runs off the UI thread after a successful authorization page. It takes the code out of the page
 * title, requests tokens for it, and fetches the Drive account info. It passes everything to
 * saveAccount and finishes the login activity in every path.
 */
package com.valvolio.filexpert.plugins.googledrive.Activity;

import android.os.Bundle;

import com.valvolio.filexpert.plugins.googledrive.DriveAbout;
import com.valvolio.filexpert.plugins.googledrive.GoogleDriveApi;

class TokenFetchTask implements Runnable {
	final LoginWebViewClient client;
	final String title;

	TokenFetchTask(LoginWebViewClient client, String title) {
		this.client = client;
		this.title = title;
	}

	@Override
	public void run() {
		// The page title carries the authorization code after this prefix
		String authcode = this.title.substring("Success Code=".length());
		String token = null;
		String refreshToken = null;
		Bundle responseData = GoogleDriveApi.requestToken(
				"authorization_code", authcode);
		// A null response leaves both tokens null. fetchAbout is then called with a null token,
		// and saveAccount skips null tokens anyway.
		if (responseData != null) {
			token = responseData.getString("token");
			refreshToken = responseData.getString("refresh_token");
			if (token == null) {
				this.client.activity.finish();
				return;
			}
		}
		DriveAbout about = GoogleDriveApi.fetchAbout(token);
		if (about != null) {
			this.client.activity.saveAccount(about, authcode, token,
					refreshToken);
		} else if (refreshToken != null) {
			about = GoogleDriveApi.fetchAbout(refreshToken);
			if (about != null) {
				this.client.activity.saveAccount(about, authcode, token,
						refreshToken);
			}
		}
		this.client.activity.finish();
	}
}
