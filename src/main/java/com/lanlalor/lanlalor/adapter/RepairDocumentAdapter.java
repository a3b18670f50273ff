/*
 * Shows one repair problem as a header, document elements, a solution and an error row. These are
 * four binders whose order matches the indexes used in setItem. The constructor seeds them with
 * the first problem, and setItem replaces it later.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.DocElementAdapter;
import com.lanlalor.lanlalor.binder.ProblemHeaderAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.ProblemSolutionAdapter;
import com.lanlalor.lanlalor.model.Problem;
import com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter;

public class RepairDocumentAdapter extends ListBindAdapter {
    public RepairDocumentAdapter(Problem problem, AdapterView.OnItemClickListener listener) {
        addAllBinder(
                new ProblemHeaderAdapter(this, problem),
                new DocElementAdapter(this, problem == null ? null : problem.getDocElementList()),
                new ProblemSolutionAdapter(this, problem),
                new ErrorAdapter(this, listener, false)
        );
    }

    /**
     * A null problem gives the element binder null without calling getDocElementList, and turns
     * the error row on.
     */
    public void setItem(Problem problem) {
        ((ProblemHeaderAdapter)getDataBinder(0)).setItem(problem);
        ((DocElementAdapter)getDataBinder(1)).setItems(problem == null ? null : problem.getDocElementList());
        ((ProblemSolutionAdapter) getDataBinder(2)).setItem(problem);
        ((ErrorAdapter) getDataBinder(3)).setShow(problem == null);
    }
}
