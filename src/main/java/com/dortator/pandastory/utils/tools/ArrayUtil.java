/*
 * Returns true for a null list as well as an empty one, so callers can skip a separate null check.
 */
package com.dortator.pandastory.utils.tools;

import java.util.List;

public class ArrayUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
