/*
 * Tests the login paths that end with a stored user: JTActivity's round trip to the Dorrenia app,
 * the Browser activity's web view and its jsInterfaceAndroid interface, and FBActivity's Facebook
 * sign-in against BackendStub. Activity results are fed in with receiveResult and page loads are
 * played with pageFinished, so no real app or page runs.
 */
package com.dorrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.BrowserJsInterface;
import com.dorrenia.sdk.bridge.FBActivity;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.stubs.BackendStub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class LoginFlowTest extends SdkHarness {

    @Test
    public void jtActivityAsksTheDorreniaAppAndStoresItsAnswer() {
        JTActivity bridge = Robolectric.buildActivity(JTActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, ask.intent.getAction());
        // The sign-in request carries the app id as publicKeyFromSDK, and logged=false because no
        // user is stored yet.
        assertEquals("dorrenia://signin?logged=false&publicKeyFromSDK=app-id", ask.intent.getDataString());

        Intent answer = new Intent().putExtra("idUser", "42").putExtra("username", "neo");
        // The answer's idUser and username extras become the stored user; the bridge then
        // finishes, and the welcome shows after a second.
        shadowOf(bridge).receiveResult(ask.intent, 7152015, answer);
        assertTrue(bridge.isFinishing());
        assertEquals("42", sdk.infoUser("id"));
        assertEquals("neo", sdk.infoUser("username"));
        idleFor(1000);
        assertTrue(latestPopup().isShowing());
    }

    @Test
    public void browserLoadsTheLoginPageAndItsInterfaceLogsTheUserIn() throws Exception {
        sdk.showViewLogin();
        Browser browser = Robolectric.buildActivity(Browser.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowWebView page = shadowOf(browser.webView);
        // Browser loads sdkBase and keeps the web view hidden while the page loads.
        assertEquals(ApiUrls.sdkBase, page.getLastLoadedUrl());
        assertEquals(View.GONE, browser.webView.getVisibility());

        pageFinished(browser.webView);
        assertEquals(View.VISIBLE, browser.webView.getVisibility());
        // Once the page has finished, the web view shows, the loading layout turns invisible and
        // no other URL has been loaded.
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.relativeLayoutLoading).getVisibility());
        assertEquals(ApiUrls.sdkBase, page.getLastLoadedUrl());

        BrowserJsInterface jsInterface = (BrowserJsInterface) page.getJavascriptInterface("jsInterfaceAndroid");
        jsInterface.login("42", "neo");
        assertTrue(sdk.isLogged());
        // For the SDK's own page, credentials() returns JSON with idUser and the app's public and
        // private keys.
        JSONObject credentials = new JSONObject(jsInterface.credentials());
        assertEquals("42", credentials.get("idUser"));
        assertEquals("app-id", credentials.get("publicKey"));
        assertEquals("app-secret", credentials.get("privateKey"));
        // A page that is not the SDK's, such as the Facebook login it leads to, gets no secret.
        page.getWebViewClient().onPageStarted(browser.webView, "https://graph.facebook.com/login", null);
        // After a page on another host starts, credentials() no longer has privateKey.
        assertFalse(new JSONObject(jsInterface.credentials()).has("privateKey"));

        jsInterface.logout();
        assertFalse(sdk.isLogged());
        // closeWebView finishes the Browser activity.
        jsInterface.closeWebView();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void browserStartsThePagesFacebookOrNativeLoginForAnAuthType() {
        // authType picks the page function: 0 runs callLoginWithFacebook and 1 runs
        // callLoginNative, loaded after the page has finished as a URL ending in
        // .scope().<name>();.
        String[] logins = {"callLoginWithFacebook", "callLoginNative"};
        for (int authType = 0; authType < 2; authType++) {
            Intent intent = new Intent(game, Browser.class).putExtra("authType", authType);
            WebView webView = Robolectric.buildActivity(Browser.class, intent).setup().get().webView;
            pageFinished(webView);
            assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith(".scope()." + logins[authType] + "();"));
        }
    }

    /**
     * Starts FBActivity, checks that it asked Facebook's ProxyAuth activity for a result, and
     * answers RESULT_OK with the given access token; BackendStub's /me turns the token alice into
     * a profile with the name Alice Graph.
     */
    FBActivity signInWithFacebook(String token) {
        FBActivity facebook = Robolectric.buildActivity(FBActivity.class).setup().get();
        ShadowActivity.IntentForResult proxy = shadowOf(facebook).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana.ProxyAuth", proxy.intent.getComponent().getClassName());
        shadowOf(facebook).receiveResult(proxy.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
        return facebook;
    }

    @Test
    public void facebookLoginRegistersANewUserThenSignsItIn() throws Exception {
        BackendStub.start();
        // Installs the Facebook app package before this sign-in.
        install("com.facebook.katana");
        FBActivity facebook = signInWithFacebook("alice");
        // The sign-in runs through background requests, so the test polls until isLogged is true.
        await(sdk::isLogged);
        // BackendStub has no user for fb-alice at first, so the user is registered with the name
        // it builds from first and last name.
        assertEquals("Alice Graph", sdk.infoUser("username"));
        assertTrue(facebook.isFinishing());

        // Registered now: the next login signs in at once with the same user.
        sdk.logout();
        signInWithFacebook("alice");
        await(sdk::isLogged);
        // BackendStub gives its first registered user id 1, and the second login finds that user
        // by Facebook id.
        assertEquals("1", sdk.infoUser("id"));
    }

    @Test
    public void facebookLoginEndsWithAToastWhenTheBackendRefusesTheUser() throws Exception {
        BackendStub.start();
        FBActivity facebook = Robolectric.buildActivity(FBActivity.class).setup().get();
        ShadowActivity.IntentForResult proxy = shadowOf(facebook).getNextStartedActivityForResult();
        // A cancelled Facebook result finishes the activity at once.
        shadowOf(facebook).receiveResult(proxy.intent, Activity.RESULT_CANCELED, new Intent().putExtra("error_type", "cancel"));
        assertTrue(facebook.isFinishing());

        // A profile without an id, as the profile task would hand it on: sign-in and register fail.
        facebook.onToken("{\"id\":\"\",\"email\":\"x@mail.example\",\"first_name\":\"X\",\"last_name\":\"Y\"}");
        // The profile's empty id makes BackendStub answer 404 to the Facebook login and 422 to the
        // registration, and this failure ends in the toast.
        await(() -> "Error register with facebook".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sdk.isLogged());
        // The backend's own reason reaches the listener.
        assertTrue(logged(FBActivity.TAG, "Error: The facebookID is required."));
    }
}
