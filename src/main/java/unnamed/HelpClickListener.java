package unnamed;

import android.app.AlertDialog;
import android.view.View;

/**
 * Opens the help dialog from the scan screen's help button.
 */
public final class HelpClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    public HelpClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.show();
    }
}
