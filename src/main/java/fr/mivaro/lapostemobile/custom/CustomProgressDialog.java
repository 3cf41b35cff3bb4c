/*
 * Progress view that inflates a layout holding a text-labelled progress bar and a status label,
 * and drives them through the DownloadProgress methods. A caller sets the maximum and pushes
 * values with setProgress, which moves the bar and prints the number on it. setTypeProgress shows
 * the label only for the failure message. setProgressAuto completes the bar by itself, stepping it
 * from 80 to 100. Only the two-argument constructor, used when inflating from XML, builds the
 * child views, and every setter depends on them.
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

public class CustomProgressDialog extends LinearLayout implements DownloadProgress {

    /**
     * These are the messages callers pass to setTypeProgress; only TYPE_PROGRESS_FAIL makes the
     * label visible.
     */
    public static final String TYPE_PROGRESS_DOWNLOAD = "Module en cours de téléchargement";
    public static final String TYPE_PROGRESS_UNZIP = "Module en cours de décompression";
    public static final String TYPE_PROGRESS_FAIL = "Erreur lors du chargement du module";

    private TextProgressBar mProgressBar;
    private CustomTextView mTxtTypeProgress;
    private int progressDelay;
    private int progessLimit;
    private int progressStepSize;
    private Context mContext;

    @SuppressLint("NewApi")
    public CustomProgressDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomProgressDialog(Context context) {
        super(context);
    }

    private void initView(Context context, AttributeSet attrs) {
        progressDelay = context.getResources().getInteger(R.integer.progress_delay);
        progessLimit = context.getResources().getInteger(R.integer.progress_limit);
        progressStepSize = context.getResources().getInteger(R.integer.progress_step_size);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and are then
        // looked up through it.
        final View view = mInflater.inflate(R.layout.item_custom_progress_bar, this, true);
        mProgressBar = (TextProgressBar) view.findViewById(R.id.progress_bar);
        mTxtTypeProgress = (CustomTextView) view.findViewById(R.id.txt_type_process);
    }

    @Override
    public void setProgress(int increment) {
        mProgressBar.setProgress(increment);
        mProgressBar.setText(String.valueOf(increment));
    }

    @Override
    public void setTypeProgress(String typeProgress) {
        // typeProgress must be non-null because equals is called on it. Any other message,
        // including the download and unzip ones, hides the label instead of showing text.
        if (typeProgress.equals(TYPE_PROGRESS_FAIL)) {
            mTxtTypeProgress.setVisibility(View.VISIBLE);
            mTxtTypeProgress.setText(typeProgress);
        } else {
            mTxtTypeProgress.setVisibility(View.GONE);
        }
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public void setMax(int maxValue) {
        mProgressBar.setMax(maxValue);
    }

    @Override
    public void setProgressAuto() {
        mProgressBar.setProgress(80);
        mProgressBar.setText(String.valueOf(80));
        // Runs for 500 ms with a 1 ms tick interval. Trace: the bar starts at 80; on the first
        // tick 80 < 89, so it becomes 90. On the next tick 90 is not below 89, so 100 is set, and
        // every later tick sets 100 again.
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

            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }
}
