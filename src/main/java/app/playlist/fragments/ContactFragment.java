/*
 * Points WebInfoFragment at the server's contacto/ page with the title Contacto, setting the
 * arguments in onAttach, which runs before the fragment's create and view callbacks.
 */
package app.playlist.fragments;

import android.content.Context;
import android.os.Bundle;

import com.app.lt.scores2.R;

/**
 * The contacto page of the backend, shown in WebInfoFragment.
 */
public class ContactFragment extends WebInfoFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = new Bundle();
        args.putString("url", context.getString(R.string.urlServer) + "contacto/");
        args.putString("title", "Contacto");
        setArguments(args);
    }
}
