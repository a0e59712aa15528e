package com.c.yinyuezhushou.MRetrofit;

import java.util.List;

/**
 * A song as the replies give it: id, name, singers ("ar") and album ("al").
 */
public class SongBean {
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
