/*
 * Holds a row view for a RecyclerView adapter, adding nothing to RecyclerView.ViewHolder beyond
 * passing itemView up.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ConditionViewHolder extends RecyclerView.ViewHolder {
    public ConditionViewHolder(View itemView) {
        super(itemView);
    }
}
