/*
 * A spinner adapter over a fixed string array that shows placeholder text in the closed spinner
 * until its drop-down has been built once. getDropDownView sets isChoose, and from then on a newly
 * inflated closed view shows the item at its position instead of the placeholder. The drop-down
 * rows themselves come unchanged from ArrayAdapter.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.mivaro.lapostemobile.custom.CustomTextView;

public class SpinnerBirthdayAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    private int resource;
    private String[] strItem;
    private boolean isChoose = false;
    private String textDefault;

    public SpinnerBirthdayAdapter(Context context, int resource, String[] objects, String defaultText) {
        super(context, resource, objects);
        this.resource = resource;
        this.textDefault = defaultText;
        strItem = objects;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Text is set only when a view is newly inflated; a recycled convertView is returned with
        // whatever text it already had.
        if (view == null) {
            view = mInflater.inflate(resource, null);
            CustomTextView text = (CustomTextView) view.findViewById(android.R.id.text1);
            // Show the placeholder until the drop-down has been opened once
            if (isChoose) {
                text.setText(strItem[position]);
                notifyDataSetChanged();
            } else {
                text.setText(textDefault);
            }
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (!isChoose) {
            isChoose = true;
        }
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
    }
}
