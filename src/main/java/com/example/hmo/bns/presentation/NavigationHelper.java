/*
 * Static helpers that search screens call with their own Activity: one opens the result screen and
 * records the query, the other sets a finishing screen's exit animation.
 */
package com.example.hmo.bns.presentation;

import android.app.Activity;
import android.content.Intent;

import com.example.hmo.bns.data.local.db.dao.SearchDao;
import com.example.hmo.bns.models.SearchKeyword;
import com.example.hmo.bns.presentation.search.result.SearchResultActivity;

/**
 * Screen-to-screen moves shared by the search screens.
 */
public class NavigationHelper {

    /**
     * Opens the results for query. A non-empty query is first kept in the search history, so the
     * recent list offers it the next time the search field opens.
     */
    public static void openSearchResult(Activity activity, String query) {
        // query must not be null, since isEmpty is called on it; an empty query still opens the
        // results but is never stored.
        if (!query.isEmpty()) SearchDao.insert(new SearchKeyword(query));
        activity.startActivity(new Intent(activity, SearchResultActivity.class)
                .putExtra("com.example.hmo.bns.KEY_SEARCH_QUERY", query));
    }

    /**
     * Exit transition of a screen that is finishing: it fades out over the one below.
     */
    public static void animateActivityOut(Activity activity) {
        // overridePendingTransition only takes effect when called right after finish() or
        // startActivity(), so callers must keep that order.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
