/*
 * Shows a list of sports events fetched from a remote server, with a cast button and an optional
 * interstitial ad. onCreate sets up the cast state listener and loads a logo image, then, once
 * that image succeeds, a GIF. It ends by calling loadEvents, which POSTs the saved token to
 * serverUrls[retryCount]. The activity is its own Volley listener: onResponse turns each JSON
 * entry into a MatchEvent and fills the RecyclerView, while onErrorResponse advances retryCount
 * and retries. mediaRouteItem is set only in onCreateOptionsMenu, so the cast callbacks do nothing
 * until the menu exists.
 */
package com.app.lt.scores2.lt_Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.list.ChannelAdapter;
import app.channel.list.EventAdapter;
import app.stream.resolver.AlertDialogHelper;
import app.stream.resolver.AppUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.app.lt.scores2.R;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both Volley callbacks of this class serve eventsRequest, the only request built with this
 * activity as its listener.
 */
public class EventActivity extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    private JsonObjectRequest eventsRequest;

    private RequestQueue requestQueue;
    /**
     * Created in onCreate before loadEvents runs, so it exists when the first response arrives;
     * parsed events are appended and never cleared.
     */
    private ArrayList<MatchEvent> events;
    private TextView eventsText;
    private ProgressBar progressBar;
    private ImageView floatingView, logoView;

    /**
     * Mirror base URLs chosen by retryCount; loadEvents appends the script path to the chosen
     * entry.
     */
    private String[] serverUrls = new String[]{"https://ws01.sports-feed.example/d",
            "https://ws02.sports-feed.example/d",
            "https://ws03.sports-feed.example/d",
            "https://ws01.match-data.example/d",
            "https://ws02.match-data.example/d",
            "https://ws03.match-data.example/d",
    };

    /**
     * Index into serverUrls, zero for a new activity and raised only in onErrorResponse, so
     * attempt n uses serverUrls[n].
     */
    int retryCount;






    /**
     * Builds the JSON body {"tk": token} from the token stored in default preferences under "tk"
     * and queues a POST to the mirror picked by retryCount. If no token was stored, "-" is sent
     * instead.
     */
    private void loadEvents() {
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String token = prefs.getString("tk", "-");
        params.put("tk", token);
        JSONObject jsonObject = new JSONObject(params);

        // With retryCount 1 this is the second mirror followed by "/ss_ListarEventV2.php".
        String url = serverUrls[retryCount] + "/ss_ListarEventV2.php";

        eventsRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, this, this);
        requestQueue.add(eventsRequest);
    }


    private IntroductoryOverlay castOverlay;
    private CastContext castContext;
    private CastStateListener castSessionListener;
    private MenuItem mediaRouteItem;





    /**
     * Removes any overlay still on screen, then posts the build of a new one to the current
     * thread's Handler, so it runs after the calling cast callback has returned.
     */
    private void showCastOverlay() {
        if (castOverlay != null) {
            castOverlay.remove();
        }
        if (mediaRouteItem != null && mediaRouteItem.isVisible()) {
            new Handler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // setSingleTime asks the cast library to show this overlay only once;
                            // the dismiss listener nulls castOverlay so the next call has nothing
                            // left to remove.
                            castOverlay =
                                    new IntroductoryOverlay.Builder(EventActivity.this, mediaRouteItem)
                                            .setTitleText(R.string.overlay_text)
                                            .setSingleTime()
                                            .setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                                                @Override
                                                public void onOverlayDismissed() {
                                                    castOverlay = null;
                                                }
                                            }
                                            )
                                            .build();
                            castOverlay.show();
                        }
                    });
        }
    }



    /**
     * Public and static so other classes can reach the player; each onCreate that gets a
     * CastContext replaces it.
     */
    public static CastPlayer castPlayer;














    InterstitialAd interstitialAd;

    /**
     * Creates an interstitial whose unit ID is read from encrypted preference "2" and starts
     * loading it. The listener is attached only when the ID equals one of the two accepted values;
     * otherwise an alert says the app was modified. onCreate calls this only when the intent
     * carries "publi".
     */
    public void loadInterstitialAd(final Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", EventActivity.this));
        interstitialAd.loadAd(adRequest);


        if (interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") ||
                interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                // Invalid-request and no-fill errors end silently, a network error shows an
                // ad-blocker hint, and any other code asks the user to update Play services.
                switch (loadAdError.getCode()) {
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:

                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        HomeActivityUtil.showAlert(context, "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        break;
                    default:
                        //ERROR_CODE_INTERNAL_ERROR = 0 u otros
                        HomeActivityUtil.showAlert(context, "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                        break;
                }
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads; nothing on this screen waits for it to
                // close.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }
        else{
            HomeActivityUtil.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestro grupo de Telegram");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray returns null when the key is missing or is not an array; eventos.length()
        // then throws, and the catch shows the error dialog.
        JSONArray eventos = response.optJSONArray("eventosDeportivos");

        try {
            // An empty array runs the loop zero times and says that there are no events.
            if (eventos.length() == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                eventsText.setText("No hay eventos programados");
            }
            // Each pass appends one event and then sets a fresh layout manager and adapter over
            // the whole list, so after the last pass the adapter holds every parsed event.
            for (int i = 0; i < eventos.length(); i++) {
                System.out.println("entro a response con: " + eventos.length());
                MatchEvent matchEvent = new MatchEvent();
                // getJSONObject throws when an entry is not an object, which skips the remaining
                // entries and goes to the catch; the optString calls below return "" for absent
                // fields instead of throwing.
                JSONObject myEvent = eventos.getJSONObject(i);


                matchEvent.setLocalTeam(myEvent.optString("local"));
                matchEvent.setLocalImage(myEvent.optString("logol"));
                matchEvent.setVisitorTeam(myEvent.optString("visita"));
                matchEvent.setVisitorImage(myEvent.optString("logov"));
                matchEvent.setDate(myEvent.optString("fecha_ed"));
                matchEvent.setTime(myEvent.optString("hora_ed"));
                matchEvent.setEventId(myEvent.optString("id_ed"));
                matchEvent.setStage(myEvent.optString("fase_ed"));
                matchEvent.setIds(myEvent.optString("idcanal_ed"));
                matchEvent.setRef(myEvent.optString("urlref_ed"));
                matchEvent.setExtraImage(myEvent.optString("fondo_deporte"));

                matchEvent.setLocalScore(myEvent.optString("resultHome"));
                matchEvent.setVisitorScore(myEvent.optString("resultAway"));
                matchEvent.setStatus(myEvent.optString("status"));
                matchEvent.setMinute(myEvent.optString("minute"));

                matchEvent.setFlagImage(myEvent.optString("ba_pais"));
                matchEvent.setCountry(myEvent.optString("pais"));
                matchEvent.setOdds(myEvent.optString("ods"));

                events.add(matchEvent);


                RecyclerView rvcanales = findViewById(R.id.rv);
                rvcanales.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(this);
                rvcanales.setLayoutManager(llm);
                EventAdapter adapter = new EventAdapter(this, events);
                rvcanales.setAdapter(adapter);
                progressBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            System.out.println("La excepcion es: " + e.getMessage());
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
            alertDialogHelper.showAlert(EventActivity.this, "Error!", "No se puede procesar la consulta.");
            progressBar.setVisibility(View.INVISIBLE);
            eventsText.setText("No hay eventos programados");
        }

    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.eventos);

        // If any step here throws, castContext may stay null; onPause and onResume wrap their
        // listener calls in the same way for that case.
        try {
            castSessionListener =
                    new CastStateListener() {
                        @Override
                        public void onCastStateChanged(int sessionState) {
                            // Cast state 1 hides the cast button. Every other state shows it again
                            // and then the overlay. The button is null until the menu exists.
                            if (mediaRouteItem == null) {
                                return;
                            }
                            if (sessionState == 1) {
                                mediaRouteItem.setVisible(false);
                            } else {
                                if (!mediaRouteItem.isVisible()) {
                                    mediaRouteItem.setVisible(true);
                                }
                                showCastOverlay();
                            }
                        }
                    };
    
            castContext = CastContext.getSharedInstance(this);
            castContext.addCastStateListener(castSessionListener);
            castPlayer = new CastPlayer(castContext);
        } catch (Exception e) {
            e.printStackTrace();
        }







        eventsText = findViewById(R.id.sineventos);
        logoView = findViewById(R.id.img);
        floatingView = findViewById(R.id.flotante);
        progressBar = findViewById(R.id.pb);
        progressBar.setVisibility(View.VISIBLE);




        // The returned text is not used here.
        ChannelAdapter.downloadText("https://checkip.amazonaws.com/", EventActivity.this);


        String url = getString(R.string.urlServer) + "img-app/logo.png";
        System.out.println("la ruta de imagen es: " + url);
        // Loads the server logo into floatingView. Only when that load succeeds does the listener
        // put the bundled GIF into logoView, so a failed logo leaves logoView as the layout
        // defined it.
        DrawableTypeRequest<String> req = Glide.with(EventActivity.this).load(url);
        req.listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                Log.e("Glide", "Error Cargando imagen!!! ", e);
                // Returning false lets Glide go on with its normal handling of the result for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                Log.i("Glide", "Carga de imagen sin problemas!!!");
    
                GifTypeRequest<Integer> gifRequest = Glide.with(getApplicationContext())
                        .load(R.drawable.gif2)
                        .asGif();
                gifRequest.dontAnimate();
                gifRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
    
                gifRequest.into(logoView);
    
                return false;
            }
        });


        req.crossFade();
        req.into(floatingView);






        // Any non-null value of "publi" triggers the interstitial.
        if (getIntent().getStringExtra("publi") != null) {
            System.out.println("llegaron extras");
            loadInterstitialAd(EventActivity.this);
        }

        // Both must exist before loadEvents: it queues on requestQueue, and onResponse appends to
        // events.
        events = new ArrayList<>();
        requestQueue = AppUtils.getRequestQueue(this);
        loadEvents();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.eventos_menu, menu);
        // Keeps the cast menu item so the cast state listener and showCastOverlay can toggle it;
        // until this runs, both see null.
        mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item_2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        try {
            // Paired with the add in onResume, so cast state changes are handled only while the
            // activity is in the foreground.
            castContext.removeCastStateListener(castSessionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            castContext.addCastStateListener(castSessionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("error de eventos: " + error.getMessage());
        // Attempts use indexes 0, 1 and 2; the third failure makes retryCount 3, which shows the
        // no-events text instead of retrying.
        retryCount++;
        if (retryCount < 3) {
            loadEvents();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            eventsText.setText("No hay eventos programados");
        }
    }
}
