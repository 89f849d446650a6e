package app.channel.list;

import android.content.DialogInterface;

/**
 * Handles OK in the delete dialog: looks up the list id by name, removes it, then reloads all
 * lists from the database.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener{
    final DeleteButtonListener buttonListener;

    DeleteConfirmListener(DeleteButtonListener listener) {
        this.buttonListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteButtonListener listener = this.buttonListener;
        PlaylistAdapter rv = listener.adapter;

        // The position is the one bound to the tapped row, so the list must not have changed
        // between showing the dialog and confirming.
        String id = rv.database.getListId(rv.lists.get(buttonListener.position).getUrl());
        buttonListener.adapter.database.removeList(id);
        buttonListener.adapter.replaceLists(buttonListener.adapter.database.getLists());
    }
}
