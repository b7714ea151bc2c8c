package valvotra.newwhatsappstatus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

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
        Activity home = AppRun.home();
        System.out.println("Opened " + home.getClass().getSimpleName() + " from the launcher");
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_home);
        // Only rows laid out on screen are children, so categories beyond the visible area are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Category: " + ((TextView) row.findViewById(R.id.txttitle)).getText());
        }
        ViewPagerEx pager = (ViewPagerEx) home.findViewById(R.id.sliderimage).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The infinite adapter reports an inflated count, so the real number of banners comes from
        // getRealCount.
        System.out.println("Banners: " + ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        View root = home.getWindow().getDecorView();
        // NATIVE graphics mode makes draw fill in real pixels; the decor view already has its
        // laid-out size.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
