/*
 * Stand-in for the Unity engine's player: UnitySendMessage hands a text to a method of a game
 * object's script. Here each message is recorded (game object, method, text) and logged.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String text) {
        messages.add(new String[]{gameObject, method, text});
        Log.i("UnityPlayer", gameObject + "." + method + "(" + text + ")");
    }
}
