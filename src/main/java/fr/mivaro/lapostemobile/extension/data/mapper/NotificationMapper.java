/*
 * Converts notification DTOs into Notification models by copying the ccuId and numeroPli values.
 */
package fr.mivaro.lapostemobile.extension.data.mapper;

import fr.mivaro.lapostemobile.extension.data.model.Notification;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.NotificationDataDTO;

import java.util.ArrayList;
import java.util.List;

public class NotificationMapper implements Mapper<Notification, NotificationDataDTO.NotificationDTO> {
    @Override
    public Notification map(NotificationDataDTO.NotificationDTO notificationDTO) {
        Notification notification = new Notification();
        // The ccuId becomes the id that NotificationDAO uses as its cache key, so DTOs that share
        // a ccuId collapse into one entry there.
        notification.setId(notificationDTO.getCcuId());
        notification.setPliNumber(notificationDTO.getNumeroPli());
        return notification;
    }

    @Override
    public List<Notification> map(List<NotificationDataDTO.NotificationDTO> dtoList) {
        List<Notification> list = new ArrayList<>();
        // Keeps the input order, and a null list throws NullPointerException.
        for (NotificationDataDTO.NotificationDTO notificationDTO : dtoList)
            list.add(map(notificationDTO));
        return list;
    }
}
