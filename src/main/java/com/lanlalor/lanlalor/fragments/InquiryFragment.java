/*
 * Lists inquiries fetched through AccountRepository.requestInquiryList into a SingleListAdapter.
 * onCreateView sets up the list and loads it once. It also registers with EventProvider, so adding
 * or deleting an inquiry, or a change in login status, reloads the list.
 * BaseFragment.onDestroyView removes that registration. Results go through showInquiries into the
 * shared adapter field, and on failures other than a login requirement that adapter gets null.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.adapter.SingleListAdapter;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.Inquiry2;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;

import java.util.List;

public class InquiryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private SingleListAdapter adapter;

    private void refreshInquiries() {
        // Passes a null context, unlike the refresh-button path, which passes getContext().
        loadInquiries(null);
    }

    private void loadInquiries(Context context) {
        AccountRepository.getInstance().requestInquiryList(context, new ApiCallback<List<Inquiry2>>() {


            @Override
            public void onFailure(ErrorResponse error) {
                // A login prompt is handled elsewhere; keep the current list in that case
                if (error.getCode() != ErrorResponse.ErrorCode.NEED_TO_LOGIN) {
                    showInquiries(null);
                }
            }

            @Override
            public void onSuccess(List<Inquiry2> inquiries) {
                showInquiries(inquiries);
            }
        });
    }

    private void showInquiries(List<Inquiry2> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_inquiry, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter = new SingleListAdapter(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs after the adapter field is assigned, since showInquiries dereferences it.
        refreshInquiries();

        // Any of the three keys triggers a full reload, and the key and data are ignored. The
        // registration uses InquiryFragment.class, which is what getClass() returns in
        // BaseFragment.onDestroyView, so it is removed there.
        EventProvider.getInstance().register(InquiryFragment.class, new String[]{"KEY_INQUIRY_ADDED", "KEY_INQUIRY_DELETED", "KEY_LOGIN_STATUS_CHANGED"}, (key, data) -> {
            refreshInquiries();
        });

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the refresh view reloads, and this path passes the fragment's context instead of
        // null.
        if (view.getId() == R.id.refresh) {
            loadInquiries(getContext());
        }
    }
}
