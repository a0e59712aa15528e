package com.c.yinyuezhushou;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.arialyy.aria.core.Aria;
import com.c.yinyuezhushou.Entity.SetupEntity;
import com.c.yinyuezhushou.Exception.Global;
import com.c.yinyuezhushou.MRetrofit.Interceptor;
import com.c.yinyuezhushou.Service.DownService;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Sql.MyDButil;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Holds what the screens share: the database, both services, the fragment that ListActivity
 * shows, the settings and the client that carries the cookies from MainActivity.
 */
public class MyApplication extends Application {
    private MyDButil myDButil;
    private MusicService musicService;
    private DownService downService;
    private Fragment fragment;
    private SetupEntity setup;
    private OkHttpClient okHttpClient = new OkHttpClient();

    @Override
    public void onCreate() {
        super.onCreate();
        Global.getInstance().init(this);
        Thread.setDefaultUncaughtExceptionHandler(Global.getInstance());
        // DownService also asks Aria for downloads from plain objects, which need Aria set up.
        Aria.init(this);
    }

    public MyDButil getMyDButil() {
        return myDButil;
    }

    public void setMyDButil(MyDButil myDButil) {
        this.myDButil = myDButil;
    }

    public MusicService getMusicService() {
        return musicService;
    }

    public void setMusicService(MusicService musicService) {
        this.musicService = musicService;
    }

    public DownService getDownService() {
        return downService;
    }

    public void setDownService(DownService downService) {
        this.downService = downService;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The cookies go into every request of the client that MyRetrofit.Down uses.
     */
    public void setCk(List<String> ck) {
        okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor(ck)).build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public SetupEntity getSetup() {
        if (setup == null) {
            setup = new SetupEntity(this);
        }
        return setup;
    }
}
