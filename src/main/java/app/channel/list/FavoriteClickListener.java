/*
 * Toggles a channel's favorite state when its icon is tapped. It first calls addFavorite; the code
 * treats a result of -1 as "already stored" and removes the channel instead. Either way, a
 * snackbar offers an undo that reverses the step, resets the icon and refreshes the favorites
 * page, which is also refreshed right after each tap.
 */
package app.channel.list;

import android.view.View;

import app.playlist.fragments.FavoritesFragment;
import app.playlist.fragments.MainHost;

import com.app.lt.scores2.lt_Activities.MediaItem;
import com.google.android.material.snackbar.Snackbar;

final class FavoriteClickListener implements View.OnClickListener
{
    /**
     * Fixed at bind time; adapter.channels is indexed with it only when the icon is tapped.
     */
    final int position;
    final ChannelAdapter.ChannelHolder holder;
    ChannelAdapter adapter;

    FavoriteClickListener(ChannelAdapter adapter, int position, ChannelAdapter.ChannelHolder holder)
    {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    /**
     * Assumes pager item 0 is a FavoritesFragment; any other type makes the cast throw
     * ClassCastException.
     */
    final void refreshFragment()
    {
        ((FavoritesFragment)(MainHost.getPagerAdapter().getItem(0))).refresh();
    }
    @Override
    public void onClick(final View view) {
        // Overwrites the adapter-wide selection. The undo actions below keep this tap's channel, so
        // another tap in between does not change what they act on.
        ChannelAdapter.selectedChannel = adapter.channels.get(position);
        final MediaItem channel = ChannelAdapter.selectedChannel;
        long result = adapter.favoritesDb.addFavorite(ChannelAdapter.selectedChannel);
        System.out.println("se inserto el canal: " + ChannelAdapter.selectedChannel.getChannelId()+result);
        // -1 leads to removal, any other result counts as a new favorite.
        if(result == -1)
        {
            adapter.favoritesDb.removeFavorite(ChannelAdapter.selectedChannel.getChannelId());
            adapter.showNotFavorite(holder);
            Snackbar snackbar = Snackbar
                    .make(view, "Eliminado de favoritos", Snackbar.LENGTH_LONG);
            snackbar.setAction("Deshacer", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Undoing a removal stores the channel again and restores the icon.
                    adapter.favoritesDb.addFavorite(channel);
                    adapter.showFavorite(holder);
                    refreshFragment();

                }
            });
            snackbar.show();
        } else
        {
            Snackbar snackbar = Snackbar
                    .make(view, "Agregado a favoritos", Snackbar.LENGTH_LONG);
            snackbar.setAction("Deshacer", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removes by the saved channel's id, so a later tap on another card does not
                    // change what is undone.
                    adapter.favoritesDb.removeFavorite(channel.getChannelId());
                    adapter.showNotFavorite(holder);
                    refreshFragment();
                }
            });
            snackbar.show();
            // The icon changes after the snackbar is shown. Undo sets it back through
            // showNotFavorite.
            adapter.showFavorite(holder);
        }
        refreshFragment();
    }
}
