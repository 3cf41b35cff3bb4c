package fr.mivaro.mcommercelib.presentation.custom;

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

import fr.mivaro.mcommercelib.R;

/**
 * A {@link LinearLayout} subclass composed of an {@link EditText} and a
 * {@link TextView} for error message
 */
public class ValidatedEditText extends LinearLayout {

	/**
	 * Constant for an email edittext
	 */
	public static final int VALID_EMAIL = 0;
	/**
	 * Constant for a phone number edittext
	 */
	public static final int VALID_PHONE = 3;
	/**
	 * Constant for a password edittext
	 */
	public static final int VALID_PASSWORD = 1;
	/**
	 * Constant for a classical text edittext with no special character
	 */
	public static final int VALID_TEXT = 2;
	/**
	 * Constant for a text edittext with numbers and no special character
	 */
	private static final int VALID_TEXT_NUMBER = 4;
	/**
	 * Current validation type
	 */
	public int VALID_TYPE = VALID_EMAIL;

	/**
	 * Edittext to enter the inputs
	 */
	private CustomEditText mEdtValidation;
	/**
	 * Imageview to show cancel button when there's a input error
	 */
	private ImageView mImgClear;
	/**
	 * Display error when there's an input error
	 */
	private CustomTextView mTxtError;
	/**
	 * Define if the edittext is in the error state
	 */
	private boolean isShowErrorState = false;
	/**
	 * Enable or disable the edittext's input
	 */
	private boolean isEnableInput = true;
	/**
	 * Text to be showed up as the error message
	 */
	private String errorText = "";
	/**
	 * Hint for the edittext
	 */
	private String hint = "";
	/**
	 * Define if the edittext is the last field, to use the done IME action
	 */
	private boolean isLastField;

	/**
	 * Only this constructor skips initView, so the child views stay null and any method that uses
	 * them fails.
	 */
	public ValidatedEditText(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public ValidatedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	public ValidatedEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Initialize and style validated edittext
	 * 
	 * @param context
	 *            The context to load the layout
	 * @param attrs
	 *            The attribute set for the edittext
	 * @param defStyle
	 *            The style resource for the edittext
	 */
	private void initView(Context context, AttributeSet attrs, int defStyle) {

		// When an attribute is missing, the defaults are: email type, no error state, input
		// enabled, not the last field. errorText and hint become null when their attribute is
		// missing.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ValidationField, defStyle, 0);
		try {
			VALID_TYPE = array.getInt(R.styleable.ValidationField_type, VALID_EMAIL);
			isShowErrorState = array.getBoolean(R.styleable.ValidationField_showErrorState, false);
			isEnableInput = array.getBoolean(R.styleable.ValidationField_enableInput, true);
			errorText = array.getString(R.styleable.ValidationField_errorText);
			hint = array.getString(R.styleable.ValidationField_inputHint);
			isLastField = array.getBoolean(R.styleable.ValidationField_isLastField, false);
		} finally {
			// Recycling in finally returns the TypedArray even if one of the reads throws.
			array.recycle();
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the layout's children are added directly to this view.
		View view = inflater.inflate(R.layout.mc_item_validated_edittext, this /* parent */, true);
		mEdtValidation = (CustomEditText) view.findViewById(R.id.edt_input_info);
		mImgClear = (ImageView) view.findViewById(R.id.img_clear_field);
		mTxtError = (CustomTextView) view.findViewById(R.id.txt_validated_error);
		// The clear icon removes the error state first, then empties the field, then notifies the
		// listener.
		mImgClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setShowErrorState(false);
				mEdtValidation.setText("");
				if(clearListener != null){
					clearListener.onClickClearError();
				}
			}
		});

		// This must run after the three children are found, because it uses all of them.
		setShowErrorState(isShowErrorState);
		mEdtValidation.setEnabled(isEnableInput);
		mTxtError.setText(errorText);
		mEdtValidation.setHint(hint);

