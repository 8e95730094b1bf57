/*
 * Entry screen of the interest setup: lists the three interests and sends the user onward. A tap
 * on the local or interests item records a preference string through Tools.setUserType and opens
 * the city or topic picker, leaving this screen in the back stack. Any other id, which covers the
 * breaking item, records its own string and goes straight to the dashboard. Both skip views also
 * go to the dashboard, and toHome finishes this activity so that Back does not return here.
 */
package com.example.hmo.bns.presentation.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.MyAppCompatActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

public class InterestsActivity extends MyAppCompatActivity {
	private RecyclerView rvInterests;
	private View vSkip;
	private View vSkipAll;
	private InterestsAdapter interestsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interests);
		// findViews must run before listeners and setupList, since both use the fields it fills.
		findViews();
		listeners();
		setupList();
	}

	private void findViews() {
		rvInterests = findViewById(R.id.rvInterests);
		vSkip = findViewById(R.id.vSkip);
		vSkipAll = findViewById(R.id.vSkipAll);
	}

	private void listeners() {
		vSkip.setOnClickListener(view -> toHome());
		vSkipAll.setOnClickListener(view -> toHome());
	}

	private void setupList() {
		interestsAdapter = new InterestsAdapter(InterestUtils.getInterests(this), interest -> {
			Intent intent = null;
			if (interest.getId() == InterestUtils.id.id_local) {
				Tools.setUserType(InterestsActivity.this, "foryoupref_1_local");
				intent = new Intent(InterestsActivity.this, CitiesInterestActivity.class);
			}
			else if (interest.getId() == InterestUtils.id.id_interests) {
				Tools.setUserType(InterestsActivity.this, "foryoupref_1_topics");
				intent = new Intent(InterestsActivity.this, TopicsInterestActivity.class);
			}
			else{
				Tools.setUserType(InterestsActivity.this, "foryoupref_1_breaking");
				toHome();
				return;
			}
			startActivity(intent);
		});
		this.rvInterests.setLayoutManager(new LinearLayoutManager(this));
		this.rvInterests.setAdapter(this.interestsAdapter);
	}

	private void toHome() {
		Intent intent = new Intent(InterestsActivity.this, DashboardActivity.class);
		startActivity(intent);
		finish();
	}
}
