package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Wraps a spinner adapter behind an extra row 0 that shows a text (a prompt, or the value picked
 * last) in the given layout, whose root is a TextView. Row n of this adapter is row n - 1 of the
 * wrapped one; row 0 is not offered in the drop-down.
 */
public class NothingSelectedSpinnerAdapter extends BaseAdapter {

    private final SpinnerAdapter mAdapter;
    private final int mLayout;
    private final Context mContext;
    private final String mText;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context, String text) {
        mAdapter = adapter;
        mLayout = nothingSelectedLayout;
        mContext = context;
        mText = text;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : mAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    // Views are never recycled across rows: row 0 and the wrapped rows have different layouts.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            TextView view = (TextView) LayoutInflater.from(mContext).inflate(mLayout, parent, false);
            view.setText(mText);
            return view;
        }
        return mAdapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? new View(mContext) : mAdapter.getDropDownView(position - 1, null, parent);
    }
}
