package com.c.yinyuezhushou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.c.yinyuezhushou.Service.DownService;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Ui.HomeActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import musicapi.MusicApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app in Robolectric against the music API stub. What the test does for the host: starts
 * the stub, gives MediaPlayer media info for any url (Robolectric plays nothing), and binds the
 * services that HomeActivity asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static MusicApiStub stub;
    protected MyApplication app;
    protected ServiceController<MusicService> musicController;
    protected ActivityController<HomeActivity> homeController;

    @Before
    public void startHost() throws Exception {
        if (stub == null) {
            stub = new MusicApiStub(MusicApiStub.DEFAULT_PORT, java.nio.file.Paths.get("stubs/data"));
            stub.start();
        }
        MusicApiStub.update.setProperty("ac", "1.5");
        MusicApiStub.update.setProperty("isCompulsory", "false");
        app = (MyApplication) RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    }

    @After
    public void stopServices() {
        if (app.getMusicService() != null) {
            app.getMusicService().getMusicPlayer().reset();
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs the main looper for a while, for replies that should change nothing. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A finger drag up on the view, then let go. */
    protected static void drag(View view, int distance) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 200, 0));
        for (int moved = 10; moved <= distance; moved += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + moved, MotionEvent.ACTION_MOVE, 50, 200 - moved, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 200 - distance, 0));
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher as a user starts it; returns the activity it opened next, or null. */
    protected Intent launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application application = app;
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        return shadowOf(application).getNextStartedActivity();
    }

    /** Launch, then the home screen with both services bound, the song list loaded. */
    protected HomeActivity home() {
        Intent next = launch();
        musicController = Robolectric.buildService(MusicService.class).create();
        MusicService musicService = musicController.get();
        DownService downService = Robolectric.buildService(DownService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), musicService.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownService.class),
                new ComponentName(app, DownService.class), downService.onBind(null));
        homeController = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = homeController.get();
        waitFor(() -> app.getMusicService() != null && app.getDownService() != null);
        return home;
    }

    protected RecyclerView recommended(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.fh3_rec);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        return list;
    }

    /** Taps the row and waits until the service plays it. */
    protected MusicService play(RecyclerView list, int position) {
        MusicService service = app.getMusicService();
        row(list, position, R.id.music_rec_card).performClick();
        String song = text(row(list, position, R.id.music_rec_card), R.id.music_rec_text1);
        waitFor(() -> service.getMusicPlayer().isPlaying() && service.getMusicItem().getSong().equals(song));
        return service;
    }

    /** The bottom sheet that is open last, once its dialog shows. */
    protected static DialogFragment sheet(FragmentManager manager) {
        waitFor(() -> manager.getFragments().stream().anyMatch(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null));
        DialogFragment last = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment) {
                last = (DialogFragment) fragment;
            }
        }
        return last;
    }

    /** How many fragments of that type the manager holds. */
    protected static long count(FragmentManager manager, Class<?> type) {
        return manager.getFragments().stream().filter(type::isInstance).count();
    }

    /** Starts the activity that the given one asked for last. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent + "", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
