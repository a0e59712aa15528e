/*
 * Holds the song/detail reply: a status code and the songs at top level, with no result wrapper.
 */
package com.c.yinyuezhushou.MRetrofit;

import java.util.List;

/**
 * Reply of song/detail.
 */
public class getSongDetail {
    private int code;
    private List<SongsBean> songs;

    public int getCode() {
        return code;
    }

    public List<SongsBean> getSongs() {
        return songs;
    }

    public static class SongsBean extends SongBean {
    }
}
