/*
 * Single-method callback contract whose back method takes no arguments.
 */
package com.c.yinyuezhushou.Interface;

public interface OneInterface {
    void back();
}
