/*
 * Lists cities with a follow button on each row. A tap goes through AuthChecker.authAction, then
 * flips the City's followed flag, redraws the button at once, and sends the new state in a
 * background task, which undoes the flip on an error response. The list holds references to the
 * caller's City objects, so a flag change is visible to the caller as well.
 */
package com.example.hmo.bns.presentation.search;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.auth.AuthChecker;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.BeLoudResponse;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.util.Utils;
import com.example.hmo.bns.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ExploreCitiesAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    private final List<City> currentList = new ArrayList<>();
    private final Activity activity;
    private final FragmentManager fragmentManager;

    public ExploreCitiesAdapter (@NonNull Activity activity, @NonNull FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only the new range is notified, so rows already shown are not rebound. Example: with 10
     * cities and 5 new ones, this inserts 5 at position 10.
     */
    public void append (List<City> data) {
        final int countBefore = currentList.size();
        currentList.addAll(data);
        notifyItemRangeInserted(countBefore, data.size());
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    /**
     * Notifying after the clear makes the view drop the old rows; all new rows are then reported
     * as inserted from position 0.
     */
    public void load (List<City> data) {
        currentList.clear();
        notifyDataSetChanged();

        currentList.addAll(data);
        notifyItemRangeInserted(0, currentList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CityViewHolder.
        City data = currentList.get(position);
        ((CityViewHolder) holder).bind(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityViewHolder(Utils.getView(parent, R.layout.beloud_item_city));
    }

    private class CityViewHolder extends RecyclerView.ViewHolder {

        private final TextView vTxtCityName, vTxtCityState;
        private final Button vFollow;
        private final Context context;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.vTxtCityName = itemView.findViewById(R.id.vTxtCityName);
            this.vTxtCityState = itemView.findViewById(R.id.vTxtCityState);
            this.vFollow = itemView.findViewById(R.id.vFollow);
        }

        /**
         * The state flips before the request, so the button changes without waiting for the
         * network; TaskSaveCity then sends the flipped value.
         */
        private void onClick (@NonNull City data) {
            data.setFollowed(!data.isFollowed());
            onUpdate(data);

            new TaskSaveCity(data).execute();
        }

        /**
         * A followed city gets a gray button reading unfollow, otherwise a colorOnSurface button
         * reading follow; both branches set all three properties, because holders are reused
         * across rows.
         */
        private void onUpdate (City data) {
            if (data.isFollowed()) {
                vFollow.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_300, null));
                vFollow.setTextColor(ViewUtils.fetchColor(context, R.attr.colorSurface));
                vFollow.setText(context.getString(R.string.unfollow));
            } else {
                vFollow.setBackgroundColor(ViewUtils.fetchColor(context, R.attr.colorOnSurface));
                vFollow.setTextColor(ViewUtils.fetchColor(context, R.attr.colorSurface));
                vFollow.setText(context.getString(R.string.follow));
            }
        }

        /**
         * Listeners are set again on every bind because holders are recycled; each lambda captures
         * the City bound this time.
         */
        public void bind (@NonNull City data) {
            onUpdate(data);

            vTxtCityName.setText(data.getName());
            vTxtCityState.setText(data.getState());

            vFollow.setOnClickListener(view -> {
                AuthChecker.authAction(activity, fragmentManager, () -> onClick(data));
            });
            itemView.setOnClickListener(v -> {
                // No action on row click
            });
        }

        /**
         * Sends the id and followed state of the City captured at click time. An error response
         * takes back the state it sent, unless a later tap has changed it since.
         */
        private class TaskSaveCity extends AsyncTask <Void, Void, BeLoudResponse<Void>> {

            private final City data;
            private boolean followed;

            public TaskSaveCity (@NonNull City data) {
                this.data = data;
            }

            @Override
            protected BeLoudResponse<Void> doInBackground(Void... voids) {
                // followed records the value actually sent, for onPostExecute to compare with the
                // current flag.
                followed = data.isFollowed();
                return BeloudClient.followCity(context, data.getId(), followed);
            }

            @Override
            protected void onPostExecute(BeLoudResponse<Void> voidBeLoudResponse) {
                super.onPostExecute(voidBeLoudResponse);
                // Example: a tap sets the flag to true and the request fails; the flag is still
                // true, so it goes back to false. notifyDataSetChanged rebinds every row so the
                // button shows the restored state.
                if (voidBeLoudResponse.getStatus() == BeLoudStatus.ERROR && data.isFollowed() == followed) {
                    data.setFollowed(!followed);
                    notifyDataSetChanged();
                }
            }
        }
    }

}
