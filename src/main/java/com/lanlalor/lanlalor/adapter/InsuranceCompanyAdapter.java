/*
 * Lists insurance companies with an error row. The company binder holds the selection, and
 * getSelectedInsuranceCompany reads it back.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.InsuranceCompanyBinder;
import com.lanlalor.lanlalor.model.InsuranceCompany;

import java.util.List;

//보험회사 목록화면
public class InsuranceCompanyAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    /**
     * selectedItem is handed to the company binder, and the click listener goes only to the error
     * binder.
     */
    public InsuranceCompanyAdapter(AdapterView.OnItemClickListener itemClickListener, InsuranceCompany selectedItem){
        addAllBinder(new InsuranceCompanyBinder(this, selectedItem),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * Delegates to binder 0, so the result is whatever selection that binder currently holds.
     */
    public InsuranceCompany getSelectedInsuranceCompany(){
        return ((InsuranceCompanyBinder) this.getDataBinder(0)).getSelectedCompany();
    }

    /**
     * Only a null list shows the error row; an empty list leaves it hidden.
     */
    public void setItems(List<InsuranceCompany> insuranceCompanyList){
        ((InsuranceCompanyBinder) this.getDataBinder(0)).setItems(insuranceCompanyList);
        ((ErrorAdapter) this.getDataBinder(1)).setShow(insuranceCompanyList == null);

    }

}
