/*
 * Shows a mixed list of topic chips, city chips and headers in a RecyclerView, and keeps the
 * user's current topic and city picks in two in-memory lists. Items come in through load, which
 * replaces the whole list, or through append and removeAndAppend, which add cities by id so that a
 * city already shown is not added twice. getItemViewType maps each item's follow type to a view
 * type, and onCreateViewHolder picks the layout from it. The topic and city holders paint a chip
 * as selected when it is in the pick lists or marked followed in DBS, and add it to the picks as
 * they bind it. A tap toggles the pick, then reports the item to the OnClickListener, so callers
 * read getSelectedTopics and getSelectedCities afterwards.
 */
package com.example.hmo.bns.presentation.interest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.FollowType;
import com.example.hmo.bns.data.local.db.DBS;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FollowTopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final String TAG = "#Follow#";
	/**
	 * Items in display order; the positions given to the notify calls and to onBindViewHolder
	 * index into this list.
	 */
	private final List<FollowData> currentList = new ArrayList<>();
	private final Context context;
	/**
	 * Topics the user has picked, filled both by taps and by binding chips already followed;
	 * matching uses contains, so it relies on Topic equality.
	 */
	private final List<Topic> selectedTopics = new ArrayList<>();
	/**
	 * Picked cities; most paths match these by id through getCityListOfIds, so two City objects
	 * with the same id count as one.
	 */
	private final List<City> selectedCities = new ArrayList<>();
	private final OnClickListener onClickListener;
	private int lastTopicsIndex = -1;

	public FollowTopicsAdapter(OnClickListener onClickListener, Context context) {
		this.onClickListener = onClickListener;
		this.context = context;

	}

	private List<Integer> getCityListOfIds(List<City> cities) {
		List<Integer> integerList = new ArrayList<>();
		for (City city : cities) {
			integerList.add(city.getId());
		}
		return integerList;
	}

	/**
	 * Collects the ids of CITY entries only; TOPIC and HEADER entries are skipped, so the result
	 * serves only for city de-duplication.
	 */
	private List<Integer> getFollowDataListOfIds(List<FollowData> cities) {
		List<Integer> integerList = new ArrayList<>();
		for (FollowData followData : cities) {
			if (followData.getFollowType() == FollowType.CITY) {
				integerList.add(followData.getCity().getId());
			}
		}
		return integerList;
	}

	/**
	 * Adds each header and each city whose id is not yet shown, and ignores topic entries, firing
	 * one insert notice per add at the new last position. Example: the list holds city 7 and the
	 * input is [city 7, header, city 9]; this gives two inserts, the header and then city 9.
	 */
	public void append(List<FollowData> followDataList) {
		for (FollowData followData : followDataList) {
			// Rebuilt for every item so that a city added earlier in this same loop blocks a later
			// duplicate.
			List<Integer> followDataListOfIds = getFollowDataListOfIds(currentList);
			if ((followData.getFollowType() == FollowType.CITY && !followDataListOfIds.contains(followData.getCity().getId())) ||
				(followData.getFollowType() == FollowType.HEADER)) {
				currentList.add(followData);
				notifyItemInserted(currentList.size() - 1);
			}
		}
	}

	/**
	 * Only INDEX_TOPIC and INDEX_CITY get their own layouts; INDEX_CITY_HEADER and the fallback 0
	 * both get the empty view in onCreateViewHolder.
	 */
	private static final int INDEX_TOPIC = 1;
	private static final int INDEX_CITY = 2;
	private static final int INDEX_CITY_HEADER = 3;

	@Override
	public int getItemCount() {
		return currentList.size();
	}

	@Override
	public int getItemViewType(int position) {
		FollowData followData = currentList.get(position);
		switch (followData.getFollowType()) {
			case TOPIC: {
				return INDEX_TOPIC;
			}
			case HEADER:{
				return INDEX_CITY_HEADER;
			}
			case CITY: {
				return INDEX_CITY;
			}
		}
		return 0;
	}

	public List<City> getSelectedCities() {
		return selectedCities;
	}

	public List<Topic> getSelectedTopics() {
		return selectedTopics;
	}

	/**
	 * Replaces every item at once; the pick lists are not cleared, so chips bound after a reload
	 * still show earlier picks.
	 */
	public void load(List<FollowData> followDataList) {
		currentList.clear();
		currentList.addAll(followDataList);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Headers and unknown types get an EmptyViewHolder, which binds nothing, so they fall
		// through both checks.
		if (holder instanceof TopicViewHolder)
			((TopicViewHolder) holder).bind(currentList.get(position));
		else if (holder instanceof CityViewHolder)
			((CityViewHolder) holder).bind(currentList.get(position));

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		switch (viewType) {
			case INDEX_TOPIC:
				return new TopicViewHolder(Utils.getView(parent, R.layout.item_follow_topic));
			case INDEX_CITY:
				return new CityViewHolder(Utils.getView(parent, R.layout.item_follow_city));
		}
		return new EmptyViewHolder(Utils.getView(parent, R.layout.view_empty));
	}

	public interface OnBindListener {
		void onBindFinish();
	}

	/**
	 * Rebuilds the display as the selected cities first, followed by the city entries of the given
	 * list. Example: selected [A, B] and input [X, Y] become [A, B, X, Y]; if X has A's id, X is
	 * dropped in the last loop.
	 */
	public void removeAndAppend(List<FollowData> followData) {
		currentList.clear();
		notifyDataSetChanged();
		// Followed cities stored locally are merged into selectedCities by id, so they show as
		// picked and are included when saving.
		List<City> localCities = DBS.getAllFollowedLocal(0, context);
		for(int i=0; i<localCities.size(); i++){
			City city = localCities.get(i);
			List<Integer> integerList = getCityListOfIds(selectedCities);
			if(!integerList.contains(city.getId())){
				selectedCities.add(city);
			}
		}

		for(int j=0; j<selectedCities.size(); j++){
			City city = selectedCities.get(j);
			FollowData cityData = new FollowData(city, FollowType.CITY);
			// currentList was cleared above, so this lookup is empty here and every selected city
			// is inserted; repeats by id are dropped in the final loop.
			List<Integer> integerList = getFollowDataListOfIds(currentList);
			if (!integerList.contains(city.getId())) {
				// Inserting at index j keeps the selected cities at the front in their own order;
				// j equal to the size is a legal append position for List.add. This changes the
				// caller's list.
				if ((!followData.isEmpty()) && (j <= followData.size())){
					followData.add(j, cityData);
				}else followData.add(cityData);
			}
		}

		// Only CITY entries reach the display here, each checked by id against what is already
		// shown.
		for (FollowData item : followData) {
			List<Integer> followDataListOfIds = getFollowDataListOfIds(currentList);
			if (item.getFollowType() == FollowType.CITY && !followDataListOfIds.contains(item.getCity().getId())) {
				currentList.add(item);
				notifyItemInserted(currentList.size() - 1);

			}
		}

	}

	public interface OnClickListener {
		void onClick(FollowData followData);
	}

	protected class EmptyViewHolder extends RecyclerView.ViewHolder {
		public EmptyViewHolder(@NonNull View itemView) {
			super(itemView);
		}

		public void bind() {

		}

	}

	protected class TopicViewHolder extends RecyclerView.ViewHolder {
		private final TextView textViewTopic;
		private final View root;
		private final Context context;

		public TopicViewHolder(@NonNull View itemView) {
			super(itemView);
			this.context = itemView.getContext();
			this.textViewTopic = itemView.findViewById(R.id.textViewTopic);
			this.root = itemView.findViewById(R.id.root);
		}

		public void bind(FollowData followData) {
			Topic topic = followData.getTopic();
			// A topic counts as picked when it is already in selectedTopics or when DBS reports it
			// followed; binding a followed topic adds it to the picks, so the picks can grow as
			// chips scroll into view.
			if (selectedTopics.contains(topic) || DBS.isTopicFollowedOrUnfollowed(topic.getId(), true)) {
				textViewTopic.setTextColor(context.getResources().getColor(R.color.white));
				root.setBackground(ContextCompat.getDrawable(context, R.drawable.card_edge_radius_24_red));
				if (!selectedTopics.contains(topic)) selectedTopics.add(topic);
			} else {
				textViewTopic.setTextColor(context.getResources().getColor(R.color.colorOnSurface));
				root.setBackground(ContextCompat.getDrawable(context, R.drawable.card_edge_radius_24));
			}

			// The toggle reads selectedTopics at tap time rather than the state seen at bind, and
			// calls the listener only after the list has changed, so the listener sees the new
			// selection.
			itemView.setOnClickListener(view -> {
				if (!selectedTopics.contains(topic)) {
					textViewTopic.setTextColor(context.getResources().getColor(R.color.white));
					root.setBackground(ContextCompat.getDrawable(context, R.drawable.card_edge_radius_24_red));
					selectedTopics.add(topic);
				} else {
					textViewTopic.setTextColor(context.getResources().getColor(R.color.color_text));
					root.setBackground(ContextCompat.getDrawable(context, R.drawable.card_edge_radius_24));
					selectedTopics.remove(topic);
				}
				onClickListener.onClick(followData);
			});

			textViewTopic.setText(topic.getTitle());
		}
	}

	protected class CityViewHolder extends RecyclerView.ViewHolder {
		private final TextView textViewTopic;
		private final TextView textViewState;
		private final View root;
		private final Context context;

		public CityViewHolder(@NonNull View itemView) {
			super(itemView);
			this.context = itemView.getContext();
			this.textViewTopic = itemView.findViewById(R.id.textViewTopic);
			this.textViewState = itemView.findViewById(R.id.textViewState);
			this.root = itemView.findViewById(R.id.root);
		}

		/**
		 * Matches by id rather than by object, so a different City instance with the same id still
		 * clears the pick; only the first match is removed.
		 */
		private void removeCityFromSelected(int cityId) {
			for (int i = 0; i < selectedCities.size(); i++) {
				City city = selectedCities.get(i);
				if (city.getId() == cityId) {
					selectedCities.remove(i);
					break;
				}
			}
		}

		public void bind(FollowData followData) {
			City city = followData.getCity();
			textViewTopic.setText(city.getName());
			textViewState.setText(city.getState());
			// A city is matched by id here, and also counts as picked when DBS reports it followed
			// locally; in that case it is added to selectedCities.
			if (getCityListOfIds(selectedCities).contains(city.getId()) || DBS.isLocalCityFollowed(city.getId())) {
				textViewTopic.setTextColor(context.getResources().getColor(R.color.white));
				textViewState.setTextColor(context.getResources().getColor(R.color.white));
				root.setBackground(ContextCompat.getDrawable(context, R.drawable.card_edge_radius_24_red));
				if (!getCityListOfIds(selectedCities).contains(city.getId()))
					selectedCities.add(city);
			} else {
				root.setBackground(ContextCompat.getDrawable(context, R.drawable.card_edge_radius_24));
				textViewTopic.setTextColor(context.getResources().getColor(R.color.color_text));
				textViewState.setTextColor(context.getResources().getColor(R.color.color_text));
			}

			// Unpicking goes through removeCityFromSelected so the stored entry is found by id;
			// the listener runs after the change.
			itemView.setOnClickListener(view -> {
				if (!selectedCities.contains(city)) {
					textViewTopic.setTextColor(context.getResources().getColor(R.color.white));
					textViewState.setTextColor(context.getResources().getColor(R.color.white));
					root.setBackground(ContextCompat.getDrawable(context, R.drawable.card_edge_radius_24_red));
					selectedCities.add(city);
				} else {
					root.setBackground(ContextCompat.getDrawable(context, R.drawable.card_edge_radius_24));
					textViewTopic.setTextColor(context.getResources().getColor(R.color.color_text));
					textViewState.setTextColor(context.getResources().getColor(R.color.color_text));
					removeCityFromSelected(city.getId());
				}
				onClickListener.onClick(followData);
			});
		}

	}

}
