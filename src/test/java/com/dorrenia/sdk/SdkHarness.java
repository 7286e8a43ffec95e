/*
 * Base class for the SDK tests. Before each test it builds a Game activity, sets
 * UnityPlayer.currentActivity to it, and starts a new SDK singleton with debug and developer mode
 * on; after each test it stops BackendStub. Its helpers store a user, register installed apps,
 * find fragments and popups, read logs, play page loads, and advance or poll the main looper.
 */
package com.dorrenia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorrenia.sdk.objects.LoginCredentials;
import com.dorrenia.stubs.BackendStub;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game's part, as a Unity game's start script plays it, and the waits the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {

    /** The game's full-screen view, as Unity's; it keeps the web views that the SDK inflates on it. */
    public static class Game extends Activity {
        /**
         * Every WebView inflated in this activity, in creation order; RewardFlowTest reads the
         * first one to find the event push page.
         */
        public final List<WebView> webViews = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // Only layout tags named exactly WebView are recorded; other tags are built as usual.
            if (!name.equals("WebView")) {
                return super.onCreateView(name, context, attrs);
            }
            WebView webView = new WebView(context, attrs);
            webViews.add(webView);
            return webView;
        }
    }

    protected ActivityController<Game> screen;
    protected Game game;
    protected DorreniaSDK sdk;

    @Before
    public void startGame() {
        // setup takes the activity through create, start and resume.
        screen = Robolectric.buildActivity(Game.class).setup();
        game = screen.get();
        // This is the same field that GameActivity sets to itself.
        UnityPlayer.currentActivity = game;
        // Clearing the singleton makes getInstance build a new SDK, so each test starts from a new
        // instance.
        DorreniaSDK.sharedInstance = null;
        DorreniaSDK.setCredentials("app-id", "app-secret");
        DorreniaSDK.session().debugMode = true;
        sdk = DorreniaSDK.getInstance();
        sdk.setContext();
        sdk.developerMode(true);
    }

    @After
    public void stopBackend() {
        // stop does nothing when no BackendStub was started.
        BackendStub.stop();
    }

    protected void logIn(String idUser, String username) {
        LoginCredentials user = new LoginCredentials();
        user.idUser = idUser;
        user.username = username;
        // setUser stores the user as a login would, with every field besides idUser and username
        // left null.
        DorreniaSDK.session().setUser(user, game);
    }

    protected static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Registers the package name with Robolectric's package manager, so checks for an
        // installed app find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(String tag) {
        // Runs pending fragment transactions first, so a dialog that was committed but not yet
        // added can be found by its tag.
        game.getFragmentManager().executePendingTransactions();
        return (T) game.getFragmentManager().findFragmentByTag(tag);
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /** The page's part: its load starts and ends. */
    protected static void pageFinished(WebView webView) {
        // Plays the load of the last loaded URL: onPageStarted and then onPageFinished, on the
        // client that the SDK set.
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the background work has led to the condition, 20 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms sleep give the 20 s limit; each round idles the main looper so that
        // results posted from background threads run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the message waited 20 s if the condition still does not hold.
        assertTrue("waited 20 s", condition.getAsBoolean());
    }
}
