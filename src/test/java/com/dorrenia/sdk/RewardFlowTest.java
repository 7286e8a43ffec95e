/*
 * Tests the SDK's web-page dialogs and event pushes against BackendStub: the subscription dialog
 * (tag Integration) and its login choices, the instant-reward dialog, the virtual-reward dialog
 * with its JsBridge claims, and trackEvent's reward popup and retries. Each dialog is looked up by
 * fragment tag once its background request has ended. The pages' JavaScript calls are made
 * directly on the interface objects that their web views registered.
 */
package com.dorrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorrenia.sdk.activities.Browser;
import com.dorrenia.sdk.activities.IntegrationJsInterface;
import com.dorrenia.sdk.activities.JsBridge;
import com.dorrenia.sdk.bridge.FBActivity;
import com.dorrenia.sdk.bridge.JTActivity;
import com.dorrenia.sdk.constants.ApiUrls;
import com.dorrenia.sdk.interfaces.VirtualRewardInterface;
import com.dorrenia.sdk.requests.RedeemCodeTask;
import com.dorrenia.sdk.requests.TrackEventTask;
import com.dorrenia.stubs.BackendStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RewardFlowTest extends SdkHarness {

    /**
     * A listener that records each callback in order, so a test can check which callbacks ran and
     * how often.
     */
    static class Reward implements VirtualRewardInterface {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAccept(float amount) {
            calls.add("accept " + amount);
        }

        @Override
        public void onExit() {
            calls.add("exit");
        }
    }

    /**
     * All three dialogs tested here hold their page in the view with id webViewInstantReward.
     */
    static WebView webViewOf(DialogFragment dialog) {
        return dialog.getView().findViewById(R.id.webViewInstantReward);
    }

    /**
     * showDorreniaSubscription opens its dialog only after a request to BackendStub, so the helper
     * waits for the Integration fragment.
     */
    DialogFragment subscribe() throws Exception {
        sdk.showDorreniaSubscription();
        await(() -> fragment("Integration") != null);
        return fragment("Integration");
    }

    @Test
    public void subscriptionOpensTheBackendsPageWhoseDorreniaLoginStartsTheBrowser() throws Exception {
        BackendStub.start();
        String url = shadowOf(webViewOf(subscribe())).getLastLoadedUrl();
        // This is the URL from BackendStub's integration/verify answer, with the device id in the
        // query.
        assertTrue(url.startsWith("https://sdk-service.example/sdk/integration?deviceId="));
        // A rotation builds the dialog anew, on the same page.
        game = screen.recreate().get();
        // recreate gives a new activity, so game is reassigned and the rebuilt dialog is looked up
        // again.
        WebView page = webViewOf(fragment("Integration"));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        pageFinished(page);
        assertEquals(View.VISIBLE, page.getVisibility());

        ((IntegrationJsInterface) shadowOf(page).getJavascriptInterface("Android")).authWithDorrenia();
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
        assertEquals(1, browser.getIntExtra("authType", -1));
        // authWithDorrenia starts Browser with authType 1 and dismisses the dialog.
        assertNull(fragment("Integration"));
    }

    @Test
    public void subscriptionsFacebookLoginGoesThroughTheDorreniaAppTheFacebookAppOrTheBrowser() throws Exception {
        BackendStub.start();
        IntegrationJsInterface page = (IntegrationJsInterface) shadowOf(webViewOf(subscribe())).getJavascriptInterface("Android");

        // The page calls the interface on a thread of the web view's own.
        Thread bridge = new Thread(page::authWithFacebook);
        // The call runs on another thread and is joined; idleFor(0) then runs the main-looper work
        // queued meanwhile, before the started activity is checked.
        bridge.start();
        bridge.join();
        idleFor(0);
        // With neither app installed, Browser starts with authType 0.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
        assertEquals(0, browser.getIntExtra("authType", -1));

        // With the Facebook app installed, FBActivity starts; once the Dorrenia app is installed
        // as well, JTActivity is started for a result instead.
        install("com.facebook.katana");
        page.authWithFacebook();
        assertEquals(FBActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        install("com.dorrenia");
        page.authWithFacebook();
        assertEquals(JTActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void instantRewardShowsThePortalPageAndItsCloseButtonOnceLoaded() throws Exception {
        BackendStub.start();
        sdk.showInstantReward();
        await(() -> fragment("Sample Fragment") != null);
        String url = shadowOf(webViewOf(fragment("Sample Fragment"))).getLastLoadedUrl();
        assertTrue(url.startsWith("https://portal.example/instant-reward/"));

        // A rotation builds the dialog anew, on the same page.
        game = screen.recreate().get();
        DialogFragment reward = fragment("Sample Fragment");
        WebView page = webViewOf(reward);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        View close = reward.getView().findViewById(R.id.buttonCloseInstantReward);
        // The close button stays invisible until the page finishes loading.
        assertEquals(View.INVISIBLE, close.getVisibility());

        pageFinished(page);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Clicking close removes the fragment.
        assertNull(fragment("Sample Fragment"));
    }

    /**
     * Asks for a virtual reward and waits until RedeemCodeTask logs its finish or its error. It
     * clears the log so the next call waits afresh, then returns the VirtualReward fragment, or
     * null if none opened.
     */
    DialogFragment redeem(String code, Reward listener) throws Exception {
        sdk.showVirtualReward(code, listener);
        await(() -> logged(RedeemCodeTask.TAG, "onPostExecute...finish") || logged(RedeemCodeTask.TAG, "onPostExecute...error"));
        ShadowLog.clear();
        return fragment("VirtualReward");
    }

    @Test
    public void virtualRewardPaysTheAmountWhenThePageClaimsIt() throws Exception {
        BackendStub.start("GOLD=2.5");
        Reward listener = new Reward();
        DialogFragment reward = redeem("GOLD", listener);
        WebView page = webViewOf(reward);
        // The dialog loads the modal URL that BackendStub's verify answer named.
        assertEquals("https://sdk-service.example/sdk/reward/modal?code=GOLD", shadowOf(page).getLastLoadedUrl());

        ((JsBridge) shadowOf(page).getJavascriptInterface("Android")).getReward();
        await(() -> !listener.calls.isEmpty());
        // onAccept gets the amount from verify, 2.5 for GOLD, and the dialog closes.
        assertEquals(List.of("accept 2.5"), listener.calls);
        assertNull(fragment("VirtualReward"));
    }

    @Test
    public void virtualRewardRefusesUsedAndUnknownCodesAndSecondClaims() throws Exception {
        BackendStub.start("GOLD=2.5");
        Reward listener = new Reward();
        JsBridge page = (JsBridge) shadowOf(webViewOf(redeem("GOLD", listener))).getJavascriptInterface("Android");
        // exitModal calls onExit at once.
        page.exitModal();
        assertEquals(List.of("exit"), listener.calls);

        // BackendStub accepts the first claim of the reward id and pays 2.5; the second claim
        // finds it already claimed and leads to onExit.
        page.getReward();
        await(() -> listener.calls.size() == 2);
        page.getReward();
        await(() -> listener.calls.size() == 3);
        assertEquals(List.of("exit", "accept 2.5", "exit"), listener.calls);

        // GOLD is already redeemed, so verify answers success false; SILVER is unknown and gets a
        // 404. Neither opens a dialog or calls the listener.
        assertNull(redeem("GOLD", listener));
        // 404 from the backend
        assertNull(redeem("SILVER", listener));
        assertEquals(3, listener.calls.size());
    }

    @Test
    public void trackEventPushesTheRewardPopupAndDismissesItAfterThreeSeconds() throws Exception {
        BackendStub.start();
        logIn("42", "neo");
        sdk.trackEvent("level_complete");
        // BackendStub's first level_complete event has 1 ticket, so the push URL carries
        // numberOfTickets=1.
        String push = ApiUrls.rewardPushUrl + "?event=level_complete&numberOfTickets=1";
        // The push page is a WebView inflated in the game and recorded by Game.onCreateView; no
        // popup shows before it finishes loading.
        await(() -> !game.webViews.isEmpty() && push.equals(shadowOf(game.webViews.get(0)).getLastLoadedUrl()));
        assertNull(latestPopup());

        pageFinished(game.webViews.get(0));
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        // The popup is still up 2900 ms after the load and gone by 3100 ms.
        idleFor(2900);
        assertTrue(popup.isShowing());
        idleFor(200);
        assertFalse(popup.isShowing());
    }

    @Test
    public void trackEventStopsAfterFiveRefusedTriesAndShowsNothing() throws Exception {
        BackendStub.start();
        logIn("42", "neo");
        // BackendStub answers 422 to each try with the empty code; TrackEventTask logs Request
        // Try: once per try, five in all, and then its error.
        sdk.trackEvent("");
        await(() -> logged(TrackEventTask.TAG, "Erro onPostExecute"));
        long tries = ShadowLog.getLogsForTag(TrackEventTask.TAG).stream().filter(item -> item.msg.startsWith("Request Try: ")).count();
        assertEquals(5, tries);
        // The last refusal names no notification type: no popup.
        assertNull(latestPopup());
    }
}
