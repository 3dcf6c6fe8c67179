/*
 * Drives SecurePoly's WebViewClient by hand to check what a page load does to the screen. It
 * covers the progress bar during and after loading, the host kept from the address, and which
 * panels and top margin the tutorial flag selects. It also checks that a load error shows a toast
 * and that pull-to-refresh reloads the page until it finishes.
 */
package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.core.util.text.AppState;

@RunWith(RobolectricTestRunner.class)
public class PageLoadingTest {

    @Test
    public void progressShowsWhileThePageLoadsAndHostIsKept() {
        SecurePoly activity = Host.start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        View progress = activity.findViewById(R.id.progBar);

        client.onPageStarted(activity.webView, Host.ADDRESS, null);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Made before the finish callback, as Host.loadPage does, since a real WebView would have
        // made it by then.
        CookieSyncManager.createInstance(activity);
        client.onPageFinished(activity.webView, Host.ADDRESS);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("example.org", activity.currentUrl);
    }

    @Test
    public void finishedPageShowsTutorialWhileItIsOn() {
        SecurePoly activity = Host.start();
        Host.loadPage(activity);

        Host.assertVisible(activity, R.id.bttm_pan, R.id.learn_one, R.id.attention);
        assertEquals(View.GONE, activity.findViewById(R.id.all_chat).getVisibility());
        // While the tutorial is on, the page sits below the tutorial step at the learn margin.
        assertEquals(Host.dimen(activity, R.dimen.learn_margin), Host.margins(activity.polLayout).topMargin);
    }

    @Test
    public void finishedPageShowsFullPanelOnceTutorialIsOff() {
        SecurePoly activity = Host.start();
        // The flag is turned off after start but before the load, so the panels are chosen at page
        // finish and not in onCreate.
        AppState.setTutorialFlag(false);
        Host.loadPage(activity);

        Host.assertVisible(activity, R.id.bttm_pan, R.id.attention, R.id.all_chat, R.id.priv_chat, R.id.bottom_read_tg,
                R.id.go_back_button, R.id.scheme_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.learn_one).getVisibility());
        assertEquals(Host.dimen(activity, R.dimen.top_panel_margin), Host.margins(activity.polLayout).topMargin);
    }

    @Test
    public void pageErrorShowsToast() {
        SecurePoly activity = Host.start();
        // The error code and text are arbitrary here; the test checks only that some toast
        // appears.
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, -2, "offline", Host.ADDRESS);

        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pullToRefreshReloadsThePageUntilItIsLoaded() {
        SecurePoly activity = Host.start();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);

        // What the layout does when the page is pulled down.
        swipe.setRefreshing(true);
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection and
        // called as a pull would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        Host.loadPage(activity);
        // Finishing the load must clear the spinner that the pull left on.
        assertFalse(swipe.isRefreshing());
    }
}
