/*
 * Drives the app from its launcher entry through the splash and home screens under Robolectric,
 * with StatusWebService answering requests from its data object. Tests change that data to shape a
 * reply and put it back in finally, because later tests read the same object. Time moves only with
 * the main looper, so delays such as the splash wait and the ad timer are checked to the
 * millisecond. Dialog text is read from the latest shown dialog through message().
 */
package valvotra.newwhatsappstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import statusservice.StatusWebService;
import valvotra.newwhatsappstatus.activity.Activity_HomePage;
import valvotra.newwhatsappstatus.activity.Activity_SubCategoryVideo;
import valvotra.newwhatsappstatus.activity.Activity_SubCategory_Image;
import valvotra.newwhatsappstatus.activity.Activity_SubCategory_TextShaayri;
import valvotra.newwhatsappstatus.activity.CustomProgressDialog;
import valvotra.newwhatsappstatus.activity.SecondActivity;
import valvotra.newwhatsappstatus.webserrvice.Helper;
import valvotra.newwhatsappstatus.webserrvice.ProfileSessionManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Opens the same preferences file the app writes, so tests can read the flags it saved.
     */
    private final ProfileSessionManager settings = new ProfileSessionManager(RuntimeEnvironment.getApplication());

    @Test
    public void splashOpensHomePageAfterTwoSeconds() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        long start = SystemClock.uptimeMillis();
        Activity splash = AppRun.launch(launcher);
        // Subtracting the time spent launching makes the total wait exactly 1999 ms from start,
        // one short of the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The final millisecond reaches 2000 ms, when the splash starts the home page and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Activity_HomePage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("1", settings.GetSharedPreferences("currentaddsession"));
    }

    @Test
    public void homePageShowsCategoriesBannersAndSavesAdFlags() throws Exception {
        Activity_HomePage home = AppRun.home();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_home);
        String[] names = {"Videos", "Images", "Shayari"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) AppRun.rowView(home, R.id.rv_home, i, R.id.txttitle)).getText().toString());
        }
        // The item count confirms there are no rows beyond the three checked above.
        assertEquals(3, list.getAdapter().getItemCount());
        // Badges follow each row's flags: row 0 shows the new badge and row 1 hides the hot one.
        assertEquals(View.VISIBLE, AppRun.rowView(home, R.id.rv_home, 0, R.id.gifnew).getVisibility());
        assertEquals(View.GONE, AppRun.rowView(home, R.id.rv_home, 1, R.id.gifhot).getVisibility());

        SliderLayout slider = (SliderLayout) home.findViewById(R.id.sliderimage);
        ViewPagerEx pager = (ViewPagerEx) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // getRealCount counts slides without the pager's infinite wrap-around, so 3 means three
        // distinct slides.
        assertEquals(3, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        slider.getCurrentSlider().getView().performClick();
        // The click shows a toast with the text stored under "extra" in the slide's bundle.
        assertEquals(slider.getCurrentSlider().getBundle().getString("extra"), ShadowToast.getTextOfLatestToast());

        for (String flag : new String[]{"add_status", "add_status2", "add_statuscopy", "add_statusvideo", "add_statusdownload"}) {
            // Service field names drop the underscores of the preference keys: for example,
            // "add_status2" is compared with "addstatus2". The flag name is the failure message.
            assertEquals(flag, StatusWebService.data.getString(flag.replace("_", "")), settings.GetSharedPreferences(flag));
        }
    }

    @Test
    public void categoryTapOpensSubCategoryScreenForItsType() throws Exception {
        Activity_HomePage home = AppRun.home();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_home);
        Class<?>[] screens = {Activity_SubCategoryVideo.class, Activity_SubCategory_Image.class, Activity_SubCategory_TextShaayri.class};
        for (int i = 0; i < screens.length; i++) {
            // Tapping row i starts screens[i] and leaves id i + 1 and the row's title in Helper.
            // Each check pops the started intent, so the next pass sees only its own tap.
            AppRun.tap(list, i);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), Helper.selectedcategoryid);
            assertEquals(((TextView) AppRun.rowView(home, R.id.rv_home, i, R.id.txttitle)).getText().toString(), Helper.selectedcategoryname);
        }
    }

    @Test
    public void adScreensAreScheduledOncePerStartWhenEnabled() throws Exception {
        // With this flag off, no ad screen may start. It is restored in finally for the second
        // half and for later tests.
        StatusWebService.data.put("addstatus2", "0");
        try {
            Activity_HomePage quiet = AppRun.home();
            // Twenty-one minutes of looper time pass and nothing is started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
            assertNull(shadowOf(quiet).getNextStartedActivity());
        } finally {
            StatusWebService.data.put("addstatus2", "1");
        }

        Activity_HomePage home = AppRun.home();
        // With ads on, loading the home page resets the session flag that the splash set to "1".
        assertEquals("0", settings.GetSharedPreferences("currentaddsession"));
        // Nothing has started 4900 ms after loading. The next 100 ms reach 5000 ms, when
        // SecondActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SecondActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensExitDialogWhoseYesClosesTheApp() throws Exception {
        Activity_HomePage home = AppRun.home();
        Helper.currentpage = "0"; // as at a cold start, before any video has played
        // Back shows the exit dialog; No closes it, and a second back followed by Yes finishes the
        // activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_quit_button_no).performClick();
        assertFalse(dialog.isShowing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_button_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void refreshReplacesSlidesAndRowsAndKeepsTheShownRowsTappable() throws Exception {
        Activity_HomePage home = AppRun.home();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_home);
        JSONArray categories = StatusWebService.data.getJSONArray("categories");
        try {
            // Rotates the rows so the old third category, whose tap opens the text screen, comes
            // first.
            StatusWebService.data.put("categories", new JSONArray().put(categories.get(2)).put(categories.get(0)).put(categories.get(1)));
            refresh(home);
            SliderLayout slider = (SliderLayout) home.findViewById(R.id.sliderimage);
            ViewPagerEx pager = (ViewPagerEx) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
            assertEquals(3, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
            AppRun.tap(list, 0);
            assertEquals(Activity_SubCategory_TextShaayri.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // A null here shows that the single tap started exactly one screen.
            assertNull(shadowOf(home).getNextStartedActivity());

            // An empty list is a failed status. The server message is shown, yet row 1 still opens
            // the video sub category screen, so the rows from the last good reply stay shown and
            // tappable.
            StatusWebService.data.put("categories", new JSONArray());
            refresh(home);
            assertEquals("No category found", message());
            AppRun.tap(list, 1);
            assertEquals(Activity_SubCategoryVideo.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StatusWebService.data.put("categories", categories);
        }
    }

    @Test
    public void failedStatusShowsServerMessageAndServerErrorIsReported() throws Exception {
        JSONArray categories = StatusWebService.data.getJSONArray("categories");
        StatusWebService.data.put("categories", new JSONArray());
        try {
            AppRun.homeStarted();
            // The progress dialog is shown first and has no txtmessage view, so the wait ends only
            // once the alert is the latest dialog.
            AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage) != null);
            assertEquals("No category found", message());
        } finally {
            StatusWebService.data.put("categories", categories);
        }

        // Without banners the home page must show the generic error, and the loop below checks
        // that every progress dialog has closed.
        JSONArray banners = (JSONArray) StatusWebService.data.remove("banners");
        try {
            AppRun.homeStarted();
            AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage) != null);
            assertEquals("Something went wrong, please try again", message());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // A progress dialog may be among the shown dialogs, but none may still be showing.
                assertFalse(dialog instanceof CustomProgressDialog && dialog.isShowing());
            }
        } finally {
            StatusWebService.data.put("banners", banners);
        }
    }

    @Test
    public void noNetworkAsksToCheckConnection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkAvailable return false, which should bring up the
        // connection message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRun.homeStarted();
        assertEquals("Please check internet connection", message());
    }

    /** Taps refresh and waits for the response to be handled. */
    private static void refresh(Activity_HomePage home) throws Exception {
        // Assumes the click shows the progress dialog, so the latest dialog afterwards is the
        // spinner; its closing marks the response as handled.
        home.findViewById(R.id.imgrefresh).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> !progress.isShowing());
    }

    private static String message() {
        // Fails with a null pointer if the latest dialog has no message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage)).getText().toString();
    }
}
