// Stand-in for the Facebook SDK's AccessToken: the token of the Facebook account signed in on
// this device. Nobody is signed in until setCurrentAccessToken is called.
package com.facebook;

public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** The signed-in account's token, or null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * The token is held only in memory here, while the SDK also caches it on the device.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
