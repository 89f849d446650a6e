/*
 * Binds video sources to cards that show their names, so that each card opens the web player for
 * its own source.
 */
package app.channel.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lt.scores2.lt_Activities.WebPlayerActivity;
import com.app.lt.scores2.R;

import java.util.ArrayList;

import app.stream.resolver.VideoSource;

/**
 * Lists playlist sources by name; tapping one opens WebPlayerActivity with the source URL as
 * "url".
 */
public class M3uListAdapter extends RecyclerView.Adapter<M3uListAdapter.M3uViewHolder> {
    ArrayList<VideoSource> items;
    Context context;
    public M3uListAdapter(ArrayList<VideoSource> items, Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final M3uViewHolder m3uViewHolder, final int i) {
        // Position i is captured at bind time, and items.get(i) is read only when the card is
        // tapped.
        m3uViewHolder.nameView.setText(items.get(i).getName());
        m3uViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebPlayerActivity.class);
                intent.putExtra("url", items.get(i).getUrl());
                // The other three extras are the same fixed "-1" values for every source, and only
                // "url" varies.
                intent.putExtra("ta", "-1_");
                intent.putExtra("da", "-1");
                intent.putExtra("id", "-1");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public M3uViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_item_m3u, viewGroup, false);
        return new M3uViewHolder(view);
    }

    /**
     * Caches the card and its name view once per row.
     */
    public class M3uViewHolder extends RecyclerView.ViewHolder{
        CardView card;
        TextView nameView;
         M3uViewHolder (View view) {
             super(view);
             card = view.findViewById(R.id.cv);
             nameView = view.findViewById(R.id.name_item);
         }
    }
}
