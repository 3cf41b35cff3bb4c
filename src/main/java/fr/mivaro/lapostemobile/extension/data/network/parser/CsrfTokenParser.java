/*
 * Reads a bare token object, not one inside the success/data envelope, and wraps it in a
 * ResponseDTO itself so that callers get the same shape the other parsers return.
 */
package fr.mivaro.lapostemobile.extension.data.network.parser;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.extension.data.network.objectDTO.CsrfTokenDTO;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.ResponseDTO;

/**
 * Parses a csrf token as a json.
 */
public class CsrfTokenParser implements JsonParser<ResponseDTO<CsrfTokenDTO>> {

    @Override
    public ResponseDTO<CsrfTokenDTO> parser(String json) {
        CsrfTokenDTO csrfTokenDTO = new Gson().fromJson(json, CsrfTokenDTO.class);
        ResponseDTO<CsrfTokenDTO> responseDTO = new ResponseDTO<>();
        // Success is set to true without checking the JSON.
        responseDTO.success = true;
        responseDTO.data = csrfTokenDTO;
        return responseDTO;
    }
}
