package app.playlist.fragments;

import android.os.Bundle;
import android.view.View;

import com.app.lt.scores2.R;

/**
 * The ranking page of the backend, shown in WebInfoFragment.
 */
public class RankingFragment extends WebInfoFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        url = getString(R.string.urlServer) + "ranking/";
        title = "Ranking";
        super.onViewCreated(view, savedInstanceState);
    }
}
