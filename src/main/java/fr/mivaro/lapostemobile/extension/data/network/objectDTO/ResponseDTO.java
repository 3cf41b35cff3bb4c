package fr.mivaro.lapostemobile.extension.data.network.objectDTO;

/**
 * Defines a response DTO.
 */
public class ResponseDTO<T> {

    /**
     * Gson fills both fields, with T supplied by the parser's TypeToken.
     */
    public boolean success;

    public T data;

}
