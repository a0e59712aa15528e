/*
 * Holds the cloudsearch reply: a status code and, nested under result, the songs found, each with
 * SongBean's fields.
 */
package com.c.yinyuezhushou.MRetrofit;

import java.util.List;

/**
 * Reply of cloudsearch.
 */
public class getSearch {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<SongsBean> songs;

        public List<SongsBean> getSongs() {
            return songs;
        }

        /**
         * Adds nothing to SongBean; it only gives the reply's type.
         */
        public static class SongsBean extends SongBean {
        }
    }
}
