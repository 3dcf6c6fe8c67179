package com.norvelor.stateapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example, left out of the default test run: starts SecurePoly under Robolectric with the
 * page address given as -Durl=..., plays the WebView engine's part for the address it loaded, and
 * prints that address and the panels that show. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // Without -Durl, the default test address is used.
        SecurePoly activity = Host.launch(System.getProperty("url", Host.ADDRESS)).get();
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        Host.loadPage(activity);
        // This runs the UI work the page callbacks posted, so the panels are read in their final
        // state.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Loaded: " + loaded);
        int[] panels = {R.id.bttm_pan, R.id.learn_one, R.id.learn_two, R.id.learn_three, R.id.coef_lay,
                R.id.answer_layout, R.id.pop_show, R.id.attention, R.id.all_chat, R.id.priv_chat,
                R.id.bottom_read_tg, R.id.go_back_button, R.id.scheme_btn};
        for (int id : panels) {
            // Only VISIBLE panels are printed; INVISIBLE and GONE are left out.
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                System.out.println("Shows: " + activity.getResources().getResourceEntryName(id));
            }
        }
    }
}
