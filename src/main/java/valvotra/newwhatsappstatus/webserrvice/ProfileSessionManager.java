package valvotra.newwhatsappstatus.webserrvice;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the app's settings in one preferences file, and tells whether a network is up.
 */
public class ProfileSessionManager {

    private static final String PREF_NAME = "whatsappstatus";

    Context context;
    SharedPreferences pref;

    public ProfileSessionManager(Context context) {
        this.context = context;
        // Every instance opens the same file, so a value set through one is read by any other.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void SetSharedPreferences(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        pref.edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never set.
     */
    public String GetSharedPreferences(String key) {
        return pref.getString(key, "");
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
