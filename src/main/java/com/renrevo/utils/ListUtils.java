/*
 * Two generic list helpers: one appends into an ArrayList, and the other tests whether a list has
 * any usable element.
 */
package com.renrevo.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    /**
     * Adds every element of list to oldlist, creating oldlist when it is null, and returns that
     * same changed list; a null list throws.
     */
    public static <T> ArrayList List2ArrayList(ArrayList<T> oldlist, List<T> list) {
        if (oldlist == null)
            oldlist = new ArrayList<T>();
        for (T data : list) {
            oldlist.add(data);
        }
        return oldlist;
    }

    /**
     * 列表为null、为空或只含null元素时视为空
     */
    public static <T> boolean isEmty(List<T> list) {
        if (list == null || list.size() == 0)
            return true;
        for (T bean : list) {
            if (bean != null)
                return false;
        }
        return true;
    }
}
