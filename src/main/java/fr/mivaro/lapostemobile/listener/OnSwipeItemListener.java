package fr.mivaro.lapostemobile.listener;

/**
 * OnSwipeItemListener
 */
public interface OnSwipeItemListener {

    /**
     * onSwipeRight()
     */
    void onSwipeRight();
}
