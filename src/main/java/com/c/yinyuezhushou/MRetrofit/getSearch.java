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
}
