/*
 * Tests DorreniaSDK's public calls, each on the new game screen and SDK instance that SdkHarness
 * sets up with developer mode on. They cover the root check, the stored user and logout, the
 * welcome popup's timing, which screen showViewLogin opens, event tracking against BackendStub,
 * the alerts on a rooted device and the auth header's format. Delays are checked by advancing the
 * main looper with idleFor, so a time such as the welcome's one second is exact.
 */
package com.dorrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.library.RootDetector;
import com.dorrenia.sdk.objects.Event;
import com.dorrenia.sdk.objects.SdkApplication;
import com.dorrenia.stubs.BackendStub;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

public class DorreniaSDKTest extends SdkHarness {

    /**
     * Reads the welcome popup's text; the cast needs the popup's content view to be a TextView.
     */
    static String welcomeText(PopupWindow popup) {
        return ((TextView) popup.getContentView()).getText().toString();
    }

    @Test
    public void developerModeSkipsTheRootCheckOfARootedDevice() {
        // Build tags test-keys make the device look rooted, yet isRooted reports false because the
        // harness turned developer mode on; turning it off makes the root show.
        ShadowBuild.setTags("test-keys");
        assertFalse(RootDetector.isRooted());

        sdk.developerMode(false);
        assertTrue(RootDetector.isRooted());
        // Switching the mode keeps the same singleton.
        assertSame(sdk, DorreniaSDK.getInstance());
    }

    @Test
    public void initializeWelcomesTheStoredUserOnly() {
        // No user is stored yet, so initialize shows no welcome even after a second.
        sdk.initialize();
        idleFor(1000);
        assertNull(latestPopup());

        logIn("42", "neo");
        DorreniaSDK.setCredentials("app-id", "app-secret");
        // With the singleton cleared, getInstance builds a new SDK, as a restarted game would; the
        // user that logIn stored is still found, so this initialize welcomes neo.
        DorreniaSDK.sharedInstance = null;
        DorreniaSDK game = DorreniaSDK.getInstance();
        game.setContext();
        game.developerMode(true);
        game.initialize();
        idleFor(1000);
        assertTrue(latestPopup().isShowing());
        assertEquals("neo", welcomeText(latestPopup()));
    }

    @Test
    public void aStoredUserIsLoggedWithItsIdAndUsername() {
        assertFalse(sdk.isLogged());
        // While nobody is logged in, infoUser gives null for every key asked here.
        assertNull(sdk.infoUser("id"));
        assertNull(sdk.infoUser("username"));

        logIn("42", "neo");
        assertTrue(sdk.isLogged());
        assertEquals("42", sdk.infoUser("id"));
        assertEquals("neo", sdk.infoUser("username"));
        // logIn never sets an email on the LoginCredentials, so email reads back as null.
        assertNull(sdk.infoUser("email"));
    }

    @Test
    public void logoutClearsTheUserAndLetsTheWelcomeShowAgain() {
        logIn("42", "neo");
        sdk.showWelcome();
        idleFor(1000);
        PopupWindow first = latestPopup();
        // A second showWelcome for the same user opens no new popup, so the latest popup is still
        // the first one.
        sdk.showWelcome();
        idleFor(1000);
        assertSame(first, latestPopup());

        sdk.logout();
        assertFalse(sdk.isLogged());
        // logout also removes idUser from the MyPreferences shared preferences.
        assertNull(game.getSharedPreferences("MyPreferences", 0).getString("idUser", null));

        logIn("43", "trinity");
        sdk.showWelcome();
        idleFor(1000);
        // After a logout and a new login, the welcome shows again, now for the new user.
        assertNotSame(first, latestPopup());
        assertEquals("trinity", welcomeText(latestPopup()));
    }

    @Test
    public void showViewLoginOpensTheDorreniaAppWhenInstalledElseTheBrowser() {
        ShadowActivity screen = shadowOf(game);
        // Without the Dorrenia app installed, showViewLogin starts Browser with the URL extra
        // facebook, and showViewLoginWithURL starts it with no URL extra.
        sdk.showViewLogin();
        Intent browser = screen.getNextStartedActivity();
        assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
        assertEquals("facebook", browser.getStringExtra("URL"));
        sdk.showViewLoginWithURL();
        assertFalse(screen.getNextStartedActivity().hasExtra("URL"));

        // Once the com.dorrenia package is installed, showViewLogin starts JTActivity for a result
        // with request code 7152015 instead.
        install("com.dorrenia");
        sdk.showViewLogin();
        ShadowActivity.IntentForResult app = screen.getNextStartedActivityForResult();
        assertEquals(JTActivity.class.getName(), app.intent.getComponent().getClassName());
        assertEquals(7152015, app.requestCode);
    }

