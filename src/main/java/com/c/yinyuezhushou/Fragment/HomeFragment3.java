/*
 * Loads one fixed playlist from the network once the activity is ready and lists its tracks with
 * MusicRecAdapter. Each track becomes a MusicItem holding its name, id, first artist and a
 * thumbnail cover URL. When all of them are added, the OneInterface callback back() runs, the
 * adapter is refreshed and a success toast shows. The subscription is kept so onDestroy can
 * dispose of it.
 */
package com.c.yinyuezhushou.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.MusicRecAdapter;
import com.c.yinyuezhushou.Interface.OneInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MRetrofit.MyObserver;
import com.c.yinyuezhushou.MRetrofit.MyRetrofit;
import com.c.yinyuezhushou.MRetrofit.PlayList;
import com.c.yinyuezhushou.MRetrofit.RetrofitService;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment3 extends Fragment{
    private RecyclerView recyclerView;
    private MyApplication myApplication;
    private OneInterface oneInterface;
    private Disposable disposable;
    public HomeFragment3(){
    }
    /**
     * back() is called on this callback once the tracks are loaded.
     */
    public HomeFragment3(OneInterface oneInterface){
        this.oneInterface=oneInterface;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_home3,container,false);
        recyclerView=view.findViewById(R.id.fh3_rec);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myApplication=(MyApplication)getActivity().getApplicationContext();
        // songList uses myApplication, so it has to come after the line above.
        songList();
    }

    private void songList(){
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The request runs on an IO thread and delivers on the main thread, where the RecyclerView
        // can be changed.
        MyRetrofit.getOb(myApplication, RetrofitService.class)
                .getPlaylist(3778678L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<PlayList>() {
                    // Overrides MyObserver's onSubscribe to keep the Disposable for onDestroy.
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable=d;
                    }

                    @Override
                    public void onNext(PlayList playList) {
                        // A null reply, a code other than 200 or a missing playlist is dropped
                        // with no toast; only onError shows one.
                        if(playList!=null&&playList.getCode()==200){
                            if(playList.getPlaylist()!=null){
                              List<MusicItem> musicItems=new ArrayList<>();
                                // The adapter is attached with the list still empty and the list
                                // is filled afterwards, so the rows are refreshed by
                                // notifyDataSetChanged below.
                                MusicRecAdapter musicRecAdapter=new MusicRecAdapter(musicItems,myApplication.getMusicService(),getFragmentManager(),null);
                                recyclerView.setAdapter(musicRecAdapter);
                                for(PlayList.PlaylistBean.TracksBean tracksBean:playList.getPlaylist().getTracks()){
                                    MusicItem musicItem=new MusicItem();
                                    musicItem.setSong(tracksBean.getName());
                                    musicItem.setId(tracksBean.getId());
                                    // Only the first artist is kept, so a track by two artists
                                    // shows a single name.
                                    musicItem.setSinger(tracksBean.getAr().get(0).getName());
                                    // Query parameters for a 400z400 webp thumbnail at quality 80
                                    // are appended to the album picture URL.
                                    musicItem.setImageurl(tracksBean.getAl().getPicUrl()+"?imageView=1&thumbnail=400z400&type=webp&quality=80");
                                    musicItems.add(musicItem);
                                }
                                            // back() runs after every track is in the list and
                                            // before the refresh.
                                            oneInterface.back();
                                            musicRecAdapter.notifyDataSetChanged();
                                            Toast.makeText(getActivity(),"加载成功",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors end up here and show a failure toast. No adapter has been
                        // attached on this path.
                        Toast.makeText(getContext(),"加载失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that comes after the page is gone is dropped.
        if(disposable!=null){
            disposable.dispose();
        }
    }
}
