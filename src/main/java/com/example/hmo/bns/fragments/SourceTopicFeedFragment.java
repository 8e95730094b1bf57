/*
 * Shows a vertically scrolling news feed for one source and topic pair, with ad slots mixed into
 * the rows. onViewCreated binds the views, attaches a NewsAdapter over newsList and calls
 * refreshAll. refreshAll clears the list, cancels any running task and starts loadingNewsTask,
 * which fetches through DAOG2 on a worker thread. Back on the UI thread, that task appends the
 * results with putNewsListWithAds, shows the list, a connection error or an empty-feed message,
 * and then installs an endless scroll listener. Each scroll trigger starts loadingMoreNewsTask,
 * which appends more results the same way, but the listener starts nothing while
 * taskCurrentlyLoading is set.
 */
package com.example.hmo.bns.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

public class SourceTopicFeedFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both places must use the
     * same constants.
     */
    private static final String KEY_TOPIC_ID = "Topic Id";
    private static final String KEY_SOURCE_ID = "Source Id";




    /**
     * Rows handed to the adapter: fetched news plus ad placeholders. This fragment changes it only
     * in refreshAll and putNewsListWithAds, both on the UI thread, and each change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<News> newsList = new ArrayList<News>();

    private RecyclerView newslistRecyclerView;
    private ProgressBar loading;
    private View error_block;
    private TextView error_first_text;
    private TextView error_description_text;
    private ImageView ic_error;
    private Button tryagain_btn;

    /**
     * Set in each task's onPreExecute and cleared in its onPostExecute. The scroll listener reads
     * it so that no load-more starts while another load is still running.
     */
    private Boolean taskCurrentlyLoading=false;

    private NewsAdapter newsAdapter;
    private StaggeredGridLayoutManager mLayoutManager;

    private loadingNewsTask taskLoadingNews;

    private int topicId;
    private int sourceid;

   private loadingMoreNewsTask taskLoadingMoreNews;


    /**
     * Shows the error block with the given title, description and icon, and hides the list. Only
     * the non-empty branch of loadingNewsTask makes the list visible again.
     */
    private void displayError(String first_description_text,String ddescription_text,int drawable){
        error_block.setVisibility(View.VISIBLE);
        newslistRecyclerView.setVisibility(View.GONE);
        error_description_text.setText(ddescription_text);
        error_first_text.setText(first_description_text);
        ic_error.setImageResource(drawable);

    }


    public SourceTopicFeedFragment() {
        // Required empty public constructor
    }







    /**
     * Keeps both ids in the arguments Bundle, which the framework restores when it recreates the
     * fragment, and onCreate reads them back from there.
     */
    public static SourceTopicFeedFragment newInstance(int topicId,int sourceid) {
        SourceTopicFeedFragment fragment = new SourceTopicFeedFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TOPIC_ID, topicId);
        args.putInt(KEY_SOURCE_ID, sourceid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Result of loadingNewsTask: assigned in doInBackground on a worker thread and read in
     * onPostExecute on the UI thread, which AsyncTask runs only after doInBackground returns.
     */
    ArrayList<News> fetchedNews=new ArrayList<>();

    private void putNewsListWithAds(ArrayList<News> extraNews){
        // positionIncrement starts at newsList.size() and rises by one with every add, so each
        // check tests the index the next row will take. From an empty list, three news give the
        // rows news, ad, news, news. Ads land at indexes 1, 5, 14, 21, 28 and so on, counting the
        // ads themselves.
        int positionIncrement=newsList.size();
        for (News news : extraNews) {
            try {
                //Insert an ad slot at positions 1 and 5, then at every multiple of 7 after 9
                if ((positionIncrement == 1) || (positionIncrement == 5) || ((positionIncrement > 9) && ((positionIncrement) % 7 == 0))) {
                    News ad = new News();
                    ad.setViewType(NewsAdapter.TYPE_AD);
                    newsList.add(ad);
                    positionIncrement++;
                }
                newsList.add(news);
                positionIncrement++;
            }catch(Exception ignored){}
        }
    }

    /**
     * Clearing and notifying first keeps old rows off screen during the new load. Each cancel has
     * its own try because the task fields are null before the first load. A cancelled AsyncTask
     * skips onPostExecute, so its late results never reach the cleared list.
     */
    private void refreshAll(String appendUrl) {
        // Launch the first task

        //Clear previous list
        newsList.clear();

        newsAdapter.notifyDataSetChanged();

        //Clear previous task

        try {
            taskLoadingNews.cancel(true);
            taskLoadingNews = null;
        }catch (Exception ignored){}

        try {
            taskLoadingMoreNews.cancel(true);
            taskLoadingMoreNews = null;
        }catch (Exception ignored){}

        taskLoadingNews = new loadingNewsTask();
        taskLoadingNews.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0, and Bundle.getInt also returns 0 for a missing key.
        if (getArguments() != null) {
            topicId = getArguments().getInt(KEY_TOPIC_ID);
            sourceid = getArguments().getInt(KEY_SOURCE_ID);

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_source_topic_feed, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newslistRecyclerView=view.findViewById(R.id.newsListRecyclerView);
        loading=view.findViewById(R.id.loading);
        error_block=view.findViewById(R.id.error_block)     ;
        error_first_text=view.findViewById(R.id.error_first_text)   ;
        error_description_text=view.findViewById(R.id.error_description_text)  ;
        ic_error=view.findViewById(R.id.ic_error)    ;
        tryagain_btn=view.findViewById(R.id.tryagain_btn)  ;

        // refreshAll below calls newsAdapter.notifyDataSetChanged and uses the views, so they must
        // be set up before it runs. One vertical span makes the staggered grid a single-column
        // list.
        try {
            //Init recycler view adapter
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            newslistRecyclerView.setLayoutManager(mLayoutManager);
            newsAdapter= new NewsAdapter(getActivity(), newsList, false,0,0,null);
            newslistRecyclerView.setAdapter(newsAdapter);
        }catch(Exception ignored){}
        //Load News
        refreshAll("");


        // Retrying goes through refreshAll, so it drops the current rows and cancels running tasks
        // before loading again.
        tryagain_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAll("");;
            }
        });



    }

    /**
     * Appends further results when the scroll listener asks for them. It passes the current
     * newsList along with both ids, and putNewsListWithAds continues the ad spacing from the
     * current size.
     */
    private class loadingMoreNewsTask extends AsyncTask<String, Integer, String> {

        private ArrayList<News> moreNews = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            // On an exception moreNews stays empty, so nothing is appended. The flag is still
            // cleared in onPostExecute, which lets a later scroll try again.
            try {


                // launch all requests
                moreNews = DAOG2.getnewslistsourceProfile(getActivity(), newsList, "", sourceid, topicId);


            } catch (Exception ignored) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The adapter's list changes only here, on the UI thread, right before the notify.
            putNewsListWithAds(moreNews);
            try {
                newsAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            taskCurrentlyLoading = false;


        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            taskCurrentlyLoading = true;
        }

    }


    /**
     * Loads the first page. error is set only in doInBackground, and onPostExecute reads it to
     * choose which message to show.
     */
    private class loadingNewsTask extends AsyncTask<String, Integer, String> {

        private Boolean error=false;
        @Override
        protected String doInBackground(String... params) {
            try {


                // launch all requests
                fetchedNews = DAOG2.getnewslistsourceProfile(getActivity(), newsList, "", sourceid, topicId);


            }catch(Exception e){
                // A failed fetch brings no news, not the previous load's again.
                error=true;
                fetchedNews=new ArrayList<>();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On the error path fetchedNews was reset to an empty list, so this adds nothing.
            putNewsListWithAds(fetchedNews);

            try {

                // There are three outcomes: an exception shows the connection error, any results
                // show the list, and an empty result without an exception shows the no-news
                // message.
                if (error) {
                    error_block.setVisibility(View.VISIBLE);
                    displayError(getResources().getString(R.string.coudnotloadnews), getResources().getString(R.string.error_no_connexion), R.drawable.icon_bad_request);

                } else if (fetchedNews.size() != 0) {
                    error_block.setVisibility(View.GONE);
                    newslistRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    error_block.setVisibility(View.VISIBLE);
                    displayError(getResources().getString(R.string.no_news), getResources().getString(R.string.error_no_news), R.drawable.icon_no_news);
                }
            }catch(Exception ignored){}

            try {
                newsAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            // The spinner and the flag are reset whichever outcome occurred.
            loading.setVisibility(View.GONE);
            taskCurrentlyLoading = false;

            //Setting infinite scroll, in place of the listener an earlier load set
            newslistRecyclerView.clearOnScrollListeners();
            // The listener is attached only after the first page has arrived, so no load-more can
            // start before it.
            newslistRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager,7) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {

                    // Scroll triggers are ignored while any task holds the flag, including a first
                    // load started by a retry.
                    if (!taskCurrentlyLoading) {

                        taskLoadingMoreNews = new loadingMoreNewsTask();
                        taskLoadingMoreNews.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                    }

                }
            });

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground: it shows the spinner and blocks
            // load-more through the flag.
            loading.setVisibility(View.VISIBLE);
            taskCurrentlyLoading = true;
            error_block.setVisibility(View.GONE);
        }

    }






}
