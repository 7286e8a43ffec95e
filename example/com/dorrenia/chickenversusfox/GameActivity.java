package com.dorrenia.chickenversusfox;

import android.app.Activity;
import android.os.Bundle;

import com.dorrenia.sdk.DorreniaSDK;
import com.unity3d.player.UnityPlayer;

/** The game's screen: what Unity's player and the game's start script do before any other call. */
public class GameActivity extends Activity {
    public static final String APP_ID = "chicken-versus-fox";
    public static final String SECRET = "example-secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built full screen with no title
        // bar.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        // This is set before setContext(), which takes no argument; the harness keeps the same
        // order.
        UnityPlayer.currentActivity = this;

        // Credentials go in before the first getInstance call.
        DorreniaSDK.setCredentials(APP_ID, SECRET);
        DorreniaSDK sdk = DorreniaSDK.getInstance();
        sdk.setContext();
        sdk.developerMode(true);
        sdk.initialize();
    }
}
