/*
 * Parses the notifications response envelope into a ResponseDTO that holds a NotificationDataDTO.
 */
package fr.mivaro.lapostemobile.extension.data.network.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.mivaro.lapostemobile.extension.data.network.objectDTO.NotificationDataDTO;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.ResponseDTO;

import java.lang.reflect.Type;

public class NotificationParser implements JsonParser<ResponseDTO<NotificationDataDTO>> {

    @Override
    public ResponseDTO<NotificationDataDTO> parser(String json) {
        Gson gson = new Gson();
        // Capturing the full generic type lets Gson fill data as a NotificationDataDTO, whereas a
        // plain ResponseDTO.class would leave it untyped.
        Type collectionType = new TypeToken<ResponseDTO<NotificationDataDTO>>() {
        }.getType();
        return gson.fromJson(json, collectionType);
    }

}
