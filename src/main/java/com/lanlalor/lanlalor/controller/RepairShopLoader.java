/*
 * Pages through repair shops for an area code fixed at construction. Each page is appended to one
 * list, and the total, has-more flag and area name are taken from the latest response. load() and
 * loadMore() both call fetchRepairShops, differing only in passing the stored context or null. The
 * cursor is the last held shop's id, and nothing is ever cleared, so calling load() again
 * continues the list rather than restarting it. A null or empty area code sends no request and
 * produces no listener callback.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Context;
import android.text.TextUtils;

import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.model.RepairShop;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.widget.PagerRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RepairShopLoader implements PagerRecyclerView.Pager {
  private final Context context;
  private final String areaCode;
  private final LoadListener listener;
  private int totalCount;
  private boolean moreAvailable = false;
  private String areaCodeName;
  private final List<RepairShop> repairShops = new ArrayList<>();

  public RepairShopLoader(Context context, String areaCode, LoadListener listener) {
    this.context = context;
    this.areaCode = areaCode;
    this.listener = listener;
  }

  private synchronized void applyResponse(ResponseBody response)
      throws ResponseBody.ResponseBodyException {
    this.totalCount = response.getInt("total_count");
    this.moreAvailable = response.getBoolean("has_more");
    // Overwritten on every page; null when the response has no area_code_name.
    this.areaCodeName = response.optString("area_code_name", null);
    // Local name shadows the field; only this page's shops are appended below.
    final List<RepairShop> repairShops = response.optConvertedList("repair_shops", RepairShop.CONVERTER, new ArrayList<>());
    this.repairShops.addAll(repairShops);
  }

  private void fetchRepairShops(Context context) {
    if (TextUtils.isEmpty(areaCode)) {
      return;
    }

    // Cursor for the next page: the id of the last shop held, or null for the first request.
    final String lastId = repairShops.size() <= 0 ? null : repairShops.get(repairShops.size() - 1).getId();
    RequestHelper.request(new LoggingRequest<HttpResponse>() {
      @Override
      public HttpResponse call() {
        // The shop type is fixed and no page size is sent.
        return ApiService.getRepairShopList(areaCode, lastId, "inspection_station");
      }

      @Override
      public void onFailure(final ErrorResponse error) {
        super.onFailure(error);
        if (listener != null) {
          listener.onLoadFailure(new ErrorResponse(error));
        }
      }

      @Override
      public void onSuccess(HttpResponse response) {
        // Applied here, on the main thread, since the adapter reads the same list.
        try {
          applyResponse(new ResponseBody(response.getData()));
        } catch (ResponseBody.ResponseBodyException e) {
          if (listener != null) {
            listener.onLoadFailure(new ErrorResponse(e));
          }
          // Returning here keeps onLoadComplete from following a parse failure, so each response
          // gives the listener exactly one callback.
          return;
        }
        if (listener != null) {
          listener.onLoadComplete();
        }
      }
    }, context);
  }

  public String getAreaCodeName() {
    return areaCodeName;
  }

  public List<RepairShop> getRepairShopList() {
    return repairShops;
  }

  public int getTotalCount() {
    return totalCount;
  }

  @Override
  public boolean hasMore() {
    return moreAvailable;
  }

  public void load() {
    // Uses the stored context, unlike loadMore(). Because the list is never cleared, repeated
    // calls append further pages.
    fetchRepairShops(context);
  }

  @Override
  public void loadMore() {
    // A null context is passed; otherwise identical to load().
    fetchRepairShops(null);
  }
}
