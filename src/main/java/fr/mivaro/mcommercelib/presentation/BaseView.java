/*
 * View contract: presenter of type T, loading indicator, activity flag.
 */
package fr.mivaro.mcommercelib.presentation;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void setLoadingIndicator(boolean active);

    boolean isActive();
}
