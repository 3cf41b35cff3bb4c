/*
 * Checks network availability and makes blocking HTTP GET, POST, PUT and DELETE calls that hand
 * back the response as strings. Every Apache-client method builds a fresh client through
 * createHttpClient, sets its timeouts and adds the user-agent from buildUserAgent. Each one shuts
 * that client's connection manager down in finally, so no connection is shared between calls.
 * executeHttpsGet uses HttpsURLConnection instead and disconnects it itself. Failures are logged
 * and swallowed rather than thrown, which leaves the result as an empty string or as whatever was
 * filled in before the failure; each call blocks the calling thread until the response is read.
 */
package fr.mivaro.lapostemobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;



import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import timber.log.Timber;

public class CommonConnectionUtils {

	/**
	 * @param ctx
	 *            the application context
	 * @return <code>true</code> only if the device has an Internet
	 *         connection.
	 */
	public static boolean isConnectInternet(Context ctx) {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE, which is why the cast to
		// ConnectivityManager holds.
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService("connectivity");
		// getActiveNetworkInfo returns null when there is no default network, so the null check
		// must come first; true needs the network to be both connected and available.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (null != networkInfo && networkInfo.isConnected()
				&& networkInfo.isAvailable())
			return true;
		return false;
	}

	/**
	 * Builds a new client whose registry maps plain http to port 80 and TLS https to port 443; the
	 * caller owns it and must shut its connection manager down, as every method here does in
	 * finally.
	 */
	public static HttpClient createHttpClient() {

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));

		// Prepare parameters.
		HttpParams params = new BasicHttpParams();
		params.setParameter("http.conn-manager.max-total", 30);
		params.setParameter("http.conn-manager.max-per-route",
				new ConnPerRouteBean(30));
		// Turning expect-continue off makes POST and PUT send their body at once instead of
		// waiting for a 100 Continue reply.
		params.setParameter("http.protocol.expect-continue", false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// Each client built here carries one request before shutdown, so a single-connection
		// manager serves it.
		ClientConnectionManager cm = new SingleClientConnManager(params,
				schemeRegistry);
		HttpClient httpClient = new DefaultHttpClient(cm, params);

		return httpClient;
	}

	/**
	 * Used to build the user-agent for HTTP request header.
	 * @return the user-agent
	 */
	public static String buildUserAgent() {
		// With Android release "9" this yields "laposte/4.1.5(Android;9;)".
		return "laposte/4.1.5(Android;"
				+ Build.VERSION.RELEASE + ";)";
	}

	/**
	 * Send a HTTP POST request with POST content as simple string
	 * 
	 * @param url
	 *            POST url
	 * @param data
	 *            POST content as simple string
	 * @return HTTP response as simple string
	 */
	public static String executeHttpPost(String url, String data) {
		Timber.d("LBI : Post1: " + url);
		HttpClient mHttpClient = createHttpClient();
		// Stays empty if anything in the try throws, so an empty string means either a failed call
		// or an empty body.
		String response = "";
		// The value is in milliseconds: 1000000 ms is about 16.7 minutes. Only the connect timeout
		// is set here, so the socket read timeout keeps the library default.
		int Timeout = 1000000;
		HttpParams connParams = mHttpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(connParams, Timeout);

		try {

			StringEntity tmp = null;

			tmp = new StringEntity(data, "UTF-8");

			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(tmp);
			httppost.setHeader("Content-Type", "text/xml");
			httppost.addHeader("user-agent", buildUserAgent());

			HttpResponse httpResponse = mHttpClient.execute(httppost);
			// The body is returned whatever the status code, so an error page comes back like a
			// success; the status is only logged.
			response = EntityUtils.toString(httpResponse.getEntity());
			Timber.i("Http Post result :  : " + response);
			Timber.i("Http Post result :  : "
					+ httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// Shutting the manager down closes the connection, and the client cannot be used again
			// afterwards.
			mHttpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Follows the same flow as the XML variant but sends JSON and adds Authorization only for a
	 * non-empty token; the status code is neither checked nor logged.
	 */
	public static String executeHttpPost(String url, String data, String token) {
		Timber.d("LBI : Post2: " + url);
		HttpClient mHttpClient = createHttpClient();
		String response = "";
		int Timeout = 1000000;
		HttpParams connParams = mHttpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(connParams, Timeout);

		try {

			StringEntity tmp = null;
			HttpPost httppost = new HttpPost(url);
			tmp = new StringEntity(data, "UTF-8");
			httppost.setEntity(tmp);
			httppost.setHeader("Content-Type", "application/json");
			httppost.addHeader("user-agent", buildUserAgent());
			// token must not be null: isEmpty on null throws inside the try, and the method then
			// returns an empty string.
			if (!token.isEmpty()) {
				httppost.addHeader("Authorization", token);
			}

			HttpResponse httpResponse = mHttpClient.execute(httppost);
			response = EntityUtils.toString(httpResponse.getEntity());
			Timber.i("Http Post result---- :  : " + response);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			mHttpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Send a HTTP POST request with POST content as List of key-value couples
	 * 
	 * @param url
	 *            POST url
	 * @param nameValuePairs
	 *            List of key-value couples to define the POST body
	 * @return HTTP response as simple string
	 */
	public static String executeHttpPost(String url,
			List<NameValuePair> nameValuePairs, String token) {

		String result = "";

		HttpClient client = createHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 1000000);

			try {
				HttpPost request = new HttpPost(url);

				// UrlEncodedFormEntity percent-encodes each pair as key=value joined by '&'; for
				// example, a=1 and b="x y" give "a=1&b=x+y".
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				request.setHeader("Content-type",
						"application/x-www-form-urlencoded;charset=utf8");
				request.addHeader("user-agent", buildUserAgent());
				if (!token.isEmpty()) {
					request.addHeader("Authorization", token);
				}

				HttpResponse response = client.execute(request);

				String tResponse = EntityUtils.toString(response.getEntity());

				Timber.i("Http Post result :  : " + tResponse);
				Timber.i("Http Post result :  : "
						+ response.getStatusLine().getStatusCode());
				// Maps the status to the result: 200 returns the body, 400, 401 and 404 return the
				// code itself as text (for example "401"), and any other code, such as 500, leaves
				// the result empty.
				if (response.getStatusLine().getStatusCode() == 200) {
					result = tResponse;
				} else if (response.getStatusLine().getStatusCode() == 400
						|| response.getStatusLine().getStatusCode() == 401
						|| response.getStatusLine().getStatusCode() == 404) {
					result = String.valueOf(response.getStatusLine()
							.getStatusCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}


		return result;
	}

	/**
	 * Send a HTTP GET request
	 * 
	 * @param url
	 *            GET url
	 * @return HTTP response as simple string
	 */
	public static String executeHttpGet(String url, String token) {

		BufferedReader in = null;
		String result = "";

		HttpClient client = createHttpClient();
		try {

			HttpParams connParams = client.getParams();

			int Timeout = 1000000;
			HttpConnectionParams.setConnectionTimeout(connParams, Timeout);
			// Unlike the POST helpers, this also sets the socket read timeout, so a stalled body
			// read gives up after the same 1000000 ms.
			HttpConnectionParams.setSoTimeout(connParams, Timeout);

			HttpGet httpget = new HttpGet();

			// Authorization is sent even when token is empty, unlike the POST and PUT helpers.
			httpget.addHeader("Authorization", token);
			httpget.addHeader("user-agent", buildUserAgent());
			// Only spaces are escaped, so "a b" becomes "a%20b"; any other illegal character makes
			// new URI throw, and the method returns an empty string.
			httpget.setURI(new URI(url.replace(" ", "%20")));

			HttpResponse response = client.execute(httpget);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// readLine drops line terminators, so a body "a\nb" comes back as "ab".
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			// The reader is closed here on success and again in finally; closing a BufferedReader
			// a second time has no effect.
			in.close();

			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Send a HTTP GET request
	 * 
	 * @param url
	 *            GET url
	 * @return HTTP response as simple string
	 */
	public static String executeHttpXMLGet(String url, String token) {

		BufferedReader in = null;
		String result = "";

		HttpClient client = createHttpClient();
		try {

			HttpParams connParams = client.getParams();

			int Timeout = 1000000;
			HttpConnectionParams.setConnectionTimeout(connParams, Timeout);
			HttpConnectionParams.setSoTimeout(connParams, Timeout);

			HttpGet httpget = new HttpGet();

			// Works like executeHttpGet, except that the Accept and Content-Type headers ask for
			// XML.
			httpget.addHeader("Accept", "application/xml");
			httpget.addHeader("Content-Type", "application/xml");
			httpget.addHeader("Authorization", token);
			httpget.addHeader("user-agent", buildUserAgent());
			httpget.setURI(new URI(url.replace(" ", "%20")));

			HttpResponse response = client.execute(httpget);

			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();

			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Send a HTTPS GET request
	 * 
	 * @param url
	 *            HTTPS url
	 * @return HTTP response as simple string
	 */
	public static String executeHttpsGet(String url, String token) {

		BufferedReader in = null;
		String result = "";

		HttpsURLConnection connection = null;
		try {
			URL urlConn = new URL(url.replace(" ", "%20"));

			// The cast needs an https URL: an http URL opens a plain HttpURLConnection, the cast
			// throws, and the method returns an empty string.
			connection = (HttpsURLConnection) urlConn
					.openConnection();
			int Timeout = 1000000;
			connection.setReadTimeout(Timeout);
			connection.setConnectTimeout(Timeout);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.setRequestProperty("Authorization", token);
			connection.setRequestProperty("user-agent", buildUserAgent());
			connection.connect();

			// Get Response
			StringBuffer sb = new StringBuffer("");
			String line = "";
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			result = sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				// disconnect releases the socket once the body has been read or the call has
				// failed.
				connection.disconnect();
			}
		}

		return result;
	}

	/**
	 * Send a HTTP Put request
	 * 
	 * @param url
	 *            Put url
	 * @return HTTP response as simple string
	 */
	public static String executeHttpPut(String url, String data,
			List<NameValuePair> nameValuePairs, String token, boolean isXmlText) {

		String result = "";

		HttpClient client = createHttpClient();

		HttpConnectionParams
				.setConnectionTimeout(client.getParams(), 1000000);

			try {
				HttpPut request = new HttpPut(url);
				request.addHeader("user-agent", buildUserAgent());
				// isXmlText picks the body: true sends data as UTF-8 text/xml and ignores
				// nameValuePairs, while false sends the pairs form-encoded and ignores data.
				if (isXmlText) {
					request.setHeader("Content-type", "text/xml");
					StringEntity se = new StringEntity(data, "UTF-8");
					request.setEntity(se);

				} else {
					request.setHeader("Content-type",
							"application/x-www-form-urlencoded;charset=utf8");
					request.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));

				}

				if (!token.isEmpty()) {
					request.addHeader("Authorization", token);
				}

				HttpResponse response = client.execute(request);

				String tResponse = EntityUtils.toString(response.getEntity());
				Timber.i("LaPosteApp : tResponse: " + tResponse);

				// Status and body are joined by the "<;>" marker, so 200 and "ok" give "200<;>ok"
				// and a caller can split on it; an empty result means the request failed.
				result = response.getStatusLine().getStatusCode() + "<;>"
						+ tResponse;

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}


		return result;
	}

	/**
	 * Send a HTTP GET request
	 * 
	 * @param url
	 *            GET url
	 * @return HTTP response status and error message if its an error
	 */
	public static String[] executeHttpAuthorizedGet(String url, String token) {

		BufferedReader in = null;
		// result[0] holds the status code and result[1] the body; both start empty.
		String[] result = { "", "" };

		HttpClient client = createHttpClient();
		try {
			HttpParams connParams = client.getParams();

			int Timeout = 1000000;
			HttpConnectionParams.setConnectionTimeout(connParams, Timeout);
			HttpConnectionParams.setSoTimeout(connParams, Timeout);

			HttpGet httpget = new HttpGet();

			httpget.addHeader("Accept", "application/xml");
			httpget.addHeader("Content-Type", "application/xml");
			httpget.addHeader("Authorization", token);
			httpget.addHeader("user-agent", buildUserAgent());
			httpget.setURI(new URI(url.replace(" ", "%20")));

			HttpResponse response = client.execute(httpget);

			// The status is stored before the body is read, so a failure while reading still
			// returns the code with an empty body, such as {"200", ""}.
			result[0] = "" + response.getStatusLine().getStatusCode();

			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();

			// result[1] is still "" at this point, so this simply stores the body.
			result[1] = result[1] + sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Send a HTTP DELETE request
	 * 
	 * @param url
	 *            DELETE url
	 * @return HTTP response status and response as sting
	 */
	public static String executeHttpDelete(String url) {

		String result = "";

		HttpClient client = createHttpClient();
		HttpConnectionParams
				.setConnectionTimeout(client.getParams(), 1000000);

			try {
				HttpDelete request = new HttpDelete(url);

				request.setHeader("Content-type",
						"application/x-www-form-urlencoded;charset=utf8");
				request.addHeader("user-agent", buildUserAgent());

				HttpResponse response = client.execute(request);

				// The status is stored before the body is read, so if reading fails the caller
				// still gets, for example, "500<;>" with nothing after the marker.
				result = response.getStatusLine().getStatusCode() + "<;>";
				String tResponse = EntityUtils.toString(response.getEntity());
				Timber.i("LaPosteApp : tResponse: " + tResponse);

				result = result + tResponse;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}


		return result;
	}

	public static void saveTokenType(String token){
		
	}
	
	/**
	 * Returns the fixed scheme "Bearer"; no stored value is consulted.
	 */
	public static String getTokenType(){
		return "Bearer";
	}

}
