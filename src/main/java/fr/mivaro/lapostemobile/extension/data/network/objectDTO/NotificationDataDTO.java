package fr.mivaro.lapostemobile.extension.data.network.objectDTO;

import java.util.List;

/**
 * Gson matches JSON keys to these field names as written: {"alertes":{"rocs1":[{"ccuId",
 * "numeroPli", ...}]}}. Keys without a field are ignored.
 */
public class NotificationDataDTO {

    public AlertesDTO alertes;

    public static class AlertesDTO {

        public List<NotificationDTO> rocs1;

    }

    public static class NotificationDTO {

        private String ccuId;

        private String numeroPli;

        public String getCcuId() {
            return ccuId;
        }

        public String getNumeroPli() {
            return numeroPli;
        }

    }

}
