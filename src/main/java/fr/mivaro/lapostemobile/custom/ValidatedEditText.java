/*
 * Builds a titled input field: it reads ValidationField attributes, inflates
 * item_validated_edittext and sets up the inner edit text according to a validation type. One text
 * view under the input serves as both title and error message. The error state therefore decides
 * whether it shows the title in black or the error text in red, and whether the clear icon shows.
 * The validation type picks the input type or installs character filters built on the two
 * Latin-script patterns. Clicking the clear icon leaves the error state and notifies an optional
 * listener; focus chaining and length limits are set afterwards through the public setters.
 */
package fr.mivaro.lapostemobile.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.mivaro.lapostemobile.R;

/*
 *
 * Cet element permet d'afficher un champs de texte : titre et text a entrer
 *
 * Un message d'erreur si entre incorrect
 *
 */
public class ValidatedEditText extends LinearLayout {
    /**
     * Type codes compared in setValidType. Every code except VALID_OTHER has a branch there; a
     * code with no branch leaves the inflated input type and filters untouched.
     */
    public static final int VALID_EMAIL = 0;
    public static final int VALID_PASSWORD = 1;
    public static final int VALID_TEXT = 2;
    public static final int VALID_PHONE = 3;
    public static final int VALID_NOUVELLE_EMAIL = 4;
    public static final int VALID_NOUVELLE_EMAIL_PASS = 5;
    public static final int VALID_OLD_PASSWORD = 6;
    public static final int VALID_NEW_PASSWORD = 7;
    public static final int VALID_NEW_PASSWORD_CONFIRM = 8;
    public static final int VALID_MOBILE = 11;
    public static final int VALID_PASSWORD_CONFIRM = 12;
    public static final int VALID_TEXT_NUMBER = 13;

    public static final int VALID_OTHER = -1;
    /**
     * Both patterns match one or more characters of the Latin script (accented letters included),
     * '§', space or hyphen, and the first also allows ASCII digits. The filters test them one
     * character at a time or against a whole inserted string.
     */
    public static final String NUMBER_ONLY_REGEXP = "[\\p{script=Latin}0-9§ -]+";
    public static final String TEXT_ONLY_REGEXP = "[\\p{script=Latin}§ -]+";
    /**
     * Passed to setHint in initView, which leaves the input with no hint text.
     */
    private final String hint = "";
    /**
     * Defaults to VALID_EMAIL, the same value the type attribute falls back to.
     */
    public int validType = 0; // Permet de savoir quel type de verification doit etre utilise
    private CustomEditText mEdtValidation; // Contient   le texte
    private ImageView mImgClear; //Permet d'effacer le contenu d'un champs
    private CustomTextView mTxtError; // Contient le message d'erreur si besoin
    private boolean isShowErrorState = false;
    private boolean isEnableInput = true;
    /**
     * When false, the title/error row is hidden whenever the field is not in the error state.
     */
    private boolean isHaveTitle;
    private String errorText = "";
    private String title = "";
    private boolean isLastField;
    private FrameLayout layoutErrorText; //layout pour le texte de description du field
    private ClearErrorListener clearListener = null;
    /**
     * Zero or a negative value means no length filter is added in initView.
     */
    private int mInputMaxLength;

    public ValidatedEditText(Context context) {
        super(context);
    }

    public ValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public ValidatedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initialization of the validated text
     */
    private void initView(Context context, AttributeSet attrs) {
        // Recycled in finally so the TypedArray is released even if a read throws; every value is
        // copied into a field first.
        TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.ValidationField);
        try {
            validType = styled.getInt(R.styleable.ValidationField_type, VALID_EMAIL);

            isShowErrorState = styled.getBoolean(R.styleable.ValidationField_showErrorState, false);
            isEnableInput = styled.getBoolean(R.styleable.ValidationField_enableInput, true);
            // getString returns null when the attribute is absent, which is why getTitle guards
            // title against null.
            errorText = styled.getString(R.styleable.ValidationField_errorText);
            title = styled.getString(R.styleable.ValidationField_fieldTitle);
            isLastField = styled.getBoolean(R.styleable.ValidationField_isLastField, false);
            isHaveTitle = styled.getBoolean(R.styleable.ValidationField_haveTitle, true);
            mInputMaxLength = styled.getInt(R.styleable.ValidationField_inputMaxLength, 0);
        } finally {
            styled.recycle();
        }

        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(inflater);
        // attachToRoot is true, so the layout's children become children of this LinearLayout.
        View view = mInflater.inflate(R.layout.item_validated_edittext, this, true);
        mEdtValidation = (CustomEditText) view.findViewById(R.id.edt_input_info);
        mImgClear = (ImageView) view.findViewById(R.id.img_clear_field);

