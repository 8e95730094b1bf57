/*
 * Shows the news of one topic: it reads the Topic from the launching intent, shows its title and,
 * outside the low-use mode, its rounded photo, then places a feed fragment filtered by the topic's
 * id in the topicFeed container.
 */
package com.example.hmo.bns;

import android.os.Bundle;
import android.widget.TextView;

import com.example.hmo.bns.fragments.SourceTopicFeedFragment;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.tools.Tools;

/**
 * The news of one topic (extra "topic"), under its title and photo.
 */
public class NewsTopicActivity extends MyAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_topic);
        // The caller must pass a Topic under "topic", since getTitle is called on it right away.
        Topic topic = (Topic) getIntent().getSerializableExtra("topic");
        ((TextView) findViewById(R.id.topicName)).setText(topic.getTitle());
        // Low-use mode skips loading the photo, and the image view keeps whatever the layout sets.
        if (!Tools.isModeLowUseActive(this))
            Tools.roundImage(this, topic.getPhoto(), findViewById(R.id.topicImage));
        // Any source (0) within this topic; a recreated activity keeps the fragment it had.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.topicFeed,
                    SourceTopicFeedFragment.newInstance(topic.getId(), 0)).commit();
    }
}
