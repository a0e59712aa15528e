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

    public static class SongsBean {
        private int id;
        private String name;
        private List<ArBean> ar;
        private AlBean al;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ArBean> getAr() {
            return ar;
        }

        public AlBean getAl() {
            return al;
        }
    }
}
