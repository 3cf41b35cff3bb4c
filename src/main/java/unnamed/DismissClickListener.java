package unnamed;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the help dialog from the button inside it.
 */
public final class DismissClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
