/*
 * Stand-in for com.onesignal.OSSubscriptionState of the push-notification SDK, which no reachable
 * registry serves. Holds only the user id the app sends as onesignal-player-id.
 */
package com.onesignal;

public class OSSubscriptionState {
    private String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
