/*
 * Shows the profile of a user or source: it reads the User from the intent, shows its photo and
 * name, and adds a feed fragment for that profile's id under profileFeed the first time the
 * activity is created.
 */
package com.example.hmo.bns;

import android.os.Bundle;
import android.widget.TextView;

import com.example.hmo.bns.fragments.SourceTopicFeedFragment;
import com.example.hmo.bns.models.User;

/**
 * The profile of a user or a source (extra "user"): photo, name and the news of that profile.
 */
public class ProfileActivity extends MyAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The profile id is kept as a string and parsed to an int for the feed, so only numeric
        // ids can open this screen.
        User user = (User) getIntent().getSerializableExtra("user");
        user.putPhoto(this, findViewById(R.id.profilePhoto), false);
        ((TextView) findViewById(R.id.profileName)).setText(user.getName());
        // Any topic (0) of this profile; a recreated activity keeps the fragment it had.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.profileFeed,
                    SourceTopicFeedFragment.newInstance(0, Integer.parseInt(user.getId()))).commit();
    }
}
