/*
 * Runs the home screen. On create it reads the "ddd" extra, checks the stored consent flag on a
 * worker thread and posts the consent dialog back through a Handler, then subscribes to push
 * topics once. Each onResume sends the device ID, the public IP and the app version to the server
 * and stores the "tk" response header, which EventActivity later sends with its event request.
 * lanzarTv prepares the player intent and the ad callbacks in showInterstitial start it. Shared
 * fields carry state between these steps: prefs, launchIntent, extraValue and loadingBar.
 */
package com.app.lt.scores2.lt_Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.channel.list.ChannelAdapter;
import app.stream.resolver.AppUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.app.lt.scores2.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Home screen. It holds the privacy-policy consent, the device token exchange with the server, the
 * interstitial shown before opening HomePlayerActivity, and the links to join groups.
 */
public class HomeActivityUtil extends AppCompatActivity {

    // TV ITEMS

    public static boolean isTelevision(Context context) {
        // Compares the current UI mode type with the television constant; phones and tablets give
        // false.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }


    // FIN TV ITEMS
    ProgressBar loadingBar;



    /**
     * Set to this activity in onCreate and used by the ad and network callbacks that need a
     * Context.
     */
    Context appContext;
    Dialog dialog;


    /**
     * The dialog cannot be cancelled, so the user must press a button: accept stores the flag,
     * decline finishes the activity.
     */
    private void showPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Política de Privacidad");
        builder.setMessage("La presente Política de Privacidad establece los términos en que Mira Deportes usa y protege la información que es proporcionada por sus usuarios al momento de utilizar su aplicación. Estamos comprometidos con la seguridad de los datos de nuestros usuarios. Cuando le pedimos llenar los campos de información personal con la cual usted pueda ser identificado, lo hacemos asegurando que sólo se empleará de acuerdo con los términos de este documento. Sin embargo esta Política de Privacidad puede cambiar con el tiempo o ser actualizada por lo que le recomendamos y enfatizamos revisar continuamente esta página para asegurarse que está de acuerdo con dichos cambios.\n\n1. Información que es recogida\n\nNuestro aplicación podrá recoger información personal por ejemplo: Nombre,  información de contacto como  su dirección de correo electrónico.\n\n2. Uso de la información recogida\n\nNuestra aplicación emplea la información con el fin de proporcionar el mejor servicio posible, particularmente para mantener la comunicación con nuestros usuarios, y mejorar nuestros productos y servicios.  Es posible que sean enviados correos electrónicos a través de nuestro sitio con respuesta a sus solicitudes, nuevos productos y otra información publicitaria que consideremos relevante para usted o que pueda brindarle algún beneficio, estos correos electrónicos serán enviados a la dirección que usted proporcione y podrán ser cancelados en cualquier momento.\n\nMira Deportes está altamente comprometido para cumplir con el compromiso de mantener su información segura. Usamos los sistemas más avanzados y los actualizamos constantemente para asegurarnos que no exista ningún acceso no autorizado.\n\n3. Herramientas de Terceros\n\nEsta aplicación usa herramientas de terceros que pudieran ser de su interés. Como lo son Firebase y AdMob, y no somos responsables de los términos o privacidad ni de la protección de sus datos en esos terceros. Dichas herramientas están sujetas a sus propias políticas de privacidad por lo cual es recomendable que los consulte para confirmar que usted está de acuerdo con estas.\n\n4. Control de su información personal\n\nMira Deportes no venderá, cederá ni distribuirá la información personal que es recopilada sin su consentimiento.\n\nMira Deportes Se reserva el derecho de cambiar los términos de la presente Política de Privacidad en cualquier momento.");
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptPolicy();
            }
        });
        builder.setNegativeButton("Declinar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                declinePolicy();
            }
        });
        builder.show();
    }

    /**
     * Built in lanzarTv and started later from the ad callbacks, so it must be set before
     * showInterstitial runs.
     */
    Intent launchIntent;
    String deviceId;

    /**
     * Static so other activities, EventActivity among them, can use it; it picks the Material
     * alert theme on Lollipop and newer, and its only button just dismisses the dialog.
     */
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Value of the "ddd" extra, forwarded to the player as "abc"; null when the intent has no
     * "ddd".
     */
    String extraValue;
    SharedPreferences prefs;

    /**
     * Only the exact string "si" counts as accepted; the default "no", used when nothing is
     * stored, and any other value give false. prefs must already be set.
     */
    public boolean isPolicyAccepted() {

        String accepted = prefs.getString("POLITICA", "no");

        if (accepted.equals("si")) {
            return true;
        } else {
            return false;
        }
    }

    public void acceptPolicy() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("POLITICA", "si");
        // commit writes synchronously, so the flag is stored before the dialog finishes closing.
        editor.commit();
    }

    public void declinePolicy() {
        finish();
    }

    InterstitialAd interstitialAd;


    /**
     * Loads an interstitial whose unit ID comes from encrypted preference "2". The listener, which
     * decides whether launchIntent is started, is attached only when the ID is one of the two
     * accepted values; otherwise an alert is shown and nothing is launched.
     */
    public void showInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));
        System.out.println("ID Inter: " + AppUtils.readEncryptedPref("2", this));

        interstitialAd.loadAd(adRequest);

        if (interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") ||
                interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712") ) {
        // Solo se acepta el ID propio de AdMob o el ID de prueba
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad is the normal route to the player, with extraValue passed
                    // along as "abc".
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                    launchIntent.putExtra("abc", extraValue);
                    startActivity(launchIntent);
                }

                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // No-fill still opens the player, invalid-request opens it only on a TV, and a
                    // network error or any other code shows an alert with no launch.
                    switch (loadAdError.getCode()) {
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            if (isTelevision(appContext)) {
                                launchIntent.putExtra("abc", extraValue);
                                startActivity(launchIntent);
                            }
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            if (loadingBar != null) {
                                loadingBar.setVisibility(View.INVISIBLE);
                            }
                            HomeActivityUtil.showAlert(appContext, "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            launchIntent.putExtra("abc", extraValue);
                            startActivity(launchIntent);
                            break;
                        default:
                            //ERROR_CODE_INTERNAL_ERROR = 0 u otros
                            HomeActivityUtil.showAlert(appContext, "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                            break;
                    }
                }
            });
        }
        else{
            HomeActivityUtil.showAlert(HomeActivityUtil.this, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestro grupo de Telegram");
        }
    }

    /**
     * Stores the token under "tk", the key EventActivity reads. It is called from
     * parseNetworkResponse on a Volley network thread. If the header is absent, putString(null)
     * removes the key, and EventActivity then sends "-".
     */
    public void saveToken(String token) {
        System.out.println("token dispositivo recibido");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tk", token);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        appContext = this;
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        loadingBar = findViewById(R.id.loading);
        loadingBar.setVisibility(View.INVISIBLE);

        System.out.println("ID APP: " + AppUtils.readEncryptedPref("1", this));
        // Must be set before the policy thread starts and before subscribeNotifications, because
        // both read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        // The launching intent must carry extras, since getExtras() returns null otherwise; with
        // extras but no "ddd", extraValue is null.
        extraValue = getIntent().getExtras().getString("ddd");

        // Created on the main thread, so handleMessage shows the dialog on the UI thread while the
        // flag check runs on politicaThread.
        final Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showPrivacyPolicy();
            }
        };

        Thread politicaThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isPolicyAccepted()) {
                    messageHandler.sendEmptyMessage(0);
                }
            }
        });
        politicaThread.start();

        subscribeNotifications();
    }

    private boolean serverAcknowledged;

    @Override
    protected void onResume() {
        super.onResume();

        loadingBar.setVisibility(View.INVISIBLE);
        // Runs on a worker thread: it fetches the public IP text through
        // ChannelAdapter.downloadText, then queues a POST whose form fields ipv, ver and did come
        // from getParams.
        Thread serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                final String ipAddress = ChannelAdapter.downloadText("https://checkip.amazonaws.com/", appContext);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.urlServer) + "lstk.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                serverAcknowledged = true;
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("ipv", ipAddress);
                        params.put("ver", getString(R.string.version_app));
                        params.put("did", deviceId);
                        return params;
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // Runs before the listener is called, so the "tk" header is saved on every
                        // parsed response.
                        String token = response.headers.get("tk");
                        saveToken(token);
                        return super.parseNetworkResponse(response);
                    }

                };


                AppUtils.getRequestQueue(appContext).add(stringRequest);
            }
        });
        serverThread.start();

    }


    /**
     * Shows the spinner while the ad loads; the intent is created first because the ad callbacks
     * start it.
     */
    public void lanzarTv(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        launchIntent = new Intent(HomeActivityUtil.this, HomePlayerActivity.class);
        showInterstitial();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Finishes the activity whenever the running package name differs from the expected one.
        if (!getPackageName().equals("com.app.lt.scores2")) {
            finish();
        }
    }

    public void unirme(View view) {


        // Stored in a field; the unirse layout is shown without a title bar, and the transparent
        // window background leaves only the layout's own drawing visible.
        dialog = new Dialog(HomeActivityUtil.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.unirse, null);

        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    public void subscribeNotifications() {
        // The "notificaciones" flag makes the two topic subscriptions run once per install,
        // because it is set to 1 right after they are requested. "noteventos" is set to 1 in the
        // same commit.
        if (prefs.getInt("notificaciones", 0) == 0) {

            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });

            FirebaseMessaging.getInstance().subscribeToTopic("eventos").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("noteventos", 1);
            editor.putInt("notificaciones", 1);
            editor.commit();
        }
    }

    /**
     * Fetches actionUrl and uses the whole response body as the link opened with ACTION_VIEW; the
     * error listener does nothing, so a failed fetch opens nothing.
     */
    public void openUrl(String actionUrl) {


        AppUtils.getRequestQueue(HomeActivityUtil.this).add(new StringRequest(Request.Method.GET, actionUrl,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Intent boton = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                        startActivity(boton);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }));
    }


    public void unirseFacebook(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        openUrl(getString(R.string.urlServer) + "grupofacebook");
        // openUrl returns as soon as the request is queued, so the spinner is hidden here before
        // the response arrives.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    public void unirseTelegram(View v) {
        loadingBar.setVisibility(View.VISIBLE);
        openUrl(getString(R.string.urlServer) + "grupotelegram");
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }
}
