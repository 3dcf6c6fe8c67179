/*
 * Checks how SecurePoly shows the coefficients panel. After a page load, a script answer of "true"
 * makes it visible and shifts bottom margins, and any other answer leaves it gone. The
 * auto-coefficient preference shows it at page finish without any script answer.
 */
package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoefficientsTest {

    @Test
    public void scriptAnsweringTrueShowsCoefficients() {
        SecurePoly activity = Host.start();
        Host.loadPage(activity);

        answerScript(activity, "true");
        assertEquals(View.VISIBLE, activity.coefLayout.getVisibility());
        // With no answer prompt showing, the page layout sits one coefficient margin above the
        // bottom.
        assertEquals(Host.dimen(activity, R.dimen.coef_margin), Host.margins(activity.polLayout).bottomMargin);
    }

    @Test
    public void coefficientsMakeRoomForTheAnswerPrompt() {
        SecurePoly activity = Host.start();
        Host.loadPage(activity);
        activity.answerLayout.setVisibility(View.VISIBLE);

        answerScript(activity, "true");
        // With the prompt showing, the page moves up by the answer margin and the prompt itself
        // takes the coefficient margin.
        assertEquals(Host.dimen(activity, R.dimen.answer_margin), Host.margins(activity.polLayout).bottomMargin);
        assertEquals(Host.dimen(activity, R.dimen.coef_margin), Host.margins(activity.answerLayout).bottomMargin);
    }

    @Test
    public void scriptAnsweringOtherwiseLeavesCoefficientsHidden() {
        SecurePoly activity = Host.start();
        Host.loadPage(activity);

        answerScript(activity, "false");
        assertEquals(View.GONE, activity.coefLayout.getVisibility());
    }

    @Test
    public void autoCoefficientFlagShowsCoefficientsOnPageFinish() {
        SecurePoly activity = Host.start();
        // commit writes the flag synchronously, so it is already stored when the page finishes.
        SecurePoly.preferences.edit().putBoolean("auto_coefficient", true).commit();

        Host.loadPage(activity);
        assertEquals(View.VISIBLE, activity.coefLayout.getVisibility());
    }

    /** The page's answer to the script whose callback SecurePoly left with the WebView. */
    private static void answerScript(SecurePoly activity, String value) {
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }
}
