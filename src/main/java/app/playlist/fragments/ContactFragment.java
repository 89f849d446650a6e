package app.playlist.fragments;

import android.os.Bundle;
import android.view.View;

import com.app.lt.scores2.R;

/**
 * The contacto page of the backend, shown in WebInfoFragment.
 */
public class ContactFragment extends WebInfoFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        url = getString(R.string.urlServer) + "contacto/";
        title = "Contacto";
        super.onViewCreated(view, savedInstanceState);
    }
}
