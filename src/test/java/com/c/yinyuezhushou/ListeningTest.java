/*
 * Drives the home screen and MusicService end to end under Robolectric. Each test opens the home
 * activity through the inherited helpers, taps rows of the recommended list, and then checks
 * views, toasts, the service's player and the "LsMusicItem" history table. Results that arrive
 * after a load are polled with waitFor, or given time with idleFor and settle, instead of being
 * asserted at once. Tests that call stub.stop() call stub.start() again in finally, so that later
 * tests find the stub running.
 */
package com.c.yinyuezhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.c.yinyuezhushou.Dialog.HomeDialog;
import com.c.yinyuezhushou.Fragment.HomeFragment3;
import com.c.yinyuezhushou.Fragment.MineFragment;
import com.c.yinyuezhushou.Fragment.MusicFragment;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Ui.HomeActivity;
import com.c.yinyuezhushou.Ui.PlayerActivity;
import com.c.yinyuezhushou.Ui.SearchActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

public class ListeningTest extends AppTest {

    /**
     * Reads the play history straight from the database helper. In these tests index 0 holds the
     * song restored at start, and later plays follow in the order they were last played: a
     * replayed song moves to the end instead of being added twice.
     */
    private List<MusicItem> history() {
        return app.getMyDButil().getMusicItemTable("LsMusicItem");
    }

