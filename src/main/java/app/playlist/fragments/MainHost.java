/*
 * Loads the channel and radio lists from the server with a Volley POST and builds three tabs from
 * the reply: stored favourites, channels and radios. onViewCreated finds the views and starts the
 * request, and the reply reaches showChannels only while the fragment is still attached.
 * showChannels hands the radio entries to PlayerEvent and creates a new pager adapter, which is
 * kept in a static field so other code can reach the current tabs through getPagerAdapter;
 * loadingView is likewise static and public.
 */
package app.playlist.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.channel.list.ChannelAdapter;
import app.channel.list.RadioAdapter;
import app.channel.list.TabPagerAdapter;
import app.stream.resolver.AppUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.lt.scores2.R;
import com.app.lt.scores2.lt_Activities.EventActivity;
import com.app.lt.scores2.lt_Activities.MediaItem;
import com.app.lt.scores2.lt_Activities.PlayerEvent;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The live section: loads the channels and radios of the "code" and "master_code" arguments and
 * shows them in the tabs Favoritos, Canales and Radios.
 */
public class MainHost extends Fragment {
    public static View loadingView;
    /**
     * Replaced on every reply and null until the first showChannels, so getPagerAdapter callers
     * must allow for null.
     */
    private static TabPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TabLayout tabLayout;

    public static TabPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.en_vivo);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.INVISIBLE);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        view.findViewById(R.id.btn_eventos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EventActivity.class).putExtra("publi", "1"));
            }
        });
        // The tabs exist only after the reply arrives, so the pager stays empty until then.
        loadChannels();
    }

    void loadChannels() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.urlServer) + "d/ss_ListarCanales.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has left its activity, and
                        // showChannels needs the activity, the context and the child fragment
                        // manager.
                        if (isAdded()) {
                            showChannels(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    Toast.makeText(getContext(), "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The token falls back to "-" when none is stored.
                params.put("tk", prefs.getString("tk", "-"));
                // String.valueOf turns a missing argument into the text "null", so the request is
                // still sent.
                params.put("code", String.valueOf(getArguments().getString("code")));
                params.put("master_code", String.valueOf(getArguments().getString("master_code")));
                return params;
            }
        };
        // Uses the app-wide queue from AppUtils rather than creating a new one per load.
        AppUtils.getRequestQueue(getContext()).add(request);
    }

    void showChannels(String response) {
        ArrayList<MediaItem> channels = new ArrayList<>();
        ArrayList<MediaItem> radios = new ArrayList<>();
        ArrayList<String> entries = new ArrayList<>();
        try {
            // Expects an object holding the arrays tvCanalesUrl and radios; malformed JSON or a
            // missing array jumps to the catch below.
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("tvCanalesUrl");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MediaItem channel = new MediaItem();
                channel.setTitle(object.optString("nombre"));
                channel.setLogo(object.optString("logo"));
                // optString gives "" for a missing key, so a channel without an id is still added.
                channel.setChannelId(object.optString("id"));
                channel.setToken(object.optString("token"));
                channel.setCategory(object.optString("categoria"));
                channels.add(channel);
            }
            array = json.getJSONArray("radios");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MediaItem radio = new MediaItem();
                radio.setTitle(object.optString("nombre"));
                radio.setId(object.optString("id"));
                radio.setUrl(object.optString("url"));
                radio.setJsonLink(object.optString("json"));
                radios.add(radio);
                // Built as name¿url¿id, the layout PlayerEvent splits on ¿ to find the stream URL
                // at index 1.
                entries.add(radio.getTitle() + "¿" + radio.getUrl() + "¿" + radio.getId());
            }
        } catch (Exception e) {
            // After a failure the tabs are still built below with whatever was read before it; for
            // example, if the radios array is missing, the channels appear and the Radios tab is
            // empty.
            e.printStackTrace();
            Toast.makeText(getContext(), "Intenta nuevamente.", Toast.LENGTH_LONG).show();
        }
        // Replaces PlayerEvent's radio entries and context with this load's, so radio playback
        // uses the freshly loaded list.
        PlayerEvent.setEntries(getActivity(), entries);
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(new FavoritesFragment(), "Favoritos");
        pagerAdapter.addFragment(new ChannelsFragment().setAdapter(new ChannelAdapter(getActivity(), channels)), "Canales");
        pagerAdapter.addFragment(new ChannelsFragment().setAdapter(new RadioAdapter(getActivity(), radios)), "Radios");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
