/*
 * Sends one JSON POST on a background thread and returns the response text to a callback. post
 * builds the request and calls execute. doInBackground runs it on a worker thread and wraps the
 * outcome in an SPError. onPostExecute then runs on the UI thread and passes a successful body to
 * saveScanStatus. Because an AsyncTask can execute only once, each instance sends a single
 * request. The callback must be set before the result arrives, or the result is dropped.
 */
package scanpay.it.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import unnamed.ResponseCallback;
import unnamed.TlsSocketFactory;

public final class HttpRequest extends AsyncTask
{
    private final String url;
    private final HttpClient client;
    private HttpUriRequest request;
    private ResponseCallback callback;
    private Boolean requestInFlight;

    public HttpRequest(String fetchUrl)
    {
        new LinkedList<>();
        url = fetchUrl;
        requestInFlight = false;
        // If TLS setup fails, client is null, and doInBackground reports a connection error
        // without touching the network.
        client = HttpRequest.createSecureClient(new DefaultHttpClient());

        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 60);
        request = null;
        callback = null;
    }

    /**
     * Registers the TLS socket factory for https on port 443 in the original client's scheme
     * registry. It then builds a new client over that same connection manager and parameters, so
     * the new client inherits the registration. Any exception is logged and yields null.
     */
    private static HttpClient createSecureClient(HttpClient originalClient)
    {
        DefaultHttpClient dHttpClient;

        try
        {
            TlsSocketFactory socketFactory = new TlsSocketFactory();
            ClientConnectionManager mgr = originalClient.getConnectionManager();
            SchemeRegistry schemeRegistry = mgr.getSchemeRegistry();

            schemeRegistry.register(new Scheme("https", socketFactory, 443));

            dHttpClient = new DefaultHttpClient(mgr, originalClient.getParams());
        }
        catch (Exception e)
        {
            Log.e("dev.cardsdk.example", e.getMessage());
            dHttpClient = null;
        }
        return dHttpClient;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        SPError result;

        try
        {
            if (client == null)
            {
                result = new SPError(SPError.SPErrorType.CONNECTION_ERROR, "SLL problem");
            }
            else
            {
                // The body text becomes a NONE_ERROR result whatever the HTTP status code is.
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                String responseText = EntityUtils.toString(entity);
                result = new SPError(SPError.SPErrorType.NONE_ERROR, responseText);
            }
        }
        catch (ConnectTimeoutException exception)
        {
            exception.printStackTrace();
            result = new SPError(SPError.SPErrorType.CONNECTION_TIMEOUT, exception.toString());
        }
        catch (ClientProtocolException exception)
        {
            exception.printStackTrace();
            result = new SPError(SPError.SPErrorType.CONNECTION_ERROR, exception.toString());
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            result = new SPError(SPError.SPErrorType.CONNECTION_ERROR, exception.toString());
        }

        return result;
    }

    public final Boolean getRequestInFlight()
    {
        return this.requestInFlight;
    }

    public final void setCallback(ResponseCallback cb)
    {
        callback = cb;
    }

    public final void post(String params)
    {
        // Set before execute so callers polling getRequestInFlight see the request as pending at
        // once. It is cleared in onPostExecute only when a callback is set.
        requestInFlight = true;
        HttpPost post = new HttpPost(url);
        post.setHeader ("Content-type", "application/json");

        try
        {
            post.setEntity(new StringEntity(params));
        }
        catch (UnsupportedEncodingException exception)
        {
            Log.e("dev.cardsdk.example", "UnsupportedEncodingException exeption launch");
        }
        this.request = post;
        execute(new Void[0]);
    }

    @Override
    protected final void onPostExecute(Object responseObject)
    {
        // Runs on the UI thread with the SPError from doInBackground. Only a NONE_ERROR result
        // reaches saveScanStatus, carrying the response text.
        SPError responseError = (SPError) responseObject;

        if (callback != null)
        {
            requestInFlight = false;

            if (responseError.type.equals(SPError.SPErrorType.NONE_ERROR))
            {
                callback.saveScanStatus(responseError.message);
            }
            else
            {
                ResponseCallback errorCallback = callback;
                String errorMessage = responseError.message;
            }
        }
    }
}
