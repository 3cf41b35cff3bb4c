/*
 * A row view for one saved search favorite, inflated from item_recherches_favorite, showing a
 * destination name, an address and a one-based number. It keeps the favorite id and URL and
 * exposes a hidden checkbox tagged with the id, so a caller can reveal the box and map checks back
 * to favorites. It has no method to change the box's visibility, so callers do that through
 * getItemCheckBox.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomCheckBox;
import fr.mivaro.lapostemobile.custom.CustomTextView;

public class RecherchesFavoriteAdapter extends LinearLayout {

    private CustomCheckBox cbxItem;
    private String favoriteURl;
    private String favoriteId;

    public RecherchesFavoriteAdapter(Context context) {
        super(context);
    }

    public RecherchesFavoriteAdapter(Context context, String favoriteId, String destinName, String address, String favoriteURl, int index) {
        super(context);
        this.favoriteId = favoriteId;
        this.favoriteURl = favoriteURl;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_recherches_favorite, this, true);
        cbxItem = (CustomCheckBox) view.findViewById(R.id.cbx_item_checked);
        cbxItem.setTag(favoriteId);
        cbxItem.setVisibility(View.GONE);

        CustomTextView tvDestinationName = (CustomTextView) view.findViewById(R.id.txt_destination_name);
        tvDestinationName.setText(destinName);
        CustomTextView tvAddress = (CustomTextView) view.findViewById(R.id.txt_address);
        tvAddress.setText(address);
        CustomTextView tvYellowNo = (CustomTextView) view.findViewById(R.id.txt_yellow_no);
        // index is zero-based, so the first item, at index 0, shows "1".
        tvYellowNo.setText(String.valueOf(index + 1));
    }

    public CheckBox getItemCheckBox() {
        return cbxItem;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public String getFavoriteURL() {
        return favoriteURl;
    }
}