        mTxtError = (CustomTextView) view.findViewById(R.id.txt_validated_error);
        layoutErrorText = (FrameLayout) view.findViewById(R.id.layout_validated_error);

        // In the non-error case this already sets the title text. The if below still sets
        // errorText for the error case, because setTextErrorDefault changes no text in that
        // branch.
        setShowErrorState(isShowErrorState);
        mEdtValidation.setEnabled(isEnableInput);
        if (isShowErrorState) {
            mTxtError.setText(errorText);
        } else {
            mTxtError.setText(title);
        }
        mEdtValidation.setHint(hint);

        // Must run before the length limit below, because the text filter branches call
        // setFilters, which replaces the whole filter array.
        setValidType(validType);
        // The keyboard offers a Done action on the field marked as last.
        if (isLastField) {
            mEdtValidation.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        if (!isHaveTitle)
            layoutErrorText.setVisibility(GONE);
        if (mInputMaxLength > 0) {
            setInputMaxLength(mInputMaxLength);
        }
    }

    /**
     * Permet de set l'etat d'erreur
     */
    public void setShowErrorState(boolean isShow) {
        this.isShowErrorState = isShow;
        setTextErrorDefault(isShow);
    }

    /**
     * Permet de set le texte d'erreur par defaut
     */
    public void setTextErrorDefault(boolean isShow) {
        // The message view itself is always visible. Hiding the title is done through the
        // surrounding row, layoutErrorText.
        mTxtError.setVisibility(VISIBLE);
        // Error mode keeps whatever text is already set, turns it red and shows the row even for a
        // field without a title.
        if (isShow) {
            mImgClear.setVisibility(VISIBLE);
            mEdtValidation.setBackgroundResource(R.drawable.shape_edittext_error);
            mTxtError.setTextColor(getResources().getColor(R.color.holo_red_light));
            layoutErrorText.setVisibility(VISIBLE);

        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            mImgClear.setVisibility(INVISIBLE);
            mEdtValidation.setBackgroundResource(R.drawable.shape_edittext_simple);
            // Leaving error mode overwrites any error text with the title. A later
            // setShowErrorState(true) therefore shows the title in red unless setErrorText is
            // called first.
            mTxtError.setText(title);
            mTxtError.setTextColor(getResources().getColor(R.color.black));
            if (!isHaveTitle)
                layoutErrorText.setVisibility(GONE);
        }
    }

