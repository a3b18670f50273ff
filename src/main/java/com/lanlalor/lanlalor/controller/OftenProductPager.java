/*
 * Loads channel products by page number, 15 per request, into a growing list for a
 * PagerRecyclerView. load and loadMore pick a page and call requestPage, whose request body clears
 * state on refresh, fetches that page and appends it through parseResponse. Unlike a cursor pager,
 * hasMore is computed locally from how many items are held against the reported total. The
 * LoadListener is told about completion or failure.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Context;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.apis.PartnerShopApi;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.model.oftento.OftentoProduct;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.widget.PagerRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OftenProductPager implements PagerRecyclerView.Pager {
    private final List<OftentoProduct> products;
    private final LoadListener listener;
    private int totalCount;
    private boolean hasMore;
    /**
     * The last requested page number. It is 1-based and reset to 1 on a refresh.
     */
    private int page;
    private int pageSize;

    public OftenProductPager(LoadListener listener)
    {
        this(listener,null,null);
    }

    public OftenProductPager(LoadListener listener, String userId, String type)
    {
        hasMore = false;
        page = 1;
        pageSize = 15;
        products = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * The map must contain totalCount and list entries. For example, with totalCount 40, two pages
     * of 15 give 30 < 40, so hasMore is true. A third page of 10 gives 40, so hasMore becomes
     * false.
     */
    private synchronized void parseResponse(HashMap<String,Object> data)
    {
        int _totalCount = Integer.parseInt(data.get("totalCount").toString());
        ArrayList<OftentoProduct> _products = (ArrayList<OftentoProduct>)data.get("list");

        totalCount = _totalCount;
        products.addAll(_products);
        hasMore =  products.size() < totalCount;
    }

    private void requestPage(final Context context, final int _page, final boolean refresh)
    {
        // page is recorded when the request is issued, not when it succeeds.
        page = _page;

        RequestHelper.request(new LoggingRequest<HttpResponse>(){
            @Override
            public HttpResponse call() throws ResponseBody.ResponseBodyException {
                synchronized (products)
                {
                    if (refresh)
                    {
                        hasMore = false;
                        totalCount = 0;
                        products.clear();
                    }
                    HashMap<String,Object> result = PartnerShopApi.getChannelProductList("YOUR_CHANNEL_KEY",_page, pageSize);
                    parseResponse(result);

                    // The map's responseData entry is what this request returns as its result.
                    return (HttpResponse)result.get("responseData");
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                if (listener != null)
                    listener.onLoadFailure(new ErrorResponse(error));
            }

            @Override
            public void onSuccess(HttpResponse result) {
                if (listener != null)
                    listener.onLoadComplete();
            }
        },context);

    }

    public List<OftentoProduct> getOftentoProductListItems()
    {
        List items = new ArrayList<>();
        items.addAll(products);
        return items;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    @Override
    public boolean hasMore()
    {
        return hasMore;
    }

    /**
     * A refresh resets page to 1, and call() clears the held products before fetching.
     */
    public void load(Context context, boolean refresh)
    {
        if (refresh)
        {
            page = 1;
        }
        requestPage(context, page, refresh);
    }

    @Override
    public void loadMore()
    {
        // Asks for the page after the last requested one, passing a null context.
        requestPage(null, page+1, false);
    }

    /**
     * Merges the given product into the first held product with the same id. A null argument or no
     * match does nothing.
     */
    public synchronized void updatedPost(OftentoProduct post)
    {
        if (post != null)
        {
            for (OftentoProduct product : products)
            {
                if (product.getId().equals(post.getId()))
                {
                    product.merge(post);
                    return;
                }
            }
        }
    }
}
