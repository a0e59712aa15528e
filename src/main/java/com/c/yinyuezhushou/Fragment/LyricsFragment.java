/*
 * Fetches one song's lyrics over Retrofit and RxJava, shows them in a RecyclerView through
 * LyricRecAdapter, and keeps the current line near the middle and highlighted as playback
 * advances. setRec() runs once the activity exists and again through setRec(MusicItem, long) for
 * each new song. scroll(long) is then fed playback positions and does nothing until the reply has
 * set list. LyricRecAdapter and LyricRecOnScrollListener share this fragment's state through its
 * getters and setSliding: list holds times compared with the position, padRows the padding row
 * count, and sliding suspends automatic scrolling. The image button seeks the player to the
 * progress bar's value.
 */
package com.c.yinyuezhushou.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.LyricRecAdapter;
import com.c.yinyuezhushou.MRetrofit.GetLyric;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MRetrofit.MyObserver;
import com.c.yinyuezhushou.MRetrofit.MyRetrofit;
import com.c.yinyuezhushou.MRetrofit.RetrofitService;
import com.c.yinyuezhushou.OnScrollListener.LyricRecOnScrollListener;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Ui.PlayerActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

//歌词界面 fragment 设计
public class LyricsFragment extends Fragment {

    /**
     * Half the number of rows that fit in the RecyclerView's height, by integer division; it stays
     * 0 until a row has been measured.
     */
    private int padRows;

    public int getPadRows() {
        return padRows;
    }

    public List<Long> getList() {
        return list;
    }

    //    判断是否执行下面的循环
    private List<Long> list;
    /**
     * While true, scroll(long) still resets and measures, but it neither scrolls nor highlights.
     */
    private boolean sliding = false;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private ImageView imageView;

    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private ProgressBar progressBar;
    //    记录滑动多少是一句歌词
    private int height = 0;

    /**
     * Cleared for each new song by setRec(MusicItem, long).
     */
    private boolean measured = false;
    private LinearLayoutManager linearLayoutManager;
    private MusicItem musicItem;
    /**
     * Cast to int to become the progress bar's maximum.
     */
    private long duration;
    private LyricRecAdapter lyricRecAdapter;
    private LyricRecOnScrollListener lyricRecOnScrollListener;
    /**
     * Subscription of the latest lyric request, disposed when a newer one subscribes and in
     * onDestroy.
     */
    private Disposable disposable;

    /**
     * musicItem supplies the id whose lyrics are fetched, and duration becomes the progress bar's
     * maximum.
     */
    public LyricsFragment(MusicItem musicItem, long duration) {
        this.musicItem = musicItem;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    private View rootView;

    public void setSliding(boolean sliding) {
        this.sliding = sliding;
    }

    public boolean isSliding() {
        return sliding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lyrics, container, false);
        recyclerView = rootView.findViewById(R.id.lyrics_rec);
        relativeLayout = rootView.findViewById(R.id.lyrics_re);
        imageView = rootView.findViewById(R.id.lyrics_image);
        progressBar = rootView.findViewById(R.id.lyrics_pro);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setRec needs recyclerView and progressBar, which onCreateView has already looked up.
        setRec();
    }

