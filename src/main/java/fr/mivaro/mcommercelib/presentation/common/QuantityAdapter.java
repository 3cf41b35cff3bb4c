package fr.mivaro.mcommercelib.presentation.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of quantities (Integer items, e.g. 1..n as built by
 * UtilCollection.buildQuantityList). The list can be replaced when the stock changes.
 */
public class QuantityAdapter extends ArrayAdapter<Integer> {

    public QuantityAdapter(Context context, int resource, List<Integer> quantities) {
        // A copy, so updateList can clear and refill it whatever list the caller passed.
        super(context, resource, new ArrayList<>(quantities));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void updateList(List<Integer> quantities) {
        setNotifyOnChange(false);
        clear();
        addAll(quantities);
        notifyDataSetChanged();
    }

    /**
     * Reports a quantity picked for a cart entry. Picking the entry's current quantity reports
     * nothing.
     */
    public static class SpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        private final OrdersEntryModel.OrderEntryModel entry;
        private final OnQuantityChangeListener listener;

        public SpinnerOnItemSelectedListener(OrdersEntryModel.OrderEntryModel entry, OnQuantityChangeListener listener) {
            this.entry = entry;
            this.listener = listener;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int quantity = (Integer) parent.getItemAtPosition(position);
            if (listener != null && entry.getQuantity().intValue() != quantity) {
                listener.onQuantityChange(entry, quantity);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        public interface OnQuantityChangeListener {
            void onQuantityChange(OrdersEntryModel.OrderEntryModel entry, int quantity);
        }
    }
}
