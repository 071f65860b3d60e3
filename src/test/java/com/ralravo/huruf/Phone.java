package com.ralravo.huruf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralravo.huruf.dals.TrackDal;
import com.ralravo.huruf.services.AudioPlayerService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric, for the start and the tests: the system runs the player
 * service when a screen binds it, the media player plays any source for two seconds, and time goes
 * on while the app waits for its background work.
 */
public abstract class Phone {

    public AudioPlayerService playerService;

    @Before
    public void setUpPhone() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Application app = RuntimeEnvironment.getApplication();
        playerService = Robolectric.setupService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), playerService.onBind(null));
    }

    /** Opens the launcher activity as the phone does and waits for the splash to hand over. */
    public static ExplorationActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        return startNext(ExplorationActivity.class);
    }

    /** Shows tab i of the home screen and waits for its list. */
    public static ListView openTab(ExplorationActivity home, int i) {
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(i, false);
        waitFor("tab " + i, () -> ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView() != null);
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView().findViewById(R.id.list);
        waitFor("the rows of tab " + i, () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The fragment a home screen shows in its content area. */
    public static Fragment content(ExplorationActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The app's track database, as the screens open it. */
    public static TrackDal dal() {
        TrackDal dal = new TrackDal(RuntimeEnvironment.getApplication());
        dal.getConnect();
        return dal;
    }

    /** Lets the main looper and the clock run until the condition holds (20 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the last started intent names, as the system would. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
