package com.c.yinyuezhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.c.yinyuezhushou.Ui.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListeningTest extends AppTest {

    @Test
    public void homeShowsTabsRecommendedListAndLastSong() {
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        assertEquals(2, tabs.getTabCount());
        RecyclerView list = home.findViewById(R.id.fh3_rec);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        SwipeRefreshLayout refresh = home.findViewById(R.id.music_fragment_SRL);
        assertFalse(refresh.isRefreshing());
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());
        TextView song = home.findViewById(R.id.main_text);
        waitFor(() -> "星辰大海".equals(song.getText().toString()));
        assertEquals(" - 黄霄雲", ((TextView) home.findViewById(R.id.main_text1)).getText().toString());
    }
}
