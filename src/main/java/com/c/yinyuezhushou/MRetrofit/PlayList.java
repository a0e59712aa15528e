/*
 * Holds the playlist/detail reply: a status code and the playlist. Its tracks carry full song data
 * through SongBean, while its trackIds carry ids alone.
 */
package com.c.yinyuezhushou.MRetrofit;

import java.util.List;

/**
 * Reply of playlist/detail.
 */
public class PlayList {
    private int code;
    private PlaylistBean playlist;

    public int getCode() {
        return code;
    }

    public PlaylistBean getPlaylist() {
        return playlist;
    }

    public static class PlaylistBean {
        private List<TracksBean> tracks;
        private List<TrackIdsBean> trackIds;

        public List<TracksBean> getTracks() {
            return tracks;
        }

        public List<TrackIdsBean> getTrackIds() {
            return trackIds;
        }

        public static class TracksBean extends SongBean {
        }

        public static class TrackIdsBean {
            /**
             * A long here, while SongBean's id is an int.
             */
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
