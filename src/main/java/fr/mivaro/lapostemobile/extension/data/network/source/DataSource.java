/*
 * Abstracts where favorite and notification lists come from, either fetched over the network or
 * parsed from built-in JSON, with failures signalled through IOException.
 */
package fr.mivaro.lapostemobile.extension.data.network.source;

import fr.mivaro.lapostemobile.extension.data.network.objectDTO.FavoriteDataDTO;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.NotificationDataDTO;

import java.io.IOException;
import java.util.List;

public interface DataSource {
    List<FavoriteDataDTO.FavoriteDTO> getFavorite() throws IOException;

    List<NotificationDataDTO.NotificationDTO> getNotification() throws IOException;
}
