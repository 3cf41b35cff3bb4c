/*
 * Callback contract reporting which dialog button the user clicked.
 */
package fr.mivaro.mcommercelib.utilities;

public interface AlertDialogManager {

	void onButtonClicked(boolean isConfirmationButton);

}
