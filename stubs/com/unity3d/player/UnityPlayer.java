/*
 * Stand-in for the Unity engine's player: a plain view for the player activity, and the message
 * channel from Java to the game. A message is handed on to the log (tag "Unity"), where a run reads
 * it.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + " " + message);
    }
}
