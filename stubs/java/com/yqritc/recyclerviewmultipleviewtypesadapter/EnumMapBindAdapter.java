// Stand-in for yqritc recyclerview-multiple-viewtypes-adapter's EnumMapBindAdapter: one binder per enum constant; the subclass maps positions to constants.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.HashMap;
import java.util.Map;

public abstract class EnumMapBindAdapter<E extends Enum<E>> extends DataBindAdapter {

    private final Map<E, DataBinder> binders = new HashMap<>();

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binders.values()) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getEnumFromPosition(position).ordinal();
    }

    @Override
    public DataBinder getDataBinder(int viewType) {
        return getDataBinder(getEnumFromOrdinal(viewType));
    }

    public DataBinder getDataBinder(E e) {
        return binders.get(e);
    }

    @Override
    public int getBinderPosition(int position) {
        E e = getEnumFromPosition(position);
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (getEnumFromPosition(i) == e) {
                index++;
            }
        }
        return index;
    }

    public void putBinder(E e, DataBinder binder) {
        binders.put(e, binder);
    }

    public abstract E getEnumFromPosition(int position);

    public abstract E getEnumFromOrdinal(int ordinal);
}
