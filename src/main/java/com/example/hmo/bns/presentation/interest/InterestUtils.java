/*
 * Builds the fixed list of three interest choices for setup, each pairing an id from the nested id
 * class with an icon and a localised title. InterestsActivity routes taps by comparing these ids,
 * so the order of the list does not affect where a tap leads.
 */
package com.example.hmo.bns.presentation.interest;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;
import java.util.List;

public class InterestUtils {
	public static class id {
		public static final int id_local = 0;
		public static final int id_breaking = 1;
		public static final int id_interests = 2;
	}

	public static List<Interest> getInterests(Context context) {
		List<Interest> interests = new ArrayList<>();

		interests.add(new Interest(id.id_local,
				R.drawable.ic_location,
				context.getString(R.string.interest_title_local)));
		interests.add(new Interest(id.id_breaking,
				R.drawable.ic_breaking,
				context.getString(R.string.interest_title_breaking)));
		interests.add(new Interest(id.id_interests,
				R.drawable.ic_star,
				context.getString(R.string.interest_title_interests)));


		return interests;
	}

}
