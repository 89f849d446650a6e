/*
 * A ChannelsFragment whose list is the favourites read from FavoritesDatabase, read again each
 * time the view is created.
 */
package app.playlist.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import app.channel.list.ChannelAdapter;
import app.database.FavoritesDatabase;

/**
 * The Favoritos page of the live section: the stored favourite channels.
 */
public class FavoritesFragment extends ChannelsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter has to be set before super.onCreateView, since that call attaches it to the
        // list.
        setAdapter(new ChannelAdapter(getActivity(), new FavoritesDatabase(getContext()).getFavorites()));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void refresh() {
        // Before the first view exists there is no adapter and nothing to update.
        if (adapter != null) {
            ((ChannelAdapter) adapter).setChannels(new FavoritesDatabase(getContext()).getFavorites());
        }
    }
}
