/*
 * Covers the "mine" tab, song lists, settings and SetupEntity. mine() loads the home activity and
 * switches to the second tab, so that fh3_rec, fm_rec and the fm_re rows exist. Dialogs are
 * reached through ShadowDialog.getLatestDialog, and each effect is checked twice: on screen or in
 * a toast, and in MyDButil's tables or the "setup" SharedPreferences. One test sets
 * Build.VERSION.SDK_INT to 29 and sets it back to 35 in finally, so other tests are not affected.
 */
package com.c.yinyuezhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Entity.SetupEntity;
import com.c.yinyuezhushou.Fragment.LoveHistoryFragment;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.Ui.HomeActivity;
import com.c.yinyuezhushou.Ui.ListActivity;
import com.google.android.material.tabs.TabLayout;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class MineTest extends AppTest {

    private HomeActivity mine() {
        HomeActivity home = home();
        // The recommended list is loaded before the tab switch. idleFor(10) then lets the
        // selection take effect before the caller looks up the second tab's views.
        recommended(home);
        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(1).select();
        idleFor(10);
        return home;
    }

    /**
     * Reads a named song table, such as "LsMusicItem", straight from the database helper.
     */
    private List<MusicItem> table(String name) {
        return app.getMyDButil().getMusicItemTable(name);
    }

    @Test
    public void likedSongsAndHistoryOpenInTheirLists() {
        HomeActivity home = mine();
        RecyclerView list = home.findViewById(R.id.fh3_rec);
        play(list, 1);
        row(list, 2, R.id.music_rec_image2).performClick();
        sheet(home.getSupportFragmentManager()).getDialog().findViewById(R.id.dh_text4).performClick();
        assertEquals("爱了爱了", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.fm_re2).performClick();
        // Turned (recreated), the page shows its list once.
        ActivityController<ListActivity> page = Robolectric.buildActivity(ListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        page.recreate();
        ListActivity liked = page.get();
        assertEquals(1, count(liked.getSupportFragmentManager(), LoveHistoryFragment.class));
        assertEquals("我喜欢的", text(liked, R.id.list_text));
        RecyclerView rows = liked.findViewById(R.id.fl_rec);
        assertEquals("远方的路", text(row(rows, 0, R.id.music_rec_card), R.id.music_rec_text1));
        row(rows, 0, R.id.music_rec_card).performClick();
        waitFor(() -> app.getMusicService().getMusicItem().getId() == 1005 && app.getMusicService().getMusicPlayer().isPlaying());

        home.findViewById(R.id.fm_re3).performClick();
        ListActivity history = next(ListActivity.class);
        RecyclerView played = history.findViewById(R.id.fl_rec);
        waitFor(() -> played.getAdapter().getItemCount() == 3);
        // The history has three entries: the restored song, 1001 and 1005. Row 1 is 1001, and
        // removing it leaves 2 entries.
        row(played, 1, R.id.music_rec_card).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dm_button1).performClick();
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, table("LsMusicItem").size());
        assertFalse(table("LsMusicItem").stream().anyMatch(m -> m.getId() == 1001));
    }

    /**
     * fm_re5 opens the create/import dialog. The latest shown dialog is that one.
     */
    private Dialog songListDialog(HomeActivity home) {
        home.findViewById(R.id.fm_re5).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * dsl_edit1 takes the list name and dsl_edit2 the playlist link.
     */
    private static void type(Dialog dialog, String name, String link) {
        ((EditText) dialog.findViewById(R.id.dsl_edit1)).setText(name);
        ((EditText) dialog.findViewById(R.id.dsl_edit2)).setText(link);
    }

    @Test
    public void songListsAreCreatedImportedFilledAndRemoved() {
        HomeActivity home = mine();
        RecyclerView lists = home.findViewById(R.id.fm_rec);
        Dialog dialog = songListDialog(home);
        // A name made only of a space counts as empty for the create button dsl_bu1. The import
        // button dsl_bu2 asks for a link first. The same dialog, still holding "雨天", then creates
        // the list.
        type(dialog, " ", "");
        dialog.findViewById(R.id.dsl_bu1).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        type(dialog, "雨天", "");
        dialog.findViewById(R.id.dsl_bu2).performClick();
        assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.dsl_bu1).performClick();
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lists.getAdapter().getItemCount());

        // Import: the link's fourth "/"-token is the playlist id.
        Dialog importing = songListDialog(home);
        type(importing, "导入的", "http://127.0.0.1:38321/playlist/2024002");
        importing.findViewById(R.id.dsl_bu2).performClick();
        // Import is asynchronous, so the success toast is polled. The imported list holds the
        // playlist's 4 songs and takes a cover address from the server.
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, lists.getAdapter().getItemCount());
        List<MusicItem> imported = app.getMyDButil().getSongListMusicItem("导入的");
        assertEquals(4, imported.size());
        assertEquals("晨光", imported.get(0).getSong());
        assertTrue(app.getMyDButil().getSongList().get(1).getImageurl().startsWith("http://127.0.0.1:38321/cover/2.png?"));
        Dialog again = songListDialog(home);
        type(again, "导入的", "http://127.0.0.1:38321/playlist/2024001");
        again.findViewById(R.id.dsl_bu2).performClick();
        // A name that already exists is refused with "已有此歌单", even when the link differs.
        assertEquals("已有此歌单", ShadowToast.getTextOfLatestToast());

        // A song's sheet adds it to a list, once.
        RecyclerView songs = home.findViewById(R.id.fh3_rec);
        row(songs, 3, R.id.music_rec_image2).performClick();
        sheet(home.getSupportFragmentManager()).getDialog().findViewById(R.id.dh_text5).performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dhsl_rec1);
        // In the choices dialog, row 0 is "雨天" (created first) and row 1 is "导入的". Adding 1008 to
        // "雨天" twice gives "已存在" the second time. Adding it to "导入的" brings that list from 4 songs
        // to 5.
        row(choices, 0, R.id.islr1_re).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1008, app.getMyDButil().getSongListMusicItem("雨天").get(0).getId());
        row(choices, 0, R.id.islr1_re).performClick();
        assertEquals("已存在", ShadowToast.getTextOfLatestToast());
        // Being in one list does not keep it out of another.
        row(choices, 1, R.id.islr1_re).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, app.getMyDButil().getSongListMusicItem("导入的").size());

        // A list's row opens its songs; a long press removes one.
        row(lists, 1, R.id.islr_re).performClick();
        ListActivity opened = next(ListActivity.class);
        assertEquals("导入的", text(opened, R.id.list_text));
        // Row 3 of the opened list is the added song, which comes after the 4 imported ones.
        // Removing it brings the list back to 4.
        row(opened.findViewById(R.id.fl_rec), 3, R.id.music_rec_card).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dm_button1).performClick();
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, app.getMyDButil().getSongListMusicItem("导入的").size());

        // The options sheet: play all from the first, then delete after confirm.
        row(lists, 1, R.id.islr_image2).performClick();
        DialogFragment options = sheet(home.getSupportFragmentManager());
        options.getDialog().findViewById(R.id.dslb_text2).performClick();
        // Play-all (dslb_text2) hands all 4 songs to the service and starts with the first, 1001.
        // Delete (dslb_text4) asks for confirmation and then removes both the list row and its
        // stored songs.
        waitFor(() -> app.getMusicService().getMusicItem().getId() == 1001 && app.getMusicService().getMusicPlayer().isPlaying());
        assertEquals(4, app.getMusicService().getMusicItems().size());
        options.getDialog().findViewById(R.id.dslb_text4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dm_button1).performClick();
        assertEquals("删除成功！！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lists.getAdapter().getItemCount());
        assertTrue(app.getMyDButil().getSongListMusicItem("导入的").isEmpty());
    }

    @Test
    public void unreadableLinksAndFailedImportsGiveTheDialogBack() throws Exception {
        HomeActivity home = mine();
        Dialog dialog = songListDialog(home);
        type(dialog, "导入的", "abc");
        dialog.findViewById(R.id.dsl_bu2).performClick();
        assertEquals("解析失败啊...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A playlist that the server does not know, then no server at all.
        type(dialog, "导入的", "http://127.0.0.1:38321/playlist/9");
        dialog.findViewById(R.id.dsl_bu2).performClick();
        assertFalse(dialog.isShowing());
        waitFor(dialog::isShowing);
        stub.stop();
        try {
            dialog.findViewById(R.id.dsl_bu2).performClick();
            assertFalse(dialog.isShowing());
            waitFor(dialog::isShowing);
        } finally {
            stub.start();
        }
        assertEquals("解析失败啊...", ShadowToast.getTextOfLatestToast());

        // A playlist with no songs becomes an empty list.
        type(dialog, "导入的", "http://127.0.0.1:38321/playlist/2024003");
        dialog.findViewById(R.id.dsl_bu2).performClick();
        waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("导入的", app.getMyDButil().getSongList().get(0).getListname());
    }

    /** The 设置 row opens the settings. */
    private ListActivity settings(HomeActivity home) {
        // Returns the activity that the settings row click starts.
        home.findViewById(R.id.fm_re4).performClick();
        return next(ListActivity.class);
    }

    @Test
    public void settingsAreShownKeptAndUsed() {
        HomeActivity home = mine();
        RecyclerView rows = settings(home).findViewById(R.id.fs_rec1);
        assertEquals(app.getSetup().getPath(), text(row(rows, 0, R.id.isr1_text2), R.id.isr1_text2));
        Spinner play = (Spinner) row(rows, 1, R.id.isr_sp);
        assertEquals(0, play.getSelectedItemPosition());
        Switch ask = (Switch) row(rows, 2, R.id.isr3_switch);
        assertTrue(ask.isChecked());
        assertEquals(3, ((Spinner) row(rows, 3, R.id.isr_sp)).getSelectedItemPosition());

        // Spinner index 2 is stored as playbr 320000, and turning the switch off stores isdownask
        // false. The next play asks for the 320000 address.
        play.setSelection(2);
        idleFor(10);
        ask.performClick();
        assertEquals(320000, app.getSharedPreferences("setup", Context.MODE_PRIVATE).getInt("playbr", 0));
        assertFalse(app.getSharedPreferences("setup", Context.MODE_PRIVATE).getBoolean("isdownask", true));
        // Playing now asks for the chosen quality.
        play(home.findViewById(R.id.fh3_rec), 2);
        assertEquals(DataSource.toDataSource("http://127.0.0.1:38321/media/1005-320000.wav"),
                shadowOf(app.getMusicService().getMusicPlayer()).getDataSource());

        // From Android 11 on there is no custom path.
        row(rows, 0, R.id.is1r_lin1).performClick();
        assertEquals("安卓11暂不支持自定义路径，菜了菜了...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadPathPickerOnAndroid10() {
        ListActivity setup = settings(mine());
        RecyclerView rows = setup.findViewById(R.id.fs_rec1);
        File folder = new File(app.getFilesDir(), "songs");
        assertTrue(new File(folder, "new").mkdirs());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            app.getSetup().setPath(folder.getPath());
            row(rows, 0, R.id.is1r_lin1).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        Intent request = shadowOf(setup).getNextStartedActivityForResult().intent;
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class, request).setup().get();
        Intent result = pick(picker, "new");
        shadowOf(setup).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(new File(folder, "new").getPath() + "/", app.getSetup().getPath());
        assertEquals(app.getSetup().getPath(), app.getSharedPreferences("setup", Context.MODE_PRIVATE).getString("path", ""));
    }

    /** Opens the named folder in the picker and chooses it. */
    private static Intent pick(LFilePickerActivity picker, String name) {
        // Depends on the picker's layout. The content view's first child holds the folder ListView
        // at child 2 and the confirming button at child 1.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their exact name. A name that matches nothing selects nothing,
            // and the button is still pressed.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        root.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void setupQualitiesMapBothWays() {
        SetupEntity setup = new SetupEntity(app);
        assertEquals(128000, setup.getPlaybr());
        assertEquals(998000, setup.getDownbr());
        assertTrue(setup.isDownAsk());
        int[] brs = {128000, 192000, 320000, 998000};
        for (int i = 0; i < brs.length; i++) {
            assertEquals(brs[i], setup.getIntBr(i));
            assertEquals(i, setup.getIntIndex(brs[i]));
        }
        assertEquals(128000, setup.getIntBr(7));
        assertEquals(0, setup.getIntIndex(990000));
        setup.setDownbr(192000);
        assertEquals(192000, new SetupEntity(app).getDownbr());
    }
}
