/*
 * Picks a mapper by exact class identity: Favorite gets a FavoriteMapper, Notification gets a
 * NotificationMapper, and any other class, including subclasses, gets null.
 */
package fr.mivaro.lapostemobile.extension.data.mapper;

import fr.mivaro.lapostemobile.extension.data.model.Favorite;
import fr.mivaro.lapostemobile.extension.data.model.Notification;

public class MapperFactory {
    public static Mapper make(Class clazz) {

        if (clazz == Favorite.class)
            return new FavoriteMapper();
        else if (clazz == Notification.class)
            return new NotificationMapper();
        return null;
    }
}
