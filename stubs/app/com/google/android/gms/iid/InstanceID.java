/*
 * Stand-in for GCM's InstanceID (Play services, not served here): a push token made for this
 * app instance instead of one issued by Google's servers.
 */
package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

public class InstanceID {

    private static InstanceID instance;

    private final String id = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope) {
        return scope + ":" + authorizedEntity + ":" + id;
    }
}
