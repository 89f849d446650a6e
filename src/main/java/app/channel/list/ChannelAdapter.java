/*
 * Shows channels as cards with a title, a logo and a favorite icon, and turns a card tap into
 * playback. A tap stores the channel in static state and calls loadLinks, which posts the channel
 * token to one of the server URLs. fillChannelLinks decrypts the reply into the channel's links.
 * startPlayback then opens an external viewer, loads the first link into a cast session, or fills
 * playIntent and shows an interstitial ad before opening the player. Most state is static
 * (context, selectedChannel, serverIndex, playIntent, the ad), so every call works on the last
 * built adapter and the last tapped channel.
 */
package app.channel.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.database.FavoritesDatabase;
import app.playlist.fragments.MainHost;
import app.stream.resolver.AesCipher;
import app.stream.resolver.AppUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.app.lt.other_Activities.sports_activities.PlayerKotlinActivity;
import com.app.lt.scores2.R;
import com.app.lt.scores2.lt_Activities.HomeActivityUtil;
import com.app.lt.scores2.lt_Activities.HomePlayerActivity;
import com.app.lt.scores2.lt_Activities.MediaItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> implements Response.Listener<JSONObject>,
        Response.ErrorListener
{
    /**
     * Passed to the player as the "ip" extra; no code in this class assigns it.
     */
    public static String serverIp;
    /**
     * Passed to the player as the "tk" extra; this class does not assign it.
     */
    public static String token;
    /**
     * Replaced each time askPin builds its dialog; the confirm handler reads the field from the
     * latest dialog.
     */
    static EditText pinField;
    /**
     * Set by loadLinks to the token it posts, and passed to the player as "idch".
     */
    public static String channelToken;
    /**
     * Passed to the player as "kch"; this class does not assign it.
     */
    public static String channelKey;
    /**
     * Indexed by adapter position in onBindViewHolder and FavoriteClickListener; setChannels swaps
     * in a copy.
     */
    List<MediaItem> channels;
    /**
     * The channel whose links are being loaded or played. A card tap or a favorite tap sets it,
     * and the static playback methods read it when the network reply comes back.
     */
    static MediaItem selectedChannel;
    /**
     * Static and overwritten by each constructor; it is cast to Activity in several places, so it
     * must be an Activity.
     */
    private static Context context;
    private static SharedPreferences prefs;
    static RequestQueue requestQueue;
    /**
     * loadLinks picks an entry by serverIndex. The error path retries only while the index is
     * below 3, so a tap reaches entries 0 to 2.
     */
    private static String[] serverUrls = { "https://ws01.api-one.example/d", "https://ws02.api-one.example/d",
            "https://ws03.api-one.example/d","https://ws01.api-two.example/d", "https://ws02.api-two.example/d",
            "https://ws03.api-two.example/d"
    };
    /**
     * Built by startPlayback and started later by the ad listener; showAdThenPlay writes an extra
     * into it, so it must be set first.
     */
    static Intent playIntent;
    ArrayList<String> favorites;
    /**
     * Reset to 0 on each card tap, and raised by one for each failed links request.
     */
    static int serverIndex;
    FavoritesDatabase favoritesDb;
    /**
     * Set by fillChannelLinks when an entry has source type "8"; startPlayback reads it once and
     * resets it.
     */
    static boolean externalPlayer;

    /**
     * Stores the context statically and takes the app's request queue. The static members are
     * shared by every instance, and the last adapter built wins.
     */
    public ChannelAdapter(Context context, List<MediaItem> channels)
    {
        this.channels = channels;
        this.context = context;

        favoritesDb = new FavoritesDatabase(context);
        favorites = favoritesDb.getFavoriteIds();

        requestQueue = AppUtils.getRequestQueue(context);
        System.out.println(" hay favoritos: " + favorites.size());


    }
    /**
     * Reads selectedChannel, which must already hold at least one link, otherwise get(0) throws.
     * The logo is used as the artwork URI and the first link, cut at "¿", as an HLS stream
     * URL.
     */
    public static MediaQueueItem createCastQueueItem() {
        MediaMetadata movieMetadata =
                new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE,selectedChannel.getTitle());
        movieMetadata.addImage(new WebImage(Uri.parse(selectedChannel.getLogo())));
        MediaInfo.Builder mediaBuilder = new MediaInfo.Builder(Uri.parse(selectedChannel.getLinks().get(0).split("¿")[0]).toString());
        mediaBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        mediaBuilder.setContentType("application/x-mpegURL");
        mediaBuilder.setMetadata(movieMetadata);
        MediaInfo mediaInfo = mediaBuilder.build();
        return (new MediaQueueItem.Builder(mediaInfo)).build();
    }

    /**
     * Chooses one of three outputs for selectedChannel's links: the external viewer when
     * externalPlayer is set, the cast session when one is available, or the in-app player through
     * the ad. With no links, nothing plays, but the overlay is still cleared.
     */
    private static void startPlayback(boolean isMobile) {
        ArrayList<String> channelLinks = selectedChannel.getLinks();
        if(!channelLinks.isEmpty())
        {
            if (externalPlayer) {
                externalPlayer = false;
                System.out.println(channelLinks.get(0));
                // Only the part before "¿" is a URL the system viewer can open.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channelLinks.get(0).split("¿")[0])));

            } else
            {

                if (HomePlayerActivity.castManager != null && HomePlayerActivity.castManager.isCastSessionAvailable()) {
                    HomePlayerActivity.castManager.loadItem(createCastQueueItem(), 0);
                    // showAd is used here, not showAdThenPlay, because the cast session already
                    // has the stream and nothing starts after the ad.
                    showAd();

                } else {
                    playIntent = new Intent(context, PlayerKotlinActivity.class);
                    // isMobile is true when the reply's fourth "-" field is "1", and always true
                    // after a correct PIN.
                    playIntent.putExtra("cast", isMobile);
                    playIntent.putExtra("ip", serverIp);
                    playIntent.putExtra("tk", token);
                    playIntent.putExtra("idch", channelToken);
                    playIntent.putExtra("kch", channelKey);
                    playIntent.putStringArrayListExtra("links", channelLinks);
                    playIntent.putExtra("fuente", dataSource);
                    playIntent.putExtra("key", dataKey);

                    // playIntent has to be complete before this call, because the ad listener
                    // starts it as it stands.
                    showAdThenPlay();
                }
            }
        }
        // Runs on every branch. The ad callbacks come later, so the overlay is hidden before the
        // player opens.
        MainHost.loadingView.setVisibility(View.INVISIBLE);
        ((Activity)(context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void loadLogo( String imagenUrl,  ChannelHolder holder)
    {
        // DiskCacheStrategy.ALL keeps both the source image and the resized one on disk, so
        // scrolling back does not download the logo again.
        DrawableTypeRequest<String> request = Glide.with(context).load(imagenUrl);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(holder.logoImage);
    }

    /**
     * Posts the saved "tk" preference (default "-"), the channel token and st=0 to
     * serverUrls[serverIndex]. Volley delivers the reply asynchronously, so selectedChannel must
     * already be the tapped channel.
     */
    public static  void loadLinks(final String token)
    {
        System.out.println("tkc: " + token);
        channelToken = token;
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final Map<String, String> params =  new HashMap<String,String>();
        params.put("tk", prefs.getString("tk","-"));
        params.put("token_ch",token);
        params.put("st","0");

        String service1 = serverUrls[serverIndex] + "/ss_ListarLiveResult.php";

        System.out.println("service1: " + service1);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, service1,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {

                        // A reply of four characters or fewer is treated as "channel not
                        // available".
                        if(response.length() > 4) {

                            System.out.println("servicio responde: " + response);
                            fillChannelLinks(response, selectedChannel, context);

                            // Category "7" takes the PIN path. There, playback starts only from
                            // the dialog.
                            if (selectedChannel.getCategory().equals("7")) {
                                askPin(selectedChannel);
                            } else {
                                try {
                                    // Example: the reply "X-HD-5-1" splits into four fields, and
                                    // the fourth, "1", gives startPlayback(true). A reply with
                                    // fewer than four fields throws here and ends in the catch
                                    // below.
                                    String[] extrData = response.split("-");
                                    if (extrData[3].equals("1")) {
                                        startPlayback(true);
                                    } else {
                                        startPlayback(false);
                                    }
                                } catch (Exception ex)
                                {
                                    System.out.println("exception es: " + ex.getMessage());
                                    Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
                                    MainHost.loadingView.setVisibility(View.INVISIBLE);
                                    ((Activity)(context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            }
                        } else
                        {
                            Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
                            MainHost.loadingView.setVisibility(View.INVISIBLE);
                            ((Activity)(context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With the tap resetting the index to 0, at most three requests go out
                        // (indexes 0, 1, 2) before the "try again" toast.
                        serverIndex += 1;
                        System.out.println("entro al error xxx");
                        if(serverIndex < 3)
                        {
                            retryLoad(token);
                        } else
                        {
                            Toast.makeText(context, "Intenta de nuevo ", Toast.LENGTH_LONG).show();;
                            MainHost.loadingView.setVisibility(View.INVISIBLE);
                            ((Activity)(context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return params;

            }
        };

        // The request runs asynchronously; loadLinks returns at once and the overlay stays up
        // until a callback clears it.
        requestQueue.add(stringRequest);
    }

    final void showNotFavorite(ChannelHolder holder)
    {
        // Shows the not-favorite icon. Glide reuses the holder, so the icon must be set on every
        // bind and not only when a channel is a favorite.
        DrawableTypeRequest<Integer> request = Glide.with(context).load(R.drawable.nof);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(holder.favIcon);
    }

    /**
     * Reads the "PIN" preference, where "no" means none is set. The typed text must equal the
     * stored value exactly for playback to start.
     */
    public static void askPin(final MediaItem channel)
    {
        String pin;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        pin = prefs.getString("PIN","no");
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.alert_pin, null);
        // The layout is inflated fresh for each dialog, so the static field always points at the
        // field shown now.
        pinField = promptsView.findViewById(R.id.editPin);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.controlParental);
        alert.setMessage("Configuralo en la opción Control Parental del menú");
        alert.setView(promptsView);
        final String finalPin = pin;
        alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(pinField.getText().toString().equals(finalPin))
                {
                    startPlayback(true);
                } else
                {
                    Toast.makeText(context, "PIN incorrecto", Toast.LENGTH_LONG).show();;
                }
            }
        });
        // The links are loaded, so the overlay is hidden and touch input restored before asking:
        // a wrong PIN, a dismissed dialog or the create-PIN prompt leave the screen usable.
        MainHost.loadingView.setVisibility(View.INVISIBLE);
        ((Activity)(context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if(pin.equals("no"))
        {
            // No playback follows creating a PIN; the user has to tap the channel again.
            showCreatePinDialog();
        } else
        {
            alert.create();
            alert.show();
        }
    }

    /**
     * Linear scan with exact string equality. url must not be null, because url.equals is called
     * on it. An empty favorites list returns false at once.
     */
    private boolean isFavorite(String url)
    {
        System.out.println("los favoritos son: " + favorites.size());
        if(favorites.size() < 1)
        {
            return false;
        } else
        {
            for(int index=0; index<favorites.size(); index++)
            {
                System.out.println("condicion: " + url + " = " + favorites.get(index));
                if(url.equals(favorites.get(index)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    static void showCreatePinDialog()
    {
        // Uses the AndroidX dialog. Its only action leads on to showSetPinDialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.controlParental);
        builder.setMessage("Debes crear un PIN para acceder al contenido para adultos.");
        builder.setPositiveButton("CREAR PIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSetPinDialog(context);
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Stores the typed PIN under "PIN", the preference that askPin compares with.
    public static void showSetPinDialog(final Context activityContext)
    {
        View promptsView = LayoutInflater.from(activityContext).inflate(R.layout.alert_pin, null);
        final EditText newPinField = promptsView.findViewById(R.id.editPin);
        AlertDialog.Builder alert = new AlertDialog.Builder(activityContext);
        alert.setTitle(R.string.controlParental);
        alert.setView(promptsView);
        alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is stored as typed; apply() writes it in the background, and the
                // in-memory value is visible at once to askPin.
                PreferenceManager.getDefaultSharedPreferences(activityContext).edit().putString("PIN", newPinField.getText().toString()).apply();
            }
        });
        alert.show();
    }

    /**
     * Cleared at the start of each fillChannelLinks and set by the last entry whose type is 21 or
     * 22. They reach the player as "fuente" and "key".
     */
    static String dataSource = "";
    static String dataKey = "";

    // Entries are separated by "!", their fields by "-": encrypted link, label, source type, flag.
    public static void fillChannelLinks(String resultadoEnlaces, MediaItem selectedChannel, Context context)
    {

        // Links are cleared first so that replies for different taps do not pile up on the same
        // channel.
        selectedChannel.setLinks(new ArrayList<>());
        Log.d("llego prueba llenar: ", "si");

        // This result is only logged; the entries below are decrypted on their own.
        AesCipher encriptado = AesCipher.decrypt("}-%T4+$!}~KNKtsy", "ODYwNmY3NTlmNzUyM2JiOH8er144t4BWAz54aetNJXU=");
        String resultado2 = encriptado.getResult();
        Log.d("prueba llenar: ", resultado2 );
        dataSource = "";
        dataKey = "";
        try {
            String[] channelLinks = resultadoEnlaces.split("!");
            for (int x = 0; x < channelLinks.length; x++) {
                System.out.println("para llenar: " + channelLinks[x]);
                String[] linkData = channelLinks[x].split("-");
                // The first field of each entry is decrypted with the same key. The second field
                // is the label given to addLink.
                AesCipher result = AesCipher.decrypt("}-%T4+$!}~KNKtsy", linkData[0]);
                // For types 21 and 22 the decrypted text must contain "¿": the part before it
                // becomes the link and the part after it becomes dataKey. Without "¿", index 1
                // throws and the catch empties all links.
                if (linkData[2].equals("21") || linkData[2].equals("22"))
                {
                    dataSource = linkData[2];
                    dataKey = result.getResult().split("¿")[1];
                    System.out.println("data key: ***");
                    selectedChannel.addLink(result.getResult().split("¿")[0], linkData[1]);
                } else {
                    selectedChannel.addLink(result.getResult(), linkData[1]);
                }
                // A flag of "0" is only logged; it does not change the links.
                if (linkData[3].equals("0")) {
                    System.out.println("parametro:" + linkData[0]);
                }
                if (linkData[2].equals("8")) {
                    externalPlayer = true;
                }
            }
        } catch (Exception ex)
        {
            // A bad entry makes the whole channel unavailable: no partial links are played.
            selectedChannel.setLinks(new ArrayList<>());
            Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
            MainHost.loadingView.setVisibility(View.INVISIBLE);
            ((Activity)(ChannelAdapter.context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    final void showFavorite(ChannelHolder holder) {
        DrawableTypeRequest<Integer> request = Glide.with(context).load(R.drawable.f);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(holder.favIcon);
    }

    /**
     * Reads the ad unit id from encrypted preference "2" and checks it. It then loads an
     * interstitial, requests live results and records the id on playIntent. The player opens when
     * the ad closes, on no-fill, or on an invalid request on a TV. A network error or any other
     * code shows an alert and leaves the player closed.
     */
    public static  void showAdThenPlay() {
        System.out.println("Trajo la id de publicidad: " + AppUtils.readEncryptedPref("1", (Activity)(context)));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", (Activity)(context)));
                // Refuses to continue when the ad unit id is neither the app's nor the test one
                if(!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") &&
                        !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712"))
                {
                    HomeActivityUtil.showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n" +
                            " Si tienes dudas contáctanos en nuestro grupo de Telegram");
                } else
                {
            interstitialAd.loadAd(adRequest);
            HomePlayerActivity.requestLiveResults(context, "1");
            // playIntent must already be built; startPlayback sets it just before calling here.
            playIntent.putExtra("ddd",interstitialAd.getAdUnitId());
            AppUtils.checkAdUnitId(interstitialAd, context);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The overlay is hidden again here. startPlayback already hid it when this
                    // method returned, but the player opens only now.
                    context.startActivity(playIntent);
                    MainHost.loadingView.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivityUtil.showAlert(context,"Parece que no nos podemos conectar a internet, " +
                                "verifica que no tengas bloqueadores de pulicidad " +
                                "instalados, o ecríbenos.");
                    } else if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                        context.startActivity(playIntent);
                        MainHost.loadingView.setVisibility(View.INVISIBLE);
                    } else if (adError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        // On a non-TV device an invalid request neither opens the player nor shows
                        // a message.
                        if (HomeActivityUtil.isTelevision(context)) {
                            context.startActivity(playIntent);
                            MainHost.loadingView.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        HomeActivityUtil.showAlert(context, "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }
                }

                @Override
                public void onAdLoaded() {


                    // isLoaded is checked again on the shared field, because a later call may have
                    // replaced interstitialAd.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

            });
                }
    }

    /**
     * Runs the same id check and ad load as showAdThenPlay, but no action follows the ad. It
     * serves the cast path, where the stream is already handed over.
     */
    public static void showAd() {
        System.out.println("Trajo la id de publicidad: " + AppUtils.readEncryptedPref("1", (Activity)(context)));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", (Activity) (context)));
                // Refuses to continue when the ad unit id is neither the app's nor the test one
                if(!interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") &&
                        !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712"))
                {
                    HomeActivityUtil.showAlert(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n" +
                            " Si tienes dudas contáctanos en nuestro grupo de Telegram");
                } else {


            interstitialAd.loadAd(adRequest);
            HomePlayerActivity.requestLiveResults(context, "1");
            AppUtils.checkAdUnitId(interstitialAd, context);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    if (adError.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        HomeActivityUtil.showAlert(context, "Parece que no nos podemos conectar a internet, " +
                                "verifica que no tengas bloqueadores de pulicidad " +
                                "instalados, o ecríbenos.");
                    } else if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {

                    } else if (adError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {

                    } else {
                        HomeActivityUtil.showAlert(context, "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");

                    }
                }

                @Override
                public void onAdLoaded() {


                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

            });
                }
    }
    /**
     * Shared by both ad methods. Each call replaces it, and the listeners read the field rather
     * than the ad they were attached to.
     */
    static InterstitialAd interstitialAd;
    /**
     * Runs a GET on a new thread but blocks on get() until it ends, so the caller waits up to the
     * 15-second timeouts. Calling it on the main thread freezes the UI. It returns null with no
     * connected network or on an exception, and "" on a non-200 status.
     */
    public static String downloadText(final String url, final Context context)
    {
        final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is read before the task starts; the worker thread uses this snapshot.
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();

        RunnableFuture<String> runnableFuture = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                String text = null;
                if (netInfo != null && netInfo.isAvailable()) {
                    if (netInfo.isConnected()) {
                        StringBuilder result = new StringBuilder();
                        HttpURLConnection con = null;
                        try {
                            URL obj = new URL(url);
                            con = (HttpURLConnection) obj.openConnection();
                            con.setRequestProperty("Dalvik", "Android-device");
                            con.setReadTimeout(15 * 1000);
                            con.setConnectTimeout(15 * 1000);
                            con.setRequestMethod("GET");
                            con.setRequestProperty("Content-type", "application/json");
                            con.connect();
                            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                BufferedInputStream input = new BufferedInputStream(con.getInputStream());
                                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    // Lines are joined without separators, so a multi-line body
                                    // comes back as one line.
                                    result.append(line);
                                }
                                reader.close();
                            }
                            // Runs for both 200 and other codes; the catch closes the connection
                            // when an exception skips this line.
                            con.disconnect();
                            text = result.toString();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (con != null) {
                                con.disconnect();
                            }
                        }
                    }
                }
                return text;
            }
        });
        new Thread(runnableFuture).start();
        String res = null;
        try {
            res = runnableFuture.get();
        } catch (InterruptedException | ExecutionException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Reissues loadLinks with the same token. The server is chosen by the current serverIndex,
     * which the error listener has already raised.
     */
    public static void retryLoad(String token)
    {
        loadLinks(token);
    }
    @Override
    public void onBindViewHolder(ChannelHolder holder, final int position)
    {
        holder.nameText.setText(channels.get(position).getTitle());
        loadLogo(channels.get(position).getLogo(), holder);
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // The overlay and the not-touchable flag block further taps until a loadLinks
                // callback or startPlayback clears them.
                MainHost.loadingView.setVisibility(View.VISIBLE);
                ((Activity)(context)).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                serverIndex = 0;
                selectedChannel = channels.get(position);
                retryLoad(selectedChannel.getToken());
                // Volley's reply has not arrived yet, so this count shows the links from any
                // earlier load.
                System.out.println("Los enlaces son: " + selectedChannel.getLinks().size());
            }

        });
        // Favorites are matched by the item's channel id, the same key FavoriteClickListener
        // removes by. The favorites list is read once in the constructor, so later changes show
        // only after a new adapter.
        if(isFavorite(channels.get(position).getChannelId())) {
            System.out.println("se marco: " + channels.get(position).getTitle());
            showFavorite(holder);
        }else {
            showNotFavorite(holder);
        }
        // The listener keeps the bind-time position and holder, and reads adapter.channels only
        // when tapped.
        holder.favIcon.setOnClickListener(new FavoriteClickListener(this, position, holder));
    }
    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_canal, parent, false);
        return new ChannelHolder(view);
    }
    @Override
    public void onResponse(JSONObject response)
    {
        // A missing "tvCanalesUrl" makes optJSONArray return null. length() then throws a
        // NullPointerException, which the catch turns into the retry toast.
        JSONArray jsonArray = response.optJSONArray("tvCanalesUrl");
        try
        {
            for(int counter = 0; counter < jsonArray.length(); counter++)
            {
                System.out.println("el json es: " + jsonArray.getJSONObject(counter));
            }
        } catch (Exception ex)
        {
            System.out.println("La excepcion es: " + ex.getMessage());
            Toast.makeText(context, "Intenta nuevamente.", Toast.LENGTH_LONG).show();
            MainHost.loadingView.setVisibility(View.INVISIBLE);
            ((Activity)(context)).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
    /**
     * Copies the given list, so later changes to the caller's list stay unseen until the next
     * call; the whole list is redrawn.
     */
    public void setChannels(List<MediaItem> channels)
    {
        this.channels = new ArrayList<>();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount()
    {
        return channels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {

        // This listener only shows a toast. The links request in loadLinks uses its own error
        // listener.
        Toast.makeText(context, "No se puede establecer conexión con el servidor.", Toast.LENGTH_LONG).show();;
    }
    /**
     * Caches the four views of item_canal so binding does not look them up again.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder
    {
        private TextView nameText;
        ImageView logoImage;
        CardView cardView;
        ImageView favIcon;
        public ChannelHolder (View itemView)
        {
            super(itemView);
            nameText = itemView.findViewById(R.id.nombre_canal);
            logoImage = itemView.findViewById(R.id.img_canal);
            cardView = itemView.findViewById(R.id.card_canal);
            favIcon = itemView.findViewById(R.id.fav);
        }
    }
}
