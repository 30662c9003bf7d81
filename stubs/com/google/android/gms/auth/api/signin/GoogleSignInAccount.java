// Stand-in for Google Play services' GoogleSignInAccount: the Google account signed in on this
// device. Nobody is signed in until setLastSignedIn is called.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private static volatile GoogleSignInAccount lastSignedIn;

    private final String id;
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The signed-in account, or null when nobody is signed in. */
    public static GoogleSignInAccount getLastSignedIn() {
        return lastSignedIn;
    }

    public static void setLastSignedIn(GoogleSignInAccount account) {
        lastSignedIn = account;
    }
}
