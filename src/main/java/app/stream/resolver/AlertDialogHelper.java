/*
 * Shows a dialog with the given title and message and a single OK button that only dismisses it.
 */
package app.stream.resolver;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogHelper {
    public void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
