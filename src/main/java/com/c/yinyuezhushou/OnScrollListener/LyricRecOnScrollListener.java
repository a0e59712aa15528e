/*
 * Scroll listener for the lyrics list. While the user drags, it marks the fragment as sliding,
 * shows its overlay layout, and moves the progress bar and a highlighted row along with the
 * scroll. Each scroll step first resets the previous highlight to 15 and bai1, then enlarges the
 * new row's text to 18 in bai. When scrolling goes idle, a delayed handler message hides the
 * overlay and clears sliding, unless a drag has started again. closehandle posts message 1, which
 * drops any queued hide.
 */
package com.c.yinyuezhushou.OnScrollListener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Fragment.LyricsFragment;
import com.c.yinyuezhushou.R;

public class LyricRecOnScrollListener extends RecyclerView.OnScrollListener {

    private LyricsFragment lyricsFragment;
    /**
     * The row text currently highlighted; it stays null until setText finds a laid-out row.
     */
    private TextView textView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set on drag start and cleared on idle; the delayed handler reads it when it fires.
     */
    private boolean dragging = false;

    public LyricRecOnScrollListener(LyricsFragment lyricsFragment, LinearLayoutManager linearLayoutManager) {
        this.lyricsFragment = lyricsFragment;
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Dragging: mark the fragment as sliding and show the overlay.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

            lyricsFragment.setSliding(true);
            dragging = true;
            lyricsFragment.getRelativeLayout().setVisibility(View.VISIBLE);

        }
        // Idle: the overlay hides 3 s later, but only if no new drag has started by then.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            dragging = false;
            // Earlier queued messages are not removed here, so each one fires on its own schedule
            // and checks dragging at that moment.
            handler.sendEmptyMessageDelayed(0, 3000);
        }

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (lyricsFragment.isSliding()) {
            if (this.textView != null) {
                this.textView.setTextSize(15);
                this.textView.setTextColor(lyricsFragment.getResources().getColor(R.color.bai1));
            }

            // The row below getBottom minus getPadRows drives both the progress bar and the
            // highlight. Negative results clamp to 0.
            int row = lyricsFragment.getBottom() - lyricsFragment.getPadRows() + 1;

            // e.g. getBottom 2 and getPadRows 5 give 2 - 5 + 1 = -2, which becomes 0 here.
            if (row < 0) {
                row = 0;
            }

            setPro(row);
            setText(row);
        }
    }

    /**
     * Message 0 is the delayed hide; any other what value removes pending 0 messages, so a queued
     * hide never runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                if (!dragging) {
                    lyricsFragment.setSliding(false);
                    lyricsFragment.getRelativeLayout().setVisibility(View.GONE);
                    if (textView != null) {
                        textView.setTextSize(15);
                        textView.setTextColor(lyricsFragment.getResources().getColor(R.color.bai1));
                    }
                }
            } else {
                removeMessages(0);
            }
        }
    };

    public void setText(int position) {
        if (linearLayoutManager.findViewByPosition(position) != null) {
            // findViewByPosition returns null for rows not currently laid out, in which case the
            // previous highlight reference is kept.
            textView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.ilr_text);
            textView.setTextSize(18);
            textView.setTextColor(lyricsFragment.getResources().getColor(R.color.bai));
        }
    }

    public void setPro(int a) {
        // Repeats the clamp so setPro can also be called directly with a negative row.
        int b = a < 0 ? 0 : a;
        // The row indexes getList and that value becomes the progress, so the row must be below
        // the list's size.
        lyricsFragment.getProgressBar().setProgress(lyricsFragment.getList().get(b).intValue());
    }
    public void closehandle(){
        handler.sendEmptyMessageDelayed(1,0);
    }
}
