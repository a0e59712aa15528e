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

        public static class TracksBean {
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

        public static class TrackIdsBean {
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
