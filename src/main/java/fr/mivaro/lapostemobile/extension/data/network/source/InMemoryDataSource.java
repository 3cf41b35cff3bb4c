/*
 * Serves fixed favorite and notification lists by running built-in JSON strings through the same
 * parsers the network source uses, so callers get DTO lists without any network access. Each call
 * parses its string again. The success flag in each fixture is never checked here.
 */
package fr.mivaro.lapostemobile.extension.data.network.source;

import fr.mivaro.lapostemobile.extension.data.network.objectDTO.FavoriteDataDTO;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.NotificationDataDTO;
import fr.mivaro.lapostemobile.extension.data.network.parser.FavoriteParser;
import fr.mivaro.lapostemobile.extension.data.network.parser.NotificationParser;

import java.io.IOException;
import java.util.List;

public class InMemoryDataSource implements DataSource {

    /**
     * Fixture whose data.favoris array holds two entries, the path getFavorite reads.
     */
    private static final String FAVORIS_JSON = "{ \"success\":false, \"data\":{ \"favoris\":[{ \"idPrestation\": \"1449235592119\", \"periode\": \"Du 07/12/2015 au 07/12/2016\", \"beneficiaire\": \"Monsieur Test Test1\", \"adresseAbonnement\": \"1 RUE EXEMPLE<br/>75018 PARIS\", \"choix\": \"En bureau de Poste VILLEJUIF LES LOZAIT\", \"statut\": \"CREE\", \"annulation\": false, \"modification_possible\": true, \"suppression_possible\": true, \"idRocs\": 26375895 }, { \"idPrestation\": \"1449235401553\", \"periode\": \"Du 07/12/2015 au 07/12/2016\", \"beneficiaire\": \"Monsieur Longname VeryLongFirstName AndSecondName\", \"adresseAbonnement\": \"2 AVENUE EXEMPLE<br/>75012 PARIS\", \"choix\": \"Chez moi le : Lundi\", \"statut\": \"CREE\", \"annulation\": false, \"modification_possible\": true, \"suppression_possible\": true, \"idRocs\": 26375890 }]}}";
    /**
     * Fixture nesting one alert under data.alertes.rocs1, and the keys must keep that nesting or
     * the field chain in getNotification no longer reaches the list.
     */
    private static final String NOTIFICATION_JSON = "{\"success\":false,\"data\":{\"alertes\" :{\"rocs1\":[{\"ccuId\": \"8416221150585\",\"numeroPli\": \"1/B20150918024\",\"idContrat\": \"20323875\",\"bureau\": {\"address\": {\"road1\": null,\"road2\": null,\"road3\": \"3 COURS EXEMPLE\",\"country\": {\"isoCode3\": \"FRA\",\"name\": \"France\",\"code\": \"FR\"},\"postalCode\": \"33300\",\"city\": \"BORDEAUX\",\"latitude\": 6424652.5,\"precisionGeoLoc\": \"Projection centroide\",\"longitude\": 418688.9 },\"codePostal\": \"33300\",\"numeroTelephone\": \"0100000000\",\"type\": \"SOURCE_ORGA\",\"identifiant\": \"332120\",\"postOfficeActivity\": null,\"nom\": \"BORDEAUX DOCKS PDC1\"},\"type\": \"J_PLUS_CINQ_EN_BUREAU\",\"uri\": \"/ccmu/alerte/66b76d2f-afd2-4081-b80a-f2277be40dac\"}]}}}";


    /**
     * The parsers are created once per instance and reused on every call.
     */
    private FavoriteParser favoriteParser = new FavoriteParser();
    private NotificationParser notificationParser = new NotificationParser();

    @Override
    public List<FavoriteDataDTO.FavoriteDTO> getFavorite() throws IOException {
        // Unwraps the response envelope down to its favoris list, ignoring the fixture's success
        // value of false.
        return favoriteParser.parser(FAVORIS_JSON).data.favoris;
    }

    @Override
    public List<NotificationDataDTO.NotificationDTO> getNotification() throws IOException {
        // Walks data.alertes.rocs1, the only alert group present in the fixture.
        return notificationParser.parser(NOTIFICATION_JSON).data.alertes.rocs1;
    }
}
