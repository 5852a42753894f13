/*
 * Stand-in for Rx2AndroidNetworking (com.amitshekhar.android:rx2-android-networking), which no
 * registry reached here serves: only the entry point the app calls, handing on to OkHttp and RxJava.
 */
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {

    public static Rx2ANRequest.PostRequestBuilder post(String url) {
        return new Rx2ANRequest.PostRequestBuilder(url);
    }
}
