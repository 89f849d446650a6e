/*
 * Ties each of three switches to a Firebase Cloud Messaging topic: on open a switch shows the
 * saved choice, and each toggle saves the new choice and subscribes to or unsubscribes from that
 * topic at once.
 */
package app.playlist.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.app.lt.scores2.R;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Switches for the notification topics eventos, peliculas and series, kept in the int preferences
 * noteventos, notpeliculas and notseries.
 */
public class NotificationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notificaciones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.notificaciones);
        bindTopic(view.findViewById(R.id.sw_eventos), "eventos");
        bindTopic(view.findViewById(R.id.sw_peliculas), "peliculas");
        bindTopic(view.findViewById(R.id.sw_series), "series");
    }

    /**
     * The initial state is set before the listener is attached, so restoring it neither rewrites
     * the preference nor touches the subscription.
     */
    void bindTopic(SwitchCompat topicSwitch, final String topic) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Any value other than 1, including a missing key (default 0), shows the switch off.
        topicSwitch.setChecked(prefs.getInt("not" + topic, 0) == 1);
        topicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // commit writes synchronously, so the choice is stored before the subscription
                // call is made.
                prefs.edit().putInt("not" + topic, checked ? 1 : 0).commit();
                if (checked) {
                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                }
            }
        });
    }
}
