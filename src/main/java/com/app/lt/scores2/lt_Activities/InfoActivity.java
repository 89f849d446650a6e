/*
 * Shows the text from the "info" intent extra, then tries to load and show an interstitial ad. The
 * ad unit id is read through AppUtils.readEncryptedPref with key "2". The ad listener is attached
 * only when that id equals one of two fixed strings; any other id shows an alert and no listener
 * is set. A loaded ad is shown at once, and load failures may raise alerts through
 * HomeActivityUtil.
 */
package com.app.lt.scores2.lt_Activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.stream.resolver.AppUtils;

import com.app.lt.scores2.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class InfoActivity extends AppCompatActivity {

    TextView infoView;
    InterstitialAd interstitialAd;

    public void showInterstitial(final Context context) {


        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.readEncryptedPref("2", this));

        interstitialAd.loadAd(adRequest);
        if (interstitialAd.getAdUnitId().equals("YOUR_INTERSTITIAL_AD_UNIT_ID") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {


            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    int errorCode = loadAdError.getCode();
                    // Case order does not matter here. Invalid-request and no-fill errors show
                    // nothing, a network error shows the connection alert, and any other code
                    // shows the update alert.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            HomeActivityUtil.showAlert(context, "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                            break;
                        default:
                            HomeActivityUtil.showAlert(context, "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            break;

                    }
                }

                @Override
                public void onAdLoaded() {

                    // The ad is shown as soon as it loads, while this screen is open.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        } else {
            HomeActivityUtil.showAlert(context, "La aplicación fue modificada, por lo cual no puede ser usada. " +
                    "\n Si tienes dudas contáctanos en nuestro grupo de Telegram");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        infoView = findViewById(R.id.info);
        String info = getIntent().getStringExtra("info");
        infoView.setText(info);

        showInterstitial(this);
    }

}
