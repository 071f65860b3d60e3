/*
 * Tests the home screen and moving between screens. The app is launched the way the launcher
 * would, through the splash to ExplorationActivity, and the tests then check its six tabs, each
 * drawer row, back pressed during the splash, and the player's home button. The tests rely on
 * Phone's startApp, openTab and startNext, and clickRow opens the drawer, taps a row and draws
 * frames until the drawer has slid shut.
 */
package com.ralravo.huruf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralravo.huruf.fragments.BookmarkedFragment;
import com.ralravo.huruf.fragments.FragmentTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Phone {

    @Test
    public void splashOpensTheHomeScreenWithItsTabs() throws Exception {
        ExplorationActivity home = startApp();
        ViewPager pager = home.findViewById(R.id.pager);
        String[] titles = home.getResources().getStringArray(R.array.tab_titles);
        // Six pages, titled in the same order as the tab_titles array.
        assertEquals(6, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Tab 0's first row is a channel, and tab 2's first row is the first letter.
        assertEquals("Belajar Huruf", ((TextView) openTab(home, 0).getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Alif", ((TextView) openTab(home, 2).getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void listsLeftWhileTheyAreReadDoNotCrash() throws Exception {
        ActivityController<ExplorationActivity> home = Robolectric.buildActivity(ExplorationActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.pager)).setCurrentItem(2, false);
        home.pause().stop().destroy();
        // The sleep lets background loading finish off the main thread, then idling runs whatever
        // it posted to the destroyed screen; the test passes if nothing throws.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backDuringTheSplashKeepsTheHomeScreenClosed() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        splash.get().onBackPressed();
        // 3500 ms is the same wait startApp allows the splash, so by then any hand over would have
        // been recorded.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndClose() throws Exception {
        ExplorationActivity home = startApp();
        ListView rows = home.findViewById(R.id.list_slidermenu);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Four drawer rows: channels, bookmarks, the browser link and about.
        assertEquals(4, rows.getAdapter().getCount());

        clickRow(home, drawer, rows, 1);
        assertTrue(content(home) instanceof BookmarkedFragment);
        assertEquals(home.getString(R.string.bookmark_label), home.getSupportActionBar().getTitle());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        clickRow(home, drawer, rows, 3);
        assertEquals(home.getString(R.string.about_us_text),
                ((TextView) content(home).getView().findViewById(R.id.content)).getText().toString());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        clickRow(home, drawer, rows, 0);
        assertTrue(content(home) instanceof FragmentTabLayout);
        assertEquals(home.getString(R.string.channel_label), home.getSupportActionBar().getTitle());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        clickRow(home, drawer, rows, 2);
        // Row 2 leaves the app and starts a VIEW intent for the web page instead of changing the
        // content.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.com/", browser.getDataString());
    }

    @Test
    public void playerHomeButtonOpensTheHomeScreen() throws Exception {
        ListView letters = openTab(startApp(), 2);
        shadowOf(letters).performItemClick(0);
        PlayerLirikLocalActivity player = startNext(PlayerLirikLocalActivity.class);
        shadowOf(player).clickMenuItem(android.R.id.home);
        startNext(ExplorationActivity.class);
    }

    private static void clickRow(ExplorationActivity home, DrawerLayout drawer, ListView rows, int row) {
        // The drawer opens without animation, and the assert makes sure the later close check is
        // meaningful.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        shadowOf(rows).performItemClick(row);
        View window = home.getWindow().getDecorView();
        // The canvas matches the decor view's size, so drawing into it covers the whole window.
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // the screen draws frames, which run the drawer's closing slide
        waitFor("the drawer to close", () -> {
            window.draw(screen);
            // Row 2 opens the browser, so the wait does not need the drawer to close for that row.
            return !drawer.isDrawerOpen(GravityCompat.START) || row == 2;
        });
    }
}
