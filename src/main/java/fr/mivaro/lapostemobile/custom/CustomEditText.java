/*
 * EditText that applies the app's user-setting typeface at construction and lets callers add input
 * filters while keeping those already set, such as a length limit declared in XML.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import fr.mivaro.lapostemobile.LaPosteApp;

import java.util.Arrays;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            this.setTypeface(((LaPosteApp) context.getApplicationContext()).getUserSetting().getTypeface(context));
        }
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.setTypeface(((LaPosteApp) context.getApplicationContext()).getUserSetting().getTypeface(context));
        }
    }

    public CustomEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.setTypeface(((LaPosteApp) context.getApplicationContext()).getUserSetting().getTypeface(context));
        }
    }

    /**
     * Appends inputFilter after the current filters, which run in array order, so it sees text
     * already changed by earlier ones. Example: a current array holding one length filter is
     * copied into two slots, and the new filter lands at index 1. Adding the same filter twice
     * keeps both copies.
     */
    public void addInputFilter(InputFilter inputFilter) {
        InputFilter[] allInputFilters = this.getFilters();
        if (allInputFilters == null || allInputFilters.length < 1) {
            allInputFilters = new InputFilter[]{inputFilter};
        } else {
            allInputFilters = Arrays.copyOf(allInputFilters, allInputFilters.length + 1);
            allInputFilters[allInputFilters.length - 1] = inputFilter;
        }
        // setFilters replaces the whole array, which is why a new array is built rather than the
        // old one extended in place.
        this.setFilters(allInputFilters);
    }
}
