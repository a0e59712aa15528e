/*
 * Wraps a SQLiteDatabase handed in by its creator with inserts, deletes, lookups and reads for the
 * song tables and playlist tables that MySql creates. MusicItem rows (id, song, singer, imageurl)
 * go into whatever table name the caller passes. Playlist songs go into SongListMusicItem tagged
 * with a playlist name, and the playlists themselves go into SongList. Readers take columns by
 * position, so they depend on the column order of those create statements. Each query closes its
 * Cursor before returning, and no method opens or closes the database itself.
 */
package com.c.yinyuezhushou.Sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.c.yinyuezhushou.Entity.SongListEntity;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MRetrofit.getSongDetail;
import com.c.yinyuezhushou.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MyDButil {
    private MyApplication myApplication;
    private SQLiteDatabase sqLiteDatabase;
    public MyDButil(MyApplication myApplication,SQLiteDatabase sqLiteDatabase){
        this.myApplication=myApplication;
        this.sqLiteDatabase=sqLiteDatabase;
    }

    /**
     * Copies the four MusicItem fields into a row of the named table. SQLiteDatabase.insert
     * returns the new row ID, or -1 on failure, so any positive value counts as success. The
     * tables declare no key, so inserting the same id twice stores two rows; isMusicItemTable can
     * test for one first.
     */
    public boolean setMusicItemTable(MusicItem musicItem,String tablename){
        ContentValues contentValues=new ContentValues();
        contentValues.put("id",musicItem.getId());
        contentValues.put("song",musicItem.getSong());
        contentValues.put("singer",musicItem.getSinger());
        contentValues.put("imageurl",musicItem.getImageurl());
        long l=sqLiteDatabase.insert(tablename,null,contentValues);
        if (l>0){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Same insert for a prepared ContentValues, used by the playlist-song methods below that add
     * the extra slname column.
     */
    public boolean setMusicItemTable(ContentValues contentValues,String tablename){
        long l=sqLiteDatabase.insert(tablename,null,contentValues);
        if (l>0){
            return true;
        }else {
            return false;
        }
    }
    public boolean removeMusicItemTable(MusicItem musicItem,String tablename){
        // Removes every row in the table with this id, so duplicates all go, and reports true when
        // at least one row was deleted.
        int l=sqLiteDatabase.delete(tablename,"id = ?",new String[]{String.valueOf(musicItem.getId())});
        if (l>0){
            return true;
        }else {
            return false;
        }
    }
    /**
     * 判断此记录是否存在
     * @param musicItem
     * @param tablename
     * @return
     */
    public boolean isMusicItemTable(MusicItem musicItem,String tablename){
        Cursor cursor=sqLiteDatabase.rawQuery("select * from "+tablename+" where id = ?", new String[]{String.valueOf(musicItem.getId())});
        // Any matching row, even one of several duplicates, makes this return true.
        if (cursor.moveToFirst()){
            cursor.close();
            return true;
        }else {
            cursor.close();
            return false;
        }
    }

    public List<MusicItem> getMusicItemTable(String tablename){
        // Rows come back in table order; an empty table yields an empty list, never null.
        Cursor cursor=sqLiteDatabase.rawQuery("select * from "+tablename,null);
        List<MusicItem> list=new ArrayList<>();
        if (cursor.moveToFirst()){
            do {
                MusicItem musicItem=new MusicItem();
                // Indexes 0 to 3 are id, song, singer and imageurl, the first four columns of each
                // MusicItem table in MySql.
                musicItem.setId(cursor.getInt(0));
                musicItem.setSong(cursor.getString(1));
                musicItem.setSinger(cursor.getString(2));
                musicItem.setImageurl(cursor.getString(3));
                list.add(musicItem);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 获取所有歌单
     * @return
     */
    public List<SongListEntity> getSongList(){
        Cursor cursor=sqLiteDatabase.rawQuery("select * from SongList",null);
        List<SongListEntity> list=new ArrayList<>();
        if (cursor.moveToFirst()){
            do {
                SongListEntity entity=new SongListEntity();
                // Index 0 is imageurl and 1 is slname, the column order of the SongList create
                // statement.
                entity.setImageurl(cursor.getString(0));
                entity.setListname(cursor.getString(1));
                list.add(entity);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 获取歌单的所有歌曲
     * @param slname
     * @return
     */
    public List<MusicItem> getSongListMusicItem(String slname){
        // Rows are filtered on slname, but that column is not copied, so the returned items carry
        // no playlist name.
        Cursor cursor=sqLiteDatabase.rawQuery("select * from SongListMusicItem where slname = ?",new String[]{slname});
        List<MusicItem> list=new ArrayList<>();
        if (cursor.moveToFirst()){
            do {
                MusicItem musicItem=new MusicItem();
                musicItem.setId(cursor.getInt(0));
                musicItem.setSong(cursor.getString(1));
                musicItem.setSinger(cursor.getString(2));
                musicItem.setImageurl(cursor.getString(3));
                list.add(musicItem);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 删除歌单
     * @param sqListName
     * @return
     */
    public boolean removeSongList(String sqListName){
        boolean b=false;
        // The playlist's songs are deleted only when a SongList row with this name existed. If
        // none matched, SongListMusicItem is left untouched and false is returned.
        int s=sqLiteDatabase.delete("SongList","slname = ?",new String[]{sqListName});
        if (s>0){
            b=true;
            sqLiteDatabase.delete("SongListMusicItem","slname = ?",new String[]{sqListName});
        }else {
            b=false;
        }
        return b;
    }

    /**
     * 将音乐添加进歌单
     * @param songsBean
     * @param slname
     */
    public void setSongListMusicItem(getSongDetail.SongsBean songsBean, String slname){
        ContentValues contentValues=new ContentValues();
        contentValues.put("id",songsBean.getId());
        contentValues.put("song",songsBean.getName());
        // Only the first artist of the song is stored as the singer.
        contentValues.put("singer",songsBean.getAr().get(0).getName());
        // A fixed query string is appended to the album picture URL before it is saved.
        contentValues.put("imageurl",songsBean.getAl().getPicUrl()+"?imageView=1&thumbnail=400z400&type=webp&quality=80");
        contentValues.put("slname",slname);
        setMusicItemTable(contentValues,"SongListMusicItem");
    }
    /**
     * Same as above for an item already held as a MusicItem; its image URL is stored unchanged.
     */
    public void setSongListMusicItem(MusicItem musicItem, String slname){
        ContentValues contentValues=new ContentValues();
        contentValues.put("id",musicItem.getId());
        contentValues.put("song",musicItem.getSong());
        contentValues.put("singer",musicItem.getSinger());
        contentValues.put("imageurl",musicItem.getImageurl());
        contentValues.put("slname",slname);
        setMusicItemTable(contentValues,"SongListMusicItem");
    }

    /**
     * Adds a playlist row. Nothing here stops a second row with the same name, which isSongList
     * can check for beforehand.
     */
    public boolean setSongList(String songlistname,String imageurl){
        boolean b=false;
        ContentValues contentValues=new ContentValues();
        contentValues.put("imageurl",imageurl);
        contentValues.put("slname",songlistname);
        long l=sqLiteDatabase.insert("SongList",null,contentValues);
        if (l>0){
            b=true;
        }else {
            b=false;
        }
        return b;
    }

    /**
     * 判断歌单是否存在
     * @param slname
     * @return
     */
    public boolean isSongList(String slname){
        Cursor cursor=sqLiteDatabase.rawQuery("select * from SongList where slname = ?", new String[]{slname});
        if (cursor.moveToFirst()){
            cursor.close();
            return true;
        }else {
            cursor.close();
            return false;
        }
    }


}
