package fr.mivaro.mcommercelib.presentation.products;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hybris.mobile.lib.commerce.data.search.pagedata.Sort;

import java.util.List;

/**
 * Spinner adapter of the product sorts, showing each sort's name. The item layouts must be a
 * TextView, as for any ArrayAdapter without a field id.
 */
public class SortsListAdapter extends ArrayAdapter<Sort> {

    public SortsListAdapter(Context context, int resource, List<Sort> sorts) {
        super(context, resource, sorts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(position, super.getDropDownView(position, convertView, parent));
    }

    private View showName(int position, View view) {
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }
}
