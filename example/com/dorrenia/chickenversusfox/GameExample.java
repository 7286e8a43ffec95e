/*
 * Runs the game's side of the SDK once as a JUnit test under Robolectric, with BackendStub
 * answering the SDK's requests. It starts BackendStub with one reward code and builds GameActivity
 * so the SDK is set up as the game sets it up. It then logs in through the Browser activity's
 * interface, tracks two events and claims a virtual reward, printing one line for each step. Each
 * page call goes straight to the interface object that the web view registered, in place of the
 * page's JavaScript.
 */
package com.dorrenia.chickenversusfox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.webkit.WebView;

import com.dorrenia.sdk.DorreniaSDK;
import com.dorrenia.sdk.R;
import com.dorrenia.sdk.SdkHarness;
import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.BrowserJsInterface;
import com.dorrenia.sdk.activities.JsBridge;
import com.dorrenia.sdk.interfaces.VirtualRewardInterface;
import com.dorrenia.sdk.objects.Event;
import com.dorrenia.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the SDK as a Unity game does, under Robolectric, against the backend stand-in, and prints
 * one line for each call: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * CODE is both the reward code given to BackendStub, as WELCOME10=10 for an amount of 10, and
     * the code passed to showVirtualReward.
     */
    static final String CODE = "WELCOME10";

    @Test
    public void play() throws Exception {
        BackendStub.start(CODE + "=10");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        DorreniaSDK sdk = DorreniaSDK.getInstance();

        sdk.showViewLogin();
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("showViewLogin() opened " + opened.getComponent().getClassName());

        Browser browser = Robolectric.buildActivity(Browser.class, opened).setup().get();
        // The Browser registers its page interface under the name jsInterfaceAndroid; calling
        // login on it does what the page does once the user has signed in.
        BrowserJsInterface page = (BrowserJsInterface) shadowOf(browser.webView).getJavascriptInterface("jsInterfaceAndroid");
        page.login("1001", "rooster");
        System.out.println("the login page's jsInterfaceAndroid.login(\"1001\", \"rooster\") returned");
        System.out.println("isLogged() = " + sdk.isLogged());
        System.out.println("infoUser(\"username\") = " + sdk.infoUser("username"));

        // BackendStub counts events per code, so the two calls print tickets 1 and then 2.
        for (int i = 0; i < 2; i++) {
            Event event = sdk.trackEventWithCallback("level_complete");
            System.out.println("trackEventWithCallback(\"level_complete\") = message " + event.message + ", tickets " + event.tickets);
        }

        // A one-element array lets the anonymous listener record which callback ran; it stays null
        // until onAccept or onExit is called.
        String[] accepted = {null};
        sdk.showVirtualReward(CODE, new VirtualRewardInterface() {
            @Override
            public void onAccept(float amount) {
                accepted[0] = "onAccept(" + amount + ")";
            }

            @Override
            public void onExit() {
                accepted[0] = "onExit()";
            }
        });
        // The VirtualReward dialog opens only after background work ends, so the test polls the
        // main looper until a fragment with that tag exists.
        SdkHarness.await(() -> game.getFragmentManager().findFragmentByTag("VirtualReward") != null);
        Fragment dialog = game.getFragmentManager().findFragmentByTag("VirtualReward");
        WebView rewardPage = dialog.getView().findViewById(R.id.webViewInstantReward);
        System.out.println("showVirtualReward(\"" + CODE + "\", listener) opened " + dialog.getClass().getSimpleName()
                + " on " + shadowOf(rewardPage).getLastLoadedUrl());

        ((JsBridge) shadowOf(rewardPage).getJavascriptInterface("Android")).getReward();
        // getReward reaches the listener asynchronously, so the test waits until a callback has
        // filled accepted[0].
        SdkHarness.await(() -> accepted[0] != null);
        System.out.println("the reward page's Android.getReward() led to listener." + accepted[0]);
    }
}
