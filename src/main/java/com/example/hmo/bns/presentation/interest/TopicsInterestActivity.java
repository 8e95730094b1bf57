/*
 * Topic picker in the setup flow. It first fetches the user's followed topics from the server and
 * stores them in DBS as followed, then runs a topic search with an empty keyword and hands the
 * result to FollowTopicsAdapter. That order matters, because the adapter and showHide mark topics
 * as picked from DBS. The bottom bar shows the skip views while no topic is picked and the next
 * views once any is. Every skip or next view runs the same save task, which rewrites the locally
 * followed topics, sends the picks to the server and then opens the dashboard.
 */
package com.example.hmo.bns.presentation.interest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.bnsingup.BnClient;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.util.ViewUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

public class TopicsInterestActivity extends AppCompatActivity {
	public static final String TAG = "###TopicsInterestActivity";

	private RecyclerView rv;
	private ProgressBar progressBar;
	private View vBack;
	private View vSkip;
	private View vSkipAll;
	private View vNext;
	private View vNextAll;
	private FollowTopicsAdapter adapter;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_interest);
		findViews();
		listener();
		// setup runs before load so that the adapter exists when the background tasks finish.
		setup();
		load();
	}

	private void findViews() {
		this.rv = findViewById(R.id.rvTopics);
		this.progressBar = findViewById(R.id.progressBar);
		this.vBack = findViewById(R.id.vBack);
		this.vSkip = findViewById(R.id.vSkip);
		this.vSkipAll = findViewById(R.id.vSkipAll);
		this.vNext = findViewById(R.id.vNext);
		this.vNextAll = findViewById(R.id.vNextAll);
	}

	private Activity getActivity(){
		return TopicsInterestActivity.this;
	}

	private void listener() {
		vBack.setOnClickListener(v -> {
			onBackPressed();
		});
		vSkipAll.setOnClickListener(v -> {
			new TaskSaveFollowedTopics().execute();
		});
		vSkip.setOnClickListener(v -> {
			new TaskSaveFollowedTopics().execute();
		});
		vNext.setOnClickListener(v -> {
			new TaskSaveFollowedTopics().execute();
		});
		vNextAll.setOnClickListener(v -> {
			new TaskSaveFollowedTopics().execute();
		});
	}

	private void load() {
		// executeOnExecutor with the thread pool avoids the default serial executor, so this task
		// does not wait behind other AsyncTasks.
		new TaskGetUserFollowedTopics().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setup() {
		// Called after every chip tap, once the adapter has updated its picks, so the skip or next
		// choice follows the live selection.
		this.adapter = new FollowTopicsAdapter(data -> {
			if (adapter.getSelectedTopics().isEmpty()) {
				ViewUtils.hideView(this.vNext, this.vNextAll);
				ViewUtils.showView(this.vSkipAll, this.vSkip);
			} else {
				ViewUtils.hideView(this.vSkipAll, this.vSkip);
				ViewUtils.showView(this.vNext, this.vNextAll);
			}
		}, this);

		// Flexbox lays the chips out in rows that wrap, packed toward the start edge.
		FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
		manager.setFlexDirection(FlexDirection.ROW);
		manager.setJustifyContent(JustifyContent.FLEX_START);

		this.rv.setLayoutManager(manager);
		this.rv.setAdapter(adapter);

		this.rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) recyclerView.getLayoutManager();
					if (layoutManager != null) {
						int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
						int itemCount = adapter.getItemCount();
					}
				}
			}
		});
	}

	/**
	 * Sets the bar right after a load from stored state only: next if any loaded topic is followed
	 * in DBS, skip otherwise. Every item is read as a topic, and the loop stops at the first
	 * followed one.
	 */
	private void showHide(List<FollowData> followData) {
		boolean isFollowed = false;
		for (FollowData data : followData) {
			if (DBS.isTopicFollowedOrUnfollowed(data.getTopic().getId(), true)) {
				isFollowed = true;
				break;
			}

		}

		if (isFollowed) {
			ViewUtils.hideView(this.vSkip, this.vSkipAll);
			ViewUtils.showView(this.vNext, this.vNextAll);
		} else {
			ViewUtils.hideView(this.vNext, this.vNextAll);
			ViewUtils.showView(this.vSkip, this.vSkipAll);
		}
	}

	private void toHome() {
		Intent intent = new Intent(TopicsInterestActivity.this, DashboardActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows the progress bar during the search, then passes the result to adapter.load, which
	 * replaces any earlier list.
	 */
	private class TaskGetTopicsSearch extends AsyncTask<Void, Void, List<FollowData>> {
		private final String keyword;

		public TaskGetTopicsSearch(String keyword) {
			this.keyword = keyword;
		}

		@Override
		protected List<FollowData> doInBackground(Void... voids) {
			return BnClient.searchTopics(getActivity(), this.keyword);
		}

		@Override
		protected void onPostExecute(List<FollowData> result) {
			super.onPostExecute(result);
			ViewUtils.hideView(progressBar);
			// Only a non-null result is shown and used to set the bar.
			if (result != null) {
				ViewUtils.showView(rv);
				adapter.load(result);
				showHide(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ViewUtils.showView(progressBar);
			ViewUtils.hideView(rv);
		}
	}

	private class TaskGetUserFollowedTopics extends AsyncTask<Void, Void, List<Topic>> {
		@Override
		protected List<Topic> doInBackground(Void... voids) {
			return BnClient.getUserFollowedTopics(getActivity());
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			super.onPostExecute(result);
			// Each topic from the server is written as followed before the search starts, so the
			// chips bound next show as picked.
			for (Topic topic : result) {
				DBS.insertTopic(topic, true);
			}
			new TaskGetTopicsSearch("").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ViewUtils.showView(progressBar);
			ViewUtils.hideView(rv);
		}
	}

	private class TaskSaveFollowedTopics extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			// The local followed set is replaced by the current picks: it is cleared, then
			// refilled, so topics unpicked on this screen drop out. Both this and the server call
			// run off the main thread.
			DBS.deleteFollowedTopics();
			for (Topic topic : adapter.getSelectedTopics()) {
				DBS.insertTopic(topic, true);
			}
			// Both pick lists go to the server in one call, after the local write.
			BnClient.follow(getActivity(), adapter.getSelectedTopics(), adapter.getSelectedCities());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dashboard opens and this screen finishes once the save returns, whether or not
			// any topic was picked.
			toHome();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
