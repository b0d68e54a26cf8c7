/*
 * Emptiness checks that treat a null list, collection or map the same as an empty one.
 */
package com.lornerel.commonlibrary.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe emptiness checks.
 */
public class CollectionUtils {

    public static boolean isListEmpty(List<?> list) {
        // The null test comes first, so isEmpty is never called on null.
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
