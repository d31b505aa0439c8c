/*
 * Stand-in for com.onesignal.OSPermissionSubscriptionState of the push-notification SDK, which no
 * reachable registry serves. Holds only the subscription state the app reads.
 */
package com.onesignal;

public class OSPermissionSubscriptionState {
    private OSSubscriptionState subscriptionStatus;

    OSPermissionSubscriptionState(OSSubscriptionState subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
