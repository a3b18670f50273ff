/*
 * Pages through the current car's receipts for one category, year and month. It keeps a flat list,
 * a map of the same receipts grouped by day, and an optional summary and unaccepted-receipt list.
 * load() records the filter and starts a fetch that clears earlier results. loadMore() appends the
 * next page, using the last held receipt's id as a cursor. Both do nothing when the account
 * repository returns no car. On success the response is parsed by applyResponse into the shared
 * fields before the listener hears onLoadComplete; network and parse errors both reach
 * onLoadFailure.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Context;

import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.UnacceptedReceipt;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.model.ReceiptSummary;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.widget.PagerRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReceiptListLoader implements PagerRecyclerView.Pager {
  private final Context context;
  private final LoadListener listener;
  /**
   * Set only by load(), and read again when each request runs, so loadMore() keeps the filter from
   * the last load().
   */
  private Receipt.Category category;
  private int year;
  private int month;
  private int totalCount;
  private boolean moreAvailable = false;
  private final List<Receipt> receiptList = new ArrayList<>();
  /**
   * Keys are "month.day" strings such as "4.5"; iteration order of a ConcurrentHashMap is not
   * chronological.
   */
  private final Map<String, List<Receipt>> displayReceiptMap = new ConcurrentHashMap<>();
  private List<UnacceptedReceipt> unAcceptedReceipts = new ArrayList<>();
  private ReceiptSummary summary;

  public ReceiptListLoader(Context context, LoadListener listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * The count and has_more flag are overwritten on every page, while summary and unaccepted
   * receipts are replaced only on a reset or when requested. A missing total_count or has_more
   * throws before any list is touched.
   */
  private synchronized void applyResponse(ResponseBody response, boolean reset, boolean summary, boolean unaccepted)
      throws ResponseBody.ResponseBodyException {
    this.totalCount = response.getInt("total_count");
    this.moreAvailable = response.getBoolean("has_more");
    if (reset || unaccepted) {
      unAcceptedReceipts = response.optConvertedList("unaccepted_receipts", UnacceptedReceipt.CONVERTER, new ArrayList<>());
    }
    if (reset || summary) {
      // On a reset an absent summary leaves null here, not the previous summary.
      this.summary = response.optConverted("summary", ReceiptSummary.CONVERTER, null);
    }

    List<Receipt> receipts = response.optConvertedList("receipts", Receipt.CONVERTER, new ArrayList<>());
    this.receiptList.addAll(receipts);
    Calendar calendar = Calendar.getInstance();
    // group receipts by "month.day" of their receipt time
    for (Receipt receipt : receipts) {
      calendar.setTimeInMillis(receipt.getReceiptTime());
      // Calendar.MONTH is zero-based, so a receipt on April 5 in the default time zone gives 3 + 1
      // and the key "4.5".
      String date = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE);
      List<Receipt> dayReceipts = displayReceiptMap.get(date);
      if (dayReceipts == null) {
        // The assignment inside put lets the new list be stored and filled in one pass, creating
        // it only once per key.
        displayReceiptMap.put(date, dayReceipts = new ArrayList<>());
      }
      dayReceipts.add(receipt);
    }
  }

  private void fetchReceipts(Context context, final boolean reset, final boolean summary, final boolean unaccepted, final Car car) {
    if (reset) {
      // Clearing before lastId is computed makes the cursor null, so a reset always asks for the
      // first page.
      displayReceiptMap.clear();
      receiptList.clear();
    }

    // The cursor is the id of the last receipt already held, or null when none are.
    final String lastId = receiptList.size() <= 0 ? null : receiptList.get(receiptList.size() - 1).getId();
    RequestHelper.request(new LoggingRequest<HttpResponse>() {
      @Override
      public void onFailure(final ErrorResponse error) {
        super.onFailure(error);
        if (listener != null) {
          listener.onLoadFailure(new ErrorResponse(error));
        }
      }

      @Override
      public void onSuccess(final HttpResponse response) {
        try {
          applyResponse(new ResponseBody(response.getData()), reset, summary, unaccepted);
          if (listener != null) {
            listener.onLoadComplete();
          }
        } catch (final ResponseBody.ResponseBodyException e) {
          if (listener != null) {
            listener.onLoadFailure(new ErrorResponse(e));
          }
        }
      }

      @Override
      public HttpResponse call() {
        // Pages hold up to 25 receipts; year, month and category are read from the fields when the
        // call runs.
        return ApiService.getReceiptList(car.getId(), year, month, category, summary, unaccepted, lastId, 25);
      }
    }, context);
  }

  public Receipt.Category getCategory() {
    return category;
  }

  public Map<String, List<Receipt>> getDisplayReceiptMap() {
    return displayReceiptMap;
  }

  public int getMonth() {
    return month;
  }

  public List<Receipt> getReceiptList() {
    return receiptList;
  }

  public ReceiptSummary getSummary() {
    return summary;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public List<UnacceptedReceipt> getUnAcceptedReceipts() {
    return unAcceptedReceipts;
  }

  public int getYear() {
    return year;
  }

  @Override
  public boolean hasMore() {
    return moreAvailable;
  }

  public void load(Receipt.Category category, int year, int month) {
    load(category, year, month, false);
  }

  public void load(Receipt.Category category, int year, int month, boolean dontShowProgress) {
    this.category = category;
    this.year = year;
    this.month = month;
    final Car car = AccountRepository.getInstance().getMyCar();
    if (car != null) {
      // With dontShowProgress a null context is passed, as loadMore() does. Unaccepted receipts
      // are requested only for the all category, yet the reset still replaces the list, which
      // falls back to empty when the response lacks it.
      fetchReceipts(dontShowProgress ? null : this.context, true, true, category == Receipt.Category.all, car);
    }
  }

  @Override
  public void loadMore() {
    final Car car = AccountRepository.getInstance().getMyCar();
    if (car != null) {
      // Neither summary nor unaccepted receipts are asked for, so both keep the values from the
      // last load().
      fetchReceipts(null, false, false, false, car);
    }
  }
}
