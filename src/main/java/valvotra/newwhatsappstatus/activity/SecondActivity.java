/*
 * Shows an interstitial ad as its only content. onCreate takes the ad unit from adUnit, registers
 * the listener and starts loading. The listener shows the ad when it arrives and finishes the
 * screen when the ad is closed or fails to load.
 */
package valvotra.newwhatsappstatus.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import valvotra.newwhatsappstatus.R;

/**
 * Full-screen ad screen: asks for an interstitial ad, shows it once it loads, and finishes when
 * the ad is closed or fails to load.
 */
public class SecondActivity extends Activity {

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(adUnit()));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                finish();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
    }

    /**
     * Subclasses override this to pick another ad unit string resource; onCreate reads it once.
     */
    protected int adUnit() {
        return R.string.interstitial_add_1;
    }
}
