/*
 * Shows the items of one stored playlist. onCreateView reads the playlist id and name from the
 * fragment arguments under the keys "idL" and "nombreL", and onViewCreated, which the fragment
 * lifecycle runs afterwards, sets the activity title, loads the matching VideoSource items from
 * FavoritesDatabase and binds them to a vertical RecyclerView through M3uListAdapter.
 */
package app.playlist.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.list.M3uListAdapter;
import app.database.FavoritesDatabase;
import app.stream.resolver.VideoSource;

import com.app.lt.scores2.R;

import java.util.ArrayList;

public class PlaylistItemsFragment extends Fragment {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    M3uListAdapter itemAdapter;
    FavoritesDatabase playlistStore;
    String playlistId;
    String playlistName;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If no arguments were passed, getArguments() returns null; the exception is caught and
        // printed, both fields stay null, and the view is still inflated.
        try {
            playlistId = this.getArguments().getString ("idL");
            playlistName = this.getArguments().getString ("nombreL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate (R.layout.fragment_items_lista, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);
        getActivity().setTitle (playlistName);
        playlistStore = new FavoritesDatabase (this.getContext());
        recyclerView = view.findViewById (R.id.rvItem);
        recyclerView.setHasFixedSize (true);
        layoutManager = new LinearLayoutManager (this.getContext());
        recyclerView.setLayoutManager (layoutManager);
        System.out.println ("nombre lista: " + playlistName);
        System.out.println ("id de la lista: " + playlistId);
        // Items are looked up by the same id that PlaylistsFragment stores with each item through
        // setListId.
        ArrayList<VideoSource> items = playlistStore.getItems (playlistId);
        // A null or empty result both lead to the toast, and no adapter is set, so the list stays
        // blank.
        if (items != null && !items.isEmpty()) {
            itemAdapter = new M3uListAdapter (items, this.getContext());
            recyclerView.setAdapter (itemAdapter);
        } else {
            Toast.makeText (this.getContext(), "Error", Toast.LENGTH_LONG).show();
        }
    }
}
