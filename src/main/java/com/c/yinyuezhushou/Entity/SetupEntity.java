/*
 * Caches the settings from the "setup" SharedPreferences file. Each value is read once in the
 * constructor, and each setter updates its field and writes the same key back with apply, so the
 * getters never re-read the file. getIntBr and getIntIndex convert between an index from 0 to 3
 * and the four numbers stored in playbr and downbr.
 */
package com.c.yinyuezhushou.Entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.c.yinyuezhushou.MyApplication;

public class SetupEntity {
    private boolean isDownAsk;
    private int playbr;
    private int downbr;
    private String path;
    /**
     * One editor, made at construction, is reused by every setter. apply writes to disk
     * asynchronously, while the field already holds the new value.
     */
    private SharedPreferences.Editor editor;

    public SetupEntity(MyApplication myApplication) {
        SharedPreferences sharedPreferences=myApplication.getSharedPreferences("setup",Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        playbr=sharedPreferences.getInt("playbr",128000);
        downbr=sharedPreferences.getInt("downbr",998000);
        isDownAsk=sharedPreferences.getBoolean("isdownask",true);
        // The SDK test covers API levels 21 to 29, where the default is a fixed path on shared
        // storage; other levels default to the app's own external "music" folder. A stored path
        // overrides either default.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH&&Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
        path=sharedPreferences.getString("path","/sdcard/音月/");
        }else{
            path=sharedPreferences.getString("path", myApplication.getExternalFilesDir("music").getPath());
        }
    }

    public boolean isDownAsk() {
        return isDownAsk;
    }

    public void setDownAsk(boolean downAsk) {
        isDownAsk = downAsk;
        editor.putBoolean("isdownask",downAsk);
        editor.apply();
    }

    public int getPlaybr() {
        return playbr;
    }

    public void setPlaybr(int playbr) {
        this.playbr = playbr;
        editor.putInt("playbr",playbr);
        editor.apply();
    }

    public int getDownbr() {
        return downbr;
    }

    public void setDownbr(int downbr) {
        this.downbr = downbr;
        editor.putInt("downbr",downbr);
        editor.apply();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        editor.putString("path",path);
        editor.apply();
    }

    /**
     * Any index outside 1 to 3, including a negative one, maps to 128000.
     */
    public int getIntBr(int index){
        switch (index){
            case 1:return 192000;
            case 2:return 320000;
            case 3:return 998000;
            case 0:default:return 128000;
        }
    }
    /**
     * Inverse of getIntBr: 320000 gives 2, and any value not in the table, such as 999, gives 0.
     */
    public int getIntIndex(int br){
        switch (br){
            case 192000:return 1;
            case 320000:return 2;
            case 998000:return 3;
            case 128000:default:return 0;

        }
    }

}
