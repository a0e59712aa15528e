package com.c.yinyuezhushou.MRetrofit;

import java.util.List;

/**
 * Reply of song/url: the address of the song's audio under data[0].url.
 */
public class getSongUrl {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
