/*
 * The recommended-songs home tab: a pull-to-refresh layout whose content area holds a
 * HomeFragment3, plus a search text and a download icon. onActivityCreated wires the click and
 * refresh listeners, turns the spinner on and calls setView. setView puts in a fresh
 * HomeFragment3, whose back() callback turns the spinner off. A pull to refresh waits 500 ms and
 * then calls setView again, so each refresh rebuilds the content fragment.
 */
package com.c.yinyuezhushou.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.c.yinyuezhushou.Interface.OneInterface;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.MyTool.Immersed;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Ui.ListActivity;
import com.c.yinyuezhushou.Ui.SearchActivity;

//推荐歌曲界面
public class MusicFragment extends Fragment {

    private Activity activity;

    private MusicService musicService;
    private RelativeLayout relativeLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView imageView;
    private TextView textView;
    private MyApplication myApplication;
    private LinearLayout linearLayout;

    public MusicFragment() {
    }

    /**
     * activity and musicService are only stored here; the no-argument constructor leaves them
     * null.
     */
    public MusicFragment(MusicService musicService, Activity activity) {
        this.activity = activity;
        this.musicService = musicService;
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_music, container, false);
//        下拉对象
        swipeRefreshLayout = rootView.findViewById(R.id.music_fragment_SRL);
        relativeLayout = rootView.findViewById(R.id.music_fragment_re);
        imageView = rootView.findViewById(R.id.music_fragment_image);
        textView = rootView.findViewById(R.id.music_fragment_text);
        linearLayout = rootView.findViewById(R.id.music_fragment_Linlayout);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
//        调用推荐界面
        Immersed.setImmersed(linearLayout, getActivity(), 0);
        // myApplication must be set before setOnClickListener, because the download handler reads
        // it.
        myApplication = (MyApplication) getActivity().getApplicationContext();
        setOnClickListener();
        // The spinner is shown before the first load. The HomeFragment3 callback is the shown
        // code's only place that hides it.
        swipeRefreshLayout.setRefreshing(true);
        setView();
    }

    //    设置点击与下拉刷新监听
    private void setOnClickListener() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        // Opens download management the same way as MineFragment's first row: a DownFragment
        // stored in MyApplication and a title extra for ListActivity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.setFragment(new DownFragment());
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("title", "下载管理");
                getActivity().startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A Handler made without a looper binds to the current thread's looper. onRefresh
                // is a UI callback, so setView runs on the main thread 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            setView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        });
    }


    /**
     * 添加热搜界面，并设置加载完毕操作
     */
    public void setView() {
        // Every call builds a new HomeFragment3 and puts it in music_fragment_re in place of the
        // earlier one. back() checks swipeRefreshLayout for null before stopping the spinner.
        HomeFragment3 homeFragment3 = new HomeFragment3(new OneInterface() {
            @Override
            public void back() {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Uses the manager this fragment belongs to, not getChildFragmentManager.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.music_fragment_re, homeFragment3);
        ft.show(homeFragment3);
        // commit is asynchronous, so the new HomeFragment3 is attached on a later main-thread
        // pass, not during this call.
        ft.commit();
    }
}
