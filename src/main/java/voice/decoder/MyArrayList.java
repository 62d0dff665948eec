/*
 * ArrayList with first, last and pollFirst shortcuts; each throws IndexOutOfBoundsException when
 * the list is empty.
 */
package voice.decoder;

import java.util.ArrayList;

/** 按时间顺序排列的匹配列表 */
class MyArrayList<E> extends ArrayList<E> {

    MyArrayList() {
    }

    MyArrayList(int capacity) {
        super(capacity);
    }

    E first() {
        return get(0);
    }

    E last() {
        return get(size() - 1);
    }

    E pollFirst() {
        return remove(0);
    }
}
