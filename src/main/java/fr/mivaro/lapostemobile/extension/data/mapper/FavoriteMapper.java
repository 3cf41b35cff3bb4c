/*
 * Converts favorite DTOs into Favorite models. Most fields are copied one to one, but the period
 * text is split into a start date and an end date. Each date is parsed as day/month/year numbers,
 * set on a calendar and reformatted with Favorite's pattern. A date that cannot be split or parsed
 * becomes Favorite.NO_DATE_AVAILABLE.
 */
package fr.mivaro.lapostemobile.extension.data.mapper;

import fr.mivaro.lapostemobile.extension.data.model.Favorite;
import fr.mivaro.lapostemobile.extension.data.network.objectDTO.FavoriteDataDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class FavoriteMapper implements Mapper<Favorite, FavoriteDataDTO.FavoriteDTO> {
    @Override
    public Favorite map(FavoriteDataDTO.FavoriteDTO favoriteDTO) {
        Favorite favorite = new Favorite();
        favorite.setRocsId(favoriteDTO.idRocs);
        favorite.setPrestationId(favoriteDTO.idPrestation);
        favorite.setFromDate(getFromDate(favoriteDTO.periode));
        favorite.setToDate(getToDate(favoriteDTO.periode));
        favorite.setBeneficiary(favoriteDTO.beneficiaire);
        favorite.setBillingAddress(favoriteDTO.adresseAbonnement);
        favorite.setChoice(favoriteDTO.choix);
        favorite.setCanceled(favoriteDTO.annulation);
        return favorite;
    }

    @Override
    public List<Favorite> map(List<FavoriteDataDTO.FavoriteDTO> favoriteDTOList) {
        List<Favorite> list = new ArrayList<>();
        for (FavoriteDataDTO.FavoriteDTO favoriteDTO : favoriteDTOList) {
            list.add(map(favoriteDTO));
        }
        return list;
    }

    private String getFromDate(String period) {
        String date;
        try {
            // For a period shaped like "Du dd/mm/yyyy au dd/mm/yyyy", the start date is the text
            // before the first "au", with "Du" removed and the result trimmed.
            String from = period.split("au")[0].replace("Du", "").trim();
            String[] digits = from.split("/");
            date = convertToFormatDate(digits);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            Timber.i("Exception: " + e.getMessage());
            date = Favorite.NO_DATE_AVAILABLE;
        }
        return date;
    }

    private String getToDate(String period) {
        String date = Favorite.NO_DATE_AVAILABLE;
        try {
            // Takes the text after the first "au". Without it the default stays. Non-numeric parts
            // also leave the default, and a null period is caught in neither
            // method.
            String from = period.split("au")[1].trim();
            String[] digit = from.split("/");
            date = convertToFormatDate(digit);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException ignored) {
        }
        return date;
    }

    private String convertToFormatDate(String[] digits) throws NumberFormatException {
        // The parts must come in day, month, year order, and any parts after the third are
        // ignored.
        int year = Integer.parseInt(digits[2]);
        int month = Integer.parseInt(digits[1]);
        int day = Integer.parseInt(digits[0]);
        Date date = getDate(year, month, day);
        return Favorite.getDateFormat().format(date);
    }

    private Date getDate(int year, int month, int day) {
        // Only year, month and day are set, so the time of day stays that of the call; the output
        // pattern shows no time.
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.set(Calendar.YEAR, year);
        // Calendar months count from zero, so a parsed month of 3 is stored as 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }
}
