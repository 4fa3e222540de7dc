/*
 * Null-tolerant collection helpers: getItem and size route through isEmpty, so a null collection
 * acts like an empty one, and isValidIndex adds the isInRange bounds check.
 */
package app.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {


    /**
     * 从数组/List中指定位置中取出数据
     */
    public static <T> T getItem(List<T> src, int index) {
        // Gives null for a null or empty list or for an index outside 0..size-1, such as 2 on a
        // two-item list, so a stored null looks the same as a miss.
        if (!isValidIndex(src, index)) {
            return null;
        }
        return src.get(index);
    }


    /**
     * 获取集合的大小
     */
    public static int size(Collection<?> src) {
        if (isEmpty(src)) {
            return 0;
        }
        return src.size();
    }

    /**
     * 判断数组/List是否为空
     */
    public static boolean isEmpty(Collection<?> src) {
        return null == src || src.isEmpty();
    }

    /**
     * 判断指定位置是否有存在数据(有效的)
     */
    public static boolean isValidIndex(Collection<?> src, int index) {
        if (isEmpty(src)) {
            return false;
        }
        return isInRange(src.size(), index);
    }

    public static boolean isInRange(int size, int index) {
        return index >= 0 && index < size;
    }
}
