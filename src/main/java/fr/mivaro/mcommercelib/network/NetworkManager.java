/*
 * Provides HTTP access for the library: a Retrofit ApiService built once per instance, a static
 * one-off URL fetch and a connectivity check. The constructor copies the client from
 * getUnsafeOkHttpClient, adds 5-second connect and read timeouts, and points Retrofit at a base
 * URL read from a string resource, with a Gson converter. getUrlContent builds its own client with
 * the same delegating trust manager and returns the body text or an empty string.
 */
package fr.mivaro.mcommercelib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import fr.mivaro.mcommercelib.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * NetworkManager class is in charge of providing the API Service
 *
 */
public class NetworkManager {

    /** The http client request timeout in milliseconds (connection & read) */
    private static final int MAIN_HTTP_CLIENT_TIMEOUT_MILLIS = 5000;
    /**
     * Used only as the connect timeout in getUrlContent; that client sets no read timeout of its
     * own.
     */
    public  static final int GET_URL_CONTENT_TIMEOUT_MILLIS  = 15000;

    /**
     * Assigned once in the constructor and never replaced, so every getApiService call on an
     * instance returns the same service.
     */
    private ApiService laPosteService;

    private static final String TAG = "NetworkManager";

    /* Constructor */
    public NetworkManager(Context ctx) {

        // Create OkHttpClient as HTTP implementation
        OkHttpClient okHttpClient = getUnsafeOkHttpClient().newBuilder()
                .readTimeout(MAIN_HTTP_CLIENT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .connectTimeout(MAIN_HTTP_CLIENT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build();

        // Setup Retrofit API
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ctx.getString(R.string.mascadia_webservice_host))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Retrofit generates the ApiService implementation from the interface's annotations and
        // resolves its relative paths against the base URL above, which Retrofit requires to end
        // with a slash or build() throws.
        laPosteService = retrofit.create(ApiService.class);
    }

    /**
     * Builds an OkHttpClient whose certificate checks go through the platform's default trust store.
     *
     * @return OkhttpClient with its own SSL socket factory.
     */
    private static OkHttpClient getUnsafeOkHttpClient() {
        // Any failure while setting up TLS is rethrown below as a RuntimeException, so the
        // NetworkManager constructor fails instead of returning without a client.
        try {
            // Trust manager delegating to the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager and casts it; if it is not an X509TrustManager, the
            // ClassCastException is wrapped by the catch below like any other setup error.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // The wrapper hands every check straight to the default trust manager and only adds a
            // debug log on failure, so chains are accepted or rejected exactly as the default
            // would decide.
            final TrustManager[] trustManagers = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                            try {
                                defaultTrustManager.checkClientTrusted(chain, authType);
                            } catch (CertificateException e) {
                                Log.d("NETWORK_MANAGER", "Certificate not valid or trusted.");
                                // Rethrowing is what makes the handshake fail; returning normally
                                // here would let a rejected client chain through.
                                throw e;
                            }
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                            try {
                                defaultTrustManager.checkServerTrusted(chain, authType);
                            } catch (CertificateException e) {
                                Log.d("NETWORK_MANAGER", "Certificate not valid or trusted.");
                                throw e;
                            }
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return defaultTrustManager.getAcceptedIssuers();
                        }
                    }
            };

            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // A null key manager array means no client certificate is offered; the trust decision
            // comes only from the wrapper above.
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            // Create an ssl socket factory with this trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);
            // The constructor copies this client with newBuilder, so the socket factory set here
            // carries over to the Retrofit client alongside its timeouts.
            OkHttpClient okHttpClient = builder.build();
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Performs a blocking GET on the calling thread, so it has to run off Android's main thread.
     * Only status 200 with a body returns text; any other status, an IOException or a TLS setup
     * error yields an empty string, so callers can't tell an empty page from a failure.
     */
    public static String getUrlContent(String theUrl) {
        try {
            // Trust manager delegating to the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Unlike getUnsafeOkHttpClient, this method catches only the listed checked
            // exceptions, so a ClassCastException from this cast reaches the caller.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // Declared as X509TrustManager[] so that element 0 can be passed to sslSocketFactory
            // together with the factory below.
            final X509TrustManager[] trustManagers = new X509TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                            try {
                                defaultTrustManager.checkClientTrusted(chain, authType);
                            } catch (CertificateException e) {
                                Log.d("NETWORK_MANAGER", "Certificate not valid or trusted.");
                                throw e;
                            }
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                            try {
                                defaultTrustManager.checkServerTrusted(chain, authType);
                            } catch (CertificateException e) {
                                Log.d("NETWORK_MANAGER", "Certificate not valid or trusted.");
                                throw e;
                            }
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return defaultTrustManager.getAcceptedIssuers();
                        }
                    }
            };

            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            // Create an ssl socket factory with this trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // A new client is built on each call, with a 15000 ms connect timeout.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(GET_URL_CONTENT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(sslSocketFactory, trustManagers[0])
                    .build();

            // OkHttp's Request.Builder.url throws IllegalArgumentException for a malformed URL,
            // and that exception is not caught here.
            Request request = new Request.Builder()
                    .url(theUrl)
                    .build();

            Response responses = client.newCall(request).execute();
            // Only an exact 200 returns content; for example a 404 or a 204 falls through, closes
            // the body and ends with the empty string.
            if (200 == responses.code()) {

                if (responses.body() != null) {
                    // string() reads the whole body into memory and closes it, so this path needs
                    // no explicit close.
                    return responses.body().string();
                }
            }
            // Closing the unread body releases the connection on every non-200 path.
            if (responses.body() != null) {
                responses.body().close();
            }
        } catch (IOException e) {
            // Covers connection failures and the connect timeout; the method then returns the
            // empty string below.
            Log.d(TAG, "getUrlContent exception: ", e);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            Log.d(TAG, "", e);
        }

        return "";
    }

    /**
     * Returns true only when there is an active network that reports both connected and available;
     * no active network gives false.
     */
    public static boolean isConnectInternet(Context context) {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission in the host app's
        // manifest.
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }
    }

    /**
     * Returns La Poste ApiService object
     * @return {@link ApiService} La Poste ApiService object
     */
    public ApiService getApiService() {
        // Returns the service created in the constructor, whose calls use the client with the
        // timeouts set there.
        return laPosteService;
    }

}
