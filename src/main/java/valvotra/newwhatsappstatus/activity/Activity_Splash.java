/*
 * Shows the splash layout for two seconds, then sets the preference currentaddsession to "1",
 * opens Activity_HomePage and finishes itself so Back does not return to the splash.
 */
package valvotra.newwhatsappstatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.webserrvice.ProfileSessionManager;

public class Activity_Splash extends AppCompatActivity {
    Button btnget;

    ProfileSessionManager profsession;
    /**
     * Delay in milliseconds before moving on.
     */
    private static int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__splash);

        profsession=new ProfileSessionManager(Activity_Splash.this);

        // The Handler posts to the main thread, so run executes on the UI thread; it still fires
        // if the user leaves the splash before the delay ends.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity

                profsession.SetSharedPreferences("currentaddsession","1");
                Intent i = new Intent(Activity_Splash.this, Activity_HomePage.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);


    }
}
