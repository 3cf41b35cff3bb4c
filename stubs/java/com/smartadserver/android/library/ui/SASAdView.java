// Stand-in: the Smart AdServer ad view, not served. Plain replacement so the app's code runs:
// it never fetches anything; every loadAd answers "no ad" to its handler on the main thread,
// and close() reports the view hidden to the state listeners.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.List;

public class SASAdView extends FrameLayout {

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent stateChangeEvent);
    }

    public static class StateChangeEvent {
        /** The ad view was closed. */
        public static final int VIEW_HIDDEN = 2;

        private final int mType;

        public StateChangeEvent(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /** Receives the MRAID state the mediation adapters set; nothing is rendered. */
    public static class MRAIDController {
        public void setState(String state) {
        }

        public void setExpandUseCustomCloseProperty(boolean useCustomClose) {
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> mStateListeners = new ArrayList<>();
    private final MRAIDController mMRAIDController = new MRAIDController();

    public SASAdView(Context context) {
        super(context);
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
                       final AdResponseHandler handler) {
        if (handler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.adLoadingFailed(new Exception("No ad available"));
            }
        });
    }

    public void addStateChangeListener(OnStateChangeListener listener) {
        mStateListeners.add(listener);
    }

    public MRAIDController getMRAIDController() {
        return mMRAIDController;
    }

    public void executeOnUIThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void close() {
        StateChangeEvent event = new StateChangeEvent(StateChangeEvent.VIEW_HIDDEN);
        for (OnStateChangeListener listener : new ArrayList<>(mStateListeners)) {
            listener.onStateChanged(event);
        }
    }

    public boolean handleKeyUpEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void onDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        mStateListeners.clear();
    }
}
