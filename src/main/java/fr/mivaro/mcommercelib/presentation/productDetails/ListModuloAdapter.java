/*
 * Feeds a ListView with a mixed list of rows. A ModuloModel becomes a weight row; any other object
 * becomes a section title showing its String value. The view type chosen by getItemViewType
 * decides both which layout is inflated and which convertView the ListView hands back. Recycled
 * views are reused as they are, and only their texts and image visibility are reset.
 */
package fr.mivaro.mcommercelib.presentation.productDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.ModuloModel;

import java.util.List;

/**
 * Rows of the modulo dialog: a String is a section title; a ModuloModel is a weight line with its
 * number of stamps, or a sub-title when it has no image.
 */
public class ListModuloAdapter extends BaseAdapter {

    /**
     * The type ids must lie in 0 to getViewTypeCount() - 1, here 0 and 1.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_MODULO = 1;

    private final Context context;
    private final List<Object> items;

    public ListModuloAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns. ListView recycles views
     * per type, so each branch below only receives views of its own layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only ModuloModel counts as a weight row; a String, or any other object, falls to the
        // section type.
        return items.get(position) instanceof ModuloModel ? TYPE_MODULO : TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        View view = convertView;

        // ListView hands back only a convertView of this row's type, so the view reused here has
        // the section layout.
        if (getItemViewType(position) == TYPE_SECTION) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.mc_modulo_section_item, parent, false);
            }
            ((TextView) view.findViewById(R.id.modulo_section_title)).setText(String.valueOf(item));
        } else {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.mc_modulo_item, parent, false);
            }
            // The cast holds because the type check above sends only ModuloModel items to this
            // branch.
            ModuloModel modulo = (ModuloModel) item;
            ((TextView) view.findViewById(R.id.modulo_name)).setText(modulo.getModuloName());
            ((TextView) view.findViewById(R.id.modulo_quantity)).setText(modulo.getModuloQuantity());
            // Only weight lines show the stamp picture; sub-titles have none.
            ((ImageView) view.findViewById(R.id.modulo_image)).setVisibility(modulo.isWithImage() ? View.VISIBLE : View.GONE);
        }
        // The returned view is whatever convertView was reused or freshly inflated.
        return view;
    }
}
