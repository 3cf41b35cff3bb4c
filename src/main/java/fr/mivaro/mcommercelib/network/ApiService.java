/*
 * Retrofit endpoint that sends the given map as GET query parameters to mascadia/controleAdresse
 * and parses the reply into an AddressValidation.
 */
package fr.mivaro.mcommercelib.network;

import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * La Poste API Service
 */
public interface ApiService {

    @GET("mascadia/controleAdresse")
    Call<AddressValidation> validateAddress(@QueryMap Map<String, String> params);

}
