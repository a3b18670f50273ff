/*
 * Shows repair info as an enum-keyed multi-type list: problems first, a no-recall notice when
 * there are none, then repair categories. setItem stores the RepairInfo and feeds each binder.
 * getEnumFromPosition reads the stored value, so setItem must have been called with non-null info
 * before positions are resolved.
 */
package com.lanlalor.lanlalor.adapter;

import com.lanlalor.lanlalor.binder.NoRecallDataAdapter;
import com.lanlalor.lanlalor.binder.ProblemListAdapter;
import com.lanlalor.lanlalor.binder.RepairCategoryAdapter;
import com.lanlalor.lanlalor.model.Problem;
import com.lanlalor.lanlalor.model.RepairInfo;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

import java.util.ArrayList;
import java.util.List;

public class RepairProblemAdapter extends EnumMapBindAdapter<RepairProblemAdapter.ViewType> {

    /**
     * Read by getEnumFromPosition and set only by setItem.
     */
    private RepairInfo repairInfo;

    public RepairProblemAdapter() {
        putBinder(ViewType.PROBLEM, new ProblemListAdapter(this));
        putBinder(ViewType.EMPTY_RECALL_VIEW, new NoRecallDataAdapter(this));
        putBinder(ViewType.REPAIR_CATEGORY, new RepairCategoryAdapter(this, new ArrayList<>()));
    }

    @Override
    public ViewType getEnumFromOrdinal(int ordinal) {
        return ViewType.values()[ordinal];
    }

    /**
     * Positions below the problem count map to PROBLEM. E.g. with 3 problems, positions 0–2 are
     * problems and 3 onward are categories. With no problems, position 0 is the no-recall notice
     * and every later position is a category.
     */
    @Override
    public ViewType getEnumFromPosition(int position) {
        List<Problem> problemList = repairInfo.getProblemList();
        if (problemList == null || problemList.size() <= 0) {
            if (position == 0) {
                return ViewType.EMPTY_RECALL_VIEW;
            }
        } else if(problemList.size() > position){
            return ViewType.PROBLEM;
        }
        return ViewType.REPAIR_CATEGORY;
    }

    /**
     * The no-recall notice shows only for non-null info whose problem list is null or empty. Null
     * info hides it and passes null to both list binders.
     */
    public void setItem(RepairInfo repairInfo) {
        this.repairInfo = repairInfo;

        List<Problem> problemList = repairInfo == null ? null : repairInfo.getProblemList();
        ((ProblemListAdapter) getDataBinder(ViewType.PROBLEM)).setItems(problemList);
        ((NoRecallDataAdapter) getDataBinder(ViewType.EMPTY_RECALL_VIEW)).setShow(repairInfo != null && (problemList == null || repairInfo.getProblemList().size() <= 0));
        ((RepairCategoryAdapter) getDataBinder(ViewType.REPAIR_CATEGORY)).setItems(repairInfo != null ? repairInfo.getCategoryList() : null);
    }

    /**
     * Constant order matters, since getEnumFromOrdinal maps stored ordinals back through values().
     */
    public enum ViewType {
        PROBLEM, EMPTY_RECALL_VIEW, REPAIR_CATEGORY
    }
}
