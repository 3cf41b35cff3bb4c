/*
 * Shows a user id as both a barcode and text inside a layout rotated by 270 degrees, with a close
 * button and a share button. setUserId stores the id and redraws both views; a null id leaves them
 * unchanged. Because the whole view is rotated, onMeasure swaps the width and height constraints
 * and onLayout shifts the view back into the area the parent assigned. A share click passes the
 * content group to the registered listener and does nothing when none is set.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.mivaro.lapostemobile.R;

/**
 * Dialog Barcode
 */
public class IdBarcodeDialog extends FrameLayout {

    public static final float DIALOG_ROTATION = 270F;
    private ViewGroup mContainer;
    private IdBarcodeView mBarcodeView;
    private View mCloseBtn;
    private TextView mUserIdTextView;
    private ViewGroup mContent;
    private String mUserId;
    private OnShareBarcodeClickedListener mOnShareBarcodeClickedListener;
    private boolean mLockLayout;

    public IdBarcodeDialog(Context context) {
        super(context);
        initializeViews(context);
    }

    public IdBarcodeDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public IdBarcodeDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    public void setUserId(String userId) {
        mUserId = userId;

        refreshViews();
    }

    /**
     * The listener is attached directly to the close button, so it must be set after inflation,
     * which every constructor performs.
     */
    public void setOnCloseButtonClickedListener(OnClickListener onCloseButtonClickedListener) {
        mCloseBtn.setOnClickListener(onCloseButtonClickedListener);
    }

    public void setOnShareBarcodeClickedListener(OnShareBarcodeClickedListener onShareBarcodeClickedListener) {
        mOnShareBarcodeClickedListener = onShareBarcodeClickedListener;
    }

    public void setOnBarcodeViewReadyListener(IdBarcodeView.OnBarcodeViewReadyListener onBarcodeViewReadyListener) {
        mBarcodeView.setOnBarcodeViewReadyListener(onBarcodeViewReadyListener);
    }

    public void onPause(){
        mLockLayout = true;
    }

    private void initializeViews(Context context) {
        // Rotation
        setRotation(DIALOG_ROTATION);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.id_barcode_dialog, this);

        mContainer = (ViewGroup) findViewById(R.id.id_barcode_dialog_container);
        mContent = (ViewGroup) findViewById(R.id.id_barcode_dialog_content);
        mCloseBtn = findViewById(R.id.id_barcode_close_button);
        // The barcode view and the id label are looked up inside the container, not across the
        // whole inflated tree.
        mBarcodeView = (IdBarcodeView) mContainer.findViewById(R.id.id_barcode_barcodeview);
        mUserIdTextView = (TextView) mContainer.findViewById(R.id.id_barcode_userid_textview);

        View shareButton = findViewById(R.id.id_barcode_share_button);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the content group rather than the whole dialog, so the listener receives
                // only the barcode area.
                shareUserIdentityBarCode(mContent);
            }
        });
    }

    private void shareUserIdentityBarCode(ViewGroup barCodeDialog) {
        if (mOnShareBarcodeClickedListener != null) {
            mOnShareBarcodeClickedListener.onShareBarcodeClicked(barCodeDialog);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getWidth();
        int height = getHeight();

        // Rotation happens around the centre, so the view is shifted by half the difference
        // between its sides. For example, 1000 by 600 gives a shift of 200 left and 200 down.
        int diff = Math.abs(width - height) / 2;
        setTranslationX(-diff);
        setTranslationY(diff);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The arguments are swapped on purpose, so that the measured width follows the parent's
        // height limit, matching the rotated orientation.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    }

    private void refreshViews() {
        if (mUserId != null) {
            mBarcodeView.drawBarcode(mUserId);
            mUserIdTextView.setText(mUserId);
        }
    }

    public interface OnShareBarcodeClickedListener {
        void onShareBarcodeClicked(ViewGroup barCodeDialog);
    }
}
