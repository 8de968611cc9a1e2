/*
 * Builds Apache HttpClient instances and wraps them in one-shot request helpers that return a
 * response as a string, a JSON object, a stream or a success flag. Every helper creates a new
 * client per call, using createSslClient when isSSL is true and createDefaultClient otherwise.
 * Each then adds the caller's headers, executes the request and checks the status code before
 * reading the body through CommonUtils.readStream. I/O failures are caught and logged and reach
 * callers as null or false. executeForJson and executeForString are the shared cores that getJson,
 * postEntityForJson and postJson delegate to.
 */
package obbetra.filexpertcore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

	private static Runnable startTask = null;
	private static Runnable stopTask = null;

	/**
	 * Create a default http client
	 */
	public static DefaultHttpClient createDefaultClient() {
		// Gives a 500 ms socket read timeout, plus the fixed connection timeouts set in
		// createClient.
		return createClient(500);
	}

	/**
	 * Create a http client with specified socket timeout
	 */
	public static DefaultHttpClient createClient(int timeout) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf8");
		params.setBooleanParameter("http.protocol.expect-continue", false);
		// A timeout of zero or less leaves every timeout at the library default; a positive one
		// sets a 10 s wait for a pooled connection, a 10 s connect timeout, and timeout ms per
		// socket read.
		if (timeout > 0) {
			ConnManagerParams.setTimeout(params, 10000);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, timeout);
		}
		// Only the http scheme is registered, so this client cannot execute https URLs; those need
		// isSSL set to true.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// ThreadSafeClientConnManager lets one client run several requests at once, though each
		// helper here builds its own client per call.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		return new DefaultHttpClient(cm, params);
	}

	/**
	 * Create a http client that also supports https
	 */
	public static DefaultHttpClient createSslClient() {
		// The browser-compatible verifier is set on the shared SSLSocketFactory singleton and,
		// further down, as the HttpsURLConnection default, so both changes reach every later user
		// of those classes in the process.
		final X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(verifier);
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// The client waits 5 s for a connection from the manager and 8 s to connect; no socket
		// read timeout is set here.
		BasicHttpParams basicHttpParams = new BasicHttpParams();
		// Set connection manager parameters
		ConnManagerParams.setTimeout(basicHttpParams, 5000);
		// Set parameters for individual connections
		HttpConnectionParams.setConnectionTimeout(basicHttpParams, 8000);
		// This first client only supplies its params. The returned client pairs those params with
		// a SingleClientConnManager, which holds one connection at a time.
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
				basicHttpParams);

		ClientConnectionManager ccm = new SingleClientConnManager(
				defaultHttpClient.getParams(), schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(ccm,
				defaultHttpClient.getParams());
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);
		return client;
	}

	/**
	 * check whether current network connected
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false; otherwise only the CONNECTED state counts, not
		// CONNECTING.
		return info != null ? info.getState() == NetworkInfo.State.CONNECTED : false;
	}

	/**
	 * access network and send a list of parameters with a
	 * post request. and the charset encoding is utf-8.
	 * 
	 * @param url
	 *            the url
	 * @param parameters
	 *            the parameter collection
	 * @return response content
	 */
	public static String postForm(String url, List<NameValuePair> parameters,
			boolean isSSL) {
		// The body is read only on status 200; any other status or any exception gives null.
		String result = null;
		HttpClient httpClient = null;
		if (isSSL) {
			httpClient = createSslClient();
		} else {
			httpClient = createDefaultClient();
		}
		if (httpClient != null) {
			HttpPost post = new HttpPost(url);
			try {
				// Add params to post request.
				HttpEntity entity = new UrlEncodedFormEntity(parameters,
						"utf-8");
				post.setEntity(entity);
				post.setHeader("Content-Type",
						"application/x-www-form-urlencoded");

				// Send post request.
				HttpResponse response = httpClient.execute(post);

				// Get the HTTP status code.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = response.getEntity();
					result = CommonUtils.readStream(httpEntity.getContent(),
							"utf-8");
				}
			} catch (Exception e) {
				Log.d("NetworkUtil_log", "" + e.toString());
			}
		}
		return result;
	}

	/**
	 * post form then expect a json response normally
	 */
	public static JSONObject postFormForJson(String url,
			List<NameValuePair> parameters, boolean isSSL) {
		JSONObject result = null;
		String resStr = postForm(url, parameters, isSSL);
		// A null or empty response and invalid JSON both give null.
		if (!TextUtils.isEmpty(resStr)) {
			try {
				result = new JSONObject(resStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static JSONObject putJson(String requestUrl, Header[] headerArray,
			JSONObject json, boolean isSSL) {
		JSONObject jsonObject = null;
		HttpClient httpClient = null;
		if (isSSL) {
			httpClient = createSslClient();
		} else {
			httpClient = createDefaultClient();
		}
		if (httpClient != null) {
			HttpPut httpput = new HttpPut(requestUrl);
			if (headerArray != null && headerArray.length > 0) {
				for (Header header : headerArray) {
					httpput.addHeader(header);
				}
			}
			try {
				// json.toString() runs inside the try, so a null json ends in the outer catch with
				// a null result; non-200 statuses also give null.
				httpput.setEntity(new StringEntity(json.toString(), "utf-8"));
				HttpResponse response = httpClient.execute(httpput);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					try {
						String strResult = CommonUtils.readStream(
								entity.getContent(), "utf-8");
						jsonObject = new JSONObject(strResult);
					} catch (IllegalStateException | IOException
							| JSONException e) {
						// an unreadable response leaves the result null
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	public static JSONObject postJson(String url, Header[] headers,
			JSONObject json, boolean isSSL) {
		JSONObject result = null;
		HttpPost post = new HttpPost(url);
		// Content-Type is set here and the caller's headers are appended later in
		// executeForString, so a caller Content-Type adds a second header rather than replacing
		// this one.
		post.addHeader(new BasicHeader("Content-Type", "application/json"));
		try {
			StringEntity postEntity = new StringEntity(json.toString(),
					"utf-8");
			// postJson passes noError as true, so it accepts response bodies with status 200, 201
			// or 409.
			String response = executeForString(post, headers, postEntity, isSSL,
					true);
			if (!TextUtils.isEmpty(response)) {
				try {
					result = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean deleteRequest(String url, Header[] headers,
			boolean isSSL) {
		boolean result = false;
		HttpDelete deleteRequest = new HttpDelete(url);
		if (headers != null && headers.length > 0) {
			for (Header header : headers) {
				deleteRequest.addHeader(header);
			}
		}
		HttpClient httpClient = isSSL ? createSslClient()
				: createDefaultClient();
		HttpResponse resp;
		try {
			resp = httpClient.execute(deleteRequest);
			int status = resp.getStatusLine().getStatusCode();
			// Both 200 and 204 count as success; any other status or an I/O exception gives false.
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_NO_CONTENT) {
				result = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * execute the http method with specified http method, this will read string
	 * as response
	 */
	public static String executeForString(HttpUriRequest method,
			Header[] headers, HttpEntity entity, boolean isSSL,
			boolean noError) {
		HttpClient httpClient = null;
		if (isSSL) {
			httpClient = createSslClient();
		} else {
			httpClient = createDefaultClient();
		}
		if (httpClient == null) {
			return null;
		}
		// Headers are added, not set, so a name the request already has appears twice.
		if (headers != null && headers.length > 0) {
			for (Header header : headers) {
				method.addHeader(header);
			}
		}
		// The entity is attached only to requests that can carry one, such as HttpPost and
		// HttpPut; for HttpGet or HttpDelete it is ignored.
		if (method instanceof HttpEntityEnclosingRequestBase) {
			if (entity != null) {
				HttpEntityEnclosingRequestBase posthttp = (HttpEntityEnclosingRequestBase) method;
				posthttp.setEntity(entity);
			}
		}
		try {
			HttpResponse response = httpClient.execute(method);

			// With noError false the body is never read and null is returned after the request
			// runs. With it true, a 409 body is returned just like a success.
			if (noError) {
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_CONFLICT) {
					HttpEntity httpEntity = response.getEntity();
					try {
						return CommonUtils.readStream(
								httpEntity.getContent(), "utf-8");
					} catch (IllegalStateException | IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * execute the http method with specified http method
	 * 
	 * @param requireOK
	 *            if true, the response is only parsed when the status is 200,
	 *            otherwise null is returned.
	 */
	public static JSONObject executeForJson(HttpUriRequest method,
			Header[] headers, HttpEntity entity, boolean isSSL,
			boolean requireOK) {
		JSONObject jsonObject = null;
		HttpClient httpClient = null;
		if (isSSL) {
			httpClient = createSslClient();
		} else {
			httpClient = createDefaultClient();
		}
		if (httpClient == null) {
			return null;
		}
		if (headers != null && headers.length > 0) {
			for (Header header : headers) {
				method.addHeader(header);
			}
		}
		if (method instanceof HttpEntityEnclosingRequestBase) {
			if (entity != null) {
				HttpEntityEnclosingRequestBase posthttp = (HttpEntityEnclosingRequestBase) method;
				posthttp.setEntity(entity);
			}
		}
		try {
			HttpResponse response = httpClient.execute(method);
			// With requireOK false the body of any status is parsed, so an error response with a
			// JSON body comes back as a normal object.
			if (requireOK) {
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
			}
			// Get the response entity
			HttpEntity httpEntity = response.getEntity();
			// A missing entity throws NullPointerException at getContent, which only the outer
			// catch handles, so the result stays null.
			try {
				String strResult = CommonUtils.readStream(
						httpEntity.getContent(), "utf-8");
				jsonObject = new JSONObject(strResult);
			} catch (IllegalStateException | IOException
					| JSONException e) {
				// an unreadable response leaves the result null
			}

		} catch (Exception e) {
			Log.d("NetworkUtil_log", "" + e.toString());
		}
		return jsonObject;
	}

	/**
	 * access network and get the response contents as a stream
	 * 
	 * @param url
	 *            the url
	 * @return response content stream
	 */
	public static InputStream getStream(String url, Header[] headers,
			boolean isSSL) {
		InputStream responseContentStream = null;
		HttpGet get = new HttpGet(url);
		HttpClient httpClient = null;
		if (isSSL) {
			httpClient = createSslClient();
		} else {
			httpClient = createDefaultClient();
		}
		if (httpClient != null) {
			if (headers != null && headers.length > 0) {
				for (Header header : headers) {
					get.addHeader(header);
				}
			}
			try {
				HttpResponse response = httpClient.execute(get);
				// The stream is returned unread and still tied to the open connection; the caller
				// must consume and close it.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = response.getEntity();
					try {
						responseContentStream = httpEntity.getContent();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				Log.d("NetworkUtil_log", "" + e.toString());
				e.printStackTrace();
			}
		}
		return responseContentStream;
	}

	public static JSONObject getJson(String url, Header[] headers, boolean isSSL) {
		// requireOK is true, so any non-200 response gives null.
		return executeForJson(new HttpGet(url), headers, null,
				isSSL, true);
	}

	public static JSONObject postEntityForJson(String url, Header[] headers,
			HttpEntity entity, boolean isSSL) {
		return executeForJson(new HttpPost(url), headers, entity,
				isSSL, true);
	}

}
