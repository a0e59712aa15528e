/*
 * Checks MainActivity's start-up against the stub's update properties. These cover a same-version
 * start that opens home, the update dialog for compulsory and optional updates, a missing server,
 * and the crash handler MyApplication installs. AppTest resets the stub to version 1.5, not
 * compulsory, before each test, and tests that need an update change those properties first. The
 * same-version test also checks that the cookies from start-up go with MyRetrofit.Down's requests.
 */
package com.c.yinyuezhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.c.yinyuezhushou.Exception.Global;
import com.c.yinyuezhushou.MRetrofit.MyRetrofit;
import com.c.yinyuezhushou.MRetrofit.RetrofitService;
import com.c.yinyuezhushou.MRetrofit.getSongUrl;
import com.c.yinyuezhushou.Ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import musicapi.MusicApiStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends AppTest {

    @Test
    public void sameVersionKeepsCookiesAndOpensHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView text = controller.get().findViewById(R.id.amain_text);
        // The next activity is peeked, not taken, so the assertion below can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("获取配置成功", text.getText().toString());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Shows the launcher ended itself after starting home.
        assertTrue(controller.get().isFinishing());

        // The cookie goes with song/url through MyRetrofit.Down: only then does the stub grant more than 128000.
        getSongUrl reply = MyRetrofit.Down(app, RetrofitService.class).getSong(1001, 320000).blockingFirst();
        // A url for quality 320000 shows the higher quality was granted.
        assertTrue(reply.getData().get(0).getUrl().endsWith("/media/1001-320000.wav"));
    }

    @Test
    public void otherVersionAsksForTheUpdate() {
        // A version other than 1.5 that is compulsory, so cancel must keep the user on this
        // screen.
        MusicApiStub.update.setProperty("ac", "1.6");
        MusicApiStub.update.setProperty("isCompulsory", "true");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现更新!!!", ((TextView) dialog.findViewById(R.id.dm_text1)).getText().toString());
        assertEquals(MusicApiStub.update.getProperty("message"), ((TextView) dialog.findViewById(R.id.dm_text2)).getText().toString());

        dialog.findViewById(R.id.dm_button2).performClick();
        assertEquals("此次为强制更新", ShadowToast.getTextOfLatestToast());
        // Nothing was started: a compulsory update cannot be skipped on to home.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back on the screen, the check runs again; confirm opens the "down" link.
        controller.pause().stop().restart().start().resume();
        // A new dialog object shows the check ran again when the screen came back.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dm_button1).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(MusicApiStub.update.getProperty("down"), view.getDataString());
    }

    @Test
    public void updateThatIsNotCompulsoryCanBeSkipped() {
        // isCompulsory stays false from AppTest, so cancel goes on to home.
        MusicApiStub.update.setProperty("ac", "1.6");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dm_button2).performClick();
        assertEquals("此次非强制更新", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noServerToastsAndCrashHandlerIsSet() throws Exception {
        // Shared static stub; finally restarts it for later tests.
        stub.stop();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
            // When the request fails, the status text stays at its checking message.
            assertEquals("检查更新...", ((TextView) activity.findViewById(R.id.amain_text)).getText().toString());
        } finally {
            stub.start();
        }
        // Set by MyApplication.onCreate.
        assertEquals(Global.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The crash goes on to the handler that was there before, which ends the process.
        Thread.UncaughtExceptionHandler before = ReflectionHelpers.getField(Global.getInstance(), "defaultHandler");
        List<Throwable> passedOn = new ArrayList<>();
        // Swapped for a recorder so the call below does not end the test run; finally puts the
        // real handler back.
        ReflectionHelpers.setField(Global.getInstance(), "defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
        IllegalStateException crash = new IllegalStateException();
        try {
            Global.getInstance().uncaughtException(Thread.currentThread(), crash);
        } finally {
            ReflectionHelpers.setField(Global.getInstance(), "defaultHandler", before);
        }
        // Global's toast on a crash.
        assertEquals("哈哈哈哈", ShadowToast.getTextOfLatestToast());
        // Exactly one crash is passed on, and it is the same throwable.
        assertEquals(1, passedOn.size());
        assertEquals(crash, passedOn.get(0));
    }
}
