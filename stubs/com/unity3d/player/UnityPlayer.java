// Stand-in for Unity's player, which loads this SDK as a plug-in: only the activity it hands on.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
