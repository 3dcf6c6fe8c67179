/*
 * Checks that each of SecurePoly's link buttons starts SecureDouble. It also checks that the
 * answer button hides its prompt and sends a link that SecureDouble then loads unchanged.
 */
package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.util.text.AppState;

@RunWith(RobolectricTestRunner.class)
public class SecureDoubleTest {

    @Test
    public void answerButtonHidesPromptAndOpensItsLinkInSecureDouble() {
        SecurePoly activity = Host.start();
        activity.answerLayout.setVisibility(View.VISIBLE);

        activity.findViewById(R.id.answer_button).performClick();
        assertEquals(View.GONE, activity.answerLayout.getVisibility());

        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Both screens use the same extra key, so what SecurePoly sends is what SecureDouble
        // opens.
        String link = sent.getStringExtra(AppState.decode(""));
        // Whatever comes before it, the link must end with the activity's firstQuery.
        assertTrue(link.endsWith(activity.firstQuery));
        SecureDouble screen = Robolectric.buildActivity(SecureDouble.class, sent).setup().get();
        WebView page = screen.findViewById(R.id.double_view);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void linkButtonsOpenSecureDouble() {
        SecurePoly activity = Host.start();
        int[] buttons = {R.id.all_chat, R.id.priv_chat, R.id.scheme_btn, R.id.link_link, R.id.read_tg, R.id.read_tg2,
                R.id.tg_sign, R.id.bottom_read_tg};
        for (int id : buttons) {
            activity.findViewById(id).performClick();
            // getNextStartedActivity takes each started intent off the queue, so every click is
            // checked against its own intent.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            // The resource name labels a failure with the button that started the wrong screen.
            assertEquals(activity.getResources().getResourceEntryName(id), SecureDouble.class.getName(),
                    sent.getComponent().getClassName());
        }
    }
}
