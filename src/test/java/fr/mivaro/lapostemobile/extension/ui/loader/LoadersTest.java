/*
 * Runs GetFavoriteLoader and GetNotificationLoader end to end, each over a DAO built on a
 * WebServiceDataSource or an InMemoryDataSource. Each loader is started by hand and polled until
 * it delivers a single LoaderResponse. Each test starts from a logged-in app: startApp, a real
 * login through ProcessGetToken, then the LaPosteAPIWrapperImpl singleton is dropped and the
 * notification DAO's static cache is emptied. The next reads therefore go to the chosen source.
 * UserSetting.loginInApp is static, so the @After method resets it for later tests in the same
 * JVM.
 */
package fr.mivaro.lapostemobile.extension.ui.loader;

import android.os.Looper;
import android.support.v4.content.Loader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fr.mivaro.lapostemobile.AppTestSupport;
import fr.mivaro.lapostemobile.extension.bridge.LaPosteAPIWrapperImpl;
import fr.mivaro.lapostemobile.extension.data.FavoriteDAOImpl;
import fr.mivaro.lapostemobile.extension.data.NotificationDAO;
import fr.mivaro.lapostemobile.extension.data.NotificationDAOImpl;
import fr.mivaro.lapostemobile.extension.data.model.Favorite;
import fr.mivaro.lapostemobile.extension.data.model.Notification;
import fr.mivaro.lapostemobile.extension.data.network.source.DataSource;
import fr.mivaro.lapostemobile.extension.data.network.source.InMemoryDataSource;
import fr.mivaro.lapostemobile.extension.data.network.source.WebServiceDataSource;
import fr.mivaro.lapostemobile.gui.MainActivityTablet;
import fr.mivaro.lapostemobile.service.ProcessGetToken;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The extension's loaders over the delivery-preference server (the replacement) and the in-memory source. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /**
     * The launched activity, replaced before each test; it is the Context given to the loaders and
     * to every WebServiceDataSource.
     */
    private MainActivityTablet main;

    @Before
    public void startLoggedIn() throws Exception {
        main = AppTestSupport.startApp();
        // Logs in through the same token process the app uses; the assertion after idle() checks
        // that the login took effect before any loader runs.
        new ProcessGetToken(main).doLogin_GetNewToken("claire.martin@exemple.fr", "Claire2024");
        AppTestSupport.idle();
        assertTrue(UserSetting.loginInApp);
        // Drops the cached wrapper instance by reflection so the loaders below do not reuse an
        // instance created before this login.
        AppTestSupport.forgetSingleton(LaPosteAPIWrapperImpl.class, "instance");
        clearNotificationCache();
    }

    @After
    public void logOut() {
        // loginInApp is a static flag and would otherwise carry the logged-in state into tests
        // that run later in the same process.
        UserSetting.loginInApp = false;
    }

    @Test
    public void loadersReadTheDeliveryRequestsAndAlertsOfTheServerAndOfTheInMemorySource() throws Exception {
        // The server is expected to hold exactly two delivery requests; their order is not relied
        // on, hence the pick by rocs id on the next line.
        List<Favorite> favourites = favourites(new WebServiceDataSource(main)).getData();
        assertEquals(2, favourites.size());
        Favorite request = favourites.get(0).getRocsId() == 31000101 ? favourites.get(0) : favourites.get(1);
        assertEquals("En bureau de Poste LYON PRESQU'ILE", request.getChoice());
        assertEquals("Madame Camille Exemple", request.getBeneficiary());
        // The expected string goes through the model's own date formatter, so the test does not
        // depend on its pattern; GregorianCalendar months count from zero.
        assertEquals(Favorite.getDateFormat().format(new java.util.GregorianCalendar(2024, 2, 1).getTime()), request.getFromDate());
        // A fresh WebServiceDataSource is built for the alerts; the first alert's id shows the
        // data came from the server.
        assertEquals("7100000000001", notifications(new WebServiceDataSource(main)).getData().get(0).getId());

        favourites = favourites(new InMemoryDataSource()).getData();
        assertEquals(2, favourites.size());
        assertTrue(favourites.get(0).getRocsId() == 26375895 || favourites.get(1).getRocsId() == 26375895);
        // Emptied again because the server read above filled the process-wide cache; without this
        // the in-memory read would return the server's alerts.
        clearNotificationCache();
        assertEquals("8416221150585", notifications(new InMemoryDataSource()).getData().get(0).getId());
    }

    @Test
    public void withoutASessionTheServerRefusesAndTheLoaderAnswersAnError() throws Exception {
        // An empty session id means no session: the server refuses the request and the loader
        // turns the failure into an error response carrying the fixed message checked below.
        PreferenceUtils.saveString(main, "CURRENT_SESSION_ID", "");
        LoaderResponse<List<Favorite>> response = favourites(new WebServiceDataSource(main));
        assertTrue(response.isError());
        assertEquals("Server return a bad Response", response.getMessageError());
    }

    /** The DAO's process-wide cache, filled once and never cleared by the app, emptied so that each source is read. */
    private static void clearNotificationCache() throws Exception {
        // The field is static, so get(null) below reads it without an instance.
        Field cache = NotificationDAO.class.getDeclaredField("ID_FAVORITE_MAP");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private LoaderResponse<List<Favorite>> favourites(DataSource source) throws Exception {
        return load(new GetFavoriteLoader(main, new FavoriteDAOImpl(source)));
    }

    private LoaderResponse<List<Notification>> notifications(DataSource source) throws Exception {
        return load(new GetNotificationLoader(main, new NotificationDAOImpl(source)));
    }

    /** Starts a loader as a LoaderManager does and waits for what it delivers. */
    private static <T> LoaderResponse<T> load(Loader<LoaderResponse<T>> loader) throws Exception {
        final List<LoaderResponse<T>> delivered = new ArrayList<>();
        // Listener id 0 has no meaning here; every delivery is collected, so a second, unexpected
        // delivery fails the size check below.
        loader.registerListener(0, (l, data) -> delivered.add(data));
        loader.startLoading();
        // Polls up to 200 times: each round sleeps 20 ms so background work can finish, then idles
        // the main looper so a result posted to it is delivered to the listener.
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one delivery is required; if none arrived before the polling ended, the test
        // fails here rather than with an index error.
        assertEquals(1, delivered.size());
        return delivered.get(0);
    }
}
