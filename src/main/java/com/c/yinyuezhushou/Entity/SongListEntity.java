/*
 * Plain holder pairing a song list's name with an image URL. Both fields start null and are
 * package-visible.
 */
package com.c.yinyuezhushou.Entity;

public class SongListEntity {
    String imageurl;
    String listname;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getListname() {
        return listname;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }
}
