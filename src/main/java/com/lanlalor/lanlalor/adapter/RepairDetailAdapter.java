/*
 * Shows an inquiry's detail: a header, then the answer's title, document elements, estimate and
 * repair shop, then an error row. The constructor and setItem derive the answer parts from the
 * inquiry's Answer in the same way, so the view can be built with data and refreshed later.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.DocElementAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.EstimateAdapter;
import com.lanlalor.lanlalor.binder.InquiryAnswerTitleAdapter;
import com.lanlalor.lanlalor.binder.InquiryDetailHeaderAdapter;
import com.lanlalor.lanlalor.binder.RepairShopBinder;
import com.lanlalor.lanlalor.model.Answer;
import com.lanlalor.lanlalor.model.Inquiry2;

/**
 * 견적 상세화면
 *
 */
public class RepairDetailAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    /**
     * inquiry may be null, and every answer-derived binder then gets null.
     */
    public RepairDetailAdapter(Inquiry2 inquiry, AdapterView.OnItemClickListener itemClickListener){
        // Resolving answer once here keeps inquiry's null check out of each binder argument below.
        Answer answer = (inquiry == null) ? null : inquiry.getAnswer();
        addAllBinder(
                new InquiryDetailHeaderAdapter(this, inquiry, itemClickListener),
                new InquiryAnswerTitleAdapter(this, answer),
                new DocElementAdapter(this, answer == null ? null : answer.getDocElementList()),
                new EstimateAdapter(this, answer == null ? null : answer.getEstimate()),
                new RepairShopBinder(this, answer == null ? null : answer.getRepairShopInfo()),
                new ErrorAdapter(this, itemClickListener, false)
        );

    }

    /**
     * Rebinds all six binders. The error row shows when there is no inquiry, or when hasAnswer()
     * is true but getAnswer() returns null. For example, hasAnswer() false with a null answer
     * hides the error row while the answer sections all get null.
     */
    public void setItem(Inquiry2 inquiry) {
        Answer answer = (inquiry == null) ? null : inquiry.getAnswer();
        ((InquiryDetailHeaderAdapter) this.getDataBinder(0)).setItem(inquiry);
        ((InquiryAnswerTitleAdapter) this.getDataBinder(1)).setItem(answer);
        ((DocElementAdapter) this.getDataBinder(2)).setItems(answer == null ? null : answer.getDocElementList());
        ((EstimateAdapter) this.getDataBinder(3)).setItem(answer == null ? null : answer.getEstimate());
        ((RepairShopBinder) this.getDataBinder(4)).setItem(answer == null ? null : answer.getRepairShopInfo());
        ((ErrorAdapter) this.getDataBinder(5)).setShow( (inquiry == null) || (inquiry.hasAnswer() && (inquiry.getAnswer() == null )) );

    }
}
