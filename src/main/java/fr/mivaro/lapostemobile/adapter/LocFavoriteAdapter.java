/*
 * A row view for one saved location favorite, inflated from item_loc_favorite. It keeps the
 * favorite's id and URL for the caller to read back. It also exposes a selection checkbox that
 * starts hidden and is tagged with the id, so a caller can reveal it with setCheckboxVisivility
 * and map a checked box back to its favorite.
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

public class LocFavoriteAdapter extends LinearLayout {

    private CustomCheckBox cbxItem;
    private String favoriteUrl;
    private String favoriteId;

    /**
     * Inflates nothing and sets no fields, so the getters return null and the checkbox methods
     * need the six-argument constructor.
     */
    public LocFavoriteAdapter(Context context) {
        super(context);
    }

    public LocFavoriteAdapter(Context context, String favoriteId, String src_address, String type, String city, String favoriteUrl) {
        super(context);
        this.favoriteId = favoriteId;
        this.favoriteUrl = favoriteUrl;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_loc_favorite, this, true);
        cbxItem = (CustomCheckBox) view.findViewById(R.id.cbx_item_checked);
        // The id tag lets a shared check handler tell which favorite a box belongs to without
        // keeping a reference to this row.
        cbxItem.setTag(favoriteId);
        cbxItem.setVisibility(View.GONE);

        CustomTextView tvLocTitle = (CustomTextView) view.findViewById(R.id.txt_loc_name);
        // The arguments land in order: src_address goes to the name field, type to the address
        // field and city to the code field.
        tvLocTitle.setText(src_address);

        CustomTextView tvLocAddress = (CustomTextView) view.findViewById(R.id.txt_loc_address);
        tvLocAddress.setText(type);

        CustomTextView tvLocCode = (CustomTextView) view.findViewById(R.id.txt_loc_code);
        tvLocCode.setText(city);
    }

    public void setCheckboxVisivility(int visibiliti) {
        cbxItem.setVisibility(visibiliti);
    }

    public CheckBox getItemCheckBox() {
        return cbxItem;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public String getFavoriteUrl() {
        return favoriteUrl;
    }
}
