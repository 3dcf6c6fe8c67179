/*
 * Checks SecurePoly's start-up and lifecycle. It covers the address the activity loads from its
 * launch values and every panel staying hidden before any page finishes. It also checks that the
 * activity closes when launched without extras, and that the download receiver is registered while
 * resumed and removed on pause.
 */
package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsComposedAddressWithEveryPanelHidden() {
        SecurePoly activity = Host.start();

        // Every launch value is read under the one key, so the address fills each of them.
        String query = URLEncoder.encode(Host.ADDRESS, StandardCharsets.UTF_8);
        // The expected address is ADDRESS twice, then its URL-encoded form seven times: two values
        // are joined as they are and seven are encoded.
        assertEquals(Host.ADDRESS + Host.ADDRESS + query.repeat(7), shadowOf(activity.webView).getLastLoadedUrl());
        int[] panels = {R.id.bttm_pan, R.id.learn_one, R.id.learn_two, R.id.learn_three, R.id.coef_lay,
                R.id.answer_layout, R.id.pop_show, R.id.shadow, R.id.attention, R.id.off};
        for (int id : panels) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void startWithoutExtrasCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurePoly.class);
        SecurePoly activity = Robolectric.buildActivity(SecurePoly.class, intent).setup().get();

        // With no extras in the intent, the activity finishes itself during setup.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeRegistersDownloadReceiverAndPauseUnregistersIt() {
        ActivityController<SecurePoly> controller = Host.launch(Host.ADDRESS);
        SecurePoly activity = controller.get();
        // setup runs through resume, so the receiver must already be registered here.
        assertTrue(registered(activity));

        controller.pause();
        assertFalse(registered(activity));
    }

    /**
     * Looks among the receivers the application registered for the activity's own receiver object,
     * compared by identity.
     */
    private static boolean registered(SecurePoly activity) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() == activity.downloadReceiver) {
                return true;
            }
        }
        return false;
    }
}
