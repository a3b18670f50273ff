// Stand-in for yqritc recyclerview-multiple-viewtypes-adapter's ListBindAdapter: binders in a list, their rows following one another in that order.
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListBindAdapter extends DataBindAdapter {

    private final List<DataBinder> binders = new ArrayList<>();

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binders) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < binders.size(); i++) {
            start += binders.get(i).getItemCount();
            if (position < start) {
                return i;
            }
        }
        throw new IllegalArgumentException("no binder at position " + position);
    }

    @Override
    public DataBinder getDataBinder(int index) {
        return binders.get(index);
    }

    @Override
    public int getBinderPosition(int position) {
        int type = getItemViewType(position);
        for (int i = 0; i < type; i++) {
            position -= binders.get(i).getItemCount();
        }
        return position;
    }

    public void addAllBinder(DataBinder... dataSet) {
        binders.addAll(Arrays.asList(dataSet));
    }
}
