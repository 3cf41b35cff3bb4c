package fr.mivaro.lapostemobile.extension.data.network.parser;

/**
 * Parses a json into an object.
 *
 * @param <T> Type of parsed object
 */
public interface JsonParser<T> {

    /**
     * Parses the given json to an object.
     *
     * @param json the source of the parsing
     * @return the parsed object
     */
    T parser(String json);

}
