package com.c.yinyuezhushou.MRetrofit;

/**
 * Reply of lyric: the LRC text under lrc.lyric.
 */
public class GetLyric {
    private LrcBean lrc;

    public LrcBean getLrc() {
        return lrc;
    }

    public static class LrcBean {
        private String lyric;

        public String getLyric() {
            return lyric;
        }
    }
}
