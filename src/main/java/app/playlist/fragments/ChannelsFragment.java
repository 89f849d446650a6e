/*
 * Shows whatever RecyclerView adapter it was given in a vertical list; setAdapter must be called
 * before the view is created, because onCreateView attaches the adapter field as it stands at that
 * moment.
 */
package app.playlist.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lt.scores2.R;

/**
 * A page of the live section: a list showing the adapter MainHost hands it.
 */
public class ChannelsFragment extends Fragment {
    RecyclerView.Adapter adapter;

    /**
     * Returns this so a page can be created and given its adapter in one expression, as MainHost
     * does.
     */
    public ChannelsFragment setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_canales, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