    /**
     * Permet de set nouvelle type
     */
    public void setValidType(int validType) {
        this.validType = validType;

        // Each call installs a new click listener, replacing the previous one.
        mImgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                setShowErrorState(false);
                // Reads the field at click time, so it reflects the latest setValidType call. Only
                // plain VALID_PASSWORD empties the typed text; the other password types keep it.
                if (ValidatedEditText.this.validType == VALID_PASSWORD) {
                    mEdtValidation.setText("");
                }

                if (clearListener != null) clearListener.onClickClearError();
            }
        });

        if (validType == VALID_PASSWORD || validType == VALID_OLD_PASSWORD
                || validType == VALID_NEW_PASSWORD || validType == VALID_NEW_PASSWORD_CONFIRM || validType == VALID_PASSWORD_CONFIRM) { //type password
            mEdtValidation.setInputType(
                    InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (validType == VALID_EMAIL) { // type email
            mEdtValidation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEdtValidation.setSingleLine(true);
        } else if (validType == VALID_PHONE || validType == VALID_MOBILE) { // type phone
            // With a number class, setInputType installs a digits-only key listener.
            // setRawInputType then changes only the requested keyboard, to the phone pad, without
            // replacing that listener.
            mEdtValidation.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEdtValidation.setSingleLine(true);
            mEdtValidation.setRawInputType(InputType.TYPE_CLASS_PHONE);
        } else if (validType == VALID_NOUVELLE_EMAIL) { // type email
            mEdtValidation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEdtValidation.setSingleLine(true);
        } else if (validType == VALID_NOUVELLE_EMAIL_PASS) { // type email
            mEdtValidation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mEdtValidation.setSingleLine(true);
        } else if (validType == VALID_TEXT) { // type text
            // setFilters replaces any filters already on the edit text.
            mEdtValidation.setFilters(new InputFilter[]{new TextOnlyInputFilter()});
            mEdtValidation.setSingleLine(true);
        } else if (validType == VALID_TEXT_NUMBER) {
            mEdtValidation.setFilters(new InputFilter[]{new NumbersOnlyInputFilter()});
            mEdtValidation.setSingleLine(true);
        }
    }

    public int getValidType() {
        return validType;
    }

    public void setErrorText(String errorText) {
        mTxtError.setText(errorText);
    }

    /**
     * Outside the error state this returns the title, since the same view shows both.
     */
    public String getErrorText() {
        return mTxtError.getText().toString().trim();
    }

    public String getText() {
        return mEdtValidation.getText().toString();
    }

    public void setText(String input) {
        mEdtValidation.setText(input);
    }

    public CustomEditText getEditText() {
        return mEdtValidation;
    }

    /**
     * title is null when the fieldTitle attribute was not given.
     */
    public String getTitle() {
        if (title != null)
            return title;
        else
            return "";
    }

    public void setTagForEditText(int tag) {
        mEdtValidation.setTag(tag);
    }

    /**
     * Replaces the whole filter array with the length filter first. For VALID_TEXT and
     * VALID_TEXT_NUMBER the character filter is added back so the limit doesn't drop it, while any
     * filter from setInputMaxLength or disableNumericCharacters is lost. Example: maxDigit 5 on
     * VALID_TEXT allows at most 5 Latin letters, spaces, hyphens or '§'.
     */
    public void setMaxDigit(int maxDigit) {
        if (validType == VALID_TEXT)
            mEdtValidation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDigit), new TextOnlyInputFilter()});
        else if (validType == VALID_TEXT_NUMBER)
            mEdtValidation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDigit), new NumbersOnlyInputFilter()});
        else
            mEdtValidation.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDigit)});
    }

    //permet le changement de focus
    public void setNextFocus(final ValidatedEditText id) {
        // This and setPreviousFocus share the edit text's single editor-action listener, so
        // whichever is called last is the only one in effect.
        mEdtValidation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    id.requestFocus();
                    handled = true;
                }
                // Returning false for any other action, such as Done, lets the default handling
                // run.
                return handled;
            }
        });
    }

    public void setPreviousFocus(final ValidatedEditText id) {
        mEdtValidation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                    id.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void setOnClickClearListener(ClearErrorListener listener) {
        this.clearListener = listener;
    }

    public void disableNumericCharacters() {
        // A later setValidType or setMaxDigit call replaces the filter array and can drop this
        // filter.
        mEdtValidation.addInputFilter(new TextOnlyInputFilter());
    }

    public void setInputMaxLength(int maxLength) {
        mEdtValidation.addInputFilter(new InputFilter.LengthFilter(maxLength));
    }

    @SuppressWarnings("unused")
    public enum NextFocus {
        LEFT, UP, RIGHT, DOWN
    }

    /**
     * Called after a clear-icon click has already reset the error state.
     */
    public interface ClearErrorListener {
        void onClickClearError();
    }

    /**
     * Filtre les lettres latines et chiffres
     */
    private static class NumbersOnlyInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only keep latin letters, digits, '§', spaces and dashes
            if (source instanceof SpannableStringBuilder) {
                // An editable builder source is changed in place: each rejected character is
                // deleted and the same object is returned.
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                // Walks backward so that a deletion never shifts characters not yet checked.
                // Example: typing "a#1" leaves "a1".
                for (int i = end - 1; i >= start; i--) {
                    char currentChar = source.charAt(i);
                    if (!String.valueOf(currentChar).matches(NUMBER_ONLY_REGEXP)) {
                        sourceAsSpannableBuilder.delete(i, i + 1);
                    }
                }
                return source;
            } else {
                // Any other source is all-or-nothing: the whole insertion is kept only if it
                // matches, otherwise nothing is inserted. An empty String, as from a deletion,
                // passes because the pattern's + would reject it. Example: pasting "12€" inserts
                // nothing.
                if (source.equals("") || source.toString().matches(NUMBER_ONLY_REGEXP)) {
                    return source;
                } else {
                    return "";
                }
            }
        }
    }

    /**
     * Filtre les characteres
     */
    private static class TextOnlyInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only keep latin letters, '§', spaces and dashes
            if (source instanceof SpannableStringBuilder) {
                SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                // Same backward deletion as the digit filter, but digits are rejected too: typing
                // "a1" leaves "a".
                for (int i = end - 1; i >= start; i--) {
                    char currentChar = source.charAt(i);
                    if (!String.valueOf(currentChar).matches(TEXT_ONLY_REGEXP)) {
                        sourceAsSpannableBuilder.delete(i, i + 1);
                    }
                }
                return source;
            } else {
                // Same all-or-nothing check: pasting "Rue 12" inserts nothing because of the
                // digits.
                if (source.equals("") || source.toString().matches(TEXT_ONLY_REGEXP)) {
                    return source;
                } else {
                    return "";
                }
            }
        }
    }
}
