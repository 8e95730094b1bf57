/*
 * Shows a list dialog of report reasons for the news set in the public field; picking one starts
 * reportTask, which reports in the background and shows a toast with the result. news must be set
 * before a reason is picked, since the task reads it when it runs.
 */
package com.example.hmo.bns.pops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.remote.beloud.BeloudClient;
import com.example.hmo.bns.models.BeLoudStatus;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Post;
import com.example.hmo.bns.models.PostType;

/**
 * The "alert" dialog of a reading screen: the user tells what is wrong with the news, and the
 * news is reported to the server with that reason.
 */
public class alertContent extends DialogFragment {

    public News news;
    /**
     * 1 would add a text-size choice; the reading screens pass 0, the only value handled.
     */
    public int showfontsize;

    public alertContent() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The chosen index picks the reason text that is sent, so the array order is the order
        // shown.
        final String[] reasons = getResources().getStringArray(R.array.news_report_reasons);
        // The application context outlives the dialog, so the task can still toast after it is
        // dismissed.
        final Context context = getActivity().getApplicationContext();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.news_report_title)
                .setItems(reasons, (dialog, which) -> new reportTask(context, reasons[which]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR))
                .create();
    }

    /**
     * Reports the news as a post of type NEWS (the server reads its id under "news"), then says
     * whether the report went through.
     */
    private class reportTask extends AsyncTask<String, Integer, Boolean> {
        private final Context context;
        private final String why;

        reportTask(Context context, String why) {
            this.context = context;
            this.why = why;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Post post = new Post();
            post.setId(news.getId());
            post.setType(PostType.NEWS);
            return BeloudClient.reportPost(context, post, why).getStatus() == BeLoudStatus.SUCCESS;
        }

        @Override
        protected void onPostExecute(Boolean reported) {
            // A failed or error reply shows the no-connection message, whatever the cause.
            Toast.makeText(context, reported ? R.string.news_reported : R.string.error_no_connexion, Toast.LENGTH_SHORT).show();
        }
    }
}
