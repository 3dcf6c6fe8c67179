/*
 * Walks the three tutorial steps after a page load and checks the panels at each step. It checks
 * that the last step turns the tutorial flag off and shows the full panel, and that the answer
 * prompt appears after a delay. It then checks that a later start skips the tutorial.
 */
package com.norvelor.stateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.core.util.text.AppState;
import app.core.util.text.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void stepsLeadToFullPanelAndTutorialStaysOff() throws InterruptedException {
        SecurePoly activity = Host.start();
        Host.loadPage(activity);
        // The flag reads as on when it has never been stored.
        assertTrue(AppState.isTutorialEnabled());

        activity.findViewById(R.id.next_one).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.learn_one).getVisibility());
        Host.assertVisible(activity, R.id.learn_two);

        activity.findViewById(R.id.next_two).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.learn_two).getVisibility());
        Host.assertVisible(activity, R.id.learn_three, R.id.priv_chat);

        // The device's vibrator under the name that the delayed prompt asks for, and a playable sound.
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext()))
                .setSystemService(StringDecoder.decode(""), activity.getSystemService(Vibrator.class));
        // Every media source is reported as playable, so the sound that the last step starts can
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activity.findViewById(R.id.next_three).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.learn_three).getVisibility());
        Host.assertVisible(activity, R.id.all_chat, R.id.attention, R.id.go_back_button, R.id.bottom_read_tg, R.id.scheme_btn);
        assertEquals(Host.dimen(activity, R.dimen.top_panel_margin), Host.margins(activity.polLayout).topMargin);
        // The flag is now stored as off, which the second start at the end of the test relies on.
        assertFalse(AppState.isTutorialEnabled());

        // 6 s later the answer prompt is shown and laid out on the screen.
        for (int i = 0; i < 100 && activity.answerLayout.getHeight() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Host.assertVisible(activity, R.id.answer_layout);
        assertTrue(activity.answerLayout.getHeight() > 0);

        // A new activity reads the stored flag, so the tutorial does not come back and the full
        // panel shows at once.
        SecurePoly next = Host.start();
        Host.loadPage(next);
        assertEquals(View.GONE, next.findViewById(R.id.learn_one).getVisibility());
        Host.assertVisible(next, R.id.all_chat);
    }
}
