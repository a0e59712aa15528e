package com.c.yinyuezhushou.MRetrofit;

/**
 * An album in the replies' "al" fields.
 */
public class AlBean {
    private String name;
    private String picUrl;

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
