/*
 * Adapts the older tag-based analytics interface onto the newer Tracker it extends. Legacy setters
 * build up a pending screen, order and map of custom parameters, and xt_sendTag sends the screen
 * view with those parameters and then clears all three, so calls to setPage, setLevel2 or put must
 * come before xt_sendTag. The Map methods read and write only the pending custom parameters, while
 * setCustomCritera and setCustomForm write straight to the tracker's own parameters and are not
 * cleared on send.
 */
package fr.mivaro.lapostemobile.compat.atinternet;

import android.content.Context;
import android.support.annotation.NonNull;

import com.atinternet.tag.ATParams;
import com.atinternet.tracker.Gesture;
import com.atinternet.tracker.Order;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.Tracker;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class ATInternetAdapter extends Tracker implements OldATInternet {
    private Tracker mTracker = this;
    /**
     * Pending custom parameters for the next xt_sendTag; values are stored as Object and cast back
     * to String by the Map accessors.
     */
    private Map<String, Object> mCurrCustomParams = new HashMap<>();
    private Screen mScreen = null;
    private Order mOrder = null;

    public ATInternetAdapter(Context context, HashMap<String, Object> configuration) {
        super(context);
        mTracker = this;
        setConfig(configuration, false, null);


    }

    /***** Old interface with atInternet enterprise *****/
    @Deprecated
    @Override
    public void setVisitorIdentified(Boolean isNumericOrTextual, String id, String visitorCategory) {
        // Falls back to category 1 when visitorCategory is not an integer, e.g. "abc" gives 1
        // while "4" gives 4.
        int category = 1;
        try {
            category = Integer.parseInt(visitorCategory);
        } catch (NumberFormatException ex) {
            Timber.d("visitorCategory can't be converted to int" + ex);
        }
        mTracker.IdentifiedVisitor().set(id, category);
    }

    @Deprecated
    @Override
    public void setPage(String page) {
        installScreen();
        mScreen.setName(page);
    }

    @Deprecated
    @Override
    public void setLevel2(String level2) {
        installScreen();
        // A non-numeric level2 is only logged; any screen created by installScreen stays pending
        // without a level.
        try {
            final int level = Integer.parseInt(level2);
            mScreen.setLevel2(level);
        } catch (NumberFormatException ex) {
            Timber.d("That is a development exception param level2 can't be converted to int, " +
                    "need fix it before release" + ex);
        }
    }

    @Deprecated
    @Override
    public void xt_sendTag() {
        // Nothing pending means nothing is sent and no screen is created.
        if (mScreen == null && mCurrCustomParams.isEmpty() && mOrder == null) return;

        // Pending custom parameters or an order alone still produce a view, sent on an empty
        // screen.
        if (mScreen == null) {
            installScreen();
        }

        if (!mCurrCustomParams.isEmpty()) {
            mTracker.CustomObjects().add(mCurrCustomParams);
        }

        mScreen.sendView();

        // Reset so the next round of setters starts a fresh screen, order and parameter map; the
        // order reference is dropped without any further call on it.
        releaseOrder();
        releaseScreen();
        releaseCustomObject();
    }

    @Deprecated
    @Override
    public void setCustomCritera(String idCritera, String valueCritera) {
        // The parameter key is ATParams.KEY.X followed by idCritera.
        mTracker.setParam(ATParams.KEY.X + idCritera, valueCritera);
    }

    @Deprecated
    @Override
    public void xt_click(String level2, String clickName, ATParams.clicType clickType) {
        // Parsing comes first, so a non-numeric level2 adds no gesture and sends nothing.
        try {
            final int level = Integer.parseInt(level2);
            final Gesture gesture = mTracker.Gestures()
                    .add(clickName)
                    .setLevel2(level);

            GestureMapper.sendGesture(gesture, clickType);
        } catch (NumberFormatException ex) {
            Timber.d("That is a development exception param level2 can't be converted to int, " +
                    "need fix it before release" + ex);
        }
    }

    @Deprecated
    @Override
    public void setCustomForm(String idFormCritera, String valueForm) {
        // The parameter key is ATParams.KEY.F followed by idFormCritera.
        mTracker.setParam(ATParams.KEY.F + idFormCritera, valueForm);
    }

    @Deprecated
    @Override
    public void setOrderId(String orderId) {
        installOrder();

        mOrder.setOrderId(orderId);

    }

    @Deprecated
    @Override
    public void setOrderPriceWithoutTaxes(String priceWithoutTaxes) {
        // Each order setter works on the same lazily created order, so they can be called in any
        // order before xt_sendTag.
        installOrder();

        try {
            double amount = Double.parseDouble(priceWithoutTaxes);
            mOrder.Amount().setAmountTaxFree(amount);
        } catch (NumberFormatException e) {
            Timber.d("priceWithoutTaxes can't be converted into a double");
        }
    }

    @Deprecated
    @Override
    public void setOrderPriceWithTaxes(String priceWithoutTaxes) {
        installOrder();

        try {
            double amount = Double.parseDouble(priceWithoutTaxes);
            mOrder.Amount().setAmountTaxIncluded(amount);
        } catch (NumberFormatException e) {
            Timber.d("PriceWithTaxes can't be converted into a double");
        }
    }

    @Deprecated
    @Override
    public void setOrderPrice(String price) {
        installOrder();

        try {
            double amount = Double.parseDouble(price);
            mOrder.setTurnover(amount);
        } catch (NumberFormatException e) {
            Timber.d("price can't be converted into a double");
        }
    }

    @Deprecated
    @Override
    public String put(String key, String value) {
        // Returns the previous value for the key, or null if there was none.
        return (String) mCurrCustomParams.put(key, value);
    }

    @Deprecated
    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        mCurrCustomParams.putAll(map);
    }

    @Deprecated
    @Override
    public String remove(Object key) {
        return (String) mCurrCustomParams.remove(key);
    }


    @Override
    @Deprecated
    public void clear() {
        mCurrCustomParams.clear();
    }

    @Override
    @Deprecated
    public boolean containsKey(Object key) {
        return mCurrCustomParams.containsKey(key);
    }

    @Override
    @Deprecated
    public boolean containsValue(Object value) {
        return mCurrCustomParams.containsValue(value);
    }

    @Override
    @Deprecated
    @NonNull
    public Set<Entry<String, String>> entrySet() {
        // Builds a fresh String-typed copy of the entries, so changes to the returned set do not
        // reach the pending parameters.
        Set<Entry<String, String>> entries = new HashSet<>(mCurrCustomParams.size());
        for (Iterator<Entry<String, Object>> it = mCurrCustomParams.entrySet().iterator(); it.hasNext(); ) {
            Entry<String, Object> entry = it.next();
            entries.add(new AbstractMap.SimpleEntry<String, String>
                    (entry.getKey(), (String) entry.getValue()));

        }
        return entries;
    }

    @Override
    public String get(Object key) {
        return (String) mCurrCustomParams.get(key);
    }

    @Override
    @Deprecated
    public boolean isEmpty() {
        return mCurrCustomParams.isEmpty();
    }

    @NonNull
    @Override
    @Deprecated
    public Set<String> keySet() {
        return mCurrCustomParams.keySet();
    }

    @Override
    @Deprecated
    public int size() {
        return mCurrCustomParams.size();
    }

    @NonNull
    @Override
    @Deprecated
    public Collection<String> values() {
        // Copies the values into a new list, casting each to String.
        final Collection<String> list = new ArrayList<>(mCurrCustomParams.size());
        for (Object object : mCurrCustomParams.values()) {
            list.add((String) object);
        }
        return list;
    }


    /**
     * Creates the order on first use with id "init" and 0.0, which setOrderId and setOrderPrice
     * then overwrite.
     */
    private void installOrder() {
        if (mOrder == null) {
            mOrder = mTracker.Orders().add("init", 0.0);
        }
    }

    private void releaseOrder() {
        mOrder = null;
    }

    /**
     * Creates the pending screen on first use, so name and level can be set in either order.
     */
    private void installScreen() {
        if (mScreen == null) {
            mScreen = mTracker.Screens().add();
        }
    }

    private void releaseScreen() {
        mScreen = null;
    }

    private void releaseCustomObject() {
        mCurrCustomParams.clear();
    }
}
