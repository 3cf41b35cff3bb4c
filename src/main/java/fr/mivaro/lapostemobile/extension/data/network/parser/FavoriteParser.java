/*
 * Parses the favorites response envelope into a ResponseDTO that holds a FavoriteDataDTO.
 */
package fr.mivaro.lapostemobile.extension.data.network.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.mivaro.lapostemobile.extension.data.network.objectDTO.FavoriteDataDTO;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.ResponseDTO;

import java.lang.reflect.Type;

public class FavoriteParser implements JsonParser<ResponseDTO<FavoriteDataDTO>> {

    @Override
    public ResponseDTO<FavoriteDataDTO> parser(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
        // FavoriteDataDTO and its FavoriteDTO list instead of untyped maps.
        Type collectionType = new TypeToken<ResponseDTO<FavoriteDataDTO>>() {
        }.getType();
        return gson.fromJson(json, collectionType);
    }

}
