/*
 * Pages the user's points from the server into one growing list for PagerRecyclerView. load and
 * loadMore both go through requestPoints, which allows one request at a time and asks for 25
 * points after the last point's id. parseResponse appends each page and replaces the count and
 * hasMore flag. A generation counter, bumped by a clearing load, lets callbacks of a request sent
 * before the reset drop their result, and the listener hears of each completion or failure.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Context;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.model.Point;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.widget.PagerRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PointListLoader implements PagerRecyclerView.Pager {
    private final Context context;
    private final LoadListener listener;
    private boolean hasMore = false;
    private final List<Point> pointList = new ArrayList<>();
    private boolean loading = false;
    /**
     * Raised only by load(context, true); each request keeps the value it saw when sent.
     */
    private int generation = 0;
    private int totalCount;

    public PointListLoader(Context context, final LoadListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    private synchronized void parseResponse(ResponseBody body) throws ResponseBody.ResponseBodyException
    {
        // The count and flag are set before the points are read, so a failure on a later key still
        // leaves the earlier fields updated; a missing "points" list falls back to the empty list
        // passed as default and appends nothing.
        totalCount = body.getInt("total_count");
        hasMore = body.getBoolean("has_more");
        List<Point> list = body.optConvertedList("points", Point.CONVERTER, new ArrayList<Point>());
        pointList.addAll(list);
    }

    private void requestPoints(Context context)
    {
        // The flag is cleared only by callbacks of the current generation or by a clearing load.
        if (loading) {
            return;
        }

        loading = true;

        final int count = pointList.size();
        // Cursor is the last point's id, or null on an empty list so the first page is asked for.
        final String lastId = count > 0 ? pointList.get(count - 1).getId() : null;
        final int requestGeneration = generation;

        RequestHelper.request(new LoggingRequest<HttpResponse>() {
            @Override
            public HttpResponse call() {
                return ApiService.getPoints(lastId, 25);
            }

            @Override
            public void onFailure(ErrorResponse error)
            {
                super.onFailure(error);
                // Generation changed since sending: the reset already cleared loading, so this
                // stale failure neither touches it nor reaches the listener.
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                if (listener != null) {
                    listener.onLoadFailure(new ErrorResponse(error));
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse)
            {
                if (requestGeneration != generation) {
                    return;
                }
                // Cleared before parsing, so a malformed body still lets the next load go out.
                loading = false;

                try {
                    ResponseBody body = new ResponseBody(httpResponse.getData());

                    parseResponse(body);

                    if (listener != null) {
                        listener.onLoadComplete();
                    }

                } catch (ResponseBody.ResponseBodyException e) {
                    // A body that fails to parse is reported as a load failure instead of a
                    // completion.
                    if (listener != null) {
                        listener.onLoadFailure(new ErrorResponse(e));
                    }
                }
            }
        }, context);
    }

    public List<Point> getPointList() {
        return pointList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /* PagerRecyclerView Pager 구현 */
    @Override
    public boolean hasMore()
    {
        return hasMore;
    }

    public void load() {
        // Uses the context given to the constructor and never clears.
        requestPoints(this.context);
    }
    /**
     * The reset happens even while a request is pending; the pending response is then ignored and
     * the new request is sent.
     */
    public void load(final Context context, boolean clearAll)
    {
        if (clearAll) {
            // For example generation 3 becomes 4, and a response still pending with 3 is dropped
            // in its callback.
            generation++;
            loading = false;
            hasMore = false;
            totalCount = 0;
            pointList.clear();
        }
        requestPoints(context);
    }

    @Override
    public void loadMore()
    {
        // Sends with a null context and no reset, under the same one-at-a-time guard.
        requestPoints(null);
    }
}
