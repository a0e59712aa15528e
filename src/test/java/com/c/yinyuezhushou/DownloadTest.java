/*
 * Drives downloads end to end: the song sheet's quality dialog, the player's one-tap download, the
 * manager's running and finished lists, a song list's download-all option, and failing requests.
 * Each test reaches home through AppTest and starts downloads from the UI or straight through
 * DownService. It then waits for the WAV file the stub serves to reach its expected size while
 * DownService holds no unfinished entity. storage runs before each test to clear Aria's tasks,
 * grant storage permissions and register free space for the music directory.
 */
package com.c.yinyuezhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.config.DownloadConfig;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.c.yinyuezhushou.Fragment.MineFragment;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.Service.DownService;
import com.google.android.material.tabs.TabLayout;
import com.c.yinyuezhushou.Ui.HomeActivity;
import com.c.yinyuezhushou.Ui.ListActivity;
import com.c.yinyuezhushou.Ui.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DownloadTest extends AppTest {

    /** The device's part: granted storage permissions and free space, and no tasks of other tests. */
    @Before
    public void storage() {
        // JUnit runs superclass @Before methods first, so AppTest has already set app. Clearing
        // Aria keeps an earlier test's task out of the lists.
        Aria.download(this).removeAllTask(true);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 1,048,576 blocks in all, 524,288 of them free and available, so a space check finds
        // room.
        ShadowStatFs.registerStats(app.getExternalFilesDir("music"), 1 << 20, 1 << 19, 1 << 19);
    }

    private File music(String name) {
        return new File(app.getExternalFilesDir("music"), name);
    }

    private void waitForFile(File file, long size) {
        // Checks both, since the size alone could be reached while DownService still counts the
        // task as unfinished.
        waitFor(() -> file.length() == size && app.getDownService().getNoDownloadEntity().isEmpty());
    }

    /** The stub's WAV size for a song of that many seconds at that quality. */
    private static long wav(int seconds, int quality) {
        // Example: wav(24, 998000) is 44 + 24 × 62375 × 2 = 2,994,044. quality/16 is integer
        // division.
        return 44L + seconds * (quality / 16) * 2;
    }

    @Test
    public void sheetAndPlayerDownloadAtTheirQualities() throws Exception {
        HomeActivity home = home();
        RecyclerView list = recommended(home);
        row(list, 2, R.id.music_rec_image2).performClick();
        // dh_text6 opens the dialog whose dd_card4 the expected size below ties to quality 998000.
        sheet(home.getSupportFragmentManager()).getDialog().findViewById(R.id.dh_text6).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dd_card4).performClick();
        File first = music("远方的路 - 陈风.wav");
        waitForFile(first, wav(24, 998000));
        // getStr holds JSON naming the finished song's id and title.
        DownloadEntity entity = app.getDownService().getDownloadEntity().get(0);
        JSONObject extend = new JSONObject(entity.getStr());
        assertEquals(1005, extend.getInt("id"));
        assertEquals("远方的路", extend.getString("song"));

        // With "ask" off the player downloads at once at the default quality.
        app.getSetup().setDownAsk(false);
        // The player's tap uses this quality: 20 s gives 44 + 20 × 12000 × 2 = 480,044 bytes.
        app.getSetup().setDownbr(192000);
        play(list, 3);
        home.findViewById(R.id.main_card).performClick();
        PlayerActivity player = next(PlayerActivity.class);
        player.findViewById(R.id.player_image2).performClick();
        assertEquals("正在飞速下载中...", ShadowToast.getTextOfLatestToast());
        waitForFile(music("月光 - 王雨.wav"), wav(20, 192000));
    }

    @Test
    public void managerListsTasksAndDropsFinishedOnesWhoseFileIsGone() {
        HomeActivity home = home();
        app.getSetup().setDownAsk(false);
        List<MusicItem> songs = app.getMusicService().getLslist();
        MusicItem song = songs.get(0);
        // Goes straight through DownService at 128000, so 24 s gives 384,044 bytes.
        app.getDownService().downloadMusicItem(song, 128000);
        File file = music("星辰大海 - 黄霄雲.wav");
        waitForFile(file, wav(24, 128000));

        home.findViewById(R.id.music_fragment_image).performClick();
        ListActivity manager = next(ListActivity.class);
        RecyclerView done = manager.findViewById(R.id.fd_rec2);
        waitFor(() -> done.getAdapter() != null && done.getAdapter().getItemCount() == 1);
        assertEquals("星辰大海", text(row(done, 0, R.id.idr2_text1), R.id.idr2_text1));

        // Deleting the file leaves a finished entity with no file, which reopening the manager
        // must drop.
        assertTrue(file.delete());
        home.findViewById(R.id.music_fragment_image).performClick();
        ListActivity again = next(ListActivity.class);
        // Nothing on screen shows the drop, so the looper runs for half a second before the count
        // is read.
        settle(500);
        assertEquals(0, app.getDownService().getDownloadEntity().size());
    }

    @Test
    public void managerShowsTheRunningTaskAndMovesItWhenDone() {
        HomeActivity home = home();
        // The song the service holds now; the titles asserted below show it is 星辰大海 by 黄霄雲.
        app.getDownService().downloadMusicItem(app.getMusicService().getMusicItem(), 998000);
        waitFor(() -> app.getDownService().getNoDownloadEntity().size() == 1);
        home.findViewById(R.id.music_fragment_image).performClick();
        ListActivity manager = next(ListActivity.class);
        RecyclerView running = manager.findViewById(R.id.fd_rec1);
        assertEquals("星辰大海", text(row(running, 0, R.id.idr_text1), R.id.idr_text1));
        assertEquals("黄霄雲", text(row(running, 0, R.id.idr_text2), R.id.idr_text2));
        android.widget.ProgressBar progress = (android.widget.ProgressBar) row(running, 0, R.id.idr_pro);
        // Strictly inside 0 to 100, so the bar is caught mid-download and not only once filled.
        waitFor(() -> progress.getProgress() > 0 && progress.getProgress() < 100);
        RecyclerView done = manager.findViewById(R.id.fd_rec2);
        // The finished task must move from the running list to the done list.
        waitFor(() -> done.getAdapter().getItemCount() == 1 && running.getAdapter().getItemCount() == 0);
        assertEquals(wav(24, 998000), music("星辰大海 - 黄霄雲.wav").length());
    }

    @Test
    public void eachRunningRowFollowsItsOwnTaskWithOneListener() {
        HomeActivity home = home();
        DownService downs = app.getDownService();
        // Progress five times a second, so that both tasks report while both run.
        DownloadConfig config = Aria.get(app).getDownloadConfig();
        // Saved so the end of the test can restore Aria's shared config.
        long interval = config.getUpdateInterval();
        config.setUpdateInterval(200);
        List<DownloadTask> reports = new ArrayList<>();
        downs.addOnStateChangeListenr(new Progress(reports::add));
        downs.downloadMusicItem(app.getMusicService().getMusicItem(), 998000);
        // Only the first task runs yet, so reports.get(0) comes from it and first holds its key.
        waitFor(() -> reports.stream().anyMatch(task -> task.getPercent() > 0));
        String first = reports.get(0).getKey();
        MusicItem other = new MusicItem();
        other.setId(1001);
        other.setSong("晨光");
        other.setSinger("林晓");
        other.setImageurl("");
        downs.downloadMusicItem(other, 998000);
        // Both tasks must count as unfinished at once before the manager opens.
        waitFor(() -> downs.getNoDownloadEntity().size() == 2);

        home.findViewById(R.id.music_fragment_image).performClick();
        RecyclerView running = next(ListActivity.class).findViewById(R.id.fd_rec1);
        // Start order is not assumed: row is whichever position shows 星辰大海.
        int row = "星辰大海".equals(text(row(running, 0, R.id.idr_text1), R.id.idr_text1)) ? 0 : 1;
        android.widget.ProgressBar bar = (android.widget.ProgressBar) row(running, row, R.id.idr_pro);
        // Binds the other row too, so both rows are bound before the listener count is taken.
        row(running, 1 - row, R.id.idr_pro);
        // DownService's listener list, read by reflection. Its size includes the test's own
        // Progress.
        List<?> listeners = ReflectionHelpers.getField(downs, "onStateChangeListenrs");
        int bound = listeners.size();
        // Two full rebinds must leave that size unchanged: rebinding a row adds no listener.
        running.getAdapter().notifyDataSetChanged();
        idleFor(10);
        running.getAdapter().notifyDataSetChanged();
        idleFor(10);
        assertEquals(bound, listeners.size());

        // While both run, the first row keeps the first task's last percent when the second reports.
        int[] last = {-1};
        List<Integer> shown = new ArrayList<>();
        // Tracks the first task's latest percent. On each report of the other task while both rows
        // show, it records the first row's bar minus that percent.
        downs.addOnStateChangeListenr(new Progress(task -> {
            if (task.getKey().equals(first)) {
                last[0] = task.getPercent();
            } else if (last[0] >= 0 && running.getAdapter().getItemCount() == 2) {
                shown.add(bar.getProgress() - last[0]);
            }
        }));
        waitFor(() -> downs.getNoDownloadEntity().isEmpty());
        config.setUpdateInterval(interval);
        // At least one comparison must have run, and each must find the bar untouched by the other
        // task's report.
        assertTrue(shown.size() > 0);
        assertTrue(shown.stream().allMatch(difference -> difference == 0));
    }

    /** Hears each task's progress. */
    private static class Progress implements DownService.OnStateChangeListenr {
        /**
         * Gets each progress report; the start and finish callbacks do nothing.
         */
        private final java.util.function.Consumer<DownloadTask> running;

        Progress(java.util.function.Consumer<DownloadTask> running) {
            this.running = running;
        }

        @Override
        public void onDown(DownloadTask task) {
        }

        @Override
        public void onDownschedule(DownloadTask task) {
            running.accept(task);
        }

        @Override
        public void onCarryout(DownloadTask task) {
        }
    }

    @Test
    public void songListOptionsDownloadEverySong() {
        HomeActivity home = home();
        RecyclerView list = recommended(home);
        play(list, 1);
        play(list, 2);
        app.getMyDButil().setSongList("路上", "");
        // Positions 1 and 2 of the service's list after the two plays; the files expected below
        // are 晨光 and 远方的路.
        for (MusicItem song : app.getMusicService().getLslist().subList(1, 3)) {
            app.getMyDButil().setSongListMusicItem(song, "路上");
        }
        // Both files are expected at this quality: 20 s gives 320,044 bytes and 24 s gives
        // 384,044.
        app.getSetup().setDownbr(128000);
        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(1).select();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                ((MineFragment) fragment).setRec();
            }
        }
        row(home.findViewById(R.id.fm_rec), 0, R.id.islr_image2).performClick();
        // Waits for a dialog that holds dslb_text3, since the latest dialog may be null or an
        // earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dslb_text3) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dslb_text3).performClick();
        waitForFile(music("晨光 - 林晓.wav"), wav(20, 128000));
        waitForFile(music("远方的路 - 陈风.wav"), wav(24, 128000));
    }

    @Test
    public void failedRequestsToast() throws Exception {
        home();
        MusicItem unknown = new MusicItem();
        unknown.setId(42);
        unknown.setSong("无此歌");
        unknown.setSinger("无名");
        // The stub has no song 42, so the toast names this song and singer as failed.
        app.getDownService().downloadMusicItem(unknown, 128000);
        waitFor(() -> "无此歌 - 无名下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The stub is static and shared by every test, so finally must start it again.
        stub.stop();
        try {
            app.getDownService().downloadMusicItem(app.getMusicService().getMusicItem(), 128000);
            // With no server the request itself fails, which brings a different toast.
            waitFor(() -> "下载错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            stub.start();
        }
    }
}
