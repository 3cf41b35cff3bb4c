/*
 * Presenter contract with one method, start(), that each presenter implements.
 */
package fr.mivaro.mcommercelib.presentation;

public interface BasePresenter {

    void start();
}
