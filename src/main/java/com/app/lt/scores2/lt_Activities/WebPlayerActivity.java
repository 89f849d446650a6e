package com.app.lt.scores2.lt_Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.stream.resolver.AppUtils;

import com.app.lt.scores2.R;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.common.images.WebImage;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Plays the "url" extra. A direct .mp4 or .m3u8 link is handed straight to cast or an external
 * player. Any other URL is opened in a WebView whose requests are watched, and the first media URL
 * seen from a matched host is launched. Requests to all other hosts get empty responses.
 */
public class WebPlayerActivity extends AppCompatActivity {

    ProgressBar progressBar;
    String pageUrl, videoUrl, pageHost;
    WebView webView;
    ImageView castButton;
    private IntroductoryOverlay castOverlay; //cast
    private CastContext castContext;
    private MenuItem castMenuItem;
    private String coverUrl, videoTitle;
    private RewardedAd rewardedAd;
    /**
     * canLaunchVideo makes launching one-shot for the life of the activity. rewardGranted is never
     * reset, so after one reward later ad closes stay silent.
     */
    boolean canLaunchVideo = true, rewardGranted = false;
    /**
     * Static, so it always holds the player of the most recently created instance; each onCreate
     * replaces it.
     */
    public static CastPlayer castPlayer;
    private CastStateListener castSessionListener;

