/*
 * Supplies notification models to the base NotificationDAO, which calls doLoad only while its
 * shared static cache is empty and then keys each result by its id.
 */
package fr.mivaro.lapostemobile.extension.data;

import fr.mivaro.lapostemobile.extension.data.mapper.MapperFactory;
import fr.mivaro.lapostemobile.extension.data.model.Notification;
import fr.mivaro.lapostemobile.extension.data.network.source.DataSource;

import java.io.IOException;
import java.util.List;

public class NotificationDAOImpl extends NotificationDAO {

    private final DataSource dataSource;

    public NotificationDAOImpl(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected List<Notification> doLoad() throws IOException {
        // Passing Notification.class makes the factory return a NotificationMapper.
        return MapperFactory.make(Notification.class).map(dataSource.getNotification());
    }

}