		// The input type and filters are chosen once here. Calling setType later does not change
		// the keyboard.
		if (VALID_TYPE == VALID_PASSWORD) {
			mEdtValidation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (VALID_TYPE == VALID_EMAIL) {
			mEdtValidation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mEdtValidation.setSingleLine(true);
		} else if (VALID_TYPE == VALID_PHONE) {
			mEdtValidation.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEdtValidation.setSingleLine(true);
			// setRawInputType changes only the keyboard requested from the IME. The digit key
			// listener set by setInputType stays in place.
			mEdtValidation.setRawInputType(InputType.TYPE_CLASS_PHONE);
		} else if (VALID_TYPE == VALID_TEXT) {
			InputFilter abc = new InputFilter() {
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// An inserted chunk is all-or-nothing: pasting "Ana3" inserts nothing, because
					// "3" is not a Latin letter, §, space, apostrophe or hyphen. An empty source,
					// as from a deletion, is let through.
					return (!source.equals("") && (!source.toString().matches("[\\p{script=Latin}§ '-]+"))) ? "" : source;
				};
			};
			// setFilters replaces every filter already on the field.
			mEdtValidation.setFilters(new InputFilter[] { abc });
			mEdtValidation.setSingleLine(true);
		} else if (VALID_TYPE == VALID_TEXT_NUMBER) {
			InputFilter abc = new InputFilter() {
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// This is the same rule as the text filter, with digits also allowed.
					return (!source.equals("") && (!source.toString().matches("[\\p{script=Latin}0-9§ '-]+"))) ? "" : source;
				};
			};
			mEdtValidation.setFilters(new InputFilter[] { abc });
			mEdtValidation.setSingleLine(true);
		}
		if (isLastField) {
			mEdtValidation.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	/**
	 * Define if we have to show the error state, or remove it
	 * 
	 * @param isShow
	 *            True if we have to show the error state
	 */
	public void setShowErrorState(boolean isShow) {
		// In the error state the clear icon and the message are shown. Otherwise both are GONE and
		// free their space.
		isShowErrorState = isShow;
		if (isShow) {
			mImgClear.setVisibility(View.VISIBLE);
			mTxtError.setVisibility(View.VISIBLE);
			mEdtValidation.setBackgroundResource(R.drawable.mc_shape_edittext_error);
		} else {
			mImgClear.setVisibility(View.GONE);
			mTxtError.setVisibility(View.GONE);
			mEdtValidation.setBackgroundResource(R.drawable.mc_shape_edittext_simple);
		}
	}

	/**
	 * Set the current validation type of the edittext
	 * 
	 * @param type
	 *            The current validation type of the edittext
	 */
	public void setType(int type) {
		// This only stores the value. Keyboard and filters from initView stay as they are, and
		// only setMaxDigit reads VALID_TYPE again.
		VALID_TYPE = type;
	}

	/**
	 * Get the current validation type of the edittext
	 * 
	 * @return The current validation type of the edittext
	 */
	public int getType() {
		return VALID_TYPE;
	}

	/**
	 * Set the error text of the edittext
	 * 
	 * @param errorText
	 *            The error text of the edittext
	 */
	public void setErrorText(String errorText) {
		mTxtError.setText(errorText);
	}

	/**
	 * Get the error text of the edittext
	 * 
	 * @return The error text of the edittext
	 */
	public String getErrorText() {
		return mTxtError.getText().toString();
	}

	/**
	 * Get the current entered text of the edittext
	 * 
	 * @return The current entered text of the edittext
	 */
	public String getText() {
		return mEdtValidation.getText().toString();
	}

	/**
	 * Set the current text in the edittext
	 */
	public void setText(String input) {
		mEdtValidation.setText(input);
	}

	/**
	 * Get the current edittext of the object
	 * 
	 * @return The current edittext of the object
	 */
	public CustomEditText getEditText() {
		return mEdtValidation;
	}

	/**
	 * Set the tag of the edittext
	 * 
	 * @param tag
	 *            The tag of the edittext
	 */
	public void setTagForEditText(int tag) {
		mEdtValidation.setTag(tag);
	}
	
	/**
	 * Set max digit and filter entering character of the editText
	 * 
	 * @param maxDigit
	 *            The maximum number of characters
	 */
	public void setMaxDigit(int maxDigit){
		
		InputFilter abc = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// VALID_TYPE is read each time the filter runs, not when it is created.
				return (!source.equals("") && 
						(VALID_TYPE == VALID_TEXT
								? !source.toString().matches("[\\p{script=Latin}§ '-]+")
								: VALID_TYPE != VALID_TEXT_NUMBER || !source.toString().matches("[\\p{script=Latin}0-9§ '-]+"))) ? "" : source;
			};
		};
		
		// setFilters drops the character filter installed by initView, so it is added again for
		// the two text types. LengthFilter runs first: with maxDigit 5 and "Jean" already typed,
		// pasting "-Luc" is cut to "-", which then passes the character check.
		if (VALID_TYPE != VALID_TEXT && VALID_TYPE != VALID_TEXT_NUMBER) {
			mEdtValidation.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxDigit)});
		} else {
			mEdtValidation.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxDigit), abc });
		}
		
	}
	
	/**
	 * Called after the clear icon has hidden the error state and emptied the field.
	 */
	public interface ClearErrorListener{
		public void onClickClearError();
	}

	private ClearErrorListener clearListener;
	public void setOnClickClearListener(ClearErrorListener listener){
		this.clearListener = listener;
	}

}
