/*
 * Adds a Google Drive account or reopens one, and reports the result to the caller with code 1 and
 * the extras tab_name and tab_uri. If a username extra names a stored account, its login time is
 * refreshed and the activity finishes at once. Otherwise a WebView loads the authorization page.
 * LoginWebViewClient watches the page titles and starts TokenFetchTask. That task calls
 * saveAccount from its background thread and then finishes the activity. The progress dialog is
 * shared with the web view clients, which show and dismiss it.
 */
package com.valvolio.filexpert.plugins.googledrive.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.valvolio.filexpert.plugins.googledrive.DriveAbout;
import com.valvolio.filexpert.plugins.googledrive.GoogleDriveApi;
import com.valvolio.filexpert.plugins.googledrive.R;
import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;

import obbetra.filexpertcore.activity.PluginLoginActivity;
import obbetra.filexpertcore.dialog.ProgressDialogFactory;

public class GoogleDriveLoginActivity extends PluginLoginActivity {

	private WebView webView;
	private AccountTable accountStore;
	private ProgressDialogFactory dialogFactory;
	Dialog loginDialog;
	Activity loginActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.loginActivity = this;
		setContentView(R.layout.login_webview);
		this.webView = (WebView) findViewById(R.id.show_webview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);

		this.accountStore = new AccountTable(super.getApplicationContext());

		Intent intent = getIntent();
		// A username extra means reopen a known account instead of logging in again.
		String account = intent.getStringExtra("username");
		Bundle bundle = new Bundle();
		Intent extra = new Intent();
		if (account != null) {
			bundle.putString("username", account);
			Cursor accountCursor = this.accountStore.queryByAccount(account);
			// An unknown username gives no result and simply finishes.
			if (accountCursor != null && accountCursor.getCount() > 0) {
				accountCursor.moveToFirst();
				int accountId = accountCursor.getInt(accountCursor
						.getColumnIndex("_id"));
				accountCursor.close();
				this.accountStore.updateLoginTime(accountId);
				extra.putExtra("tab_name", account);
				extra.putExtra("tab_uri",
						"content://obbetra.filexpertcore.contentprovider.googledrive.file/"
								+ accountId + "/");
				setResult(1, extra);
				this.releaseResources();
				finish();
			} else {
				if (accountCursor != null) accountCursor.close();
				finish();
			}
		} else {
			showLoginPage();
		}
	}

	private void showLoginPage() {
		dialogFactory = new ProgressDialogFactory(this);
		this.loginDialog = dialogFactory.createProgressDialog();
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.setOnKeyListener(new KeyCancelListener(this));
		loginDialog.show();
		// Every cookie is cleared first, so the page cannot reuse an earlier Google session and
		// the user has to sign in again.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		this.webView.setWebChromeClient(new ProgressChromeClient(this));
		this.webView.setWebViewClient(new LoginWebViewClient(this));
		// A "code" response type requests an authorization code. TokenFetchTask later trades that
		// code for tokens.
		this.webView.loadUrl(GoogleDriveApi.buildAuthUrl("code", null));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the dialog here keeps it from outliving the activity's window.
		if (this.loginDialog != null) {
			this.loginDialog.cancel();
		}

	}

	/**
	 * Runs on TokenFetchTask's thread. If any argument is null, nothing is stored and no result is
	 * set. Success does not finish the activity, because the caller does that.
	 */
	final void saveAccount(DriveAbout about, String authCode, String token,
			String refreshToken) {
		if (about == null || authCode == null || token == null
				|| refreshToken == null) {
			return;
		}
		String account = about.userEmail;
		String rootFolderId = about.rootFolderId;
		Cursor cursor = this.accountStore.queryByAccount(account);
		boolean isCreate = false;
		// Matching on the account email keeps one row per account. Logging in again overwrites
		// that row's tokens instead of adding a duplicate.
		if (cursor != null && cursor.moveToFirst()) {
			this.accountStore.updateAccount(account, authCode, token,
					refreshToken, rootFolderId);
			isCreate = false;
		} else {
			this.accountStore.insertAccount(account, authCode, token,
					refreshToken, rootFolderId);
			isCreate = true;
		}

		if (cursor != null) cursor.close();
		// Queried again after the write, since neither insertAccount nor updateAccount returns the
		// row id that the tab URI needs.
		cursor = this.accountStore.queryByAccount(account);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int accountId = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.close();
			Intent intent = new Intent();
			intent.putExtra("tab_name", account);
			intent.putExtra("tab_uri",
					"content://obbetra.filexpertcore.contentprovider.googledrive.file/"
							+ accountId + "/");
			// Tells the caller whether this login created a new account or updated an existing
			// one.
			intent.putExtra("createaccount", isCreate);
			setResult(1, intent);
			releaseResources();
		} else {
			finish();
		}
	}
}
