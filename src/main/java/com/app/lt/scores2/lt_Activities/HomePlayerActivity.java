/*
 * Runs the app's main screen, a navigation drawer whose items either swap a fragment into the
 * content frame or start a direct action such as sharing, opening a group link fetched from the
 * server, or showing the parental PIN dialog. onCreate wires the toolbar, drawer and Cast state
 * listener. It then queues a device registration request and a main-info request, subscribes to
 * notification topics, and shows the privacy policy until it is accepted. The registration reply's
 * "tk" header is stored in shared preferences, and fetchMainInfo, updateScore and
 * requestLiveResults post it back. The main-info reply fills mainUrl, infoUrl, liveCode and
 * masterCode and then opens the home page fragment.
 */
package com.app.lt.scores2.lt_Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.channel.list.ChannelAdapter;
import app.playlist.fragments.ContactFragment;
import app.playlist.fragments.MainHost;
import app.playlist.fragments.NotificationsFragment;
import app.playlist.fragments.PlaylistsFragment;
import app.playlist.fragments.RankingFragment;
import app.playlist.fragments.WebInfoFragment;
import app.stream.resolver.AppUtils;
import app.stream.resolver.LegacyCrypto;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.lt.scores2.R;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class HomePlayerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set from field 1 of the main-info reply and kept across recreation under "urlinfo"; the Info
     * drawer item opens it.
     */
    String infoUrl;
    /**
     * deviceId comes from ANDROID_ID in onCreate and is posted as "did"; mainUrl is field 0 of the
     * main-info reply, opened by the home item and saved under "urlmain".
     */
    String deviceId, mainUrl;
    /**
     * Default shared preferences, assigned in onCreate before registerDevice,
     * subscribeNotificationTopics and isPolicyAccepted, all of which read or write through it.
     */
    SharedPreferences prefs;
    /**
     * The drawer's menu, not the options menu; showLiveMenu toggles the live item on it.
     */
    Menu menu;

    /**
     * Static, so it is shared by every instance; it holds field 3 of the main-info reply and is
     * passed to MainHost as "code".
     */
    public static String liveCode;
    /**
     * False until the first fragment is committed; from then on each new fragment goes on the back
     * stack. Saved under "sw".
     */
    boolean hasFragment;
    /**
     * The three device fields keep the literal text "null" if reading Build throws; masterCode
     * stays empty until field 4 of the main-info reply arrives.
     */
    private String manufacturer = "null", model = "null", osVersion = "null", masterCode = "";
    /**
     * Score label in the drawer header; null until onCreate finds it, which is why updateScoreText
     * checks it.
     */
    TextView scoreView;
    /**
     * Static Cast player built in onCreate from the shared CastContext; it stays null when Cast
     * setup throws.
     */
    public static CastPlayer castManager;
    private CastContext castContext;
    /**
     * Added in onCreate and onResume and removed in onPause, so it only reacts while the activity
     * is in the foreground.
     */
    private CastStateListener castSessionListener;
    /**
     * Cast button in the options menu; null until onCreateOptionsMenu runs.
     */
    private MenuItem mediaRouteItem;
    /**
     * The intro overlay currently shown, if any; its dismiss listener sets it back to null.
     */
    private IntroductoryOverlay introOverlay;

    /**
     * Only the first dash-separated field of data is read: "1" shows the live item, and any other
     * value leaves its visibility as it was. For "1-0-0-0", the value fetchMainInfo passes, the
     * field is "1".
     */
    private void showLiveMenu(String data) {
        String codesEnabled = data.split("-")[0];

        if (codesEnabled.equals("1")) {
            menu.findItem(R.id.nav_live).setVisible(true);
        }
        readActFlag();

    }


    /**
     * Maps a drawer item id to a fragment or a direct action. WebInfoFragment gets its page
     * through the "url" argument, and for the home item also a "title". MainHost gets "code" and
     * "master_code", which are null and empty until the main-info reply has arrived. Ids not
     * handled here only close the drawer.
     */
    private void selectDrawerItem(int id) {
        Fragment fragment = null;
        Bundle b;
        switch (id) {

            case R.id.nav_contacto:
                fragment = new ContactFragment();
                break;


            case R.id.nav_browser:
                b = new Bundle();
                b.putString("url", mainUrl);
                b.putString("title", getString(R.string.home));

                fragment = new WebInfoFragment();
                fragment.setArguments(b);
                break;

            case R.id.nav_info:
                b = new Bundle();
                b.putString("url", infoUrl);
                fragment = new WebInfoFragment();
                fragment.setArguments(b);
                break;


            case R.id.nav_notificaciones:
                fragment = new NotificationsFragment();
                break;

            case R.id.nav_denuncia:
                b = new Bundle();
                // Report page address built from the server base string resource plus
                // "var/report/".
                b.putString("url",  getString(R.string.urlServer) + "var/report/");
                fragment = new WebInfoFragment();
                fragment.setArguments(b);
                break;

            case R.id.nav_join_comunity:
                // Nothing is opened yet; the group link is requested and opened from the reply.
                openTelegramGroup();
                break;
            case R.id.nav_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/html");
                share.putExtra(Intent.EXTRA_TEXT, "Quiero compartir contigo la mejor app, pruébala, no te arrepentirás. " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Compartir vía"));
                break;




            case R.id.nav_iptv:

                fragment = new PlaylistsFragment();
                break;

            case R.id.nav_live:
                b = new Bundle();
                b.putString("code", liveCode);
                b.putString("master_code", masterCode);
                fragment = new MainHost();
                fragment.setArguments(b);
                break;

            case R.id.nav_ranking:
                fragment = new RankingFragment();
                break;

            case R.id.nav_control_parental:
                // Shows ChannelAdapter's PIN dialog with this activity as its context.
                ChannelAdapter.showSetPinDialog(this);
                break;


        }
        // Share, the Telegram and the Control Parental items set no fragment, so the content frame is left unchanged and
        // only the drawer is closed.
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();


            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            // The first fragment is not put on the back stack.
            if(hasFragment){
                ft.addToBackStack(null);
            }
            else{
                hasFragment = true;
            }
            // The main-info reply may come after the state was saved (the user left or rotated).
            ft.commitAllowingStateLoss();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Only the "SI" button closes the activity; the other button just dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("¿Deseas salir de la app?");
        builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Requests the group link as plain text. A non-empty body is parsed as a URI and opened with
     * ACTION_VIEW. An empty body or a network error shows the same error toast.
     */
    private void openTelegramGroup() {
        StringRequest telegramRequest = new StringRequest(Request.Method.GET, "https://backend.example/grupotelegram", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("la respuesta es: " + response);
                if (!response.isEmpty()) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response)));

                } else {
                    Toast.makeText(HomePlayerActivity.this, "Ocurrió un error", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("no se pudo conectar: " + error.getMessage());
                Toast.makeText(HomePlayerActivity.this, "Ocurrió un error", Toast.LENGTH_LONG).show();

            }
        });
        AppUtils.getRequestQueue(this).add(telegramRequest);
    }

    /**
     * Declining shows a toast and finishes the activity. Accepting stores the flag through
     * acceptPolicy, which also fetches the main info again.
     */
    private void showPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Política de Privacidad");
        builder.setMessage("La presente Política de Privacidad establece los términos en que DemoApp usa y protege la información que es proporcionada por sus usuarios al momento de utilizar su aplicación. Estamos comprometidos con la seguridad de los datos de nuestros usuarios. Cuando le pedimos llenar los campos de información personal con la cual usted pueda ser identificado, lo hacemos asegurando que sólo se empleará de acuerdo con los términos de este documento. Sin embargo esta Política de Privacidad puede cambiar con el tiempo o ser actualizada por lo que le recomendamos y enfatizamos revisar continuamente esta página para asegurarse que está de acuerdo con dichos cambios.\n" +
            "\n" +
            "1. Información que es recogida\n" +
            "\n" +
            "Nuestro aplicación podrá recoger información personal por ejemplo: Nombre,  información de contacto como  su dirección de correo electrónico.\n" +
            "\n" +
            "2. Uso de la información recogida\n" +
            "\n" +
            "Nuestra aplicación emplea la información con el fin de proporcionar el mejor servicio posible, particularmente para mantener la comunicación con nuestros usuarios, y mejorar nuestros productos y servicios.  Es posible que sean enviados correos electrónicos a través de nuestro sitio con respuesta a sus solicitudes, nuevos productos y otra información publicitaria que consideremos relevante para usted o que pueda brindarle algún beneficio, estos correos electrónicos serán enviados a la dirección que usted proporcione y podrán ser cancelados en cualquier momento.\n" +
            "\n" +
            "Equipo Demo está altamente comprometido para cumplir con el compromiso de mantener su información segura. Usamos los sistemas más avanzados y los actualizamos constantemente para asegurarnos que no exista ningún acceso no autorizado.\n" +
            "\n" +
            "3. Herramientas de Terceros\n" +
            "\n" +
            "Esta aplicación usa herramientas de terceros que pudieran ser de su interés. Como lo son Firebase y AdMob, y no somos responsables de los términos o privacidad ni de la protección de sus datos en esos terceros. Dichas herramientas están sujetas a sus propias políticas de privacidad por lo cual es recomendable que los consulte para confirmar que usted está de acuerdo con estas.\n" +
            "\n" +
            "4. Control de su información personal\n" +
            "\n" +
            "DemoApp no venderá, cederá ni distribuirá la información personal que es recopilada sin su consentimiento.\n" +
            "\n" +
            "DemoApp se reserva el derecho de cambiar los términos de la presente Política de Privacidad en cualquier momento.");

        // Back and taps outside cannot dismiss the dialog, so one of the two buttons must be
        // chosen.
        builder.setCancelable(false);

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptPolicy();
            }
        });

        builder.setNegativeButton("Declinar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(HomePlayerActivity.this, "Debes aceptar la política para usar la app", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        builder.show();
    }

    private void readActFlag() {
        String act = prefs.getString("act", "-");
        // The flag is read but not acted on.
        if (act.equals("1")) {
        }
    }

    private void clearPendingState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_player);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Prints three values returned by LegacyCrypto to standard output; nothing in this
        // activity reads them afterwards.
        System.out.println("el valor es: " + LegacyCrypto.decryptDefault("Qkg1TCFWY0lYI0NJakhXRBTktZM82Th9fodHN13JOBk="));
        System.out.println("el valor es: " + LegacyCrypto.decryptBase64("aDFBMy92NHFLV1J2MWI1RnpFcDcxdz09", "=%4~RX6q6~Se,rgX"));
        System.out.println("el valor es: " + LegacyCrypto.decryptBase64("zWmPs4A9RkuqJ02/rYspKw==", "=%4~RX6q6~Se,rgX"));

        setTitle(getString(R.string.app_name));
        // Cast setup sits in a try block so the screen still opens when CastContext cannot be
        // obtained. castContext then stays null, and the listener calls in onResume and onPause
        // throw and are caught.
        try {
            castContext = CastContext.getSharedInstance(this);
            castSessionListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int state) {
                    // 1: no cast devices available. The item is null until the menu exists.
                    if (mediaRouteItem == null) return;
                    if (state == 1)
                        mediaRouteItem.setVisible(false);
                    else {
                        // Any state other than "no devices" makes the button visible and offers
                        // the one-time intro overlay.
                        if (!mediaRouteItem.isVisible()) mediaRouteItem.setVisible(true);
                        showCastOverlay();
                    }
                }


            };
            castContext.addCastStateListener(castSessionListener);
            castManager = new CastPlayer(castContext);
        } catch (Exception e) {
            e.printStackTrace();
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // prefs must be assigned before registerDevice, subscribeNotificationTopics and
        // isPolicyAccepted below, since they use this field.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        TextView nameTv = headerView.findViewById(R.id.name_app);
        // Header reads "<app name> V. <version>", both taken from string resources.
        nameTv.setText(getString(R.string.app_name) + " V. " + getResources().getString(R.string.version_app));
        scoreView = headerView.findViewById(R.id.score);
        scoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(HomePlayerActivity.this, "Mira los videos de apoyo para subir tu puntaje 😁", Toast.LENGTH_LONG).show();
            }
        });
        menu = navigationView.getMenu();
        clearPendingState();
        updateScoreText();

        try {
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Device details are gathered before registerDevice, whose parameters read them when the
        // request is built.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // These run on every creation, rotation included. fetchMainInfo is queued without waiting
        // for the registration reply, so it posts whatever "tk" value the preferences hold when
        // its parameters are built.
        registerDevice();

        fetchMainInfo();
        subscribeNotificationTopics();


        // On a first run the policy dialog appears on top of the already queued requests, and
        // accepting it calls fetchMainInfo a second time.
        if (!isPolicyAccepted()) {
            showPrivacyPolicy();
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_player, menu);


        // CastButtonFactory turns the menu item into a media route button; the item is kept so the
        // cast state listener can show or hide it.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item_2);
        mediaRouteItem = menu.findItem(R.id.media_route_menu_item_2);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        try {
            // Removing the listener while paused stops it from touching the menu item and overlay
            // in the background; onResume adds it back.
            castContext.removeCastStateListener(castSessionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The keys match those written in onSaveInstanceState. Restoring hasFragment keeps the
        // system-recreated fragment as the back-stack base.
        if (savedInstanceState != null) {
            infoUrl = savedInstanceState.getString("urlinfo");
            mainUrl = savedInstanceState.getString("urlmain");
            hasFragment = savedInstanceState.getBoolean("sw");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            castContext.addCastStateListener(castSessionListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the not-touchable window flag so the window accepts touches again after resuming.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The header score is redrawn and posted to the server on every resume.
        updateScoreText();
        updateScore();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("urlinfo", infoUrl);
        outState.putString("urlmain", mainUrl);
        outState.putBoolean("sw", hasFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start: the activity closes itself when running under any package name
        // other than the expected one.
        if (!getPackageName().equals("com.app.lt.scores2")) {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, then pops fragments, and only with an empty back stack
        // asks to exit. Because the first fragment is never on the back stack, back on the home
        // page shows the exit dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showExitDialog();
            } else {
                getSupportFragmentManager().popBackStack();
            }

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        selectDrawerItem(item.getItemId());
        // Returning true marks the tapped item as selected.
        return true;
    }

    /**
     * Posts the device details to the server. The IP text comes from ChannelAdapter.downloadText
     * before the request is queued and is sent as "ipv".
     */
    public void registerDevice() {
        final String ip = ChannelAdapter.downloadText("https://checkip.amazonaws.com/", this);
        StringRequest sr = new StringRequest(Request.Method.POST, getString(R.string.urlServer) + "lstk.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("responde serv: " + response);
                // A reply starting with "0" must carry a URL after its first comma, for example
                // "0,<url>". The URL is passed to WebViewActivity and this activity finishes. Any
                // other reply is only printed.
                if (response.startsWith("0")) {
                    String url = response.split(",")[1];
                    startActivity(new Intent(HomePlayerActivity.this, WebViewActivity.class).putExtra("url", url));
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the body. The Firebase token is read from
                // "tk_firebase" and is sent as "null" when absent.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomePlayerActivity.this);


                Map<String, String> params = new HashMap<>();
                params.put("ipv", ip);
                params.put("ver", getString(R.string.version_app));
                params.put("did", deviceId);
                params.put("token_firebase", prefs.getString("tk_firebase", "null"));
                params.put("fabricante", manufacturer);
                params.put("modelo", model);
                params.put("ver_so", osVersion);


                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs before onResponse. A reply without a "tk" header passes null to saveToken,
                // and putString with null removes the key. Later requests then post the default
                // "-".
                String token = response.headers.get("tk");
                saveToken(token);
                return super.parseNetworkResponse(response);
            }
        };
        AppUtils.getRequestQueue(this).add(sr);
    }

    /**
     * commit writes synchronously, so the token is in the preferences file when this returns.
     */
    public void saveToken(String tk) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tk", tk);
        editor.commit();
    }

    /**
     * Posts the stored token, or "-" when none is stored, and turns a reply of five or more
     * comma-separated fields into the screen's URLs and live codes.
     */
    public void fetchMainInfo() {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/ss_Main.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("el service responde: " + response);

                // The response is read as a comma-separated list: field 0 is the home page URL,
                // field 1 the info URL, field 3 the live code and field 4 the master code. Field 2
                // is not read. For "a,b,c,d,e" this gives mainUrl "a", infoUrl "b", liveCode "d"
                // and masterCode "e". A reply with fewer than five fields, such as an error text,
                // is treated like a failed request.
                if (response.split(",").length < 5) {
                    System.out.println("no se pudo conectar: " + response);
                    return;
                }
                mainUrl = response.split(",")[0];
                infoUrl = response.split(",")[1];

                // Called with a fixed value whose first field is "1", so every reply that gets
                // this far makes the live item visible.
                showLiveMenu("1-0-0-0");
                liveCode = response.split(",")[3];
                masterCode = response.split(",")[4];

                // Opens the home page; on the first call the fragment becomes the base and is not
                // put on the back stack.
                selectDrawerItem(R.id.nav_browser);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("no se pudo conectar: " + error.getMessage());


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomePlayerActivity.this);
                params.put("tk", prefs.getString("tk", "-"));


                return params;
            }
        };

        AppUtils.getRequestQueue(this).add(sr);
    }

    /**
     * True only when "POLITICA" is exactly "si"; a missing key reads as "no".
     */
    public boolean isPolicyAccepted() {
        boolean aceptado = false;
        String politica = prefs.getString("POLITICA", "no");
        if (politica.equals("si")) {
            aceptado = true;
        }
        return aceptado;

    }

    /**
     * Stores acceptance synchronously, then requests the main info, since its first reply may have
     * arrived while the dialog was open.
     */
    public void acceptPolicy() {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("POLITICA", "si");
        editor.commit();

        fetchMainInfo();
    }

    public void subscribeNotificationTopics() {
        // Runs once per install: "notificaciones" is 0 until the block below stores 1.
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
            FirebaseMessaging.getInstance().subscribeToTopic("peliculas").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
            FirebaseMessaging.getInstance().subscribeToTopic("series").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
            SharedPreferences.Editor editor = prefs.edit();
            // Per-topic flags are written for "eventos", "peliculas" and "series"; the "all" topic
            // gets none. They are stored right away, without waiting for the subscription tasks.
            editor.putInt("noteventos", 1);
            editor.putInt("notpeliculas", 1);
            editor.putInt("notseries", 1);


            editor.putInt("notificaciones", 1);
            editor.commit();
        }
    }

    /**
     * Static, so any caller with a Context can send it. It posts the stored token, or "-",
     * together with the given tipo.
     */
    public static void requestLiveResults(final Context context, final String tipo) {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/d/ss_ListarLiveResult.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                params.put("tk", prefs.getString("tk", "-"));
                params.put("tipo", tipo);


                return params;
            }
        };

        AppUtils.getRequestQueue(context).add(sr);
    }

    /**
     * Removes any overlay still showing, then builds one anchored to the Cast button. The Handler
     * post runs it after the current message, when the menu item exists. setSingleTime limits it
     * to being shown once.
     */
    private void showCastOverlay() {
        if (introOverlay != null) {
            introOverlay.remove();
        }
        if ((mediaRouteItem != null) && mediaRouteItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    IntroductoryOverlay.Builder builder =
                            new IntroductoryOverlay.Builder(HomePlayerActivity.this, mediaRouteItem);

                    builder.setTitleText(R.string.overlay_text);
                    builder.setSingleTime();
                    builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                        @Override
                        public void onOverlayDismissed() {
                            introOverlay = null;
                        }
                    });
                    introOverlay = builder.build();
                    introOverlay.show();
                }
            });
        }

    }


    /**
     * A score of 0 shows red text with a sad face; any other value shows green text with the
     * number, for example 5 gives "Tu Puntaje: 5 😁".
     */
    private void updateScoreText() {
        if (scoreView == null) {
            return;
        }

        int score = AppUtils.getScore(this);
        if (score == 0) {
            scoreView.setTextColor(Color.parseColor("#b82506"));
            scoreView.setText("Tu Puntaje: 0 " + "😞");
        } else {
            scoreView.setTextColor(Color.parseColor("#14f908"));
            scoreView.setText("Tu Puntaje: " + score + " " + "😁");
        }
    }

    /**
     * Posts the stored token and the "score" preference. When that key is missing, the value from
     * AppUtils.getScore is sent instead.
     */
    public void updateScore() {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/d/ss_UpdateScore.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Correcto");


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("no se pudo conectar: " + error.getMessage());


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomePlayerActivity.this);
                params.put("tk", prefs.getString("tk", "-"));
                params.put("score", String.valueOf(prefs.getInt("score", AppUtils.getScore(HomePlayerActivity.this))));


                return params;
            }
        };

        AppUtils.getRequestQueue(this).add(sr);
    }
}
