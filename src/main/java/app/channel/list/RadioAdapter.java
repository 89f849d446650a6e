/*
 * Binds a list of media items to tappable cards in a RecyclerView, and on each tap shows an
 * interstitial ad before starting playback of the tapped item. A tap stores the item in the shared
 * selectedItem field and calls showInterstitialAd. When the ad closes, or fails to load with no
 * fill or an invalid request, playAfterAd runs. playAfterAd finds the item's position among the
 * entries read from PlayerEvent, then either starts playback at once or hands off to a worker
 * thread. That thread runs playFromJson, which fetches a JSON description through fetchFromUrl and
 * posts playback back to the main looper.
 */
package app.channel.list;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.stream.resolver.AppUtils;

import com.app.lt.scores2.R;
import com.app.lt.scores2.lt_Activities.HomeActivityUtil;
import com.app.lt.scores2.lt_Activities.MediaItem;
import com.app.lt.scores2.lt_Activities.PlayerEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {
    public List<MediaItem> items;
    private Context context;
    /**
     * Each entry is split on '¿' and its third field is compared with an item id; the index of the
     * first match is the index handed to PlayerEvent.
     */
    ArrayList<String> entries;
    /**
     * Set both while binding rows and on each tap, so playAfterAd sees whichever item was tapped
     * last.
     */
    MediaItem selectedItem;
    /**
     * Replaced on every tap, so onAdLoaded checks and shows the newest instance.
     */
    InterstitialAd interstitialAd;

    public RadioAdapter(Context mContext, List<MediaItem> radiosList){
        this.items=radiosList;
        this.context=mContext;

        // Read once here; playAfterAd searches this list rather than asking PlayerEvent again.
        entries = PlayerEvent.getEntries();


    }

    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private CardView cardView;

        public RadioViewHolder (View v){
            super(v);
            nameView=v.findViewById(R.id.nombre_canal);
            cardView=v.findViewById(R.id.card_radio);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, int position) {
        selectedItem=items.get(position);
        holder.nameView.setText(items.get(position).getTitle());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured when this row was bound, not the holder's current
                // adapter position.
                selectedItem=items.get(position);


                // Playback does not start here; it waits for the ad listener to call playAfterAd.
                showInterstitialAd();

            }
        });
    }

    @NonNull


    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches it itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false);
        return new RadioViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Any failure here, including a null body from `fetchFromUrl`, is caught and logged, and
     * nothing is played. Runs on a worker thread; playback is started on the main thread.
     */
    private void playFromJson(String jsonLink, String channel, final int position) {
        try {

            // Blocks this worker thread until the fetch finishes; a non-200 response yields an
            // empty string, which makes the JSONObject constructor throw.
            String data = fetchFromUrl(jsonLink);
            System.out.println("los datos son " + data);
            JSONObject object = new JSONObject(data);

            String link = object.getString("link");
            String headers = object.getString("headers");
            System.out.println("header: "+headers);
            String agent = object.getString("UserAgent");
            Log.d("AutoUpdate", "Datos obtenidos con éxito");
            // Headers come as a flat comma-separated list of alternating keys and values
            String[] headerFields = headers.split(",");
            ArrayList<String> keys = new ArrayList<String>();
            ArrayList<String> values = new ArrayList<String>();

            // For "a,1,b,2" the loop gives keys [a, b] and values [1, 2]; with an odd count such
            // as "a,1,b" the last key has no value and keys is one longer.
            for (int i = 0; i < headerFields.length; i++) {
                if (i % 2 == 1) {
                    values.add(headerFields[i]);
                } else {
                    keys.add(headerFields[i]);
                }
            }
            PlayerEvent.setHeaders(keys, values);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Same three calls in the same order as the direct branch in playAfterAd, but
                    // with the fetched link, agent and headers.
                    PlayerEvent.setSelectedIndex(position);
                    PlayerEvent.preparePlayer();
                    PlayerEvent.startPlayback(position, link, agent, keys, values);
                }
            });
        } catch (Exception e) {
            Log.e("AutoUpdate", "Ha habido un error con el JSON", e);
        }
    }
    private void playAfterAd(){

        // Mirrors the loop counter so the matched position can be captured in a final for the
        // worker thread.
        int index=0;

        try {
            for (int i = 0; i < entries.size(); i++) {
                index=i;
                // An entry with fewer than three fields throws here, and the catch below ends the
                // search with nothing played.
                String[] data = entries.get(index).split("¿");
                System.out.println("el primero tiene la id: "+data[2] + "y mi id es: "+ selectedItem.getId());
                if (data[2].equals(selectedItem.getId())) {
                    // A non-numeric id throws NumberFormatException, which is caught below, and
                    // nothing is played.
                    int id=Integer.parseInt(selectedItem.getId());

                   // Channels with an id of 5000 or more resolve their stream through a JSON link,
                   // fetched off the main thread
                   if( id >= 5000 ) {
                       System.out.println("link del auxiliar"+selectedItem.getJsonLink());
                       // Copies into finals so the thread plays the item chosen now, even if a
                       // later tap replaces selectedItem.
                       final MediaItem item = selectedItem;
                       final int found = index;
                       new Thread(new Runnable() {
                           @Override
                           public void run() {
                               playFromJson(item.getJsonLink(), item.getId(), found);
                           }
                       }).start();

                   }else {

                       PlayerEvent.setSelectedIndex(index);
                       PlayerEvent.preparePlayer();
                       PlayerEvent.startPlayback(index, null, null, null, null);

                   }
                    // Only the first matching entry is played; if no entry matches, the method
                    // returns without playing anything.
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("la excepcion es: "+e.getCause());
        }

    }
    public void showInterstitialAd(){

        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh ad object is built on every tap.
        interstitialAd=new InterstitialAd(context);
        // The context is cast to Activity, so an adapter built with a non-Activity context throws
        // ClassCastException here.
        String recoveredId= AppUtils.readEncryptedPref("2",(Activity) context);
        interstitialAd.setAdUnitId(recoveredId);
        // Loading is asynchronous; the check below runs before any load callback arrives.
        interstitialAd.loadAd(adRequest);



        // Only the expected ad unit or the test ad unit are accepted
        if (!interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX") && !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){
            // On a mismatch no listener is attached, so neither onAdClosed nor a load failure can
            // call playAfterAd, and the tap never plays.
            HomeActivityUtil.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestro grupo de Telegram");
        }else {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    playAfterAd();

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // A network error only shows an alert, no fill or an invalid request plays
                    // without an ad, and every other code shows the Play services alert without
                    // playing.
                    int code = loadAdError.getCode();
                    if (code==AdRequest.ERROR_CODE_NETWORK_ERROR){
                        HomeActivityUtil.showAlert(context, "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                    }else if (code==AdRequest.ERROR_CODE_NO_FILL || code==AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        playAfterAd();
                    }else {
                        HomeActivityUtil.showAlert(context, "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Shows the ad only if it actually reports loaded.
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();

                }
            });

        }




    }

    public String fetchFromUrl(String url) {

        // The network state is sampled on the calling thread before the task is created, not
        // inside the task.
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                // With no usable network the task returns null without opening a connection.
                if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                    return null;
                }
                StringBuilder result = new StringBuilder();
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(url).openConnection();
                    con.setRequestProperty("Dalvik", "Android-device");
                    con.setReadTimeout(15000 /* milliseconds */);
                    con.setConnectTimeout(15000 /* milliseconds */);
                    con.setRequestMethod("GET");
                    con.setRequestProperty("Content-type", "application/json");
                    con.connect();

                    // Any other status skips reading the body, so the method returns an empty
                    // string rather than null.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = new BufferedInputStream(con.getInputStream());

                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(in));
                        // readLine drops line breaks, so the returned body is the lines joined
                        // with no separators.
                        for (String line; (line = reader.readLine()) != null; ) {
                            result.append(line);
                        }
                        reader.close();
                    }
                    con.disconnect();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (con != null) {
                        con.disconnect();
                    }
                    return null;
                }

                return result.toString();
            }
        });
        // The request runs on its own thread, but get() below blocks the caller until it ends;
        // playAfterAd only reaches this through a worker thread.
        new Thread(futureTask).start();

        try {
            return futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();

        }
        // Reached only when the wait is interrupted or the task fails; the task's own errors
        // already return null through get().
        return null;
    }



}
