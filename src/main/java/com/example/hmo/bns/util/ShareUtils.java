package com.example.hmo.bns.util;

import android.app.Activity;
import android.content.Intent;

import com.example.hmo.bns.R;

public class ShareUtils {

    /**
     * Opens the system share sheet with a plain-text invitation that carries the app's download
     * link, so the user picks where to send it (a chat, mail, a social app).
     */
    public static void inviteBasic(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.notif_invite_message));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.notif_invite_chooser)));
    }
}
