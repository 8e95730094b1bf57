/*
 * Turns a read news into a weighted interest score stored through DBS.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.local.db.DBS;

/**
 * Learns the reader's interests from what they read, in the local ratio tables.
 */
public class Learner {

    /**
     * Records that the user read this news: its topic's ratio in TrackTopicRatios grows by weight
     * and keeps the news as the last one read there.
     */
    public static void engage(Context context, News news, int weight) {
        // Opens the shared DBS database before the static update; the news must carry a topic.
        DBS.getInstance(context);
        DBS.incrementTopicRatio(news.getTopic().getId(), news.getId(), weight);
    }
}
