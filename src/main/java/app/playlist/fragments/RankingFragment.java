/*
 * Points WebInfoFragment at the server's ranking/ page with the title Ranking, setting the
 * arguments in onAttach, which runs before the fragment's create and view callbacks.
 */
package app.playlist.fragments;

import android.content.Context;
import android.os.Bundle;

import com.app.lt.scores2.R;

/**
 * The ranking page of the backend, shown in WebInfoFragment.
 */
public class RankingFragment extends WebInfoFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = new Bundle();
        args.putString("url", context.getString(R.string.urlServer) + "ranking/");
        args.putString("title", "Ranking");
        setArguments(args);
    }
}
