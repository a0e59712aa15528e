/*
 * Shows a local MusicItem list in pages of 16. Each time scrolling settles, page grows and the
 * adapter gets the first page*16 items as a prefix sublist. Once that would reach the end, the
 * adapter gets the whole list and its load indicator is set to "gone".
 */
package com.c.yinyuezhushou.OnScrollListener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.MusicRecAdapter;
import com.c.yinyuezhushou.MRetrofit.MusicItem;

import java.util.List;

public class MusicRecOnScrollListener extends  RecyclerView.OnScrollListener{

    List<MusicItem> list;
    int page = 1;
    MusicRecAdapter musicRecAdapter;

    public MusicRecOnScrollListener(List<MusicItem> list,MusicRecAdapter musicRecAdapter) {
        this.list = list;
        this.musicRecAdapter = musicRecAdapter;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState==RecyclerView.SCROLL_STATE_IDLE){
            page++;
            // e.g. 40 items: the first idle sets page 2, and 39 >= 32 shows 32. The next sets page
            // 3, and 39 >= 48 fails, so all 40 show. page keeps growing on later idles, so the
            // else branch repeats.
            if (list.size()-1>=page*16){
                musicRecAdapter.addData(list.subList(0,page*16));
            }else {
                musicRecAdapter.addData(list);
                musicRecAdapter.addLoad("gone");
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
