package valvotra.newwhatsappstatus.activity;

import valvotra.newwhatsappstatus.R;

/**
 * Full-screen ad screen with its own ad unit.
 */
public class SecondActivity3 extends SecondActivity {

    /**
     * Same flow as SecondActivity; only the ad unit string differs.
     */
    @Override
    protected int adUnit() {
        return R.string.interstitial_add_3;
    }
}
