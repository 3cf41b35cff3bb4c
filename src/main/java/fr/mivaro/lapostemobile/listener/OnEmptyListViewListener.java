package fr.mivaro.lapostemobile.listener;

/**
 * OnEmptyListViewListener
 */
public interface OnEmptyListViewListener {

    /**
     * onEmpty()
     */
    void onEmpty();
}
