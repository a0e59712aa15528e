package com.c.yinyuezhushou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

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
        MusicService musicService = Robolectric.buildService(MusicService.class).create().get();
        DownService downService = Robolectric.buildService(DownService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), musicService.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownService.class),
                new ComponentName(app, DownService.class), downService.onBind(null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitFor(() -> app.getMusicService() != null && app.getDownService() != null);
        return home;
    }

    /** Starts the activity that the given one asked for last. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent + "", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
