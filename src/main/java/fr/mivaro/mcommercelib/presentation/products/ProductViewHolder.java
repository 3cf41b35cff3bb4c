/*
 * Holds a BoutiqueItemView as its item view. The constructor accepts only that type, so the cast
 * back in getBoutiqueView holds.
 */
package fr.mivaro.mcommercelib.presentation.products;

import android.support.v7.widget.RecyclerView;

import fr.mivaro.mcommercelib.presentation.custom.BoutiqueItemView;

/**
 * ViewHolder to be used in our ProductListAdapter
 */
public class ProductViewHolder extends RecyclerView.ViewHolder {

    public ProductViewHolder(BoutiqueItemView itemView) {
        super(itemView);
    }

    public BoutiqueItemView getBoutiqueView() {
        return (BoutiqueItemView) itemView;
    }
}
