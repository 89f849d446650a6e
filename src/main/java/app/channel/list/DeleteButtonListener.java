/*
 * Asks for confirmation before a playlist is deleted. A tap shows a dialog, and its OK button
 * hands this listener, with its adapter and captured row position, to DeleteConfirmListener.
 */
package app.channel.list;

import android.app.AlertDialog;
import android.view.View;

class DeleteButtonListener implements View.OnClickListener {
    final PlaylistAdapter adapter;
    final int position;

    DeleteButtonListener(PlaylistAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(adapter.context);
        alert.setMessage("¿Está seguro que desea eliminar la lista?");

        alert.setPositiveButton("OK", new DeleteConfirmListener(this));

        alert.show();
    }

}
