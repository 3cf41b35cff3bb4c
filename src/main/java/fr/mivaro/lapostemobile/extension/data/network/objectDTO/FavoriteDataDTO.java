/*
 * Mirrors the favorites JSON for Gson, which matches keys to these field names, so renaming a
 * field breaks parsing. FavoriteMapper turns each FavoriteDTO into a Favorite.
 */
package fr.mivaro.lapostemobile.extension.data.network.objectDTO;

import java.util.List;

public class FavoriteDataDTO {

    public List<FavoriteDTO> favoris;

    public static class FavoriteDTO {

        public long idRocs;

        public String choix;

        public String beneficiaire;

        public String adresseAbonnement;

        public String periode;

        public String statut;

        public boolean annulation;

        public String idPrestation;

        public boolean modification_possible;

        public boolean suppression_possible;

    }

}