    @Test
    public void homeShowsTabsRecommendedListAndLastSong() {
        HomeActivity home = home();
        assertEquals(2, ((TabLayout) home.findViewById(R.id.home_tabs)).getTabCount());
        RecyclerView list = recommended(home);
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.music_fragment_SRL)).isRefreshing());
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("星辰大海", text(row(list, 0, R.id.music_rec_card), R.id.music_rec_text1));
        // The bottom bar shows the restored song only after it has been filled in, so its title is
        // polled rather than asserted directly.
        waitFor(() -> "星辰大海".equals(text(home, R.id.main_text)));
        assertEquals(" - 黄霄雲", text(home, R.id.main_text1));

        home.findViewById(R.id.main_card).performClick();
        // getNextStartedActivity takes each started intent off the queue, so each of the two
        // checks sees the intent from the click just before it.
        assertEquals(PlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.music_fragment_image).performClick();
        assertEquals("下载管理", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void tapPlaysRecordsHistoryAndTogglesPause() {
        HomeActivity home = home();
        MusicService service = play(recommended(home), 2);
        assertEquals("远方的路", text(home, R.id.main_text));
        home.findViewById(R.id.main_image2).performClick();
        assertFalse(service.getMusicPlayer().isPlaying());
        assertEquals(R.drawable.icon_playing2, shadowOf(((android.widget.ImageView) home.findViewById(R.id.main_image2)).getDrawable()).getCreatedFromResId());

        // Played again later: kept once, and last (after the song restored at start).
        play(recommended(home), 3);
        play(recommended(home), 2);
        List<MusicItem> history = history();
        assertEquals(3, history.size());
        assertEquals(1008, history.get(1).getId());
        assertEquals(1005, history.get(2).getId());

        // Two songs asked for at once: only the last one's address is loaded, and it plays.
        List<DataSource> loaded = new ArrayList<>();
        // The provider records every data source the shadow player is asked to open, and gives
        // each one 20 s of media, so the test can count how many addresses were actually loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loaded.add(source);
            return new ShadowMediaPlayer.MediaInfo(20000, 0);
        });
        service.prepareToPlay(history.get(0));
        service.prepareToPlay(history.get(1));
        waitFor(() -> service.getMusicPlayer().isPlaying());
        // The extra settle time lets a late load from the first request show up before the count
        // is checked, so a count of 1 really means the earlier request was dropped.
        settle(500);
        assertEquals(1, loaded.size());
        // Only the second song, 1008, is loaded, and at 128000, the default play quality.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:38321/media/1008-128000.wav"), loaded.get(0));
    }

    @Test
    public void longPressOnASongOpensItsOptionsAndDoesNotPlayIt() {
        HomeActivity home = home();
        View card = row(recommended(home), 2, R.id.music_rec_card);
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(1000);
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(sheet(home.getSupportFragmentManager()) instanceof HomeDialog);
        assertEquals(1811921555, app.getMusicService().getMusicItem().getId());
    }

    @Test
    public void refreshAndRecreateKeepOneOfEachPage() {
        HomeActivity home = home();
        recommended(home);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field, so a
        // refresh can be fired without simulating the pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = org.robolectric.util.ReflectionHelpers.getField(
                home.findViewById(R.id.music_fragment_SRL), "mListener");
        // The second pull comes while the first one's list is still on its way.
        refresh.onRefresh();
        idleFor(500);
        refresh.onRefresh();
        idleFor(500);
        settle(500);
        // Two overlapping refreshes must still leave exactly one HomeFragment3 in the fragment
        // manager.
        assertEquals(1, count(home.getSupportFragmentManager(), HomeFragment3.class));

        // Turned while a song plays: the song plays on.
        MusicService service = play(recommended(home), 2);
        // homeController comes from the base class. recreate() rebuilds the activity as a
        // configuration change would, and the new instance must show all 8 recommended rows again.
        homeController.recreate();
        HomeActivity again = homeController.get();
        assertEquals(8, recommended(again).getAdapter().getItemCount());
        settle(500);
        assertTrue(service.getMusicPlayer().isPlaying());
        assertEquals(1005, service.getMusicItem().getId());
        FragmentManager fragments = again.getSupportFragmentManager();
        assertEquals(1, count(fragments, MusicFragment.class));
        assertEquals(1, count(fragments, MineFragment.class));
        assertEquals(1, count(fragments, HomeFragment3.class));
    }

    @Test
    public void nextAndBackStopAtTheEndsAndCompletionFollowsPlayType() {
        HomeActivity home = home();
        RecyclerView list = recommended(home);
        MusicService service = play(list, 7);
        service.next();
        assertEquals("到底了", ShadowToast.getTextOfLatestToast());
        shadowOf(service.getMusicPlayer()).invokeCompletionListener();
        waitFor(() -> service.getMusicItem().getId() == 1811921555 && service.getMusicPlayer().isPlaying());
        service.back();
        assertEquals("前面没有了", ShadowToast.getTextOfLatestToast());

        // Play type 2 repeats the current song on completion. Play type 1 picks some song from the
        // service's list.
        service.setPlaytype(2);
        shadowOf(service.getMusicPlayer()).invokeCompletionListener();
        waitFor(() -> service.getMusicPlayer().isPlaying());
        assertEquals(1811921555, service.getMusicItem().getId());

        service.setPlaytype(1);
        shadowOf(service.getMusicPlayer()).invokeCompletionListener();
        waitFor(() -> service.getMusicPlayer().isPlaying());
        assertTrue(service.getMusicItems().contains(service.getMusicItem()));
        // With nothing to pick from, the song ends and nothing else loads.
        service.setMusicItems(new ArrayList<>());
        // This completion runs with an empty list, and the test expects it to end without error.
        shadowOf(service.getMusicPlayer()).invokeCompletionListener();

        // Back in type 0, next() from row 4 moves to row 5 (id 1012) and plays it.
        service.setPlaytype(0);
        play(list, 4);
        service.next();
        waitFor(() -> service.getMusicItem().getId() == 1012 && service.getMusicPlayer().isPlaying());
    }

    @Test
    public void historySheetRemovesOnLongPress() {
        HomeActivity home = home();
        play(recommended(home), 1);
        play(recommended(home), 2);
        home.findViewById(R.id.main_image1).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("播放记录") != null);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("播放记录");
        RecyclerView rows = sheet.getDialog().findViewById(R.id.dhl_rec);
        assertEquals(3, rows.getAdapter().getItemCount());
        row(rows, 0, R.id.music_rec_card).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dm_button1).performClick();
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, history().size());
        assertEquals(1001, history().get(0).getId());
    }

    @Test
    public void searchListsMatchesAndAppendsNextPageOnScrollStop() {
        HomeActivity home = home();
        home.findViewById(R.id.music_fragment_text).performClick();
        SearchActivity search = next(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.search_rec);
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("林晓");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 4);
        assertEquals("晨光", text(row(results, 0, R.id.music_rec_card), R.id.music_rec_text1));
        assertEquals("林晓", text(row(results, 0, R.id.music_rec_card), R.id.music_rec_text2));

        edit.setText("星");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        // A scroll stop asks for the results after the 30 shown: there are none, nothing repeats.
        drag(results, 180);
        settle(1500);
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("星空下", text(row(results, 1, R.id.music_rec_card), R.id.music_rec_text1));

        row(results, 1, R.id.music_rec_card).performClick();
        waitFor(() -> app.getMusicService().getMusicItem().getSong().equals("星空下"));
    }

    @Test
    public void searchAndListErrorsToast() throws Exception {
        HomeActivity home = home();
        recommended(home);
        home.findViewById(R.id.music_fragment_text).performClick();
        SearchActivity search = next(SearchActivity.class);
        stub.stop();
        try {
            EditText edit = search.findViewById(R.id.search_edit);
            edit.setText("林晓");
            edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
            waitFor(() -> "搜索错误".equals(ShadowToast.getTextOfLatestToast()));
            // Pull to refresh reloads the list (the listener that the gesture ends in).
            SwipeRefreshLayout.OnRefreshListener refresh = org.robolectric.util.ReflectionHelpers.getField(
                    home.findViewById(R.id.music_fragment_SRL), "mListener");
            refresh.onRefresh();
            idleFor(500);
            waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            stub.start();
        }
    }

    @Test
    public void lastSongIsRestoredAtStartWithItsNotification() {
        HomeActivity home = home();
        play(recommended(home), 2);
        // Destroying the first service leaves only the stored state behind. The service built next
        // runs create() alone, with no start command.
        musicController.destroy();
        // The next start of the service restores the last song, paused, and once its cover has
        // loaded shows it in the notification.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        assertEquals(1005, service.getMusicItem().getId());
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        // The big content view of the foreground notification is inflated into a FrameLayout, so
        // its text views can be read like normal views.
        View big = shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
        assertEquals("远方的路", text(big, R.id.nm_text1));
        assertEquals("陈风", text(big, R.id.nm_text2));
        assertFalse(service.getMusicPlayer().isPlaying());

        // Each broadcast action is checked by its effect: liking stores the song in
        // "LoveMusicItem", play starts playback, next reports the end, and back moves to
        // 1811921555 and plays it.
        app.sendBroadcast(new Intent("com.c.yueguangzhushou.love"));
        waitFor(() -> "爱了爱了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.getMyDButil().isMusicItemTable(service.getMusicItem(), "LoveMusicItem"));
        app.sendBroadcast(new Intent("com.c.yueguangzhushou.play"));
        waitFor(() -> service.getMusicPlayer().isPlaying());
        app.sendBroadcast(new Intent("com.c.yueguangzhushou.next"));
        waitFor(() -> "到底了".equals(ShadowToast.getTextOfLatestToast()));
        app.sendBroadcast(new Intent("com.c.yueguangzhushou.back"));
        waitFor(() -> service.getMusicItem().getId() == 1811921555 && service.getMusicPlayer().isPlaying());
    }
}
