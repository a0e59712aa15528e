/*
 * The "mine" tab: a header, five tappable rows, and a RecyclerView of saved song lists read from
 * the local database through MyDButil. Four rows store a fragment in MyApplication and start
 * ListActivity with only a title extra; the fifth opens SongListDialog, which is given this
 * fragment. Song lists change through setSongList, setFSongList and removeSongList, each writing
 * to the database before updating the shown list. onCreateView must have filled myApplication and
 * myDButil before onActivityCreated, setRec and the click handlers use them.
 */
package com.c.yinyuezhushou.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.SongListAdapter;
import com.c.yinyuezhushou.Dialog.MyDialog;
import com.c.yinyuezhushou.Dialog.SongListDialog;
import com.c.yinyuezhushou.Entity.SongListEntity;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MRetrofit.getSongDetail;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.MyTool.Immersed;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Sql.MyDButil;
import com.c.yinyuezhushou.Ui.ListActivity;

import java.util.List;

//mine  碎片
public class MineFragment extends Fragment {
    private View rootView;
    private RelativeLayout relativeLayout;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private RelativeLayout relativeLayout5;

    private RecyclerView recyclerView;

    /**
     * Filled once in onCreateView from the application object.
     */
    private MyApplication myApplication;
    private MyDButil myDButil;
    private MusicService musicService;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        relativeLayout = rootView.findViewById(R.id.fm_relayout);
        relativeLayout1 = rootView.findViewById(R.id.fm_re1);
        relativeLayout2 = rootView.findViewById(R.id.fm_re2);
        relativeLayout3 = rootView.findViewById(R.id.fm_re3);
        relativeLayout4 = rootView.findViewById(R.id.fm_re4);
        relativeLayout5 = rootView.findViewById(R.id.fm_re5);

        recyclerView = rootView.findViewById(R.id.fm_rec);

        // The cast assumes the application object is MyApplication.
        myApplication = (MyApplication) getActivity().getApplicationContext();
        myDButil = myApplication.getMyDButil();
        musicService = myApplication.getMusicService();
        return rootView;
    }

    //    setimmersed
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Immersed.setImmersed(relativeLayout, getActivity(), 0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // setRec reads myDButil, which onCreateView has already set.
        setRec();
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment to show is handed over through MyApplication rather than the
                // intent; only the title travels as an extra.
                myApplication.setFragment(new DownFragment());
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("title", "下载管理");
                getActivity().startActivity(intent);
            }
        });
//        我喜欢的
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The liked list is read from the LoveMusicItem table and gets no callback, unlike
                // the history list below.
                myApplication.setFragment(new LoveHistoryFragment(myDButil.getMusicItemTable("LoveMusicItem"), null));
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("title", "我喜欢的");
                getActivity().startActivity(intent);
            }
        });
//        播放记录
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a local variable so the removal callback can remove from the same list
                // object it gave to LoveHistoryFragment.
                List<MusicItem> history = myDButil.getMusicItemTable("LsMusicItem");
                myApplication.setFragment(new LoveHistoryFragment(history, new MyInterface() {
                    @Override
                    public void con() {

                    }

                    @Override
                    public void can() {

                    }

                    @Override
                    public void musicItem(MusicItem music) {
                        // The dialog's context is taken from the fragment currently stored in
                        // MyApplication. This is the history screen set just above, unless another
                        // row has stored a different fragment since.
                        new MyDialog(myApplication.getFragment().getContext(), true, null, "是否移除？", "", new MyInterface() {
                            @Override
                            public void con() {
                                // Deletes from the LsMusicItem table first. Only on success is the
                                // song dropped from history and the stored fragment's fl_rec list
                                // refreshed, so the screen and the table stay in step.
                                if (myApplication.getMyDButil().removeMusicItemTable(music, "LsMusicItem")) {
                                    history.remove(music);
                                    ((RecyclerView) myApplication.getFragment().getView().findViewById(R.id.fl_rec)).getAdapter().notifyDataSetChanged();
                                    Toast.makeText(myApplication, "移除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(myApplication, "移除失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void can() {

                            }

                            @Override
                            public void musicItem(MusicItem musicItem) {

                            }
                        }).show();
                    }
                }));
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("title", "播放记录");
                getActivity().startActivity(intent);
            }
        });
//        设置
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myApplication.setFragment(new SetupFragment());
                Intent intent = new Intent(getActivity(), ListActivity.class);
                intent.putExtra("title", "设置");
                getActivity().startActivity(intent);
            }
        });
//        songlist
        relativeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongListDialog songListDialog = new SongListDialog(getContext(), true, null, MineFragment.this);
                songListDialog.show();
            }
        });



    }

    private SongListAdapter songListAdapter;

    /**
     * Appends one entry for a newly stored list without rereading the database. It requires
     * setRec() to have run first, since list is null before that.
     */
    public void setRec(String uri, String name) {
        SongListEntity songListEntity = new SongListEntity();
        songListEntity.setImageurl(uri);
        songListEntity.setListname(name);
        list.add(songListEntity);
        if (songListAdapter != null)
            songListAdapter.notifyDataSetChanged();
    }

    //    设置rec
    private List<SongListEntity> list;

    /**
     * Rereads every song list from the database and replaces both list and the adapter.
     */
    public void setRec() {
        list = myDButil.getSongList();
        songListAdapter = new SongListAdapter(list, myApplication, this);
        recyclerView.setAdapter(songListAdapter);
    }

    public MyDButil getMyDButil() {
        return myDButil;
    }

    //    删除list
    public void removeSongList(String listname) {
        // The list reloads only after a successful delete; a failed delete shows no message.
        if (myDButil.removeSongList(listname)) {
            Toast.makeText(myApplication, "删除成功！！", Toast.LENGTH_SHORT).show();
            setRec();
        }
    }

    /**
     * Stores every song under listname first. Then it records the list, with the first song's
     * album picture plus a fixed thumbnail query as its cover; a playlist with no songs becomes an
     * empty list. The songs are already stored even if setSongList returns false.
     */
    public void setSongList(String path, String listname, getSongDetail songDetail) {
        if (songDetail.getSongs().isEmpty()) {
            setFSongList(listname);
            return;
        }
        for (getSongDetail.SongsBean data : songDetail.getSongs()) {
            myDButil.setSongListMusicItem(data, listname);
        }
        // The empty check above ensures that get(0) finds a song.
        if (myDButil.setSongList(listname, songDetail.getSongs().get(0).getAl().getPicUrl() + "?imageView=1&thumbnail=400z400&type=webp&quality=80")) {
            // On success only the new entry is appended in memory, instead of a full reload.
            setRec(songDetail.getSongs().get(0).getAl().getPicUrl() + "?imageView=1&thumbnail=400z400&type=webp&quality=80", listname);
            Toast.makeText(myApplication, "添加成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(myApplication, "添加失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void setFSongList(String listname) {
        // Stores the list with an empty cover string. The list reloads from the database whether
        // or not the insert worked, and a failure shows no message.
        if (myDButil.setSongList(listname, "")) {
            Toast.makeText(myApplication, "创建成功", Toast.LENGTH_SHORT).show();
        }
        setRec();
    }
}
