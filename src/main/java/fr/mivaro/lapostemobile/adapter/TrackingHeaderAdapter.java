/*
 * Inflates the item_suirve_header layout into this LinearLayout as its children, so the view is a
 * header built entirely from that layout.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;

public class TrackingHeaderAdapter extends LinearLayout {

	public TrackingHeaderAdapter(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_suirve_header, this, true);
	}
}
