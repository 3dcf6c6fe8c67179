/*
 * Checks SecurePoly's own controls outside page loading. It covers the three info tabs, the
 * attention popup and its close button, and going back through the page history by button or by
 * back key. It also checks how the page's bottom margin follows the on-screen keyboard.
 */
package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    @Test
    public void infoTabsShowTheirScrollViewAlone() {
        SecurePoly activity = Host.start();
        int[] tabs = {R.id.met_button, R.id.an_button, R.id.about_button};
        int[] views = {R.id.method_scrollview, R.id.an_scrollview, R.id.about_scrollview};
        // Each tab click must hide the neo view and leave only its own scroll view visible, so tab
        // i pairs with views[i].
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.neo).getVisibility());
            for (int j = 0; j < views.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, activity.findViewById(views[j]).getVisibility());
            }
        }
    }

    @Test
    public void attentionOpensPopupAndCloseButtonClosesIt() {
        SecurePoly activity = Host.start();

        activity.findViewById(R.id.attention).performClick();
        Host.assertVisible(activity, R.id.pop_show, R.id.shadow);

        activity.findViewById(R.id.close_but).performClick();
        assertEquals(View.GONE, activity.popupLayout.getVisibility());
        assertEquals(View.GONE, activity.shadowView.getVisibility());
    }

    @Test
    public void goBackButtonAndBackKeyGoBackInThePage() {
        SecurePoly activity = Host.start();
        // With history reported, both back paths must call goBack instead of closing the screen.
        shadowOf(activity.webView).setCanGoBack(true);

        activity.findViewById(R.id.go_back_button).performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        // The back key takes the same path as the button, adding a second goBack call.
        activity.onBackPressed();
        assertEquals(2, shadowOf(activity.webView).getGoBackInvocations());
    }

    @Test
    public void backKeyWithNoHistoryLeavesTheScreen() {
        SecurePoly activity = Host.start();

        // With no history, the back key falls through to finishing the activity and never calls
        // goBack.
        activity.onBackPressed();
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardLiftsThePageUntilItGoes() {
        SecurePoly activity = Host.start();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = activity.polLayout.getRootView().getHeight();

        // The keyboard leaves the window a third of the screen.
        display.setHeight(height / 3);
        // Firing the global-layout listener by hand makes SecurePoly measure the visible frame
        // again.
        activity.polLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        Rect visible = new Rect();
        activity.polLayout.getWindowVisibleDisplayFrame(visible);
        // The expected margin is the hidden part below the visible frame plus the keyboard margin:
        // if the frame ended at 300 px of a 900 px root, the margin would be 600 plus that margin.
        assertEquals(height - visible.bottom + Host.dimen(activity, R.dimen.chat_keyboard_margin),
                Host.margins(activity.webView).bottomMargin);

        display.setHeight(height);
        activity.polLayout.getViewTreeObserver().dispatchOnGlobalLayout();
        // With the full height back, the margin returns to 0 and the page no longer stays lifted.
        assertEquals(0, Host.margins(activity.webView).bottomMargin);
    }
}
