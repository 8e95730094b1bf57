/*
 * Shows a list of follow rows in which only topic rows get a real view, while city and header rows
 * get an empty layout. Tapping a topic toggles it in selectedTopics, restyles the row, queues a
 * save request and, the first time a main or sub topic is selected, fetches its child topics and
 * inserts them right under it. The outer listener is told after that local work. A failed save is
 * undone when it comes back, and the list is rebound so every row repaints from selectedTopics.
 */
package com.example.hmo.bns.presentation.search.result;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.data.remote.beloud.TopicsClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.FollowData;
import com.example.hmo.bns.models.FollowType;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.util.ColorUtils;
import com.example.hmo.bns.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopicToFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final OnClickListener onClickListener;
    /**
     * View type codes from getItemViewType. Only INDEX_TOPIC gets a TopicViewHolder in
     * onCreateViewHolder; the others, and the fallback 0, get the empty layout.
     */
    private final static int INDEX_TOPIC = 1;
    private final static int INDEX_CITY = 2;
    private final static int INDEX_CITY_HEADER = 3;
    private final List<FollowData> currentList = new ArrayList<>();
    /**
     * Topics the user has chosen, shared by every holder and the save tasks. updateView paints
     * rows from it, so it decides how a row looks after any rebind.
     */
    private final List<Topic> selectedTopics = new ArrayList<>();

    public TopicToFollowAdapter(Context context, OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.context = context;
    }


    /**
     * Collects the city ids of CITY rows only; other row kinds are skipped, and an empty list
     * gives an empty result.
     */
    private List<Integer> getSocialFollowDataListOfIds(List<FollowData> socialFollowDataList) {
        List<Integer> ids = new ArrayList<>();
        for (FollowData socialFollowData : socialFollowDataList) {
            if (socialFollowData.getFollowType() == FollowType.CITY) {
                ids.add(socialFollowData.getCity().getId());
            }
        }
        return ids;
    }

    public void append(List<FollowData> list) {
        for (FollowData newFollow : list) {
            // Rebuilt for each incoming row, so a city repeated inside the same batch is caught as
            // well as one already shown. Example: the batch [city 7, header, city 7] on an empty
            // list adds city 7 and the header only.
            List<Integer> cityIds = getSocialFollowDataListOfIds(currentList);
            // TOPIC rows never pass this test, so append adds only new cities and headers, and
            // headers are never deduplicated.
            if ((newFollow.getFollowType() == FollowType.CITY && !cityIds.contains(newFollow.getCity().getId())) ||
                    newFollow.getFollowType() == FollowType.HEADER) {
                currentList.add(newFollow);
                notifyItemInserted(currentList.size() - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        FollowData targetData = currentList.get(position);
        switch (targetData.getFollowType()) {
            case TOPIC:
                return INDEX_TOPIC;
            case CITY:
                return INDEX_CITY;
            case HEADER:
                return INDEX_CITY_HEADER;
            default:
                return 0;
        }
    }

    /**
     * Returns the live list, not a copy, so the caller also sees later taps and rollbacks.
     */
    public List<Topic> getSelectedTopics() {
        return selectedTopics;
    }

    /**
     * selectedTopics is kept, so new rows whose topic is still in it are painted as selected.
     */
    public void load(List<FollowData> list) {
        currentList.clear();
        currentList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inserts the children right after the row at from. Example: from = 2 with 3 children puts
     * them at 3, 4 and 5. If the parent row is no longer in the list, indexOf gives -1 and they go
     * in at the top.
     */
    public void loadSub(List<FollowData> list, int from) {
        currentList.addAll(from + 1, list);
        notifyItemRangeInserted(from + 1, list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FollowData followData = currentList.get(position);
        // Only topic rows have anything to bind; empty holders stay as created.
        if (holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).bind(followData);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case INDEX_TOPIC:
                return new TopicViewHolder(Utils.getView(parent, R.layout.item_tofollow_topic));
            default:
                return new EmptyViewHolder(Utils.getView(parent, R.layout.beloud_item_empty));
        }
    }

    public interface OnClickListener {
        void onClick(FollowData targetFollow);
    }

    protected class TopicViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewTopic;
        private final View root;
        private final Context context;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            textViewTopic = itemView.findViewById(R.id.textViewTopic);
            root = itemView.findViewById(R.id.root);
        }

        private void onClick(FollowData topicData) {
            Topic topic = topicData.getTopic();
            // onSelected runs first because it flips followed and selected, which the save task
            // and the child check below read.
            onSelected(topicData);
            // One after another, so the requests of quick repeated taps reach the server in order.
            new TaskSaveTopic(topicData).execute();
            // Children are fetched only when the topic has just become selected and they are not
            // already shown or on their way. They go under the row wherever it is when they land.
            if (topic.isSelected() && !topicData.isSubShowing()) {
                topicData.setSubShowing(true);
                // A MAIN topic loads sub topics and a SUB topic loads cloud topics. Other levels
                // load nothing, yet subShowing still stays true. Fetches use the thread pool, so
                // they run alongside the serial save queue.
                switch (topic.getLevel()) {
                    case MAIN:
                        new TaskGetSubTopics(topicData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    case SUB:
                        new TaskGetCloudTopics(topicData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Toggles on membership in selectedTopics rather than on the topic's own flag, so the list
         * and the row's look stay in step.
         */
        private void onSelected(FollowData topicData) {
            Topic topic = topicData.getTopic();
            if (!selectedTopics.contains(topic)) {
                topicData.setFollowed(true);
                topic.setSelected(true);
                root.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_topic_red, null));
                textViewTopic.setTextColor(context.getResources().getColor(R.color.red));
                textViewTopic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_20, 0, 0, 0);
                selectedTopics.add(topic);
            } else {
                topicData.setFollowed(false);
                topic.setSelected(false);
                root.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_topic, null));
                textViewTopic.setTextColor(ColorUtils.fetchAccentColor(context, R.attr.colorOnSurface));
                textViewTopic.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                selectedTopics.remove(topic);
            }
        }

        /**
         * Repaints a reused holder from selectedTopics and syncs the topic's selected flag to it;
         * followed is not touched here.
         */
        private void updateView(FollowData topicData) {
            Topic topic = topicData.getTopic();
            if (selectedTopics.contains(topic)) {
                topic.setSelected(true);
                root.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_topic_red, null));
                textViewTopic.setTextColor(context.getResources().getColor(R.color.red));
                textViewTopic.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_20, 0, 0, 0);
                if (!selectedTopics.contains(topic)) selectedTopics.add(topic);
            } else {
                topic.setSelected(false);
                textViewTopic.setTextColor(ColorUtils.fetchAccentColor(context, R.attr.colorOnSurface));
                textViewTopic.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                root.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_topic, null));
            }
        }

        public void bind(FollowData topicData) {
            Topic topic = topicData.getTopic();
            updateView(topicData);
            // The holder's own onClick runs first, so the outer listener sees the new followed
            // state. The listener is set again on every bind, so a recycled holder acts on its
            // current row.
            itemView.setOnClickListener(v -> {
                onClick(topicData);
                onClickListener.onClick(topicData);
            });

            textViewTopic.setText(topic.getTitle());
        }
    }

    protected class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind() {
        }
    }

    private class TaskSaveTopic extends AsyncTask<Void, Void, BeLoudResponse<Void>> {

        private final FollowData topic;
        /**
         * The state this request sent, read when the task runs; onPostExecute compares it with the
         * current flag.
         */
        private boolean followed;

        public TaskSaveTopic(FollowData topic) {
            this.topic = topic;
        }

        @Override
        protected BeLoudResponse<Void> doInBackground(Void... voids) {
            followed = topic.isFollowed();
            switch (topic.getTopic().getLevel()) {
                case MAIN:
                    return BeloudClient.followTopic(context, topic.getTopic().getId(), followed);

                case SUB:
                    return BeloudClient.followSubTopics(context, topic.getTopic().getId(), followed);

                case CLOUD:
                    return BeloudClient.followCloudTopics(context, topic.getTopic().getId(), followed);

                default:
                    // Levels with no endpoint send nothing and return null, which onPostExecute
                    // ignores.
                    return null;
            }
        }

        @Override
        protected void onPostExecute(BeLoudResponse<Void> beLoudResponse) {
            super.onPostExecute(beLoudResponse);
            // An error takes back the state the request sent, unless a later tap has changed it
            // since. The look follows selectedTopics on the rebind.
            if (beLoudResponse != null && beLoudResponse.getStatus() == BeLoudStatus.ERROR && topic.isFollowed() == followed) {
                // Example: the request sent followed = true and failed with no tap since, so the
                // row becomes unfollowed and the topic leaves selectedTopics.
                topic.setFollowed(!followed);
                if (followed) selectedTopics.remove(topic.getTopic());
                else selectedTopics.add(topic.getTopic());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches the cloud topics under a SUB topic row off the main thread.
     */
    private class TaskGetCloudTopics extends AsyncTask<Void, Void, List<FollowData>> {
        private final FollowData topic;

        public TaskGetCloudTopics(FollowData topic) {
            this.topic = topic;
        }

        @Override
        protected List<FollowData> doInBackground(Void... voids) {
            return TopicsClient.getCloudTopics(context, topic.getTopic().getId());
        }

        @Override
        protected void onPostExecute(List<FollowData> followDataList) {
            super.onPostExecute(followDataList);
            // subShowing was already set at tap time, and nothing in this adapter clears it, so a
            // row fetches its children once, even if it is unselected and selected again.
            topic.setSubShowing(true);
            loadSub(followDataList, currentList.indexOf(topic));
        }
    }

    private class TaskGetSubTopics extends AsyncTask<Void, Void, List<FollowData>> {
        private final FollowData topic;

        public TaskGetSubTopics(FollowData topic) {
            this.topic = topic;
        }

        @Override
        protected List<FollowData> doInBackground(Void... voids) {
            return TopicsClient.getSubTopics(context, topic.getTopic().getId());
        }

        @Override
        protected void onPostExecute(List<FollowData> followDataList) {
            super.onPostExecute(followDataList);
            // Same insertion as in TaskGetCloudTopics, using the parent's position when the result
            // arrives, not when it was tapped.
            topic.setSubShowing(true);
            loadSub(followDataList, currentList.indexOf(topic));
        }
    }
}
