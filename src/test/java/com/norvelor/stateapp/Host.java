package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.util.text.AppState;

/** Starts SecurePoly as the app is started, and plays the WebView engine's part for it. */
final class Host {

    static final String ADDRESS = "https://example.org/page";

    private Host() {
    }

    /** SecurePoly opened with the page address under the key that it reads its launch values from. */
    static ActivityController<SecurePoly> launch(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurePoly.class);
        // This is the same key that SecurePoly and SecureDouble read their launch values with, so
        // one extra fills them all.
        intent.putExtra(AppState.decode(""), address);
        // setup runs create, start and resume, so anything registered in onResume is already in
        // place.
        return Robolectric.buildActivity(SecurePoly.class, intent).setup();
    }

    static SecurePoly start() {
        return launch(ADDRESS).get();
    }

    /** The engine's callbacks for the address that SecurePoly loaded; a real WebView makes the cookie syncer. */
    static void loadPage(SecurePoly activity) {
        // CookieSyncManager.getInstance fails until an instance has been created, and a finished
        // page reaches it.
        CookieSyncManager.createInstance(activity);
        WebView webView = activity.webView;
        // Use the URL actually loaded, not ADDRESS, because SecurePoly composes a longer one.
        String url = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
    }

    static void assertVisible(SecurePoly activity, int... ids) {
        for (int id : ids) {
            // The resource name in the message tells which view failed.
            assertEquals(activity.getResources().getResourceEntryName(id), View.VISIBLE,
                    activity.findViewById(id).getVisibility());
        }
    }

    static ViewGroup.MarginLayoutParams margins(View view) {
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    static int dimen(SecurePoly activity, int id) {
        // Margins are whole pixels, so the dimension is truncated to match: 12.75 px compares as
        // 12.
        return (int) activity.getResources().getDimension(id);
    }
}
