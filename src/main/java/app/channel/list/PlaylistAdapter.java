/*
 * Shows saved playlists as cards, each with a name and a delete button. A card tap replaces the
 * hosting HomePlayerActivity's content frame with a PlaylistItemsFragment, given the list's name
 * and database id. The delete button goes through DeleteButtonListener and DeleteConfirmListener.
 * Those read this adapter's lists, database and context, and they finish by calling replaceLists.
 */
package app.channel.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.database.FavoritesDatabase;
import app.playlist.fragments.PlaylistItemsFragment;
import app.stream.resolver.UrlHolder;

import com.app.lt.scores2.R;
import com.app.lt.scores2.lt_Activities.HomePlayerActivity;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    /**
     * DeleteConfirmListener reads this by row position, and replaceLists swaps it for a new list.
     */
    ArrayList<UrlHolder> lists;
    /**
     * Set anew on every bind. The delete listeners rely on it, so it is usable only after at least
     * one row has been bound.
     */
    FavoritesDatabase database;

    Context context;

    public PlaylistAdapter(ArrayList<UrlHolder> lists, Context context){
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



    @Override
    public void onBindViewHolder(PlaylistViewHolder playlistViewHolder, final int i) {
        database = new FavoritesDatabase(context);
        final String name = lists.get(i).getName();
        // The id is looked up by name when the row is bound, not when it is tapped.
        final String id = database.getListId(name);

        playlistViewHolder.nameView.setText(name);
        playlistViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = new PlaylistItemsFragment();
                Bundle args = new Bundle();
                args.putString("nombreL", name);
                args.putString("idL", id);
                newFragment.setArguments(args);

                // The context must be a HomePlayerActivity, or this cast fails.
                FragmentTransaction transaction = ((HomePlayerActivity)context).getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.content_frame, newFragment);
                // Adding the transaction to the back stack lets the back button return to the
                // playlist list.
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });

        // The listener keeps position i. After replaceLists, notifyDataSetChanged rebinds the
        // rows, so their positions match the new list.
        playlistViewHolder.deleteButton.setOnClickListener(new DeleteButtonListener(this,i));

    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.card_lista, viewGroup, false);
        return new PlaylistViewHolder(v);
    }

    public void replaceLists(ArrayList<UrlHolder> newLists){
        // A fresh copy is made, so later changes to newLists do not affect the adapter.
        lists = new ArrayList<>();
        lists.addAll(newLists);
        this.notifyDataSetChanged();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder{
        CardView card;
        TextView nameView;
        ImageView deleteButton;
        PlaylistViewHolder(View v){
            super(v);
            card = itemView.findViewById(R.id.cv);
            nameView = itemView.findViewById(R.id.name_list);
            deleteButton = itemView.findViewById(R.id.btnDelete);
        }
    }
}
