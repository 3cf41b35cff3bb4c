/*
 * Shows a text row with an error message under it, both filled from ValidationField attributes
 * after inflating item_validated_dropdown into this LinearLayout. The error flag decides whether
 * the message is visible and which background shape the text row uses. The other setters and
 * getters go straight to the two inner text views.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;

/*
 *
 * Cet element permet d'afficher un champs de texte : titre et text a entrer
 *
 * Un message d'erreur si entre incorrect
 *
 */
public class ValidatedDropDown extends LinearLayout {
    private CustomTextView mTextValidation; // Contient le texte
    private CustomTextView mTxtError; // Contient le message d'erreur si besoin
    private boolean isShowErrorState = false;

    public ValidatedDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Initialization of the validated text
     */
    private void initView(Context context, AttributeSet attrs) {
        // Recycled in finally so the TypedArray is released even when a read throws; the values
        // wait in locals until the views exist.
        TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.ValidationField);
        String errorText;
        String infoText;
        try {
            isShowErrorState = styled.getBoolean(R.styleable.ValidationField_showErrorState, false);
            errorText = styled.getString(R.styleable.ValidationField_errorText);
            infoText = styled.getString(R.styleable.ValidationField_inputHint);
        } finally {
            styled.recycle();
        }


        LayoutInflater mInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added to this layout.
        View view = mInflater.inflate(R.layout.item_validated_dropdown, this, true);
        mTextValidation = (CustomTextView) view.findViewById(R.id.txt_input_info);

        mTxtError = (CustomTextView) view.findViewById(R.id.txt_validated_error);

        // Needs both views looked up first, since it changes their visibility and background.
        setShowErrorState(isShowErrorState);
        mTxtError.setText(errorText);
        mTextValidation.setText(infoText);
    }

    /**
     * Permet de set l'etat d'erreur
     */
    public void setShowErrorState(boolean isShow) {
        this.isShowErrorState = isShow;

        // In the error state the message is shown with the error shape. Otherwise the message is
        // GONE, taking no space, and the plain shape comes back.
        if (isShowErrorState) {
            mTxtError.setVisibility(VISIBLE);
            mTextValidation.setBackgroundResource(R.drawable.shape_edittext_error);
        } else {
            mTxtError.setVisibility(GONE);
            mTextValidation.setBackgroundResource(R.drawable.shape_edittext_simple);
        }
    }

    public void setErrorText(String errorText) {
        mTxtError.setText(errorText);
    }

    public String getErrorText() {
        // Returns the message text even while it is hidden.
        return mTxtError.getText().toString();
    }

    public String getText() {
        return mTextValidation.getText().toString();
    }

    public void setText(String text) {
        mTextValidation.setText(text);
    }

    public void setTextColor(int color) {
        mTextValidation.setTextColor(color);
    }
}
