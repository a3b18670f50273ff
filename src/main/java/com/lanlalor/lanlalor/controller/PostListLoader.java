/*
 * Pages a post list, optionally filtered by category, keyword and sort type, for
 * PagerRecyclerView. load and loadMore both go through requestPosts, whose call fetches and parses
 * while holding the postList lock, so clearing, choosing the cursor and appending run as one step
 * per request. onSuccess and onFailure only notify the listener. call locks postList, while
 * parsePosts, updateDeletedPost and updatedPost lock the loader itself; unlike PointListLoader, no
 * flag limits how many requests are sent.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Context;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.PostListItem;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.widget.PagerRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PostListLoader implements PagerRecyclerView.Pager {
    private final LoadListener listener;
    private final List<PostListItem> postList = new ArrayList<>();
    private final String category;
    private final String keyword;
    private final String sortType;
    private boolean hasMore = false;
    private int totalCount;

    public PostListLoader(final LoadListener listener) {
        this(listener, null, null, null);
    }

    public PostListLoader(final LoadListener listener, String category) {
        this(listener, category, null, null);
    }

    public PostListLoader(final LoadListener listener, String category, String keyword) {
        this(listener, category, keyword, null);
    }

    /**
     * Any filter left null is passed to ApiService.getPosts as null.
     */
    public PostListLoader(final LoadListener listener, String category, String keyword, String sortType) {
        this.listener = listener;
        this.category = category;
        this.keyword = keyword;
        this.sortType = sortType;
    }

    /**
     * Replaces the count and hasMore with the server's values and appends the page; a missing
     * "posts" list falls back to the empty default and appends nothing.
     */
    private synchronized void parsePosts(ResponseBody body) throws ResponseBody.ResponseBodyException
    {
        totalCount = body.getInt("total_count");
        hasMore = body.getBoolean("has_more");
        List<PostListItem> list = body.optConvertedList("posts", PostListItem.CONVERTER, new ArrayList<PostListItem>());
        postList.addAll(list);
    }

    private void requestPosts(final Context context, final boolean clearAll)
    {
        RequestHelper.request(new LoggingRequest<HttpResponse>() {
            @Override
            public HttpResponse call() throws ResponseBody.ResponseBodyException {
                // The lock is held across the network call and the parse, so a second request's
                // call waits for the first and then picks its cursor from the list the first has
                // already extended.
                synchronized (postList) {
                    // Clearing the list also resets the cursor, so this request starts again with
                    // a null cursor.
                    if (clearAll) {
                        hasMore = false;
                        totalCount = 0;
                        postList.clear();
                    }
                    // Cursor is the id of the last item, or null on an empty or just-cleared list,
                    // which asks for the first page.
                    String firstPostId = null;
                    int size = postList.size();
                    if (size > 0) {
                        firstPostId = postList.get(size - 1).getId();
                    }

                    HttpResponse response = ApiService.getPosts(firstPostId, category, keyword, sortType);
                    // Parsing happens inside call, so a ResponseBodyException here is thrown out
                    // of call rather than handled in onSuccess.
                    parsePosts(new ResponseBody(response.getData()));

                    return response;
                }
            }

            @Override
            public void onFailure(ErrorResponse error)
            {
                super.onFailure(error);
                if (listener != null) {
                    listener.onLoadFailure(new ErrorResponse(error));
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse)
            {
                // The list was already updated in call; this callback only notifies.
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        }, context);
    }

    public List<PostListItem> getPostListItems()
    {
        // Returns a new list each time, so callers can sort or change it without touching the
        // loader's list.
        List<PostListItem> list = new ArrayList<>();
        list.addAll(postList);
        return list;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /* PagerRecyclerView Pager 구현 */
    @Override
    public boolean hasMore()
    {
        return hasMore;
    }

    public void load(final Context context, boolean clearAll)
    {
        // With clearAll set, the reset happens inside call under the lock, just before the cursor
        // is chosen.
        requestPosts(context, clearAll);
    }

    @Override
    public void loadMore()
    {
        // Sends with a null context and no reset.
        requestPosts(null, false);
    }

    public synchronized void updateDeletedPost(String postId)
    {
        // Removes the first item with a matching id and returns at once, so the loop never
        // advances over the list it just changed, which would throw
        // ConcurrentModificationException.
        for (PostListItem p : postList)
        {
            if (p.getId().equals(postId))
            {
                postList.remove(p);
                return;
            }
        }
    }

    public synchronized void updatedPost(final Post post)
    {
        // A null post is ignored; otherwise the first item with the same id takes the post's data
        // in place, and with no match nothing changes.
        if (post == null) return;

        for (PostListItem p : postList)
        {
            if (p.getId().equals(post.getId()))
            {
                p.merge(post);
                return;
            }
        }
    }
}
