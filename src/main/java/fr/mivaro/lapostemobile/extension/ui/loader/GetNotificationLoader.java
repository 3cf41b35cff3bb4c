/*
 * Runs the notification fetch off the main thread for the support loader framework and keeps the
 * last successful list in memory. A restart hands that list back immediately and starts a new
 * fetch only after a content change or when nothing is cached yet.
 */
package fr.mivaro.lapostemobile.extension.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.mivaro.lapostemobile.extension.data.NotificationDAO;
import fr.mivaro.lapostemobile.extension.data.model.Notification;

import java.io.IOException;
import java.util.List;

public class GetNotificationLoader extends AsyncTaskLoader<LoaderResponse<List<Notification>>> {

    private final NotificationDAO notificationDAO;
    private List<Notification> notifications;

    public GetNotificationLoader(Context context, NotificationDAO notificationDAO) {
        super(context);
        this.notificationDAO = notificationDAO;
    }

    @Override
    public LoaderResponse<List<Notification>> loadInBackground() {
        LoaderResponse<List<Notification>> loaderResponse;
        try {
            // An IOException from the DAO becomes an error response instead of propagating, so I/O
            // failures reach the UI as a value.
            List<Notification> notifications = notificationDAO.getNotification();
            loaderResponse = LoaderResponse.success(notifications);
        } catch (IOException e) {
            loaderResponse = LoaderResponse.error(e);
        }
        return loaderResponse;
    }

    @Override
    public void deliverResult(LoaderResponse<List<Notification>> notificationLoaderResponse) {
        // save result
        if (!notificationLoaderResponse.isError()) {
            // Only successful lists are cached, so an error does not replace earlier data.
            notifications = notificationLoaderResponse.getData();
        }
        // A successful result that arrives while the loader is stopped is cached but not
        // delivered, while an error arriving then is dropped.
        if (isStarted()) {
            super.deliverResult(notificationLoaderResponse);
        }
    }

    @Override
    protected void onStartLoading() {
        // The cached list goes out first, so the screen fills before any reload completes.
        if (notifications != null) {
            deliverResult(LoaderResponse.success(notifications));
        }

        if (takeContentChanged() || notifications == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (notifications != null) {
            notifications = null;
        }
    }
}
