/*
 * Binds a list of MatchEvent rows into score cards and, when a started event's card is tapped,
 * POSTs the event ID to a server to get that event's stream options. The reply is split into
 * MediaItems in streams. If a cast session is available, each item's token is exchanged in turn
 * for an encrypted link, which is decrypted, and the finished list is loaded into
 * EventActivity.castPlayer. Otherwise the options go to EventoPlayerActivity once an interstitial
 * ad closes or fails in certain ways. The static advanceHandler and currentIndex drive that
 * one-at-a-time chain, and retryCount picks the server base URL on each retry. The ad and
 * cast-controller paths cast context to Activity, so it must be one there.
 */
package app.channel.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.content.ContextCompat;

import app.stream.resolver.AesCipher;
import app.stream.resolver.AppUtils;

import com.app.lt.scores2.R;
import com.app.lt.scores2.lt_Activities.EventActivity;
import com.app.lt.scores2.lt_Activities.EventoPlayerActivity;
import com.app.lt.scores2.lt_Activities.HomeActivityUtil;
import com.app.lt.scores2.lt_Activities.HomePlayerActivity;
import com.app.lt.scores2.lt_Activities.MatchEvent;
import com.app.lt.scores2.lt_Activities.MediaItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    /**
     * Backs every row and getItemCount; the positions passed to onBindViewHolder and captured by
     * click listeners index straight into this list.
     */
    List<MatchEvent> events;
    /**
     * Shared scratch field: each bind overwrites it and each click sets it again from its own
     * position, so it only reflects the last row bound or clicked.
     */
    private MatchEvent selectedEvent;
    Context context;

    /**
     * Replaced on every call to showAdThenStart or loadInterstitialAd; their onAdLoaded listeners
     * read the ad through this field rather than a local copy.
     */
    InterstitialAd interstitialAd;
    /**
     * Index into serverUrls for requestStreams: reset to 0 on each tap and raised on each error,
     * so one tap makes at most three attempts, at indices 0, 1 and 2.
     */
    int retryCount;

    /**
     * Holds the card's views, each named after the view ID it is looked up by.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView localTeamView;
        TextView visitorTeamView;
        TextView hourView;
        TextView stageView;
        TextView dateView;
        TextView localScoreView;
        TextView visitorScoreView;

        ImageView localImageView;
        ImageView visitorImageView;
        ImageView flagView;
        ImageView liveIconView;

        TextView minuteView;
        TextView oddsLocalView;
        TextView oddsVisitorView;
        TextView oddsDrawView;
        TextView countryView;


        /**
         * Looks up every child view once per inflated card, so rebinding a recycled card needs no
         * further findViewById calls.
         */
        EventViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_evento);
            localTeamView = itemView.findViewById(R.id.local);
            visitorTeamView = itemView.findViewById(R.id.visitante);
            hourView = itemView.findViewById(R.id.hora);
            stageView = itemView.findViewById(R.id.estancia);
            dateView = itemView.findViewById(R.id.fecha);
            localScoreView = itemView.findViewById(R.id.mark_local);
            visitorScoreView = itemView.findViewById(R.id.mark_visitante);

            localImageView = itemView.findViewById(R.id.img_local);
            visitorImageView = itemView.findViewById(R.id.img_visitante);
            flagView = itemView.findViewById(R.id.bandera);
            liveIconView = itemView.findViewById(R.id.animation);

            minuteView = itemView.findViewById(R.id.minuto);
            oddsLocalView = itemView.findViewById(R.id.ods1);
            oddsVisitorView = itemView.findViewById(R.id.ods2);
            oddsDrawView = itemView.findViewById(R.id.odsx);
            countryView = itemView.findViewById(R.id.pais);
        }

    }

    /**
     * Base URLs for the event-list request, chosen by retryCount; the endpoint path is appended in
     * requestStreams.
     */
    private static String[] serverUrls = {
            "https://node1.stream-a.example/d",
            "https://node2.stream-a.example/d",
            "https://node3.stream-a.example/d",
            "https://node1.stream-b.example/d",
            "https://node2.stream-b.example/d",
            "https://node3.stream-b.example/d"
    };

    /**
     * Volley queue from AppUtils, used for the event-list request; fetchStreamUrl asks AppUtils
     * for a queue again on each call.
     */
    private RequestQueue requestQueue;

    /**
     * streams starts empty so the cast helpers have a list before any reply arrives; events must
     * be non-null, since its size is logged here.
     */
    public EventAdapter(Context context, List<MatchEvent> events) {
        this.events = events;
        this.context = context;
        streams = new ArrayList<>();

        requestQueue = AppUtils.getRequestQueue(context);

        System.out.println("LLegaron eventos: " + events.size());

    }

    /**
     * Each MediaItem with a non-empty URL becomes one cast item titled with the stream title and
     * sharing one fixed artwork image. Items with an empty URL are skipped, so three streams with
     * one empty link give a two-item array.
     */
    private MediaQueueItem[] buildCastQueue() {
        ArrayList<MediaQueueItem> mediaItemList = new ArrayList<>();
        for (int i = 0; i < streams.size(); i++) {
            if (!streams.get(i).getUrl().isEmpty()) {
                MediaMetadata channelMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                channelMetadata.putString(MediaMetadata.KEY_TITLE,
                        streams.get(i).getTitle());

                channelMetadata.addImage(new WebImage(
                        Uri.parse("https://node1.stream-a.example/img_event.jpg")));

                MediaInfo mediaInfo = new MediaInfo.Builder(
                        streams.get(i).getUrl())
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("application/x-mpegURL")
                        .setMetadata(channelMetadata)
                        .build();
                mediaItemList.add(new MediaQueueItem.Builder(mediaInfo).build());
            }
        }

        return mediaItemList.toArray(new MediaQueueItem[mediaItemList.size()]);
    }

    /**
     * When true and no cast session exists, the first stream's URL, cut at the first '¿', is
     * opened with ACTION_VIEW instead of the in-app player.
     */
    boolean htmlMode = false;
    /**
     * Replaced by parseStreams on every reply; the fetch chain then sets each item's URL in place
     * and buildCastQueue reads the same items afterwards.
     */
    private ArrayList<MediaItem> streams;

    /**
     * Static, so one handler and one index are shared by every adapter instance.
     */
    static Handler advanceHandler;
    /**
     * Position in streams of the next item to resolve; each fetch callback, success or error,
     * raises it by one before signalling the handler.
     */
    static int currentIndex;

    // resolves the link of each stream in turn, then sends the queue to the cast device
    private void startFetchingLinks() {
        currentIndex = 0;
        // An empty or malformed reply leaves no streams: nothing to cast (parseStreams has said so).
        if (streams.isEmpty()) {
            return;
        }
        // The first fetch is queued before advanceHandler exists below; Volley delivers its
        // callback on a later main-thread message, by which time the handler has been assigned.
        fetchStreamUrl(streams.get(currentIndex));

        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // each next fetch and the final cast load run there.
        advanceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // With two streams, the callbacks raise currentIndex to 1 and then 2; the second
                // message finds 2 not below 2 and loads the queue.
                if (currentIndex < streams.size()) {
                    fetchStreamUrl(streams.get(currentIndex));
                } else {
                    showCastController();
                }
            }
        };
    }

    /**
     * extraImage is accepted but never loaded. Only the two team images and the flag are bound.
     */
    private void loadEventImages(String localImage, String visitorImage, String extraImage, EventViewHolder holder, String bandera) {
        // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, so
        // recycled cards showing the same teams reload from cache.
        Glide
                .with(context)
                .load(localImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.localImageView);
        Glide
                .with(context)
                .load(visitorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.visitorImageView);
        Glide
                .with(context)
                .load(bandera)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.flagView);


    }

    /**
     * Loads the resolved queue into the cast player and reveals the mini controller.
     */
    private void showCastController() {

        // Any exception, such as castPlayer being null or context not being an Activity, is only
        // logged, so the user sees nothing.
        try {
            EventActivity.castPlayer.loadItems(buildCastQueue(), 0, 0, 0);

            // Only the existing mini controller view with this ID is made visible.
            ((Activity) context).findViewById(R.id.castMiniController).setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects options separated by '!' and each as title#token; "A#t1!B#t2" gives two items, (A,
     * t1) and (B, t2).
     */
    @SuppressLint("ResourceType")
    private void parseStreams(String response) {
        try {

            System.out.println("llego: " + response);

            // A fresh list on every reply, so options from an earlier tap never mix in.
            streams = new ArrayList<>();

            String[] opciones = response.split("!");

            for (int i = 0; i < opciones.length; i++) {
                // An option without '#' throws on fields[1], ending the loop: options already
                // added stay, and the NoDisponible toast is shown. An empty reply gives one empty
                // option, so streams ends up empty.
                String[] fields = opciones[i].split("#");

                MediaItem mediaItem = new MediaItem();

                mediaItem.setTitle(fields[0]);
                mediaItem.setToken(fields[1]);

                streams.add(mediaItem);

            }
        } catch (Exception e) {

            System.out.println("excepción: " + e.getMessage());
            Toast.makeText(context, context.getString(R.string.NoDisponible), Toast.LENGTH_LONG).show();
        }
    }

    private void requestStreams(String idEvent, String ref) {

        // The endpoint is appended to the base URL picked by retryCount, so each retry goes to the
        // next server in the array.
        String url = serverUrls[retryCount] + "/ss_ListarEventLive.php";
        System.out.println("peticion: " + url);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("respuesta: " + response);
                        parseStreams(response);

                        // A cast session takes priority: links are resolved for the cast queue
                        // while an interstitial loads alongside, with neither waiting for the
                        // other.
                        if (EventActivity.castPlayer != null && EventActivity.castPlayer.isCastSessionAvailable()) {
                            startFetchingLinks();
                            loadInterstitialAd();
                        } else {
                            if (htmlMode) {
                                System.out.println("html: " + streams.get(0).getUrl());
                                // Only the text before the first '¿' is opened; a URL of the form
                                // p¿q opens p.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(streams.get(0).getUrl().split("¿")[0])));
                            } else// vamos hacia el reproductor
                            {
                                Intent i = new Intent(context, EventoPlayerActivity.class);
                                // With no parsed options nothing starts; parseStreams has already
                                // shown its toast if the reply could not be read.
                                if (streams.size() > 0) {
                                    // An ArrayList matches the Serializable overload of putExtra,
                                    // so MediaItem must be serializable for the intent to carry
                                    // it.
                                    i.putExtra("opciones", streams);
                                    i.putExtra("url_ref", ref);
                                    showAdThenStart(i);

                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure retries with the same arguments on the next base URL; the third
                // failure shows the retry toast instead.
                retryCount++;
                if (retryCount < 3)
                    requestStreams(idEvent, ref);
                else
                    Toast.makeText(context, "Intenta de nuevo", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: the saved tk preference, or "-" if none is stored, plus the
                // event ID.
                Map<String, String> params = new HashMap<>();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                params.put("tk", prefs.getString("tk", "-"));
                params.put("idevent", idEvent);
                return params;
            }
        };

        requestQueue.add(postRequest);


    }

    /**
     * Exchanges one item's token for its playable link at a fixed endpoint that does not depend on
     * retryCount, then signals advanceHandler to continue the chain.
     */
    public void fetchStreamUrl(final MediaItem item) {

        String url = "https://node1.stream-a.example/d/ss_ListarLiveResult.php";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("respuesta" + response);

                // Only the text before the first '-' is decrypted; a reply "X-Y" decrypts X and
                // ignores Y.
                String[] parts = response.split("-");

                String link = AesCipher.decrypt("}-%T4+$!}~KNKtsy", parts[0]).getResult();

                // The decrypted link becomes the item's URL, which buildCastQueue reads once every
                // item has been tried.
                item.setUrl(link);
                currentIndex++;
                advanceHandler.sendEmptyMessage(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error" + error.getMessage());
                error.printStackTrace();
                // Advancing on errors too keeps the chain moving, so one failing item does not
                // stop the others from being resolved.
                currentIndex++;
                advanceHandler.sendEmptyMessage(0);
            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() {
                java.util.Map<String, String> params = new java.util.HashMap<>();
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                params.put("tk", prefs.getString("tk", "-"));
                // token_ch identifies which stream option to resolve; tk is the same stored
                // preference the event-list request sends.
                params.put("token_ch", item.getToken());
                params.put("st", "0");
                return params;


            }
        };
        AppUtils.getRequestQueue(context).add(request);
    }

    /**
     * Starts the given player intent when the interstitial closes, or at once if loading fails
     * with no fill, or with an invalid request on a television. A network or other error shows an
     * alert instead and the intent is not started.
     */
    public void showAdThenStart(final Intent i) {
        final AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", (Activity) context));
        // Loading starts before the listener is attached below; the load completes asynchronously,
        // after the listener has been set.
        interstitialAd.loadAd(adRequest);

        // The ad unit ID read from encrypted preference "2" must equal one of these two values.
        // Any other value shows the modified-app alert and the intent is never started.
        if (interstitialAd.getAdUnitId().equals("YOUR_AD_UNIT_ID") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            HomePlayerActivity.requestLiveResults(context, "1");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    context.startActivity(i);

                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    switch (error.getCode()) {
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            if (HomeActivityUtil.isTelevision(context)) {


                                context.startActivity(i);

                            }
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            context.startActivity(i);
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            HomeActivityUtil.showAlert(context,
                                    "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                            break;
                        default:
                            HomeActivityUtil.showAlert(context,
                                    "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                            break;
                    }

                }

                @Override
                public void onAdLoaded() {
                    // Shows the ad only if it reports loaded; closing it is what starts the
                    // intent.
                    if (interstitialAd.isLoaded()) {

                        interstitialAd.show();
                    }
                }
            });
        } else {
            HomeActivityUtil.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestro grupo de Telegram");
        }


    }

    /**
     * Same ad-ID check as showAdThenStart, but nothing starts on close; used beside the cast flow,
     * where only the ad is shown. Here the load begins only after the check passes, and no-fill or
     * invalid-request failures are ignored silently.
     */
    public void loadInterstitialAd() {
        System.out.println("Trajo la id de publicidad: " + AppUtils.readEncryptedPref("1", (Activity) context));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", (Activity) context));

        if (interstitialAd.getAdUnitId().equals("YOUR_AD_UNIT_ID") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            interstitialAd.loadAd(adRequest);
            HomePlayerActivity.requestLiveResults(context, "1");
            AppUtils.checkAdUnitId(interstitialAd, context);


            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();


                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    switch (error.getCode()) {
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:

                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:

                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            HomeActivityUtil.showAlert(context,
                                    "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                            break;
                        default:
                            HomeActivityUtil.showAlert(context,
                                    "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                            break;
                    }

                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {

                        interstitialAd.show();
                    }
                }
            });
        } else {
            HomeActivityUtil.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestro grupo de Telegram");
        }


    }


    @Override
    public void onBindViewHolder(EventViewHolder holder, final int position) {
        selectedEvent = null;

        selectedEvent = events.get(position);

        holder.stageView.setText(selectedEvent.getStage());
        holder.localTeamView.setText(selectedEvent.getLocalTeam());
        holder.visitorTeamView.setText(selectedEvent.getVisitorTeam());

        // Missing values arrive as the literal text "null", so that string, not a Java null,
        // selects the empty case.
        if (!selectedEvent.getCountry().equals("null"))
            holder.countryView.setText(selectedEvent.getCountry() + ": ");
        else
            holder.countryView.setText("");

        // Odds are expected as "home-draw-away". The draw value goes to oddsDrawView and the away
        // value to oddsVisitorView.
        // With fewer than three parts, the parts before the missing one are still set and the rest
        // keep their old text.
        try {
            if (selectedEvent.getOdds().equals("null")) {
                holder.oddsLocalView.setText("-");
                holder.oddsDrawView.setText("-");
                holder.oddsVisitorView.setText("-");
            } else {
                System.out.println("ods: " + selectedEvent.getOdds());
                holder.oddsLocalView.setText(selectedEvent.getOdds().split("-")[0]);
                holder.oddsDrawView.setText(selectedEvent.getOdds().split("-")[1]);
                holder.oddsVisitorView.setText(selectedEvent.getOdds().split("-")[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A recycled card may hold an earlier row's leading team in bold.
        holder.localTeamView.setTypeface(Typeface.DEFAULT);
        holder.visitorTeamView.setTypeface(Typeface.DEFAULT);
        // A row counts as live when its status is "inprogress" or isStarted() is true; then
        // dateView shows the time and hourView the match minute.
        if (selectedEvent.getStatus().equals("inprogress") || selectedEvent.isStarted()) {

            holder.dateView.setText(selectedEvent.getTime());

            // Every run of non-digits is removed, so a score of "(3)" shows "3".
            holder.visitorScoreView.setText(selectedEvent.getVisitorScore().replaceAll("\\D+", ""));
            holder.localScoreView.setText(selectedEvent.getLocalScore().replaceAll("\\D+", ""));
            if (!selectedEvent.getMinute().equals("null"))
                holder.hourView.setText(selectedEvent.getMinute());
            else
                holder.hourView.setText("");

            holder.hourView.setTextColor(Color.parseColor("#CC0000"));

            holder.minuteView.setVisibility(View.VISIBLE);

            // One animation object drives both the minute and the live icon so they blink in step:
            // a 500 ms fade in, then reversed, repeating forever.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500); //You can manage the time of the blink with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            holder.minuteView.startAnimation(anim);
            holder.liveIconView.startAnimation(anim);
            holder.liveIconView.setVisibility(View.VISIBLE);

            // The leading team is shown in bold. A tie, or a score with no digits, which throws
            // NumberFormatException and is only logged, leaves both names in the normal typeface.
            try {
                if (Integer.parseInt(selectedEvent.getLocalScore().replaceAll("\\D+", "")) > Integer.parseInt(selectedEvent.getVisitorScore().replaceAll("\\D+", "")))
                    holder.localTeamView.setTypeface(Typeface.DEFAULT_BOLD);
                else if (Integer.parseInt(selectedEvent.getLocalScore().replaceAll("\\D+", "")) < Integer.parseInt(selectedEvent.getVisitorScore().replaceAll("\\D+", "")))
                    holder.visitorTeamView.setTypeface(Typeface.DEFAULT_BOLD);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            holder.hourView.setText(selectedEvent.getTime());
            holder.dateView.setText(selectedEvent.getDate());
            holder.liveIconView.setVisibility(View.GONE);
            holder.hourView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
            holder.minuteView.setVisibility(View.GONE);

            holder.localScoreView.setText("");
            holder.visitorScoreView.setText("");


        }

        loadEventImages(selectedEvent.getLocalImage(), selectedEvent.getVisitorImage(), selectedEvent.getExtraImage(), holder, selectedEvent.getFlagImage());

        // The listener captures this bind's position, so a click reads whatever event sits at that
        // index in events at the time of the click.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset so every tap starts from the first server URL.
                retryCount = 0;

                selectedEvent = events.get(position);

                // Checks isStarted() alone, so a row styled live only because its status is
                // "inprogress" still shows the no_empieza toast.
                if (selectedEvent.isStarted()) {
                    requestStreams(events.get(position).getEventId(), events.get(position).getRef());
                    System.out.println("ids son: " + events.get(position).getIds());
                } else
                    Toast.makeText(context, context.getString(R.string.no_empieza), Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed only for layout parameters; RecyclerView attaches the view itself,
        // so attachToRoot is false.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_evento, viewGroup, false);
        return new EventViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
