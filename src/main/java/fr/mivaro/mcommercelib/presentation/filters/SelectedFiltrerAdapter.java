/*
 * Lists the currently selected filters one row each, built by updateSelectedFacets from a
 * group-to-values map such as FiltersAdapter.getSelectedFacets returns. Each row keeps its value's
 * group and child position. Removing a row through its delete icon reports those positions through
 * FilterRemovedCallBack so that the original flag can be cleared. A row marked empty shows
 * placeholder text instead of a filter name.
 */
package fr.mivaro.mcommercelib.presentation.filters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hybris.mobile.lib.commerce.data.search.facetdata.FacetValue;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedFiltrerAdapter extends ArrayAdapter<SelectedFiltrerAdapter.ExtendedFacetValue> {

    FilterRemovedCallBack mListener;

    public SelectedFiltrerAdapter(Context context, int resource) {
        super(context, resource);

    }

    public void setFilterRemovedListener(FilterRemovedCallBack listener){
        mListener = listener;
    }


    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and convertView is not reused.
        final ExtendedFacetValue filter = getItem(position);
        View view;
        TextView filterName;
        // Placeholder rows have no delete icon.
        if(filter.isEmpty){
            view = LayoutInflater.from(getContext()).inflate(R.layout.empty_filter_item, parent, false);
            filterName = (TextView) view.findViewById(R.id.filterName);
            filterName.setText( getContext().getString(R.string.filtre_vide));
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.selected_filter_item, parent, false);
            ImageView deleteFilter = (ImageView) view.findViewById(R.id.deleteFilter);
            deleteFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is dropped from this adapter first; the listener, if set, then
                    // clears the matching value at its source using the stored positions.
                    remove(filter);
                    if (mListener != null) mListener.onFilterRemoved(filter.childPosition, filter.groupPosition);
                    notifyDataSetChanged();
                }
            });
            filterName = (TextView) view.findViewById(R.id.filterName);
            filterName.setText(CommonGeneralUtils.getFilterChildCustomNameForFilterName(filter.groupPosition,
                            filter.getName(),
                            getContext()));
        }
        return view;
    }

    public void updateSelectedFacets(HashMap<Integer, List<FacetValue>> selectedFacetsCollection) {
        // This is a shallow copy of the map, so the FacetValue lists themselves are shared.
        HashMap<Integer, List<FacetValue>> selectedFacetsCollection1 = new HashMap<>(selectedFacetsCollection);
        clear();
        for (Map.Entry<Integer, List<FacetValue>> fs : selectedFacetsCollection1.entrySet()) {

            List<FacetValue>  facetValues = fs.getValue();
            // Unselected values still advance i, so the stored positions match the source list:
            // group 2 holding [a unselected, b selected] yields one row with groupPosition 2 and
            // childPosition 1.
            for(int i = 0; i < facetValues.size(); i++){
                ExtendedFacetValue exFv = new ExtendedFacetValue(facetValues.get(i));
                exFv.childPosition = i;
                exFv.groupPosition = fs.getKey();
                if(exFv.getSelected()){
                    add(exFv);
                }
            }
        }
    }

    /**
     * Holds a copy of a FacetValue's name, selected flag, count and query, plus its place in the
     * source map; changing this copy leaves the original unchanged.
     */
    public static class ExtendedFacetValue extends FacetValue{

        int groupPosition;

        int childPosition;

        /**
         * updateSelectedFacets never sets this, so a placeholder row has to be added separately
         * with setEmpty(true).
         */
        boolean isEmpty = false;

        public ExtendedFacetValue(FacetValue fv){
            setName(fv.getName());
            setSelected(fv.getSelected());
            setCount(fv.getCount());
            setQuery(fv.getQuery());
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }
    }

    /**
     * Receives the child position first and then the group position of a row the user removed.
     */
    public interface FilterRemovedCallBack{
        void onFilterRemoved(int childPos, int groupPos);
    }
}