    //    设置line列表
    public void setRec() {
        // A new layout manager is made on every load; scroll, setText and getBottom all read this
        // field.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        progressBar.setMax((int) duration);
        // The request runs on the io scheduler and its callbacks on the main thread, which the
        // view changes in onNext and the toast in onError require.
        MyRetrofit.getOb(getContext(), RetrofitService.class)
                .getLyric(musicItem.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GetLyric>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the reply for the song asked for last is shown.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(GetLyric getLyric) {
                        // Each reply builds a new adapter from the raw lyric text. Taking list
                        // from it is what lets scroll(long) start working.
                        String lyrics = getLyric.getLrc().getLyric();
                        lyricRecAdapter = new LyricRecAdapter(lyrics, LyricsFragment.this);
                        recyclerView.setAdapter(lyricRecAdapter);
                        list = lyricRecAdapter.getList();
                        // The previous song's listener goes, so only one is attached.
                        if (lyricRecOnScrollListener != null) {
                            recyclerView.removeOnScrollListener(lyricRecOnScrollListener);
                            lyricRecOnScrollListener.closehandle();
                        }
                        lyricRecOnScrollListener = new LyricRecOnScrollListener(LyricsFragment.this, linearLayoutManager);
//                        添加滾動接口
                        recyclerView.addOnScrollListener(lyricRecOnScrollListener);

//                        歌詞 接口
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cast assumes the host activity is PlayerActivity.
                                PlayerActivity playerActivity = (PlayerActivity) getActivity();
                                playerActivity.setSchedule(progressBar.getProgress());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown; list, the adapter and the scroll listener keep
                        // whatever they held before.
                        Toast.makeText(getContext(), "歌词获取错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    /**
     * Loads another song. Clearing measured makes the next scroll(long) measure rows and padRows
     * again.
     */
    public void setRec(MusicItem musicItem, long duration) {
        this.duration = duration;
        this.musicItem = musicItem;
        measured = false;
        setRec();
    }

    private TextView textView;

    /**
     * Called with the playback position. It does nothing until the lyric reply has filled list.
     * Early calls measure a row and derive padRows. After that, each call finds the current
     * line, scrolls it toward the middle and enlarges it.
     */
    public void scroll(long position) {
        if (list != null) {
            // Returns the previously highlighted line to normal size and colour before a new line
            // is chosen.
            if (textView != null) {
                textView.setTextSize(15);
                textView.setTextColor(getResources().getColor(R.color.bai1));
            }
//        用来计算之情的size，第一次赋值之后就是true了，不用再次执行
            if (!measured) {
                // Measures the first fully visible row. If no such row is laid out yet, measuring
                // waits for a later call. Example: a 1200-pixel RecyclerView with 100-pixel rows
                // gives padRows = 1200 / 100 / 2 = 6.
                if (linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstCompletelyVisibleItemPosition()) != null) {
                    height = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstCompletelyVisibleItemPosition()).getHeight();
//          算出最上面的是 第padRows个
                    padRows = recyclerView.getHeight() / height / 2;
                    // The adapter is told the padding count on every measuring pass, including
                    // when it is 0.
                    lyricRecAdapter.pad(padRows);
                    // measured turns true only after a nonzero padRows and the adapter's isPadded.
                    // Until both hold, the measuring repeats on later calls.
                    if (padRows != 0) {
                        // list is read again from the adapter after pad.
                        list = lyricRecAdapter.getList();
                        if (lyricRecAdapter.isPadded()) {
                            measured = true;
                        }
                    }
                }
            }
            Long lineStart = null;
            // lineStart ends as the last entry not after position. With list [0, 5000, 9000] and
            // position 7000 it is 5000, at index 1. If position comes before every entry,
            // lineStart stays null.
            for (Long item : list) {
                if (position >= item) {
                    lineStart = item;
                }
            }
            if (!sliding && padRows != 0) {
                // The int argument selects scroll(int), not this method. The target row sits
                // padRows rows past the current line, so that line lands near the middle. This is
                // skipped while the user is dragging.
                scroll(list.indexOf(lineStart) + padRows);
                // If lineStart is null and list holds no null, indexOf gives -1. The scroll target
                // is then padRows - 1, and setText(-1) finds no view.
                setText(list.indexOf(lineStart));
            }
        }
    }

    //设置text颜色白色和size
    public void setText(int position) {
        // findViewByPosition gives null for rows that are not laid out. In that case nothing is
        // highlighted, and textView keeps the line that was just reset.
        if (linearLayoutManager.findViewByPosition(position) != null) {
            textView = linearLayoutManager.findViewByPosition(position).findViewById(R.id.ilr_text);
            textView.setTextSize(18);
            textView.setTextColor(getResources().getColor(R.color.bai));
        }
    }

    //    移动到第i行
    public void scroll(int i) {
        // Both values are -1 when no row is fully visible.
        int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // Example: with first 3 and last 12, a target of 10 scrolls by -(12 - 10) * height, two
        // rows upward. A target of 14 goes to smoothScrollToPosition(14).
        if (first > i || i < last) {
            recyclerView.smoothScrollBy(0, -(last - i) * height);
        } else {
            recyclerView.smoothScrollToPosition(i);
        }
    }

    // 获取最后一行
    public int getBottom() {
        // Returns -1 when no row is fully visible.
        return linearLayoutManager.findLastCompletelyVisibleItemPosition();
    }

    @Override
    public void onDestroy() {
        // Stops a pending lyric request and calls closehandle on the current scroll listener, so
        // neither outlives the fragment.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        if (lyricRecOnScrollListener != null) {
            lyricRecOnScrollListener.closehandle();
        }
    }
}
