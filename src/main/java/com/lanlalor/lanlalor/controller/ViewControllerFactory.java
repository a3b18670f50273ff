/*
 * Maps a receipt category to the form controller that builds its fields. Only the repair,
 * accessory and other forms receive the line item container.
 */
package com.lanlalor.lanlalor.controller;

import android.view.ViewGroup;

import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.interfaces.ParamStep;
import com.lanlalor.lanlalor.model.Receipt.Category;

public class ViewControllerFactory {

    /**
     * Switching on a null category throws NullPointerException. Returning the ReceiptFormBase as a
     * ParamStep compiles only because that base type implements ParamStep.
     */
    public static ParamStep createViewController(Category type, ViewGroup container, ViewGroup lineItemContainer, final EnableListener enableListener){
        ReceiptFormBase base = null;
        switch (type) {
            case gas:
                base = new GasViewController(container, enableListener);
                break;

            case repair:
                base = new RepairReceiptForm(container, lineItemContainer, enableListener);
                break;

            case park:
                base = new ParkRecordView(container, enableListener);
                break;

            case wash:
                base = new WashReceiptForm(container, enableListener);
                break;

            case insurance:
                base = new InsuranceViewController(container, enableListener);
                break;

            case fine:
                base = new FineViewController(container, enableListener);
                break;

            case accessory:
                base = new AccessoryViewController(container, lineItemContainer, enableListener);
                break;

            case other:
                base = new OtherViewController(container, lineItemContainer, enableListener);
                break;

            // Any category without a case here gets null back, so callers must handle a null
            // controller.
            default:
                break;
        }
        return base;
    }
}
