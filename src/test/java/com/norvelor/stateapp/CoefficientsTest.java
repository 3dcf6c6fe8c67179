package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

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
        assertEquals(dimen(activity, R.dimen.coef_margin), bottomMargin(activity.polLayout));
    }

    @Test
    public void coefficientsMakeRoomForTheAnswerPrompt() {
        SecurePoly activity = Host.start();
        Host.loadPage(activity);
        activity.answerLayout.setVisibility(View.VISIBLE);

        answerScript(activity, "true");
        assertEquals(dimen(activity, R.dimen.answer_margin), bottomMargin(activity.polLayout));
        assertEquals(dimen(activity, R.dimen.coef_margin), bottomMargin(activity.answerLayout));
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
        SecurePoly.preferences.edit().putBoolean("auto_coefficient", true).commit();

        Host.loadPage(activity);
        assertEquals(View.VISIBLE, activity.coefLayout.getVisibility());
    }

    /** The page's answer to the script whose callback SecurePoly left with the WebView. */
    private static void answerScript(SecurePoly activity, String value) {
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    private static int bottomMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    private static int dimen(SecurePoly activity, int id) {
        return (int) activity.getResources().getDimension(id);
    }
}
