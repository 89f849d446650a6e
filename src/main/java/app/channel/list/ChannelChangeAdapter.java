/*
 * Shows channels as rows with a title and a Glide-loaded logo, and turns a tap into playback. A
 * tap calls chooseChannel, which posts the channel's token to a remote service through Volley.
 * parseResponse decrypts the reply into the channel's links, and startPlayer builds an intent for
 * PlayerKotlinActivity. That intent is launched only after an interstitial ad closes or fails to
 * load in certain ways, and the current activity is then finished. The context must be an
 * Activity, and MainHost's shared loading view is hidden when playback starts or the channel turns
 * out to be unavailable.
 */
package app.channel.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.playlist.fragments.MainHost;
import app.stream.resolver.AesCipher;
import app.stream.resolver.AppUtils;

import com.app.lt.other_Activities.sports_activities.PlayerKotlinActivity;
import com.app.lt.scores2.R;
import com.app.lt.scores2.lt_Activities.HomeActivityUtil;
import com.app.lt.scores2.lt_Activities.MediaItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelChangeAdapter extends RecyclerView.Adapter<ChannelChangeAdapter.ChannelViewHolder> {
    private Context context;
    private List<MediaItem> channels;
    /**
     * Set to the item being bound on every bind; the click handlers read the channel from the list
     * again instead of using this field.
     */
    private MediaItem selectedChannel;
    /**
     * Filled by parseResponse from the last entry whose code is 21 or 22, then passed to the
     * player as "fuente".
     */
    private String source;
    /**
     * Filled together with source from the same entry and passed to the player as "key".
     */
    private String key;
    /**
     * Created anew on each showInterstitial call.
     */
    InterstitialAd interstitialAd;
    /**
     * Built by startPlayer and launched by the ad listener, so showInterstitial may only run after
     * startPlayer has set it.
     */
    Intent playIntent;

    public ChannelChangeAdapter(Context context, List<MediaItem> channels) {
        this.context = context;
        this.channels = channels;
    }

    /**
     * With no links nothing is played: playIntent is only rebuilt, and the ad shown, when links is
     * non-empty.
     */
    private  void startPlayer(boolean casted, ArrayList<String> links, String id) {
        if (!links.isEmpty()) {
            playIntent = new Intent(context, PlayerKotlinActivity.class);
            playIntent.putExtra("cast", casted);
            playIntent.putExtra("idch", id);
            // Both "idch" and "kch" carry the same id, the channel's token.
            playIntent.putExtra("kch", id);
            playIntent.putStringArrayListExtra("links", links);
            playIntent.putExtra("fuente",source);
            playIntent.putExtra("key",key);
            showInterstitial();
        }
        // accept touch input again
        ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    public void loadLogo(String url, ChannelViewHolder holder) {
        System.out.println("la imagen es: " + url);
        // The chain ends with disk caching of both source and transformed images.
        DrawableTypeRequest<String> request = Glide
                .with(this.context).load(url);
        // A half-size thumbnail shows first while the full image loads; dontAnimate and centerCrop
        // make the image fill the logo view without a crossfade.
        request.thumbnail(0.5f);
        request.dontAnimate();
        request.centerCrop();
        request.diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.logoView);
    }

        /**
         * Posts the stored "tk" preference (default "-") and the channel's token as token_ch, and
         * on success parses links and starts the player. On a network error only a toast is shown;
         * the loading view and touch block are left as they are.
         */
        public void requestLinks(final MediaItem channel) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            final Map<String, String> params = new HashMap<>();
            params.put("tk", sp.getString("tk","-"));
            params.put("token_ch",channel.getToken());
            params.put("st", "0");
            System.out.println("service1: "+ "https://api.service.example/d/ss_ListarLiveResult.php");
            final StringRequest request = new StringRequest(com.android.volley.Request.Method.POST,
                    "https://api.service.example/d/ss_ListarLiveResult.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A reply of four characters or fewer counts as no channel and is not
                            // parsed.
                            if (response.length() > 4) {
                                System.out.println("servicio responde: " + response);
                                // parseResponse fills the channel's links first, and startPlayer
                                // then reads them through channel.getLinks().
                                parseResponse(response, channel, context);
                                try {
                                    // The cast flag is the fourth "-"-separated field of the whole
                                    // reply. For the reply "X-Y-21-1", parts[3] is "1", so
                                    // startPlayer gets true. With fewer than four fields the index
                                    // throws, and the catch reports the channel as unavailable.
                                    String[] parts = response.split("-");
                                    if (parts[3].equals("1")) {
                                        startPlayer(true, channel.getLinks(), channel.getToken());
                                    } else {
                                        startPlayer(false, channel.getLinks(), channel.getToken());
                                    }

                                } catch (Exception err) {
                                    Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
                                    MainHost.loadingView.setVisibility(View.INVISIBLE);


                                    ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                                }
                            } else {
                                Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
                                MainHost.loadingView.setVisibility(View.INVISIBLE);

                                ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, "Intenta de nuevo ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }


            };
            // The request runs asynchronously, and Volley delivers both listeners on the main
            // thread, so they can touch views directly.
            AppUtils.getRequestQueue(context).add(request);
        }

        public void parseResponse(String response, MediaItem channel, Context context) {
            // Links are cleared first, and again on a failure, so a bad reply leaves none to play.
            channel.setLinks(new ArrayList<>());
            try {
                // Entries are split on "!" and each entry's fields on "-". fields[0] is decrypted,
                // fields[1] is passed to addLink with the link, and fields[2] is the code tested
                // below.
                String[] parts = response.split("!");
                for (int i = 0; i < parts.length; i++) {
                    String[] fields = parts[i].split("-");
                    // Any exception from decrypting or indexing falls into the catch below, which
                    // empties the links.
                    AesCipher decrypted = AesCipher.decrypt("}-%T4+$!}~KNKtsy", fields[0]);
                    // For codes 21 and 22, the decrypted text holds two parts joined by "¿": part
                    // 0 is the link and part 1 the key. Text with no "¿" makes index 1 throw.
                    if (fields[2].equals("21") || fields[2].equals("22")){
                        source = fields[2];

                        key = decrypted.getResult().split("¿")[1];
                        System.out.println("data key received");
                        channel.addLink(decrypted.getResult().split("¿")[0], fields[1]);
                    }
                    else {
                        channel.addLink(decrypted.getResult(), fields[1]);
                    }
                    // result unused; still fails on entries without a fourth field
                    fields[3].equals("1");
                }
            } catch (Exception err) {
                // Links gathered before the failure are dropped, so requestLinks later passes
                // startPlayer an empty list and nothing plays.
                channel.setLinks(new ArrayList<>());
                Toast.makeText(context, "Canal no disponible", Toast.LENGTH_LONG).show();
                MainHost.loadingView.setVisibility(View.INVISIBLE);

                ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

        }

    /**
     * Loads an interstitial whose unit id comes from encrypted preference "2" and records that id
     * in playIntent as "ddd". The listener that launches playIntent is attached only when the id
     * equals one of the two expected values. Otherwise an alert is shown and playback never
     * starts.
     */
    public void showInterstitial() {
                /// Build adRequest.
                AdRequest adRequest =
                        new AdRequest.Builder()
                                .build();
                interstitialAd  = new InterstitialAd(this.context);
                interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2",(Activity)this.context));

                // Load ads into Interstitial Ads
                interstitialAd.loadAd(adRequest);
                playIntent.putExtra("ddd",interstitialAd.getAdUnitId());
                AppUtils.checkAdUnitId(interstitialAd,this.context);
                // refuse to continue when the ad unit id is not one of the expected ones
                if(!interstitialAd.getAdUnitId().equals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX") && !interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")){
                    HomeActivityUtil.showAlert(this.context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestro grupo de Telegram");
                }
                else{
                    // The callbacks below decide whether the player starts and whether the loading
                    // view is hidden.
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            super.onAdClosed();

                            // Playback starts only once the ad is dismissed, and the current
                            // activity is finished so it does not stay behind the player.
                            context.startActivity(playIntent);
                            ((Activity)context).finish();
                            MainHost.loadingView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            String message = "";
                            // A network error only shows an alert: nothing is launched and the
                            // loading view stays visible.
                            if(loadAdError.getCode()== AdRequest.ERROR_CODE_NETWORK_ERROR){
                                message = "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.";
                                HomeActivityUtil.showAlert(context,message);
                            }
                            else{
                                // No ad available counts as success, and the player starts at
                                // once.
                                if(loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL){
                                    context.startActivity(playIntent);
                                    ((Activity)context).finish();
                                    MainHost.loadingView.setVisibility(View.INVISIBLE);
                                }
                                else {
                                    // An invalid request starts the player only on a television
                                    // device; on other devices nothing happens.
                                    if(loadAdError.getCode()== AdRequest.ERROR_CODE_INVALID_REQUEST){
                                        if(HomeActivityUtil.isTelevision(context)){
                                            context.startActivity(playIntent);
                                            ((Activity)context).finish();
                                            MainHost.loadingView.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                    else{
                                        // Any other error code shows an alert, and the player is
                                        // not started.
                                        message = "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos";
                                        HomeActivityUtil.showAlert(context,message);
                                    }

                                }
                            }
                        }
                        @Override
                        public void onAdLoaded()
                        {
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }

    }

    @Override
    public void onBindViewHolder(ChannelViewHolder channelViewHolder, final int i) {
        selectedChannel = this.channels.get(i);
        channelViewHolder.nameView.setText(selectedChannel.getTitle());
        loadLogo(selectedChannel.getLogo(), channelViewHolder);
        // The title and the logo react to a tap the same way. Index i is captured at bind time,
        // and the channel is read from the list again on click, so any exception is only printed.
        channelViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MediaItem channel = channels.get(i);
                    chooseChannel(channel);
                } catch (Exception err) {
                    err.printStackTrace();
                }

            }
        });
        channelViewHolder.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MediaItem channel = channels.get(i);
                    chooseChannel(channel);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_cambia_canal, viewGroup, false);
        return new ChannelViewHolder(view);
    }
    /**
     * The only entry point the click listeners use to begin loading a channel.
     */
    public void chooseChannel(MediaItem channel) {
        requestLinks(channel);
    }


    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Static holder that looks up the title and logo views once per row.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView logoView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nombre_canal);
            logoView = itemView.findViewById(R.id.img_canal);
        }
    }


}
