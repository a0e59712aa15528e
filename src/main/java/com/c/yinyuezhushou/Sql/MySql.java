/*
 * Creates the app's four SQLite tables the first time the database is opened: two song tables,
 * playlist songs and the playlists themselves.
 */
package com.c.yinyuezhushou.Sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySql extends SQLiteOpenHelper {
    private Context context;
    public MySql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context=context;
    }
//播放列表的歌曲
    String sql="create table LsMusicItem(id integer,song text,singer text,imageurl text)";
//    喜欢的歌曲
    String sql1="create table LoveMusicItem(id integer,song text,singer text,imageurl text)";
//歌单的歌曲
    String sql2="create table SongListMusicItem(id integer,song text,singer text,imageurl text,slname text)";
//    歌单
    String sql3="create table SongList(imageurl text,slname text)";
    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when no database file exists yet. None of these tables declares a key
        // or a uniqueness rule.
        db.execSQL(sql);
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
    }

    /**
     * Empty, so a higher version number leaves the existing tables and their data as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
