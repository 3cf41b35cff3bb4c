/*
 * Wraps a list of order entries so callers get OrderEntryModel objects instead of raw OrderEntry
 * values. get and the iterator create wrappers on demand and never store them. A null list counts
 * as empty for size and iteration.
 */
package fr.mivaro.mcommercelib.data.model;

import com.hybris.mobile.lib.commerce.data.order.OrderEntry;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OrdersEntryModel implements Iterable<OrdersEntryModel.OrderEntryModel>, Serializable{

    /**
     * Kept by reference, so removals through the iterator change this same list.
     */
    private List<OrderEntry> mOrdersEntries;

    public static class OrderEntryModel implements Serializable {
        private OrderEntry mOrderEntry;

        public OrderEntryModel(OrderEntry orderEntry) {
            this.mOrderEntry = orderEntry;
        }

        public ProductModel getProduct() {
            // Each call returns a new ProductModel around the entry's product.
            return new ProductModel<>(mOrderEntry.getProduct());
        }

        public Long getQuantity() {
            return mOrderEntry.getQuantity();
        }

        public double getBasePrice() {
            // Base price as a double for arithmetic; getBasePriceFormatted gives the display
            // string instead.
            return mOrderEntry.getBasePrice().getValue().doubleValue();
        }

        public String getBasePriceFormatted() {
            return mOrderEntry.getBasePrice().getFormattedValue();
        }

        public Integer getEntryNumber() {
            return mOrderEntry.getEntryNumber();
        }

    }

    public OrdersEntryModel(List<OrderEntry> orderEntry) {
        this.mOrdersEntries = orderEntry;
    }

    public int size(){
        return (mOrdersEntries == null) ? 0 : mOrdersEntries.size();
    }

    public OrderEntryModel get(int pos){
        return new OrderEntryModel(mOrdersEntries.get(pos));
    }



    @Override
    public Iterator<OrderEntryModel> iterator() {
         return new Iterator<OrderEntryModel>() {

            // A null list yields an empty iterator, so for-each loops run zero times instead of
            // failing.
            private Iterator<OrderEntry> iter = (mOrdersEntries == null) ? Collections.<OrderEntry>emptyIterator() : mOrdersEntries.iterator();

            public boolean hasNext() {
                return iter.hasNext();
            }

            public OrderEntryModel next() {
                return new OrderEntryModel(iter.next());
            }

            // Passes the call to the list's own iterator, so removal works only if that list
            // supports it.
            public void remove() {
                iter.remove();
            }
        };
    }
}
