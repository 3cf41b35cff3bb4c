/*
 * Fetches favorites and notifications over HTTP from a host read from Android resources. Each body
 * is parsed into a response envelope, and a NetworkException is thrown when the envelope's success
 * flag is false. Favorites need two calls in order: a token request sent with the session cookie,
 * then a POST whose URL embeds that token. Notifications take a single GET to the alert path with
 * no cookie. All calls use the blocking execute on the shared OkHttpClient, so they hold the
 * calling thread until the server answers.
 */
package fr.mivaro.lapostemobile.extension.data.network.source;

import android.content.Context;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.extension.bridge.LaPosteAPIWrapper;
import fr.mivaro.lapostemobile.extension.bridge.LaPosteAPIWrapperImpl;
import fr.mivaro.lapostemobile.extension.data.network.NetworkException;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.CsrfTokenDTO;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.FavoriteDataDTO;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.NotificationDataDTO;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.ResponseDTO;
import fr.mivaro.lapostemobile.extension.data.network.parser.CsrfTokenParser;
import fr.mivaro.lapostemobile.extension.data.network.parser.FavoriteParser;
import fr.mivaro.lapostemobile.extension.data.network.parser.NotificationParser;

import java.io.IOException;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebServiceDataSource implements DataSource {

    private static final String CSRF_TOKEN_PATH = "/token/index?format=json";
    private static final String ALERT_PATH = "/rocs/chargerFavoris";
    private static final String FAVORITE_PATH = "/rocs/chargerFavoris/%1$s?sso=true";

    private final String base_url;
    private LaPosteAPIWrapper laPosteAPI;
    private OkHttpClient client;

    /**
     * The session cookie value is read from the wrapper singleton on every request, not here, so a
     * session obtained after construction is still used.
     */
    public WebServiceDataSource(Context context) {
        base_url = context.getString(R.string.rocs_host);
        laPosteAPI = LaPosteAPIWrapperImpl.getInstance(context);
        client = new OkHttpClient();
    }

    @Override
    public List<FavoriteDataDTO.FavoriteDTO> getFavorite() throws IOException {
        // The token must come first because the favorites URL is built around it, and a failed
        // token call throws before the POST is ever sent.
        final String csrfToken = getCsrfToken();
        // Sends a POST with an empty JSON-typed body, carrying the token in the URL and the
        // session in the JSESSIONID cookie.
        Request request = new Request.Builder().url(buildFavoriteUrl(csrfToken)).post(RequestBody.create(JSON, "")).addHeader(COOKIE_HEADER, JSESSIONID_KEY + laPosteAPI.getJSessionId()).build();
        Response response = client.newCall(request).execute();
        // Reads the whole response body as one string before parsing it.
        ResponseDTO<FavoriteDataDTO> favoriteResponseDTO = new FavoriteParser().parser(response.body().string());
        if (!favoriteResponseDTO.success) {
            throw new NetworkException("Server return a bad Response");
        }
        return favoriteResponseDTO.data.favoris;
    }

    @Override
    public List<NotificationDataDTO.NotificationDTO> getNotification() throws IOException {
        // Unlike the favorites call, this GET sends no session cookie.
        Request request = new Request.Builder().url(compoundURL(ALERT_PATH)).build();
        Response response = client.newCall(request).execute();
        ResponseDTO<NotificationDataDTO> notificationDataDTOResponseDTO = new NotificationParser().parser(response.body().string());
        if (!notificationDataDTOResponseDTO.success) {
            throw new NetworkException("Server return a bad Response");
        }
        return notificationDataDTOResponseDTO.data.alertes.rocs1;
    }

    private String getCsrfToken() throws IOException {
        Request request = new Request.Builder().url(compoundURL(CSRF_TOKEN_PATH)).addHeader(COOKIE_HEADER, JSESSIONID_KEY + laPosteAPI.getJSessionId()).build();
        Response response = client.newCall(request).execute();
        ResponseDTO<CsrfTokenDTO> csrfTokenDTOResponseDTO = new CsrfTokenParser().parser(response.body().string());
        if (!csrfTokenDTOResponseDTO.success) {
            throw new NetworkException("Server return a bad Response");
        }
        return csrfTokenDTOResponseDTO.data.token;
    }

    /**
     * Fills the token into the first placeholder of FAVORITE_PATH and prefixes the host, so a
     * token abc gives host + /rocs/chargerFavoris/abc?sso=true.
     */
    public String buildFavoriteUrl(String csrfToken) {
        final StringBuilder favoriteUrl = new StringBuilder();
        final Formatter formatter = new Formatter(favoriteUrl, Locale.US);
        formatter.format(FAVORITE_PATH, csrfToken);
        return compoundURL(favoriteUrl.toString());
    }

    /**
     * Plain concatenation, so every path constant starts with a slash, and a host value ending in
     * a slash would produce a double slash.
     */
    private String compoundURL(String path) {
        return base_url + path;
    }

    static final public String COOKIE_HEADER = "Cookie";
    static final public String JSESSIONID_KEY = "JSESSIONID=";
    static final public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
