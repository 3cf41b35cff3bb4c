package fr.mivaro.lapostemobile.listener;

/**
 * OnDeleteItemListener
 */
public interface OnDeleteItemListener {

    /**
     * onDeleteItem()
     *
     * @param data data
     */
    void onDeleteItem(Object data);
}
