package com.ralravo.huruf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as the phone: opens the manifest's launcher activity, lets
 * the splash hand over, prints the home screen and writes its picture to target/home.png.
 * Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Phone {

    @Test
    public void start() throws Exception {
        ExplorationActivity home = startApp();

        ViewPager pager = home.findViewById(R.id.pager);
        ListView rows = openTab(home, pager.getCurrentItem());

        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.println("Toolbar: " + home.getSupportActionBar().getTitle());
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(i == pager.getCurrentItem() ? "[" + pager.getAdapter().getPageTitle(i) + "]" : pager.getAdapter().getPageTitle(i)).append("  ");
        }
        System.out.println("Tabs: " + tabs);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  row " + i + ": " + ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText());
        }

        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/home.png");
    }
}
