/*
 * Callback contract of three methods: musicItem takes a MusicItem, and can may throw
 * JSONException.
 */
package com.c.yinyuezhushou.Interface;

import com.c.yinyuezhushou.MRetrofit.MusicItem;

import org.json.JSONException;

public interface MyInterface {
    void musicItem(MusicItem musicItem);
    void con();
    void can() throws JSONException;
}
