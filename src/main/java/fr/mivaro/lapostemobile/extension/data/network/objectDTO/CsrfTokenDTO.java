/*
 * Carries the token field that CsrfTokenParser reads from JSON.
 */
package fr.mivaro.lapostemobile.extension.data.network.objectDTO;

public class CsrfTokenDTO {
    public String token;
}
