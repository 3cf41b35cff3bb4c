package fr.mivaro.lapostemobile.extension.data;

import fr.mivaro.lapostemobile.extension.data.model.Notification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches notifications by id in a static map shared by every instance. It is filled once and never
 * cleared here.
 */
public abstract class NotificationDAO {

    /**
     * Contains notification with id as Key
     */
    private static final Map<String, Notification> ID_FAVORITE_MAP = new HashMap<>();

    /**
     * Returns the notification.
     *
     * @return the notification
     */
    public List<Notification> getNotification() throws IOException {
        loadIfNeeded();
        // Returns a copy, so callers cannot alter the cache through the list.
        return new ArrayList<>(ID_FAVORITE_MAP.values());
    }

    /**
     * Returns the notification with the given id.
     *
     * @param id the notification identifier
     * @return the notification with the given id
     */
    public Notification getNotificationBy(String id) throws IOException {
        loadIfNeeded();
        return ID_FAVORITE_MAP.get(id);
    }

    /**
     * @return true if the notification cache is empty, else false
     */
    public boolean isEmpty() {
        return ID_FAVORITE_MAP.isEmpty();
    }

    /**
     * Loads the notification if needed, i.e. if the cache is empty.
     *
     * @throws IOException the data load exception
     */
    private void loadIfNeeded() throws IOException {
        // Only an empty cache triggers a load, so a source that returns nothing is queried again
        // on every call.
        if (isEmpty()) {
            load();
        }
    }

    /**
     * Loads the notification.
     *
     * @throws IOException the data load exception
     */
    private void load() throws IOException {
        // Entries are added to what is cached, and a repeated id keeps the last notification. If
        // doLoad throws, nothing is added.
        for (Notification notification : doLoad()) {
            ID_FAVORITE_MAP.put(notification.getId(), notification);
        }
    }

    /**
     * Loads the notifications from the data source.
     *
     * @return the list of notification
     * @throws IOException the data load exception
     */
    protected abstract List<Notification> doLoad() throws IOException;

}
