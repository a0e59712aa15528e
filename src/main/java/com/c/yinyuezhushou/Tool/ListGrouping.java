package com.c.yinyuezhushou.Tool;

import java.util.ArrayList;
import java.util.List;

public class ListGrouping {
    /**
     *按照平均数拆分
     * @param source 原集合
     * @param n 需要分成几个集合
     */
    public static<T> List<List<T>> averageAssign(List<T> source, int n) {
        List<List<T>> result = new ArrayList<>();
        int remainder = source.size() % n;  //(先计算出余数)
        int number = source.size() / n;  //然后是商
        int offset = 0;//偏移量
        for (int i = 0; i < n; i++) {
            List<T> value;
            if (remainder > 0) {
                // The first `remainder` groups each take one extra item, and offset shifts every
                // later start by that many.
                value = source.subList(i * number + offset, (i + 1) * number + offset + 1);
                remainder--;
                offset++;
            } else {
                value = source.subList(i * number + offset, (i + 1) * number + offset);
            }
            result.add(value);
        }
        return result;
    }
}
