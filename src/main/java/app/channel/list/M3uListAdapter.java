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
 * Lists playlist sources by host; tapping one opens WebPlayerActivity with the source key as
 * "url".
 */
public class M3uListAdapter extends RecyclerView.Adapter<M3uListAdapter.M3uViewHolder> {
    ArrayList<VideoSource> items;
    Context context;
    public M3uListAdapter(ArrayList<VideoSource> c, Context context_){
        this.items = c;
        this.context = context_;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final M3uViewHolder m3uViewHolder, final int i) {
        m3uViewHolder.nameView.setText(items.get(i).getHost());
        m3uViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(context, WebPlayerActivity.class);
                intent2.putExtra("url", items.get(i).getKey());
                // The "-1" values fill the ta, da and id extras for an entry that came from a
                // playlist rather than a listed event.
                intent2.putExtra("ta", "-1_");
                intent2.putExtra("da", "-1");
                intent2.putExtra("id", "-1");
                context.startActivity(intent2);
            }
        });
    }

    @Override
    public M3uViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view1 = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_item_m3u, viewGroup, false);
        return new M3uViewHolder(view1);
    }

    public class M3uViewHolder extends RecyclerView.ViewHolder{
        CardView card;
        TextView nameView;
         M3uViewHolder (View view) {
             super(view);
             card = (CardView) view.findViewById(R.id.cv);
             nameView = (TextView) view.findViewById(R.id.name_item);
         }
    }
}
