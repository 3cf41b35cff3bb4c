/*
 * Section variant of the progress view. It inflates the same progress-bar layout and lets the
 * caller set the maximum and progress. It writes any status text to the label. After the automatic
 * 80-to-100 run, it tells the context stored by setContext that unzipping has finished. Only the
 * two-argument XML constructor builds the child views that the methods use.
 */
package fr.mivaro.lapostemobile.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.util.UnzipInterface;

public class CustomProgressDialogSection extends LinearLayout {

    public static final String TYPE_PROGRESS_DOWNLOAD = "Module en cours de téléchargement";
    public static final String TYPE_PROGRESS_UNZIP = "Module en cours de décompression";
    public static final String TYPE_PROGRESS_FAIL = "Erreur lors du chargement du module";

    private TextProgressBar mProgressBar;
    private CustomTextView mTxtTypeProgress;
    private CustomTextView mTxtPercent;
    private Context mContext;

    @SuppressLint("NewApi")
    public CustomProgressDialogSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomProgressDialogSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomProgressDialogSection(Context context) {
        super(context);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = mInflater.inflate(R.layout.item_custom_progress_bar, this, true);
        mProgressBar = (TextProgressBar) view.findViewById(R.id.progress_bar);
        mTxtTypeProgress = (CustomTextView) view.findViewById(R.id.txt_type_process);
    }

    public void setProgress(int increment) {
        mProgressBar.setProgress(increment);
        mProgressBar.setText(String.valueOf(increment));
    }

    public void setTypeProgress(String typeProgress) {
            // Unlike the dialog variant, the text is written for every message, and the label's
            // visibility is left as the layout sets it.
            mTxtTypeProgress.setText(typeProgress);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void setMax(int maxValue) {
        mProgressBar.setMax(maxValue);
    }

    public void setProgressAuto() {
        mProgressBar.setProgress(80);
        mProgressBar.setText(String.valueOf(80));
        // Uses the same 500 ms run as the dialog: 80, then 90 on the first tick, then 100 on each
        // later tick.
        new CountDownTimer(500, 1) {
            int progress = 80;

            public void onTick(long millisUntilFinished) {
                if (progress < 89) {
                    progress = progress + 10;
                    mProgressBar.setProgress(progress);
                    mProgressBar.setText(String.valueOf(progress));
                } else {
                    mProgressBar.setProgress(100);
                    mProgressBar.setText(String.valueOf(100));
                }
            }

            // With a null context there is no callback. A non-null context must implement
            // UnzipInterface, or the cast throws when the timer ends, so setContext has to be
            // called before setProgressAuto.
            public void onFinish() {
                if(mContext != null)
                    ((UnzipInterface) mContext).unzipFinish();
            }
        }.start();
    }

    /**
     * The stored context is read only by the timer's onFinish callback.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }
}
