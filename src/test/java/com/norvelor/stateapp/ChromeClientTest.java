/*
 * Checks the WebChromeClient that SecurePoly sets on its WebView. Page alert, confirm and prompt
 * dialogs must show the page's message and pass the positive button back to the page as a
 * confirmed result. The file chooser must hand the page the picked file, the camera photo path, or
 * null when cancelled. Each test starts a fresh activity through Host, calls the client directly
 * as the engine would, and answers through Robolectric's shadows of the activity and the dialog.
 */
package com.norvelor.stateapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {

    @Test
    public void pageDialogsShowTheMessageAndConfirmThePageResult() {
        SecurePoly activity = Host.start();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        List<JsResult> confirmed = new ArrayList<>();
        // Every JsResult made here reports to this list once its dialog answers it, so the list's
        // size counts the answered dialogs and each entry holds its outcome.
        JsResult.ResultReceiver page = confirmed::add;

        chrome.onJsAlert(activity.webView, Host.ADDRESS, "alert", new JsResult(page));
        confirmLatestDialog("alert");
        chrome.onJsConfirm(activity.webView, Host.ADDRESS, "confirm", new JsResult(page));
        confirmLatestDialog("confirm");
        chrome.onJsPrompt(activity.webView, Host.ADDRESS, "prompt", "", new JsPromptResult(page));
        confirmLatestDialog("prompt");

        // Three dialogs each confirmed once give three entries, and getResult is true only for a
        // result completed through confirm.
        assertEquals(3, confirmed.size());
        for (JsResult result : confirmed) {
            assertTrue(result.getResult());
        }
    }

    @Test
    public void chosenFileReachesThePage() {
        SecurePoly activity = Host.start();
        List<Uri[]> received = new ArrayList<>();
        ShadowActivity.IntentForResult chooser = showFileChooser(activity, received);

        Uri file = Uri.parse("content://files/photo.jpg");
        // The picked file comes back as the result intent's data, and the page must get it as a
        // one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received.get(0));
    }

    @Test
    public void cameraResultWithoutDataHandsThePageThePhoto() {
        SecurePoly activity = Host.start();
        List<Uri[]> received = new ArrayList<>();
        ShadowActivity.IntentForResult chooser = showFileChooser(activity, received);

        // Where a camera app resolves, the chooser keeps the path that the photo is taken to.
        activity.cameraPhotoPath = "file:/sdcard/Pictures/photo.jpg";
        // An OK result with an empty intent has no data, so the page must get the stored camera
        // path, parsed as a Uri, instead.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{Uri.parse(activity.cameraPhotoPath)}, received.get(0));
    }

    @Test
    public void cancelledChooserHandsThePageNoFile() {
        SecurePoly activity = Host.start();
        List<Uri[]> received = new ArrayList<>();
        ShadowActivity.IntentForResult chooser = showFileChooser(activity, received);

        // A cancel with a null intent must still call the page's callback exactly once, with null.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }

    /**
     * Asks the client for a chooser with received::add as the page's callback and no chooser
     * parameters, then takes the activity that was started for a result; the result has to come
     * back under request code 1.
     */
    private static ShadowActivity.IntentForResult showFileChooser(SecurePoly activity, List<Uri[]> received) {
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, received::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        return chooser;
    }

    /**
     * Checks that the newest dialog shows the given text, presses its positive button, and runs
     * the main looper so that any work the click posts to the main thread is done before the next
     * dialog or assertion.
     */
    private static void confirmLatestDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
