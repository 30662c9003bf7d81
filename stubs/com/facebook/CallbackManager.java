// Stand-in for the Facebook SDK's CallbackManager: routes activity results to Facebook's
// callbacks. The stand-in has no Facebook screens, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns true if the result belonged to a Facebook screen and was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, while the SDK returns true for requests it handles.
                    return false;
                }
            };
        }
    }
}