    @Test
    public void theWelcomeSlidesInAfterASecondAndAwayTwoSecondsLaterOrOnATap() {
        logIn("42", "neo");
        sdk.showWelcome();
        // The welcome is delayed: nothing at 900 ms, then shown by 1100 ms.
        idleFor(900);
        assertNull(latestPopup());
        idleFor(200);
        PopupWindow welcome = latestPopup();
        assertTrue(welcome.isShowing());
        assertEquals("neo", welcomeText(welcome));
        // The popup is still up at 2600 ms after the call and gone by 4100 ms.
        idleFor(1500);
        assertTrue(welcome.isShowing());
        idleFor(1500);
        assertFalse(welcome.isShowing());

        sdk.logout();
        logIn("42", "neo");
        sdk.showWelcome();
        idleFor(1100);
        // A tap on the popup's content dismisses it within 600 ms, without waiting for the timer.
        latestPopup().getContentView().performClick();
        idleFor(600);
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void trackEventWithCallbackReturnsTheBackendsEventForALoggedUser() throws Exception {
        // BackendStub runs with no reward codes; with no user logged in, trackEventWithCallback
        // returns null.
        BackendStub.start();
        assertNull(sdk.trackEventWithCallback("level_complete"));

        logIn("42", "neo");
        Event event = sdk.trackEventWithCallback("level_complete");
        assertEquals("level_complete", event.message);
        assertEquals("1", event.tickets);
        // BackendStub counts per code, so the second level_complete event gets tickets 2.
        assertEquals("2", sdk.trackEventWithCallback("level_complete").tickets);
        // 422 from the backend: no event
        assertNull(sdk.trackEventWithCallback(""));
    }

    @Test
    public void aRootedDeviceGetsTheRootedAlertsAndNoRewardsOrEvents() throws Exception {
        BackendStub.start("GOLD=2.5");
        logIn("42", "neo");
        ShadowBuild.setTags("test-keys");
        sdk.developerMode(false);
        // From here on the device looks rooted and developer mode is off.
        String rooted = game.getString(R.string.error_device_rooted);

        sdk.showWelcome();
        // The rooted alert appears within 100 ms of looper time.
        idleFor(100);
        assertEquals(rooted, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Resetting makes the next assertion see only the alert raised by the next call.
        ShadowAlertDialog.reset();

        // The alert stops the login.
        sdk.showViewLogin();
        idleFor(100);
        assertEquals(rooted, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.reset();
        sdk.showViewLoginWithURL();
        idleFor(100);
        assertEquals(rooted, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Neither login call started an activity.
        assertNull(shadowOf(game).getNextStartedActivity());

        // trackEventWithCallback gives null; trackEvent and showVirtualReward with a null listener
        // are only run here, with no assertion on what they do.
        assertNull(sdk.trackEventWithCallback("level_complete"));
        sdk.trackEvent("level_complete");
        sdk.showVirtualReward("GOLD", null);

        // With developer mode back on, the same event goes through with tickets 1, as the first
        // level_complete that BackendStub counted, and the reward dialog opens.
        sdk.developerMode(true);
        assertEquals("1", sdk.trackEventWithCallback("level_complete").tickets);
        sdk.showVirtualReward("GOLD", null);
        await(() -> fragment("VirtualReward") != null);
    }

    @Test
    public void theAuthHeaderSignsTheAppIdAndUserWithTheSecret() throws Exception {
        logIn("42", "neo");
        SdkApplication session = DorreniaSDK.session();
        // The expected signature is the SHA-256 of the secret and user id 42 joined by a colon,
        // written by %064x as 64 lowercase hex digits with leading zeros kept.
        String signature = String.format("%064x", new BigInteger(1,
                MessageDigest.getInstance("SHA-256").digest("app-secret:42".getBytes("UTF-8"))));
        // The expected header is the Base64 of app-id:42 without line breaks, then a colon, then
        // the signature.
        String credentials = Base64.encodeToString("app-id:42".getBytes(), Base64.NO_WRAP);
        assertEquals(credentials + ":" + signature, session.buildAuthHeader());
        // encodeAppId is the Base64 of the app id alone, also without line breaks.
        assertEquals(Base64.encodeToString("app-id".getBytes(), Base64.NO_WRAP), session.encodeAppId());
    }
}
