/*
 * Stand-in for the Testin crash-report service: it keeps the app key and channel given at init and
 * hands each report to the log (tag "TestinAgent") instead of uploading it.
 */
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

    private static String appKey;

    private static String channel;

    public static void init(Context context, String appKey, String channel) {
        TestinAgent.appKey = appKey;
        TestinAgent.channel = channel;
    }

    public static void uploadException(Context context, String message, Throwable throwable) {
        Log.e("TestinAgent", "[" + appKey + "/" + channel + "] " + message, throwable);
    }
}
