package com.c.yinyuezhushou.MRetrofit;

/**
 * A singer in the replies' "ar" lists.
 */
public class ArBean {
    private String name;

    public String getName() {
        return name;
    }
}
