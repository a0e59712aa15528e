/*
 * Tests PlayerActivity, its cover and lyrics pages, and lyric parsing. player(position) plays a
 * recommended row, opens the player from the bottom card and returns the activity that was
 * started. Icons are compared by the resource id their drawable was created from. Lyric timing is
 * checked twice: on the running lyrics page through its padding rows, and on LyricRecAdapter
 * directly.
 */
package com.c.yinyuezhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.LyricRecAdapter;
import com.c.yinyuezhushou.Dialog.DownDialog;
import com.c.yinyuezhushou.Fragment.CoverFragment;
import com.c.yinyuezhushou.Fragment.LyricsFragment;
import com.c.yinyuezhushou.MyTool.DateChange;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Ui.HomeActivity;
import com.c.yinyuezhushou.Ui.PlayerActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PlayerTest extends AppTest {

    private PlayerActivity player(int position) {
        HomeActivity home = home();
        play(recommended(home), position);
        home.findViewById(R.id.main_card).performClick();
        return next(PlayerActivity.class);
    }

    /**
     * Only works for ImageViews whose drawable was set from a resource, because the id comes from
     * the drawable's shadow.
     */
    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerShowsSongAndItsControlsWork() {
        PlayerActivity player = player(2);
        MusicService service = app.getMusicService();
        assertEquals("远方的路", text(player, R.id.player_text1));
        assertEquals("陈风", text(player, R.id.player_text2));
        assertEquals(R.drawable.xml_button_playing, icon(player.findViewById(R.id.player_image5)));
        // Pausing from player_image5 must stop the service's player and swap the icon to
        // xml_button_playstop.
        player.findViewById(R.id.player_image5).performClick();
        assertFalse(service.getMusicPlayer().isPlaying());
        assertEquals(R.drawable.xml_button_playstop, icon(player.findViewById(R.id.player_image5)));

        // Play types: 0 -> 1 -> 2 -> 0, each with its icon.
        View type = player.findViewById(R.id.player_image7);
        int[] icons = {R.drawable.xml_button_suiji, R.drawable.xml_button_cycle1, R.drawable.xml_button_cycle};
        // Each click moves the type on by one, so the icons for types 1, 2 and 0 show in turn.
        for (int i = 0; i < 3; i++) {
            type.performClick();
            assertEquals((i + 1) % 3, service.getPlaytype());
            assertEquals(icons[i], icon(type));
        }

        // The heart likes and unlikes the song.
        View heart = player.findViewById(R.id.cover_image);
        heart.performClick();
        assertEquals("爱了爱了", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_love1_1, icon(heart));
        assertTrue(app.getMyDButil().isMusicItemTable(service.getMusicItem(), "LoveMusicItem"));
        heart.performClick();
        assertEquals("不爱了...", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_love1, icon(heart));

        // Releasing the seek bar seeks the service there.
        SeekBar seekBar = player.findViewById(R.id.player_seekbar);
        // setProgress alone does not seek. Only onStopTrackingTouch passes the bar's 7000 to the
        // service.
        seekBar.setProgress(7000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor(() -> service.getMusicPlayer().getCurrentPosition() >= 7000);

        // Next loads the next song on the screen.
        player.findViewById(R.id.player_image8).performClick();
        waitFor(() -> "月光".equals(text(player, R.id.player_text1)));

        // player_image9 opens the fragment tagged "当前播放", and player_image2 opens a DownDialog.
        player.findViewById(R.id.player_image9).performClick();
        waitFor(() -> player.getSupportFragmentManager().findFragmentByTag("当前播放") != null);
        player.findViewById(R.id.player_image2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownDialog);
    }

    @Test
    public void lyricsFollowPlaybackAndSeek() {
        PlayerActivity player = player(1);
        MusicService service = app.getMusicService();
        player.findViewById(R.id.player_re2).performClick();
        LyricsFragment lyrics = player.getLyricsFragment();
        waitFor(lyrics::isVisible);
        RecyclerView rows = player.findViewById(R.id.lyrics_rec);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);

        // Playback at 6 s: the ticker pads the lines once, then enlarges the line of 00:05.714.
        service.getMusicPlayer().seekTo(6000);
        idleFor(1000);
        idleFor(1000);
        waitFor(() -> lyrics.getPadRows() > 0);
        int line = lyrics.getPadRows() + 2;
        assertEquals(7 + 2 * lyrics.getPadRows(), rows.getAdapter().getItemCount());
        assertEquals(5714L, (long) lyrics.getList().get(line));
        TextView current = row(rows, line, R.id.ilr_text).findViewById(R.id.ilr_text);
        assertEquals("晨光 第二句 路过的云", current.getText().toString());
        assertEquals(18f, current.getTextSize(), 0.5f);

        // Dragging shows the seek overlay; its button seeks to the line's time.
        drag(rows, 60);
        assertEquals(View.VISIBLE, player.findViewById(R.id.lyrics_re).getVisibility());
        int target = ((android.widget.ProgressBar) player.findViewById(R.id.lyrics_pro)).getProgress();
        player.findViewById(R.id.lyrics_image).performClick();
        assertTrue(target > 5714 && target < 20000);
        waitFor(() -> service.getMusicPlayer().getCurrentPosition() >= target);

        // A tap on a line goes back to the cover.
        row(rows, line, R.id.ilr_text).performClick();
        idleFor(10);
        assertFalse(lyrics.isVisible());
        assertTrue(player.getCoverFragment().isVisible());
    }

    @Test
    public void recreatedPlayerKeepsOneCoverAndOneLyricsPage() {
        HomeActivity home = home();
        play(recommended(home), 1);
        home.findViewById(R.id.main_card).performClick();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        controller.recreate();
        PlayerActivity player = controller.get();
        assertEquals(1, count(player.getSupportFragmentManager(), CoverFragment.class));
        assertEquals(1, count(player.getSupportFragmentManager(), LyricsFragment.class));
        assertEquals("晨光", text(player, R.id.player_text1));

        // The next song's lyrics come with the one scroll listener.
        RecyclerView rows = player.findViewById(R.id.lyrics_rec);
        waitFor(() -> rows.getAdapter() != null);
        RecyclerView.Adapter<?> first = rows.getAdapter();
        app.getMusicService().next();
        waitFor(() -> rows.getAdapter() != first);
        assertEquals("远方的路", text(player, R.id.player_text1));
        List<?> listeners = ReflectionHelpers.getField(rows, "mScrollListeners");
        assertEquals(1, listeners.size());
    }

    @Test
    public void lyricErrorToasts() throws Exception {
        HomeActivity home = home();
        play(recommended(home), 1);
        home.findViewById(R.id.main_card).performClick();
        // The stub is stopped before the player activity is built, so its lyric request fails and
        // shows "歌词获取错误".
        stub.stop();
        try {
            next(PlayerActivity.class);
            waitFor(() -> "歌词获取错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            stub.start();
        }
    }

    @Test
    public void lrcTimesAndPadding() {
        // The time is minutes, seconds and milliseconds before the "]": for example, 01:02.003
        // gives 60000 + 2000 + 3 = 62003.
        assertEquals(9829, DateChange.getmillisecond("00:09.829]"));
        assertEquals(62003, DateChange.getmillisecond("01:02.003]"));
        LyricsFragment fragment = new LyricsFragment(null, 30000);
        // The line with an empty text still keeps its time. pad(2) adds two 0 entries before the
        // times and two entries of 30000 after them, which is the value the fragment was built
        // with. An empty lyric text gives no rows.
        LyricRecAdapter adapter = new LyricRecAdapter("[00:01.000]one\n[00:02.500]\n[01:00.250]three", fragment);
        assertEquals(java.util.Arrays.asList(1000L, 2500L, 60250L), adapter.getList());
        adapter.pad(2);
        assertTrue(adapter.isPadded());
        assertEquals(java.util.Arrays.asList(0L, 0L, 1000L, 2500L, 60250L, 30000L, 30000L), adapter.getList());
        assertEquals(7, adapter.getItemCount());
        assertEquals(0, new LyricRecAdapter("", fragment).getItemCount());
    }
}
