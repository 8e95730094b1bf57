// Stand-in for firebase-auth's signed-in user type (see FirebaseAuth); only the members the app calls.
package com.google.firebase.auth;

import android.net.Uri;

public abstract class FirebaseUser {
    public abstract Uri getPhotoUrl();
}
