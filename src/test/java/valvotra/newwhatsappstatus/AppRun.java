package valvotra.newwhatsappstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import valvotra.newwhatsappstatus.activity.Activity_HomePage;

import java.time.Duration;

import java.util.concurrent.Callable;

import statusservice.StatusWebService;

/**
 * Runs the app as the device would: the web service stand-in answers, screens start from the
 * intents that the app sends, and the main looper runs until a response has been handled.
 */
public class AppRun {

    static {
        // Started once when this class loads, before any screen sends a request. A start failure
        // fails every test that uses AppRun.
        try {
            StatusWebService.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen that the intent names, as far as resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // The intent must name its component explicitly; a null component throws here.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so onCreate's work has
        // already run.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the given one asked for last. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return launch(intent);
    }

    /** Starts the app from its launcher entry and lets the splash time pass. */
    public static Activity_HomePage homeStarted() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launcher);
        // Two seconds reaches the splash delay, which HomeTest pins at exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash);
    }

    /** The home page, once its categories have loaded. */
    public static Activity_HomePage home() throws Exception {
        Activity_HomePage home = homeStarted();
        loaded((RecyclerView) home.findViewById(R.id.rv_home));
        return home;
    }

    /** Waits until the list shows its rows. */
    public static void loaded(final RecyclerView list) throws Exception {
        // A child count above zero means at least one row has been laid out, not all of them.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    /** Taps the list's row at the position, as a finger would. */
    public static void tap(RecyclerView list, int position) {
        // The row must already be laid out. Otherwise the holder is null and this throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Taps the row's centre in list coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down and up are 50 ms apart at one point, well short of a long press and inside the tap
        // region, so GestureDetector sees a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the screen for the list's row at the position and waits for its list to load. */
    public static <T extends Activity> T open(Activity from, int list, int position, int nextList) throws Exception {
        tap((RecyclerView) from.findViewById(list), position);
        T next = next(from);
        loaded((RecyclerView) next.findViewById(nextList));
        return next;
    }

    /** A view of the list's row at the position. */
    public static View rowView(Activity screen, int list, int position, int view) {
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, because idle() does not advance time and responses
        // arrive from other threads on their own time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what has been posted so far, including response deliveries posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // A short sleep gives the other threads time before the next check.
            Thread.sleep(20);
        }
    }
}
