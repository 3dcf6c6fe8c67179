package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.util.text.AppState;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void stepsLeadToFullPanelAndTutorialStaysOff() {
        SecurePoly activity = Host.start();
        Host.loadPage(activity);
        assertTrue(AppState.isTutorialEnabled());

        activity.findViewById(R.id.next_one).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.learn_one).getVisibility());
        Host.assertVisible(activity, R.id.learn_two);

        activity.findViewById(R.id.next_two).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.learn_two).getVisibility());
        Host.assertVisible(activity, R.id.learn_three, R.id.priv_chat);

        activity.findViewById(R.id.next_three).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.learn_three).getVisibility());
        Host.assertVisible(activity, R.id.all_chat, R.id.attention, R.id.go_back_button, R.id.bottom_read_tg, R.id.scheme_btn);
        assertEquals(Host.dimen(activity, R.dimen.top_panel_margin), Host.margins(activity.polLayout).topMargin);
        assertFalse(AppState.isTutorialEnabled());

        SecurePoly next = Host.start();
        Host.loadPage(next);
        assertEquals(View.GONE, next.findViewById(R.id.learn_one).getVisibility());
        Host.assertVisible(next, R.id.all_chat);
    }
}
