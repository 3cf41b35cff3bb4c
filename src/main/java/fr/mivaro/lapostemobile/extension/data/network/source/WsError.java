/*
 * Holds a default error message in a public, mutable field.
 */
package fr.mivaro.lapostemobile.extension.data.network.source;

public class WsError {
    public String error = "error retriving data";
}
