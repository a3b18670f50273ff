/*
 * Loads posts page by page into one growing list for a PagerRecyclerView. load and loadMore both
 * go through requestPage, whose request body clears state on refresh, takes the last held post's
 * id as the cursor, fetches a batch and appends it through parseResponse. The LoadListener then
 * hears onLoadComplete or onLoadFailure. hasMore and totalCount are copied from the server body,
 * while updateDeletedPost and updatedPost patch the held list in place.
 */
package com.lanlalor.lanlalor.controller;

import android.content.Context;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.model.MediaPost;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.widget.PagerRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MediaPostPager implements PagerRecyclerView.Pager
{
    /**
     * Holds the posts from all pages fetched so far. call() locks on this list while it clears the
     * list, reads the cursor and appends the new batch.
     */
    private final List<MediaPost> mediaPosts;
    private final LoadListener             listener;
    private       int                      totalCount;
    private       boolean                  hasMore;

    /**
     * Passed to ApiService.getPosts with every request. It is null when the one-argument
     * constructor is used.
     */
    private String userId;

    public MediaPostPager(LoadListener listener)
    {
       this(listener,null,null);
    }

    public MediaPostPager(LoadListener listener, String userId, String type)
    {
        mediaPosts = new ArrayList<>();
        this.listener = listener;
        this.userId = userId;
        hasMore = false;
    }

    /**
     * total_count and has_more are required, and a missing one throws ResponseBodyException out of
     * call(). A missing posts entry falls back to an empty list, so nothing is appended.
     */
    private synchronized void parseResponse(ResponseBody data) throws ResponseBody.ResponseBodyException
    {
        totalCount = data.getInt("total_count");
        hasMore = data.getBoolean("has_more");
        List posts = data.optConvertedList("posts", MediaPost.CONVERTER, new ArrayList());
        mediaPosts.addAll(posts);
    }

    /**
     * On refresh, the list and counters are reset inside call() before the cursor is read, so the
     * fetch starts from the first page.
     */
    private void requestPage(final Context context, final boolean refresh)
    {
        RequestHelper.request(new LoggingRequest<HttpResponse>(){
            @Override
            public HttpResponse call() throws ResponseBody.ResponseBodyException {
                synchronized (mediaPosts)
                {
                    if (refresh)
                    {
                        hasMore = false;
                        totalCount = 0;
                        mediaPosts.clear();
                    }
                    // the id of the last loaded post marks where the next page starts
                    String commentTime = null;
                    // An empty list, as on the first load or right after a refresh, leaves the
                    // cursor null. With 20 posts held, the cursor is the 20th post's id.
                    int listLength = mediaPosts.size();
                    if (listLength > 0)
                        commentTime = mediaPosts.get(listLength - 1).getId();
                    HttpResponse result = ApiService.getPosts(commentTime,userId,"2");
                    parseResponse(new ResponseBody(result.getData()));

                    return result;
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                // The base failure handling runs first. The listener then gets a new ErrorResponse
                // built from the error.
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

    /**
     * Returns a snapshot copy, so later loads or removals do not change a list that a caller
     * already holds.
     */
    public List<MediaPost> getMediaPostListItems()
    {
        List items = new ArrayList<>();
        items.addAll(mediaPosts);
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

    public void load(Context context, boolean refresh)
    {
        requestPage(context, refresh);
    }

    @Override
    public void loadMore()
    {
        // Passes a null context to RequestHelper and never clears the list, so results are
        // appended after the current last post.
        requestPage(null, false);
    }

    /**
     * Removes only the first post whose id matches. Returning right after remove stops the
     * for-each loop from advancing over a list it has just changed, which would throw
     * ConcurrentModificationException. totalCount is not adjusted.
     */
    public synchronized void updateDeletedPost(String postId)
    {
        for (MediaPost mediaPost : mediaPosts)
        {
            if (mediaPost.getId().equals(postId))
            {
                mediaPosts.remove(mediaPost);
                return;
            }
        }
    }

    /**
     * Merges the edited post into the first held post with the same id. A null post or an id that
     * is not held leaves the list unchanged.
     */
    public synchronized void updatedPost(Post post)
    {
        if (post != null)
        {
            for (MediaPost mediaPost : mediaPosts)
            {
                if (mediaPost.getId().equals(post.getId()))
                {
                    mediaPost.merge(post);
                    return;
                }
            }
        }
    }
}
