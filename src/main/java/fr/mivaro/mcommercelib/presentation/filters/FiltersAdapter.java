/*
 * Feeds an ExpandableListView of search filters. Each group is a facet header, and its children
 * are that facet's FacetValue entries, shown as checkboxes when the group allows several choices
 * and as radio buttons otherwise. setFilters installs the headers and a map from header name to
 * values. getChildView then records each rendered value in mChildCheckStates by group position,
 * and the check listeners flip the FacetValue's selected flag in place and call the
 * OnItemSelectedListener. The query string, count, reset and removal methods all read or write
 * those same FacetValue objects.
 */
package fr.mivaro.mcommercelib.presentation.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hybris.mobile.lib.commerce.data.search.facetdata.FacetValue;

import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.utilities.CommonGeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FiltersAdapter extends BaseExpandableListAdapter {

    /**
     * Static so the static getGroupName can use it. The most recently constructed adapter sets it
     * to its application context.
     */
    private static Context mContext;
    /**
     * Used for inflating rows; the static application context is only used to resolve display
     * names.
     */
    private Context mLocalContext;
    /**
     * Maps a group position to that group's values rendered so far, in rendering order; the lists
     * hold the same FacetValue objects as mListDataChild.
     */
    private HashMap<Integer, List<FacetValue>> mChildCheckStates;
    private ArrayList<Group> mListDataGroup = new ArrayList<Group>();
    private HashMap<String, List<FacetValue>> mListDataChild = new HashMap<String, List<FacetValue>>();
    private String groupText;
    private GroupViewHolder groupViewHolder;
    private ChildViewHolder childViewHolder;
    private final static int TYPE_ITEM_CHECKBOX = 0;
    private final static int TYPE_ITEM_RADIO = 1;
    private FacetValue mChild;
    private RadioChildViewHolder radioChildViewHolder;
    private OnItemSelectedListener mItemSelectedListener;

    public FiltersAdapter(Context context, OnItemSelectedListener onItemSelectedListener) {
        mContext = context.getApplicationContext();
        mLocalContext = context;
        mChildCheckStates = new HashMap<Integer, List<FacetValue>>();
        mItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Read by the static getGroupName; setFilters points it at the same list as mListDataGroup.
     */
    private static ArrayList<Group> mListDataGroupTemp = new ArrayList<>();

    public static String getGroupName(int groupPosition) {
        // Resolves the display name from the headers of whichever adapter last called setFilters,
        // so it depends on that call having happened.
        return CommonGeneralUtils.getFilterCustomNameForFilterName(mListDataGroupTemp.get(groupPosition).getName(), mContext);
    }

    public void setFilters(ArrayList<Group> filterHeaders,
                           HashMap<String, List<FacetValue>> filterValues) {
        mListDataGroup = filterHeaders;
        mListDataGroupTemp = mListDataGroup;
        mListDataChild = filterValues;
        // Clearing drops the positions of the old groups; the map is refilled as the new rows
        // render, and each value's own selected flag decides its checked state.
        mChildCheckStates.clear();
        notifyDataSetChanged(); // Notifying listView that data has changed
    }

    @Override
    public int getGroupCount() {
        return mListDataGroup.size();
    }



    public int getItemViewType(int position) {
        // Multi-select groups render their children as checkboxes (0) and all other groups as
        // radio buttons (1).
        return mListDataGroup.get(position).isMultiSelect() ? TYPE_ITEM_CHECKBOX : TYPE_ITEM_RADIO; // chercher le type qui correspond
    }

    @Override
    public String getGroup(int groupPosition) {
        return mListDataGroup.get(groupPosition).getName();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        groupText = getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mLocalContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mGroupText = (TextView) convertView
                    .findViewById(R.id.lblListHeader);
            groupViewHolder.mGroupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The raw facet name is mapped to a display name before it is shown.
        groupViewHolder.mGroupText.setText(CommonGeneralUtils.getFilterCustomNameForFilterName(groupText, mContext));
        // A down arrow marks an expanded group and an up arrow a collapsed one.
        if (isExpanded) {
            groupViewHolder.mGroupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        } else {
            groupViewHolder.mGroupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every header name needs an entry in the values map, otherwise this lookup returns null
        // and the count fails; getChild has the same requirement.
        return mListDataChild.get(mListDataGroup.get(groupPosition).getName())
                .size();
    }

    @Override
    public FacetValue getChild(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataGroup.get(groupPosition).getName())
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

        // Recording each child as it renders builds up the group's list: for a group of three
        // values rendered in order, it becomes [v0], then [v0, v1], then [v0, v1, v2]. Values
        // already present are skipped, so repeated renders add no duplicates.
        mChild = getChild(groupPosition, childPosition);
        // check the group has already been selected or not
        if (!mChildCheckStates.containsKey(groupPosition)) {
            List<FacetValue> selectedFacetView = new ArrayList<FacetValue>();
            selectedFacetView.add(mChild);
            mChildCheckStates.put(groupPosition, selectedFacetView);
        } else if(!mChildCheckStates.get(groupPosition).contains(mChild)){
            mChildCheckStates.get(groupPosition).add(mChild);
        }

        // These final copies let the listeners below capture the positions.
        final int mGroupPosition = groupPosition;
        final int mChildPosition = childPosition;


        LayoutInflater inflater = (LayoutInflater) mLocalContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call, whatever convertView holds, so a recycled row
            // of the other type is never reused.
            int type = getItemViewType(groupPosition);

            switch(type) {
                case TYPE_ITEM_CHECKBOX:
                    convertView = inflater.inflate(R.layout.list_item, null);
                    childViewHolder = new ChildViewHolder();
                    childViewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_item);
                    childViewHolder.mCheckBox.setText(
                            CommonGeneralUtils.getFilterChildCustomNameForFilterName(-1, mChild.getName(), mContext) +
                                    " (" + mChild.getCount() + ")");
                    if (mChildCheckStates.containsKey(groupPosition)) {
                        List<FacetValue> selectedFacets = mChildCheckStates
                                .get(groupPosition);
                        if (!selectedFacets.isEmpty()) {
                            // Reading by childPosition relies on the group's list having been
                            // filled in position order, so that index i holds child i.
                            if(selectedFacets.get(childPosition) != null)
                                childViewHolder.mCheckBox.setChecked(selectedFacets.get(childPosition).getSelected());
                        } else {
                            childViewHolder.mCheckBox.setChecked(false);
                        }
                    }
                    // The checked state is set before this listener is attached, so setting it
                    // does not count as a selection change.
                    childViewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            List<FacetValue> selectedFacets = mChildCheckStates
                                    .get(mGroupPosition);
                            // Marks the shared FacetValue directly, so the change shows through
                            // getSelectedFacets and the string and count methods without any
                            // copying.
                            selectedFacets.get(mChildPosition).setSelected(isChecked);
                            mItemSelectedListener.itemSelected();
                        }
                    });
                    break;
                case TYPE_ITEM_RADIO:
                    convertView = inflater.inflate(R.layout.list_item_radio, null);
                    radioChildViewHolder = new RadioChildViewHolder();
                    radioChildViewHolder.mRadioButton = (RadioButton) convertView.findViewById(R.id.radio_item);
                    radioChildViewHolder.mRadioButton.setText(CommonGeneralUtils.getFilterChildCustomNameForFilterName(-1, mChild.getName(), mContext) +
                            " (" + mChild.getCount() + ")");

                    List<FacetValue> selectedFacets = mChildCheckStates
                            .get(groupPosition);

                    if (!selectedFacets.isEmpty()){
                        if(selectedFacets.get(childPosition) != null)
                            ((RadioButton)radioChildViewHolder.mRadioButton).setChecked(selectedFacets.get(childPosition).getSelected());
                    } else {
                        ((RadioButton)radioChildViewHolder.mRadioButton).setChecked(false);
                    }
                    ((RadioButton)radioChildViewHolder.mRadioButton).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isSeleted) {
                            // Every value in the group is cleared first, so at most one value of
                            // the group stays selected.
                            cleanSelectedRadios(mGroupPosition);
                            List<FacetValue> facetByGrp = mChildCheckStates.get(mGroupPosition);
                            FacetValue fv = facetByGrp.get(mChildPosition);
                            fv.setSelected(isSeleted);
                            mChildCheckStates.put(mGroupPosition, facetByGrp);
                            mItemSelectedListener.itemSelected();
                        }
                    });

                    break;
            }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items; their checkbox or radio button handles the
        // click itself.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are the group and child positions themselves.
        return true;
    }


    public final class GroupViewHolder {
        TextView mGroupText;
        ImageView mGroupIndicator;
    }

    public final class ChildViewHolder {
        CheckBox mCheckBox;
    }

    public final class RadioChildViewHolder {
        RadioButton mRadioButton;
    }

    /**
     * Called after each checkbox or radio change, once the FacetValue flag has been updated.
     */
    public interface OnItemSelectedListener{
        void itemSelected();
    }

    /**
     * The group must already have rendered, because an unknown position gives a null list here;
     * this method does not request a redraw.
     */
    public void cleanSelectedRadios(int groupPosition){
        List<FacetValue> facetGrb = mChildCheckStates.get(groupPosition);
        for(FacetValue fv : facetGrb){
            fv.setSelected(false);
        }
        mChildCheckStates.put(groupPosition, facetGrb);
    }

    public void cleanAll(){
        // Only values that have rendered are in the map, so values never rendered keep their
        // selected flag; the redraw afterwards updates the visible checks.
        for (int key : mChildCheckStates.keySet()) {
            List<FacetValue> facetGrb = mChildCheckStates.get(key);
            for(FacetValue fv : facetGrb){
                fv.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public HashMap<Integer, List<FacetValue>> getSelectedFacets(){
        return mChildCheckStates;
    }


    public String getSelectedFacetsString(){
        String selectedFacetsString = "";
        // Each selected value adds ":group:value", so brand Acme and color Red give
        // ":brand:Acme:color:Red" in the HashMap's iteration order over group positions. Every
        // call also reports each selected value to the tracker.
        for (int key : mChildCheckStates.keySet()) {
            List<FacetValue> facetGrb = mChildCheckStates.get(key);
            String groupName = getGroup(key);
            for(FacetValue fv : facetGrb){
                if(fv.getSelected()) {
                    selectedFacetsString += ":"+groupName+":"+fv.getName();
                    MCMManager.getInstance().getTracker().trackFilter(groupName, fv.getName());
                }
            }
        }
        return selectedFacetsString;
    }

    /**
     * Counts the selected values in the same recorded groups as getSelectedFacetsString, but
     * without reporting anything to the tracker.
     */
    public int getSelectedFacetsSize(){
        int selectedFacetsSize = 0;
        for (int key : mChildCheckStates.keySet()) {
            List<FacetValue> facetGrb = mChildCheckStates.get(key);
            for(FacetValue fv : facetGrb){
                if(fv.getSelected()) {
                    selectedFacetsSize ++;
                }
            }
        }
        return selectedFacetsSize;
    }

    /**
     * The child position comes before the group position, matching FilterRemovedCallBack; the
     * value must already be recorded from a render.
     */
    public void onFilterRemoved(int childPosition, int groupPosition) {
        mChildCheckStates.get(groupPosition).get(childPosition).setSelected(false);
        notifyDataSetChanged();
    }

}
