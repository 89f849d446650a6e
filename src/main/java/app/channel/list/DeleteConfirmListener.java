/*
 * On confirmation, finds the playlist's id from the name at the stored position, removes that list
 * from the adapter's database, then reloads the adapter with the database's current lists through
 * replaceLists.
 */
package app.channel.list;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
    final DeleteButtonListener buttonListener;

    DeleteConfirmListener(DeleteButtonListener listener) {
        this.buttonListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlaylistAdapter adapter = buttonListener.adapter;

        String id = adapter.database.getListId(adapter.lists.get(buttonListener.position).getName());
        adapter.database.removeList(id);
        adapter.replaceLists(adapter.database.getLists());
    }
}
