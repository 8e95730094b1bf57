// Stand-in for firebase-auth, which no registry serves: no sign-in service here, so there is never
// a signed-in user. Only the members the app calls.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Works without FirebaseApp setup, whereas the library's getInstance throws then.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Always null: nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
