/*
 * Runs the given action synchronously only when User.isLoggedIn reports a signed-in user for the
 * activity; otherwise both overloads return without doing anything.
 */
package com.example.hmo.bns.auth;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.example.hmo.bns.models.User;

public class AuthChecker {

    public static void authAction(Activity activity, Runnable authenticated) {
        if (User.isLoggedIn(activity)) {
            authenticated.run();
        }
    }

    public static void authAction(Activity activity, FragmentManager fragmentManager, Runnable authenticated) {
        if (User.isLoggedIn(activity)) {
            authenticated.run();
        }

    }


}
