/*
 * Shows the guide text for one inquiry category. newInstance stores the category code in the
 * arguments. onCreateView inflates the inquiry layout and turns that code into a guide string in
 * two steps: first the code becomes an index, then the index picks a string resource.
 */
package com.lanlalor.lanlalor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;

public class InquiryGuideFragment extends BaseFragment {
    private View rootView;
    private String categoryType;

    /**
     * Use this factory rather than the constructor, because onCreateView fills the guide text only
     * when the "inquiryCategoryType" argument is present.
     */
    public static InquiryGuideFragment newInstance(String categoryType) {
        InquiryGuideFragment fragment = new InquiryGuideFragment();
        Bundle args = new Bundle();
        args.putString("inquiryCategoryType", categoryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_home_inquiry_list, container, false);
        if (this.getArguments() != null) {
            TextView tvInquiryGuide = rootView.findViewById(R.id.tv_home_inquiry_guide);
            this.categoryType = this.getArguments().getString("inquiryCategoryType");
            // -1 marks a code with no guide. Any code other than "1", "2", "4", "5", "6" or "7"
            // (for example "3") keeps -1, reaches the default branch below and leaves the text
            // empty.
            int stringId = -1;
            switch (categoryType) {
                case "1":
                    stringId = 1;
                    break;
                case "2":
                    stringId = 2;
                    break;
                case "4":
                    stringId = 4;
                    break;
                case "5":
                    stringId = 5;
                    break;
                case "6":
                    stringId = 0;
                    break;
                case "7":
                    stringId = 3;
                    break;
            }
            String result = "";
            // The index picks the resource: code "6" became 0 and shows the buy-car guide, while
            // code "7" became 3 and shows the counselling guide.
            switch (stringId) {
                case 0:
                    result = getString(R.string.text_home_inquiry_buy_car_guide);
                    break;
                case 1:
                    result = getString(R.string.text_home_inquiry_price_guide);
                    break;
                case 2:
                    result = getString(R.string.text_home_inquiry_repair_guide);
                    break;
                case 3:
                    result = getString(R.string.text_home_inquiry_counselling_guide);
                    break;
                case 4:
                    result = getString(R.string.text_home_inquiry_consignment_guide);
                    break;
                case 5:
                    result = getString(R.string.text_home_inquiry_driver_guide);
                    break;
                default:
                    break;
            }
            tvInquiryGuide.setText(result);
        }
        return rootView;
    }
}
