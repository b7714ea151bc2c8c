package valvotra.newwhatsappstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric from its launcher entry, with the web service stand-in
 * answering, and shows what the home page shows: its categories, its banners, and a screenshot in
 * target/home.png. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = AppRun.launch(launcher);
        System.out.println("Started " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Activity home = AppRun.next(splash);
        System.out.println("Opened " + home.getClass().getSimpleName() + "; splash finished: " + splash.isFinishing());
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_home);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Category: " + ((TextView) row.findViewById(R.id.txttitle)).getText());
        }
        ViewPagerEx pager = (ViewPagerEx) home.findViewById(R.id.sliderimage).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        System.out.println("Banners: " + ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
