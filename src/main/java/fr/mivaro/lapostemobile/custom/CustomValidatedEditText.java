/*
 * Wraps an input field with a clear button and an error label, and configures them from the XML
 * attributes of ValidationField. The type attribute chooses the keyboard and the character
 * filters. setShowErrorState switches the clear icon, the error text and the field background
 * together. Clicking the clear icon leaves the error state, empties the field only for the
 * password type, and then notifies the ClearErrorListener if one is set. setMaxDigit replaces all
 * filters, including those installed here, with a length limit plus the matching character filter.
 */
package fr.mivaro.lapostemobile.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;

public class CustomValidatedEditText extends LinearLayout {
    public static final int VALID_EMAIL    = 0;
    public static final int VALID_PASSWORD = 1;
    public static final int VALID_TEXT     = 2;
    public static final int VALID_PHONE    = 3;

    /**
     * Private, but still reachable when the XML type attribute holds the value 4.
     */
    private static final int VALID_TEXT_NUMBER = 4;


    /**
     * Accepts letters of the Latin script, §, spaces and hyphens; VALID_TEXT_NUMBER_REGEX also
     * accepts digits.
     */
    private static final String VALID_TEXT_REGEX = "[\\p{script=Latin}§ -]+";
    private static final String VALID_TEXT_NUMBER_REGEX = "[\\p{script=Latin}0-9§ -]+";

    private CustomEditText edtValidation;
    private ImageView imgClear;
    private CustomTextView txtError;
    public int validType;
    private boolean isShowErrorState = false;

    private ClearErrorListener clearListener;

    public CustomValidatedEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public CustomValidatedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // Defaults to the email type when no attribute set or type is given.
        validType = VALID_EMAIL;
        String errorText, hint;
        boolean isEnableInput, isLastField;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ValidationField);

        try {
            validType = a.getInt(R.styleable.ValidationField_type, VALID_EMAIL);
            isShowErrorState = a.getBoolean(R.styleable.ValidationField_showErrorState, false);
            isEnableInput = a.getBoolean(R.styleable.ValidationField_enableInput, true);
            errorText = a.getString(R.styleable.ValidationField_errorText);
            hint = a.getString(R.styleable.ValidationField_inputHint);
            isLastField = a.getBoolean(R.styleable.ValidationField_isLastField, false);
        } finally {
            // Recycles the TypedArray even if reading fails, because styled attribute arrays are
            // pooled.
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_validated_edittext, this, true);

        edtValidation = (CustomEditText) view.findViewById(R.id.edt_input_info);
        imgClear = (ImageView) view.findViewById(R.id.img_clear_field);
        txtError = (CustomTextView) view.findViewById(R.id.txt_validated_error);

        imgClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowErrorState(false);
                if (validType == VALID_PASSWORD) {
                    edtValidation.setText("");
                }
                if (clearListener != null) {
                    clearListener.onClickClearError();
                }
            }
        });

        // Must come after the findViewById calls, because it changes the visibility of the clear
        // icon and the error label.
        setShowErrorState(isShowErrorState);
        edtValidation.setEnabled(isEnableInput);
        txtError.setText(errorText);
        edtValidation.setHint(hint);

        if (validType == VALID_PASSWORD) {
            // The password variation masks the typed characters.
            edtValidation.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD
            );
        } else if (validType == VALID_EMAIL) {
            edtValidation.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            edtValidation.setSingleLine(true);
        } else if (validType == VALID_PHONE) {
            edtValidation.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtValidation.setSingleLine(true);
            // setRawInputType shows a phone keypad while keeping the digit key listener installed
            // by TYPE_CLASS_NUMBER.
            edtValidation.setRawInputType(InputType.TYPE_CLASS_PHONE);
        } else if (validType == VALID_TEXT) {
            edtValidation.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    // Returning "" drops the whole inserted chunk when any character in it fails
                    // the regex; returning source keeps the chunk unchanged, and deletions pass
                    // through.
                    if (!source.equals("")
                            && !source.toString().matches(VALID_TEXT_REGEX)) {
                        return "";
                    }
                    return source;
                }
            }});
            edtValidation.setSingleLine(true);
        } else if (validType == VALID_TEXT_NUMBER) {
            edtValidation.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end,
                                           Spanned dest, int dstart, int dend) {
                    if (!source.equals("")
                            && !source.toString().matches(
                            VALID_TEXT_NUMBER_REGEX)) {
                        return "";
                    }
                    return source;
                }
            }});
            edtValidation.setSingleLine(true);
        }

        if (isLastField) {
            // Shows a Done action on the keyboard for the last field of a form.
            edtValidation.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    public void setShowErrorState(boolean isShowErrorState) {
        this.isShowErrorState = isShowErrorState;

        if (isShowErrorState) {
            imgClear.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.VISIBLE);
            edtValidation.setBackgroundResource(R.drawable.shape_edittext_error);
        } else {
            imgClear.setVisibility(View.GONE);
            txtError.setVisibility(View.GONE);
            edtValidation.setBackgroundResource(R.drawable.shape_edittext_simple);
        }
    }

    public void setType(int valideType) {
        this.validType = valideType;
    }

    public int getType() {
        return this.validType;
    }

    public void setErrorText(String strError) {
        txtError.setText(strError);
    }

    public String getErrorText() {
        return txtError.getText().toString();
    }

    public String getText() {
        return edtValidation.getText().toString();
    }

    public void setText(String strText) {
        edtValidation.setText(strText);
    }

    public CustomEditText getEditText() {
        return edtValidation;
    }

    public void setTagForEditText(int id) {
        edtValidation.setTag(id);
    }

    public void setMaxDigit(int max) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Any other type than text or text-number rejects non-empty input
                if (!source.equals("")
                        && (validType == VALID_TEXT
                        ? !source.toString().matches(VALID_TEXT_REGEX)
                        : (validType != VALID_TEXT_NUMBER || !source
                                .toString().matches(
                                VALID_TEXT_NUMBER_REGEX)))) {
                    return "";
                }
                return source;
            }
        };
        // setFilters replaces any earlier filters, so this limit is the only filter kept for other
        // types.
        if (validType == VALID_TEXT || validType == VALID_TEXT_NUMBER)
            edtValidation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    max), filter});
        else
            edtValidation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    max)});
    }
    
    public void setOnClickClearListener(ClearErrorListener listener) {
    	clearListener = listener;
    }
    
    public interface ClearErrorListener {
    	void onClickClearError();
    }

}