    /**
     * The content type comes from the URL text, and ".m3u8" is checked first, so a URL containing
     * both is sent as HLS. A URL with neither loads nothing, but the mini controller is still
     * shown.
     */
    private void playOnCast() {
        try {
            if (videoUrl.contains(".m3u8"))
                castPlayer.loadItem(buildCastItem("application/x-mpegURL"), 0);
            else if (videoUrl.contains(".mp4"))
                castPlayer.loadItem(buildCastItem("application/mp4"), 0);

            findViewById(R.id.castMiniController).setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRewardedAd() {
        // The ad unit id is read from an encrypted preference.
        rewardedAd = new RewardedAd(this, AppUtils.readEncryptedPref("4", this));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // The user may have left the screen while the ad loaded.
                if (!isFinishing()) {
                    showRewardDialog();
                }
            }

            // On failure no dialog appears, and showRewardedAd is only reached from that dialog.
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    private void showRewardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_reward);
        builder.setMessage(R.string.text_alert_reward);
        // Not cancelable, so the user has to pick a button. The negative one only closes the
        // dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_alert_reward_si, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showRewardedAd();
            }
        });
        builder.setNegativeButton(R.string.text_alert_reward_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Any earlier overlay is removed first so at most one exists. Building is posted so it runs
     * after the current message, when the menu item is in place.
     */
    private void showCastOverlay() {
        if (castOverlay != null) {
            castOverlay.remove();
        }

        if (castMenuItem != null && castMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(WebPlayerActivity.this, castMenuItem);
                    builder.setTitleText(R.string.overlay_text);
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            // Cleared on dismiss so the next call does not try to remove an
                            // overlay that is already gone.
                            castOverlay = null;
                        }
                    });
                    castOverlay = builder.build();
                    castOverlay.show();
                }
            });
        }
    }

    private void showRewardedAd() {
        // Reports "1" before the loaded check, so it is sent even if the ad cannot be shown. "2"
        // follows a reward, and "0" follows a close without one.
        HomePlayerActivity.requestLiveResults(this, "1");
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }

                @Override
                public void onRewardedAdClosed() {
                    if (!rewardGranted) {
                        Toast.makeText(WebPlayerActivity.this, "\uD83D\uDE41 Perdiste la oportunidad de apoyarnos \uD83D\uDE41", Toast.LENGTH_LONG).show();
                        HomePlayerActivity.requestLiveResults(WebPlayerActivity.this, "0");
                    }
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    rewardGranted = true;
                    Toast.makeText(WebPlayerActivity.this, "Muchas Gracias \uD83D\uDE01 \u270c", Toast.LENGTH_LONG).show();
                    // Each earned reward adds 5 to the score.
                    AppUtils.addScore(5, WebPlayerActivity.this);
                    HomePlayerActivity.requestLiveResults(WebPlayerActivity.this, "2");
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                }
            };
            rewardedAd.show(this, adCallback);
        }
    }

    /**
     * Builds a buffered, non-live item titled from the "nombre" extra. A null "cover" extra makes
     * Uri.parse throw, and playOnCast's catch then skips loading.
     */
    public MediaQueueItem buildCastItem(String mimeType) {

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, videoTitle);
        movieMetadata.addImage(new WebImage(Uri.parse(coverUrl)));

        System.out.println("url cast: " + videoUrl);
        MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(movieMetadata)
                .build();
        return new MediaQueueItem.Builder(mediaInfo).build();
    }

    /**
     * Only the first non-empty captured URL is launched; later calls are ignored once
     * canLaunchVideo is false. Callers are WebView request hooks, which can run off the main
     * thread, so UI work is posted to the main looper.
     */
    void launchMp4Video() {
        if (!videoUrl.isEmpty() && canLaunchVideo) {
            System.out.println("URL MP4: " + videoUrl);
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    castButton.setVisibility(View.VISIBLE);
                    try {
                        if (castPlayer.isCastSessionAvailable()) {
                            playOnCast();
                        } else {
                            // If no app can handle the intent, the exception is swallowed and
                            // nothing visible happens.
                            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoUrl), "video/mp4"));
                        }
                    } catch (Exception e) {
                    }
                }
            });
            canLaunchVideo = false;
        }
    }

    /**
     * Same as launchMp4Video but with the caller's MIME type. onCreate passes "video/mp4" even for
     * .m3u8 links.
     */
    void launchVideo(String mimeType) {
        if (!videoUrl.isEmpty() && canLaunchVideo) {
            System.out.println("URL MP4: " + videoUrl);
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    castButton.setVisibility(View.VISIBLE);
                    try {
                        if (castPlayer.isCastSessionAvailable()) {
                            playOnCast();
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoUrl), mimeType));
                        }
                    } catch (Exception e) {
                    }
                }
            });
            canLaunchVideo = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_player);

        Toolbar toolbar = findViewById(R.id.toolbar_support);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The reward dialog pops up as soon as this ad finishes loading, whatever the page is
        // doing.
        loadRewardedAd();

        castSessionListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                // 1: no cast devices available. The item is null until the menu exists.
                if (castMenuItem == null) {
                    return;
                }
                if (state == 1) {
                    castMenuItem.setVisible(false);
                } else {
                    if (!castMenuItem.isVisible()) {
                        castMenuItem.setVisible(true);
                    }
                    // Called on every state change other than 1. setSingleTime limits the overlay
                    // itself to one showing.
                    showCastOverlay();
                }
            }
        };
        castContext = CastContext.getSharedInstance(this);
        castContext.addCastStateListener(castSessionListener);
        castPlayer = new CastPlayer(castContext);

        // The intent must carry extras with a non-null "url", or the contains check below throws.
        pageUrl = getIntent().getExtras().getString("url");
        coverUrl = getIntent().getExtras().getString("cover");
        videoTitle = getIntent().getExtras().getString("nombre");

        progressBar = findViewById(R.id.pbweb);
        progressBar.setVisibility(View.GONE);

        castButton = findViewById(R.id.img_cast);
        // Always opens an external player with "video/mp4", whether or not a cast session exists.
        // Before a URL is captured, videoUrl is null and the exception is swallowed.
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoUrl), "video/mp4"));
                } catch (Exception e) {
                }
            }
        });

        // Direct media links skip the WebView entirely, so webView stays null on this path.
        if (pageUrl.contains(".mp4") || pageUrl.contains(".m3u8")) {
            videoUrl = pageUrl;
            launchVideo("video/mp4");
        } else {
            progressBar.setVisibility(View.VISIBLE);

            try {
                URL tempURL = new URL(pageUrl);
                // If parsing fails, pageHost stays null. Every navigation check then throws inside
                // its try block and no link is followed.
                pageHost = tempURL.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            webView = findViewById(R.id.webView);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            webView.getSettings().setJavaScriptEnabled(true);

            WebViewClient client;

            // Newer platforms call the WebResourceRequest overloads and older ones the String
            // overloads. The host lists differ slightly between the two branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                client = new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        System.out.println("intercepto 1: " + request.getUrl());
                        try {
                            URL tempURL = new URL(request.getUrl().toString());
                            String tempHost;
                            tempHost = tempURL.getHost();
                            System.out.println("request es: " + request.getUrl());

                            if (tempHost.contains("gamovideo.com") || tempHost.contains("jwpcdn.com") || tempHost.contains("cloudflare")) {
                                // endsWith misses media URLs that carry a query string; the later
                                // groups use contains instead.
                                if (request.getUrl().toString().endsWith(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, request);

                            } else if (tempHost.contains("clipwatching.com") || tempHost.contains("jwpcdn.com") || tempHost.contains("xtremeserve.xyz") || tempHost.contains("jwpltx") || tempHost.contains("bootstrapcdn")) {
                                if (request.getUrl().toString().endsWith(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, request);
                            } else if (tempHost.contains("openplay") || tempHost.contains("jwplayer")) {
                                if (request.getUrl().toString().contains(".m3u8") || request.getUrl().toString().contains(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    // .m3u8 URLs also go through launchMp4Video, so the external
                                    // intent says "video/mp4". The cast path still picks its type
                                    // from the URL.
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, request);
                            } else if (tempHost.contains("jetload.net") || tempHost.contains("hlssrv.com")) {
                                if (request.getUrl().toString().contains(".m3u8") || request.getUrl().toString().contains(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, request);
                            } else if (tempHost.contains("playedvid.com") || tempHost.contains("vidtodo.com")) {
                                if (request.getUrl().toString().contains(".m3u8") || request.getUrl().toString().contains(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, request);
                            } else if (tempHost.contains("fembed.com") || tempHost.contains("hlsmp4.com") || tempHost.contains("fvs.io") || tempHost.contains("86a6b542l7.com") || tempHost.contains("yandex")) {
                                if (request.getUrl().toString().contains(".m3u8") || request.getUrl().toString().contains(".mp4")) {
                                    videoUrl = request.getUrl().toString();
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, request);
                            } else {
                                System.out.println("entro al else: " + request.getUrl().toString());
                                // An empty text/plain body is returned for every unmatched host,
                                // so scripts, images and frames from those hosts never load.
                                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                            }

                        } catch (Exception e) {
                            System.out.println("Excepción: " + e.getMessage());
                            return super.shouldInterceptRequest(view, request);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        System.out.println("url por cargar: " + request.getUrl());
                        try {
                            URL tempURL = new URL(request.getUrl().toString());
                            if (tempURL.getHost().contains(pageHost) || request.getUrl().toString().contains("drive.google.com") || request.getUrl().toString().contains("drive.amazonws.com") || request.getUrl().toString().contains("openload.co") || request.getUrl().toString().contains("fruithosted.net")) {
                                System.out.println("petición: " + request.getUrl().toString());
                                webView.loadUrl(request.getUrl().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                };
            } else {
                client = new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        System.out.println("intercepto 2: " + url);
                        try {
                            URL tempURL = new URL(url);
                            String tempHost;
                            tempHost = tempURL.getHost();
                            System.out.println("request es: " + url);

                            if (tempHost.contains("gamovideo.com") || tempHost.contains("jwpcdn.com")) {
                                if (url.endsWith(".mp4")) {
                                    videoUrl = url;
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, url);

                            } else if (tempHost.contains("clipwatching.com") || tempHost.contains("jwpcdn.com") || tempHost.contains("xtremeserve.xyz") || tempHost.contains("jwpltx") || tempHost.contains("bootstrapcdn")) {
                                if (url.endsWith(".mp4")) {
                                    videoUrl = url;
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, url);
                            } else if (tempHost.contains("openplay") || tempHost.contains("jwplayer")) {
                                if (url.contains(".m3u8") || url.contains(".mp4")) {
                                    videoUrl = url;
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, url);
                            } else if (tempHost.contains("jetload.net") || tempHost.contains("hlssrv.com")) {
                                if (url.contains(".m3u8") || url.contains(".mp4")) {
                                    videoUrl = url;
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, url);
                            } else if (tempHost.contains("playedvid.com") || tempHost.contains("vidtodo.com")) {
                                if (url.contains(".m3u8") || url.contains(".mp4")) {
                                    videoUrl = url;
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, url);
                            } else if (tempHost.contains("fembed.com") || tempHost.contains("hlsmp4.com") || tempHost.contains("fvs.io") || tempHost.contains("86a6b542l7.com")) {
                                if (url.contains(".m3u8") || url.contains(".mp4")) {
                                    videoUrl = url;
                                    launchMp4Video();
                                }
                                return super.shouldInterceptRequest(view, url);
                            } else {
                                System.out.println("entro al else: " + url);
                                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                            }

                        } catch (Exception e) {
                            System.out.println("Excepción: " + e.getMessage());
                            return super.shouldInterceptRequest(view, url);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        System.out.println("url por cargar: " + url);
                        try {
                            URL tempURL = new URL(url);
                            if (tempURL.getHost().contains(pageHost) || url.contains("drive.google.com") || url.contains("drive.amazonws.com") || url.contains("fruithosted.net")) {
                                System.out.println("petición: " + url);
                                webView.loadUrl(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                };
            }

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(client);

            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            // This overrides the false set earlier; the last value applies.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setBackgroundColor(Color.BLACK);
            // A fixed mobile WebView user agent replaces the default one for every request.
            String newUA = "Mozilla/5.0 (Linux; Android 8.1.0; Redmi 5 Build/OPM1.171019.026; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/73.0.3683.90 Mobile Safari/537.36";
            webView.getSettings().setUserAgentString(newUA);
            System.out.println("user agent: " + webView.getSettings().getUserAgentString());
            webView.loadUrl(pageUrl);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eventos_menu, menu);
        castMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item_2); //for cast
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //for cast
    @Override
    public void onPause() {
        // The listener is off while paused and re-added on resume, so cast state changes during
        // the pause are missed.
        castContext.removeCastStateListener(castSessionListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        castContext.addCastStateListener(castSessionListener);
        super.onResume();
    }
}
