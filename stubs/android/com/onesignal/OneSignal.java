/*
 * Stand-in for com.onesignal.OneSignal, the push-notification SDK, which no reachable registry
 * serves. There is no push service here: the subscription's user id is a random UUID made once
 * and kept in SharedPreferences of its own, so it is stable per install. The caller hands in no
 * Context, so the application is taken from the framework (ActivityThread.currentApplication);
 * if that fails, a fresh UUID is given.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        String userId;
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences preferences = context.getSharedPreferences("onesignal_stand_in", Context.MODE_PRIVATE);
            userId = preferences.getString("user_id", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                preferences.edit().putString("user_id", userId).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            userId = UUID.randomUUID().toString();
        }
        return new OSPermissionSubscriptionState(new OSSubscriptionState(userId));
    }
}
