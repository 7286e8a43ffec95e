/*
 * Tests ButtonLogin's label and clicks when it is built with an attribute set, after inflation,
 * and from code alone.
 */
package com.dorrenia.sdk.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dorrenia.sdk.SdkHarness;
import com.dorrenia.sdk.activities.Browser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ButtonLoginTest extends SdkHarness {

    @Test
    public void anInflatedOrCodeBuiltButtonOpensTheBrowserWhenPressed() {
        ButtonLogin button = new ButtonLogin(game, null);
        assertEquals("Sign in with Dorrenia", button.getText().toString());
        // Built with two arguments and not yet inflated, the button has no click listener:
        // performClick returns false and starts nothing.
        assertFalse(button.performClick());
        assertNull(shadowOf(game).getNextStartedActivity());

        // What the layout inflater does once the button is in a layout
        button.onFinishInflate();
        // After onFinishInflate, a click starts Browser for a result.
        button.performClick();
        ShadowActivity.IntentForResult browser = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Browser.class.getName(), browser.intent.getComponent().getClassName());

        // A button that the game builds in code, with no layout
        new ButtonLogin(game).performClick();
        // The one-argument constructor gives a working button without onFinishInflate.
        assertEquals(Browser.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
