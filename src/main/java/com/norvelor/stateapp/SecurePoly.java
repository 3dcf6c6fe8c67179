/*
 * Hosts a WebView inside an activity and builds a tutorial and toolbar around it. onCreate reads
 * string extras into fields, or finishes if the intent carries no extras. It then calls initViews,
 * which inflates the layout, hides most panels, wires the buttons, and runs setupWebView followed
 * by loadPage. loadPage joins baseUrl, urlPath and seven URL-encoded query values into one
 * address. After each page finishes loading, the WebViewClient reduces currentUrl to its host
 * name. It then runs scripts and, depending on substrings of the host or page title, reveals the
 * bottom panel and the coefficient layout through showCoefficients. Buttons and links mostly
 * forward to SecureDouble with one string extra. File uploads go through SecureChromeClient and
 * onActivityResult using request code 1, and a download receiver is registered in onResume and
 * removed in onPause.
 */
package com.norvelor.stateapp;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.apache.commons.codec.binary.StringUtils;

import app.core.util.text.AppState;
import app.core.util.text.StringDecoder;

/**
 * Implements the swipe-refresh listener so that a pull on swipeLayout reaches onRefresh, which
 * reloads the current page.
 */
public class SecurePoly extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    static {
        // Runs once, when the class is initialised and before any instance exists; both return
        // values are discarded.
        AppState.decode("");
        StringDecoder.decode("");
    }

    /**
     * The simple class name, returned by getLogTag and used as the log tag when the camera file
     * for an upload can't be created.
     */
    public static String TAG = SecurePoly.class.getSimpleName();

    public RelativeLayout coefLayout;

    public AppCompatButton answerButton, linkButton, tgSignButton;
    public ValueCallback<Uri> uploadMessage;
    public String fifthQuery;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Starts true; onPageStarted clears it, and onPageFinished sets it again unless
     * loadInterrupted is set.
     */
    public boolean pageLoaded = true;
    /**
     * When true at the end of a load, onPageFinished leaves the progress bar and refresh spinner
     * untouched and resets this flag to false.
     */
    public boolean loadInterrupted = false;
    /**
     * Shared by the attention and close buttons; each click flips it, and the popup and its shadow
     * are shown exactly when it is true.
     */
    public boolean popupShown;
    public RelativeLayout learnThreeLayout, polLayout, bottomPanel, learnTwoLayout, popupLayout, learnOneLayout;
    public View shadowView;
    public String sixthQuery;
    public AppCompatImageButton goBackButton;
    public WebView webView;
    /**
     * Cancelled in onDestroy.
     */
    public Timer timer = new Timer();
    public ToggleButton bottomReadButton, allChatButton, privateChatButton, attentionButton;
    public AppCompatButton schemeButton;
    public String seventhQuery, firstQuery, secondQuery, fourthQuery, scriptArg;
    public boolean autoCoefficient;
    /**
     * Compared with the id carried by a download broadcast; a broadcast whose id differs is
     * ignored.
     */
    public long downloadId;
    public String urlPath;
    /**
     * The pending WebView file-chooser callback. At most one is kept: a new chooser request first
     * answers the old one with null, and onActivityResult clears it after delivering a result.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public RelativeLayout answerLayout;
    /**
     * currentUrl first receives the full finished address in onPageFinished and is then replaced
     * by its host through extractHost. cameraPhotoPath holds the prefixed path of the latest
     * camera file, which onActivityResult uses when the chooser returns no data.
     */
    public String currentUrl, thirdQuery, baseUrl, cameraPhotoPath;
    /**
     * Fallback result for the pre-Lollipop upload path when the returned intent has no data.
     */
    public Uri captureUri = null;
    /**
     * Used as the context for the running and failed download toasts.
     */
    public Activity hostActivity;
    public boolean tutorialEnabled;
    /**
     * Static, so one instance is shared by all instances of the activity; it is opened in onCreate
     * under a name derived from the package name.
     */
    public static SharedPreferences preferences;
    /**
     * Refreshed from AppState on every finished page.
     */
    public boolean stateFlag;
    public BroadcastReceiver downloadReceiver;

    public SecurePoly() {
    }

    /**
     * Must run after onCreate has filled the URL and query fields, because it ends by calling
     * loadPage, which encodes them. The order inside is layout, view lookup, hiding, listeners,
     * and then WebView setup and load.
     */
    private void initViews() {

        setContentView(R.layout.v_book);

        AppCompatButton metButton;
        AppCompatButton anButton;
        AppCompatButton aboutButton;
        AppCompatImageButton linkBcButton;
        Switch switchView;
        RelativeLayout offLayout;
        RelativeLayout onLayout;
        RelativeLayout neoLayout;
        ScrollView method_scrollview;
        ScrollView an_scrollview;
        ScrollView about_scrollview;

        ImageButton close_but = (AppCompatImageButton) findViewById(R.id.close_but);
        popupLayout = findViewById(R.id.pop_show);
        shadowView = findViewById(R.id.shadow);
        learnOneLayout = findViewById(R.id.learn_one);
        learnTwoLayout = findViewById(R.id.learn_two);
        learnThreeLayout = findViewById(R.id.learn_three);
        offLayout = findViewById(R.id.off);
        onLayout = findViewById(R.id.on);
        neoLayout = findViewById(R.id.neo);
        metButton = findViewById(R.id.met_button);
        anButton = findViewById(R.id.an_button);
        aboutButton = findViewById(R.id.about_button);
        switchView = findViewById(R.id.aSwitch);
        Button read_tg = (AppCompatButton) findViewById(R.id.read_tg);
        Button read_tg2 = (AppCompatButton) findViewById(R.id.read_tg2);
        ImageButton next_one = (AppCompatImageButton) findViewById(R.id.next_one);
        ImageButton next_two = (AppCompatImageButton) findViewById(R.id.next_two);
        ImageButton next_three = (AppCompatImageButton) findViewById(R.id.next_three);
        // This lookup is replaced further down by the view with id progBar, which is the bar the
        // WebViewClient actually shows and hides.
        progressBar = findViewById(R.id.progress_bar);
        answerLayout = findViewById(R.id.answer_layout);
        method_scrollview = findViewById(R.id.method_scrollview);
        an_scrollview = findViewById(R.id.an_scrollview);
        about_scrollview = findViewById(R.id.about_scrollview);
        linkBcButton = findViewById(R.id.link_bc);

        webView = findViewById(R.id.pol_view);
        attentionButton = findViewById(R.id.attention);
        allChatButton = findViewById(R.id.all_chat);
        schemeButton = findViewById(R.id.scheme_btn);
        privateChatButton = findViewById(R.id.priv_chat);
        bottomReadButton = findViewById(R.id.bottom_read_tg);
        bottomPanel = findViewById(R.id.bttm_pan);
        polLayout = findViewById(R.id.pol_layout);
        coefLayout = findViewById(R.id.coef_lay);
        goBackButton = findViewById(R.id.go_back_button);
        tgSignButton = findViewById(R.id.tg_sign);
        linkButton = findViewById(R.id.link_link);
        answerButton = findViewById(R.id.answer_button);

        // Every panel, tab and toolbar button starts hidden. The tutorial steps, showCoefficients
        // and the page-finish logic reveal them later, so anything added to the layout that must
        // appear at first load has to be un-hidden somewhere.
        offLayout.setVisibility(View.GONE);
        attentionButton.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        answerLayout.setVisibility(View.GONE);
        schemeButton.setVisibility(View.GONE);
        popupLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        learnOneLayout.setVisibility(View.GONE);
        learnTwoLayout.setVisibility(View.GONE);
        learnThreeLayout.setVisibility(View.GONE);
        privateChatButton.setVisibility(View.GONE);
        allChatButton.setVisibility(View.GONE);
        bottomReadButton.setVisibility(View.GONE);
        coefLayout.setVisibility(View.GONE);
        method_scrollview.setVisibility(View.GONE);
        an_scrollview.setVisibility(View.GONE);
        about_scrollview.setVisibility(View.GONE);
        goBackButton.setVisibility(View.GONE);

        // A permitAll thread policy disables StrictMode's detection on the calling thread, the
        // main thread here, so disk or network work done there is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // Fullscreen is chosen by a boolean resource, so it can differ per resource qualifier
        // without code changes.
        if (getResources().getBoolean(R.bool.show_fullscreen)) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Replaces the progress bar looked up earlier; this is the one onPageStarted and
        // onPageFinished toggle.
        progressBar = findViewById(R.id.progBar);
        swipeLayout = findViewById(R.id.swipe_layout);
        // Pull-to-refresh calls onRefresh, which reloads the WebView; the spinner is stopped again
        // in onPageFinished.
        swipeLayout.setOnRefreshListener(this);

        // Link buttons don't leave the app: openLink starts SecureDouble with the link as an
        // extra.
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(StringDecoder.decode(""));
            }
        });

        read_tg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(StringDecoder.decode(""));
            }
        });

        read_tg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(StringDecoder.decode(""));
            }
        });

        linkBcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies a fixed plain-text clip to the clipboard and confirms it with a long
                // toast; the service name, clip label and clip text all come from decoder calls.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(AppState.decode(""));
                ClipData clip = ClipData.newPlainText(StringDecoder.decode(""), AppState.decode(""));
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getApplicationContext(), StringDecoder.decode(""), Toast.LENGTH_LONG).show();
            }
        });


        // First tutorial step: hides panel one, shows panel two, and swaps the attention button
        // for the all-chat button.
        next_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                learnOneLayout.setVisibility(View.GONE);
                learnTwoLayout.setVisibility(View.VISIBLE);
                attentionButton.setVisibility(View.GONE);
                allChatButton.setVisibility(View.VISIBLE);
            }
        });

        // Second tutorial step: moves from panel two to panel three and leaves only the
        // private-chat button visible.
        next_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                learnTwoLayout.setVisibility(View.GONE);
                learnThreeLayout.setVisibility(View.VISIBLE);
                attentionButton.setVisibility(View.GONE);
                allChatButton.setVisibility(View.GONE);
                privateChatButton.setVisibility(View.VISIBLE);
            }
        });

        // Last tutorial step. It reveals the full toolbar, moves the page below the top panel, and
        // records the tutorial flag as false through AppState. The toolbar set matches the
        // non-tutorial branch of onPageFinished, minus the private-chat button.
        next_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                learnThreeLayout.setVisibility(View.GONE);
                allChatButton.setVisibility(View.VISIBLE);
                attentionButton.setVisibility(View.VISIBLE);
                goBackButton.setVisibility(View.VISIBLE);
                bottomReadButton.setVisibility(View.VISIBLE);
                schemeButton.setVisibility(View.VISIBLE);
                ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).topMargin = (int)getResources().getDimension(R.dimen.top_panel_margin);
                AppState.setTutorialFlag(false);

                // runDelayed sleeps 6000 ms on a background thread and then posts this block to
                // the main looper, so the view changes inside it run on the UI thread. Nothing
                // cancels it, so it still fires if the user leaves the screen within those six
                // seconds.
                runDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Stacks the panels at the bottom. When the coefficient panel is visible,
                        // the page is raised by answer_margin and the answer panel sits
                        // coef_margin above the bottom, above the coefficient panel.
                        if (coefLayout.getVisibility() == View.VISIBLE) {
                            ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).bottomMargin = (int)getResources().getDimension(R.dimen.answer_margin);
                            ((ViewGroup.MarginLayoutParams) answerLayout.getLayoutParams()).bottomMargin = (int)getResources().getDimension(R.dimen.coef_margin);
                        }

                        Vibrator v = (Vibrator) getSystemService(StringDecoder.decode(""));
                        // VibrationEffect exists from API 26; older devices use the plain
                        // millisecond overload. Both give one 500 ms pulse.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else v.vibrate(500);

                        // A new player is created on every run and released in its completion
                        // listener, so each run frees its own player once playback ends.
                        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.incoming);
                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        mediaPlayer.start();

                        answerLayout.setVisibility(View.VISIBLE);
                    }
                }, 6000);
            }
        });

        // Hides the answer panel and returns the page's bottom margin to what the coefficient
        // panel alone needs, or 0 when it is hidden. It then opens SecureDouble with an extra
        // whose value ends with firstQuery.
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerLayout.setVisibility(View.GONE);
                if (coefLayout.getVisibility() == View.VISIBLE) {
                    ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).bottomMargin = (int)getResources().getDimension(R.dimen.coef_margin);
                } else {
                    ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).bottomMargin = 0;
                }

                Intent intent = new Intent(SecurePoly.this, SecureDouble.class);
                intent.putExtra(AppState.decode(""), AppState.decode("")  + firstQuery);
                startActivity(intent);

            }
        });

        // Opens SecureDouble with an extra made of a decoded prefix plus firstQuery; the
        // private-chat button below does the same with its own key and prefix.
        allChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SecurePoly.this, SecureDouble.class);
                i.putExtra(AppState.decode(""), StringDecoder.decode("")  + firstQuery);
                startActivity(i);
            }
        });

        privateChatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(SecurePoly.this, SecureDouble.class);
                i.putExtra(StringDecoder.decode(""), AppState.decode("")  + firstQuery);
                startActivity(i);
            }
        });

        tgSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(AppState.decode(""));
            }
        });

        bottomReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(StringDecoder.decode(""));
            }
        });


        // The three tabs share one pattern: each hides neoLayout and the other two scroll views,
        // then shows its own, so at most one tab's scroll view is visible after any tab click.
        metButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neoLayout.setVisibility(View.GONE);
                an_scrollview.setVisibility(View.GONE);
                about_scrollview.setVisibility(View.GONE);
                method_scrollview.setVisibility(View.VISIBLE);
            }
        });

        anButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neoLayout.setVisibility(View.GONE);
                method_scrollview.setVisibility(View.GONE);
                about_scrollview.setVisibility(View.GONE);
                an_scrollview.setVisibility(View.VISIBLE);

            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                neoLayout.setVisibility(View.GONE);
                method_scrollview.setVisibility(View.GONE);
                an_scrollview.setVisibility(View.GONE);
                about_scrollview.setVisibility(View.VISIBLE);

            }
        });

        // Swaps the on and off layouts to match the switch state and vibrates for 200 ms in both
        // directions.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onLayout.setVisibility(View.VISIBLE);
                    offLayout.setVisibility(View.GONE);
                    Vibrator v = (Vibrator) getSystemService(AppState.decode(""));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else v.vibrate(200);

                } else {
                    offLayout.setVisibility(View.VISIBLE);
                    onLayout.setVisibility(View.GONE);
                    Vibrator v = (Vibrator) getSystemService(StringDecoder.decode(""));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else v.vibrate(200);
                }
            }
        });

        // Toggles the popup and its shadow together; because the close button flips the same flag,
        // the two buttons stay in step.
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupShown = !popupShown;
                popupLayout.setVisibility(popupShown ? View.VISIBLE : View.GONE);
                shadowView.setVisibility(popupShown ? View.VISIBLE : View.GONE);
            }
        });

        close_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupShown = !popupShown;
                popupLayout.setVisibility(popupShown ? View.VISIBLE : View.GONE);
                shadowView.setVisibility(popupShown  ? View.VISIBLE : View.GONE);

            }
        });

        // Steps back in the WebView history only; unlike the system back key, it never leaves the
        // activity.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });


        // Lifts the web view above the soft keyboard while it is shown
        polLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The keyboard height is the root view height minus the bottom of the visible
                // window frame, and only more than 15% of the screen counts as a keyboard. With a
                // 2000 px root and a visible bottom of 1200, 800 > 300, so the web view gets an
                // 800 px bottom margin plus chat_keyboard_margin. With a visible bottom of 1950,
                // 50 < 300, and the margin returns to 0.
                Rect r = new Rect();
                polLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = polLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    params.setMargins(0, 0, 0, keypadHeight + (int)getResources().getDimension(R.dimen.chat_keyboard_margin));
                    webView.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    webView.setLayoutParams(params);
                }
            }

        });

        // The extra's value is a Base64 string from AppState, decoded to bytes and read as UTF-8,
        // followed by a decoded suffix.
        schemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SecurePoly.this, SecureDouble.class);
                intent.putExtra(StringDecoder.decode(""), StringUtils.newStringUtf8(Base64.decode(AppState.decode(""), Base64.DEFAULT)) + StringDecoder.decode(""));
                startActivity(intent);
            }
        });

        // WebView settings and clients are installed before the first load, so the first page
        // already uses them.
        setupWebView();
        loadPage();
    }

    /**
     * Reveals the attention button and the coefficient panel, then sets the bottom margins with
     * the same stacking rule as the answer panel. Calling it more than once sets the same values
     * again, which matters because several page checks can call it for one load.
     */
    private void showCoefficients() {
        attentionButton.setVisibility(View.VISIBLE);
        coefLayout.setVisibility(View.VISIBLE);
        if (answerLayout.getVisibility() == View.VISIBLE) {
            ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).bottomMargin = (int)getResources().getDimension(R.dimen.answer_margin);
            ((ViewGroup.MarginLayoutParams) answerLayout.getLayoutParams()).bottomMargin = (int)getResources().getDimension(R.dimen.coef_margin);
        } else
            ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).bottomMargin = (int)getResources().getDimension(R.dimen.coef_margin);

    }

    /**
     * Each of the seven query values is UTF-8 URL-encoded before it is joined. For example, "a
     * b&c" becomes "a+b%26c", so spaces and separators in a value can't break the address. Every
     * query field must be non-null, because encoding null throws a NullPointerException, and only
     * UnsupportedEncodingException is caught here.
     */
    public void loadPage() {

        try {
            webView.loadUrl(baseUrl + AppState.decode("") + urlPath + StringDecoder.decode("") + URLEncoder.encode(firstQuery, StandardCharsets.UTF_8.displayName())
                    + AppState.decode("") + URLEncoder.encode(secondQuery, StandardCharsets.UTF_8.displayName()) + StringDecoder.decode("")
                    + URLEncoder.encode(thirdQuery, StandardCharsets.UTF_8.displayName()) + AppState.decode("") + URLEncoder.encode(fourthQuery, StandardCharsets.UTF_8.displayName())
                    + StringDecoder.decode("") + URLEncoder.encode(fifthQuery, StandardCharsets.UTF_8.displayName()) + AppState.decode("")
                    + URLEncoder.encode(sixthQuery, StandardCharsets.UTF_8.displayName()) + StringDecoder.decode("") + URLEncoder.encode(seventhQuery, StandardCharsets.UTF_8.displayName()));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the browser's JavaScript dialogs with app dialogs and supplies the file chooser for
     * upload inputs.
     */
    public class SecureChromeClient extends WebChromeClient {

        public SecureChromeClient() {
        }

        /**
         * Shows the page's alert text in a dialog with one button. Returning true tells the
         * WebView the app handles the dialog, and the script stays paused until result.confirm()
         * runs from the button.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(SecurePoly.this);
            dialog.setTitle(AppState.decode(""));
            dialog.setMessage(message);
            dialog.setPositiveButton(AppState.decode(""),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            // A non-cancelable dialog can't be dismissed by back or an outside tap, so the pending
            // JsResult is resolved only through the positive button.
            dialog.setCancelable(false);
            dialog.create().show();
            return true;
        }


        /**
         * Offers only a positive button, so the page's confirm() can end only through
         * result.confirm(), never through cancel.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(SecurePoly.this);
            dialog.setTitle(AppState.decode(""));
            dialog.setMessage(message);
            dialog.setPositiveButton(AppState.decode(""),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            dialog.setCancelable(false);
            dialog.create().show();
            return true;

        }

        /**
         * No text field is shown; the button calls confirm() without a value, so the prompt's
         * default value is never edited by the user.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(SecurePoly.this);
            dialog.setTitle(AppState.decode(""));
            dialog.setMessage(message);
            dialog.setPositiveButton(AppState.decode(""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            dialog.setCancelable(false);
            dialog.create().show();
            return true;

        }

        /**
         * Called when a page's file input is activated. Returning true means the app owns the
         * request and must eventually call filePathCallback, which onActivityResult does for
         * request code 1.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Answering a leftover callback with null completes the earlier request as cancelled
            // before the new one is stored.
            if (SecurePoly.this.filePathCallback != null) {
                SecurePoly.this.filePathCallback.onReceiveValue(null);
            }
            SecurePoly.this.filePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(AppState.decode(""));
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                // Tries to create the camera output file first; if creation throws, the error is
                // logged and the camera intent is dropped.
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra(AppState.decode(""), cameraPhotoPath);
                } catch (IOException ex) {
                    Log.e(SecurePoly.getLogTag(), AppState.decode(""), ex);
                }

                if (photoFile != null) {
                    // Stores the new file's absolute path with a decoded prefix. onActivityResult
                    // parses this value as the result URI when the chooser returns no data, which
                    // happens after a camera capture.
                    cameraPhotoPath = AppState.decode("") + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(AppState.decode(""), Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            // The content-selection intent with a category and MIME type becomes the chooser's
            // main target. The camera intent, when present, is added as the only extra initial
            // intent, so intentArray holds zero or one entries.
            Intent contentSelectionIntent = new Intent(AppState.decode(""));
            contentSelectionIntent.addCategory(AppState.decode(""));
            contentSelectionIntent.setType(AppState.decode(""));

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(AppState.decode(""));
            chooserIntent.putExtra(AppState.decode(""), contentSelectionIntent);
            chooserIntent.putExtra(AppState.decode(""), AppState.decode(""));
            chooserIntent.putExtra(AppState.decode(""), intentArray);

            // Request code 1 is the value onActivityResult checks before it hands results to the
            // callback.
            startActivityForResult(chooserIntent, 1);

            return true;
        }


    }

    /**
     * Configures the single WebView used by the activity; JavaScript and DOM storage are needed by
     * the scripts that onPageFinished injects.
     */
    public void setupWebView() {

        webView = findViewById(R.id.pol_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // From Lollipop, third-party cookies must be enabled per WebView; older versions only have
        // the global accept switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else CookieManager.getInstance().setAcceptCookie(true);
        // Wide viewport together with overview mode lays pages out at their declared width and
        // zooms out to fit the screen at first.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // Gives the WebView focus so page inputs receive keyboard input without an extra tap.
        webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The second setPluginState call overrides the first, so ON_DEMAND is the value that stays
        // in effect.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets pages start media playback without a user gesture.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Allows scripts to call window.open without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {

            // Marks the load as in progress and shows the progress bar until onPageFinished hides
            // it.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded = false;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // Pushes the cookies of the finished load to persistent storage through the legacy
                // sync manager.
                CookieSyncManager.getInstance().sync();

                // If no interruption is flagged, the load counts as complete: the bar is hidden
                // and the refresh spinner is stopped. Otherwise the flag is reset so that the next
                // finished load is treated normally.
                if (!loadInterrupted) {
                    pageLoaded = true;
                }
                if (pageLoaded && !loadInterrupted) {

                    progressBar.setVisibility(View.INVISIBLE);
                    swipeLayout.setRefreshing(false);

                } else {
                    loadInterrupted = false;
                }


                // Scripts run on every finished page; their results are ignored.
                view.evaluateJavascript(AppState.decode(""), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });

                view.evaluateJavascript(StringDecoder.decode(""), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });


                view.evaluateJavascript(AppState.decode(""), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });

                // The full address is stored first, then extractHost replaces it with the host
                // name. From then on, the substring checks below see only the host, not the path
                // or query. If parsing throws, the exception is caught and the full address is
                // kept.
                currentUrl = url;

                stateFlag = AppState.readStateFlag();
                autoCoefficient = AppState.isAutoCoefficient();

                try {
                    extractHost(currentUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(currentUrl != null) {
                    Log.d(StringDecoder.decode(""), currentUrl);
                }

                // The injected script text contains scriptArg twice, between decoded fragments;
                // scriptArg comes from the launch intent.
                view.evaluateJavascript(AppState.decode("") + scriptArg + StringDecoder.decode("") + scriptArg + AppState.decode(""), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });

                // The checks below are independent ifs, not an else-if chain, so one host can
                // match several of them and trigger several scripts and several showCoefficients
                // calls for the same load.
                if (currentUrl.contains(StringDecoder.decode(""))) {
                    view.evaluateJavascript(AppState.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }

                // evaluateJavascript delivers its result asynchronously on the UI thread as a
                // JSON-encoded string, such as a quoted string or null. StringDecoder.matches
                // decides from that text whether the coefficient panel appears.
                if (currentUrl.contains(StringDecoder.decode(""))) {
                    view.evaluateJavascript(AppState.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (new StringDecoder().matches(value)) {
                                showCoefficients();
                            }
                        }
                    });
                }

                // Matches hosts that contain a marker but excludes one exact host value. On a
                // match it reports an analytics event, runs the check script, and shows the
                // coefficients directly when autoCoefficient is set, whatever the script returns.
                if (currentUrl.contains(StringDecoder.decode("")) && !currentUrl.equals(AppState.decode(""))) {
                    YandexMetrica.reportEvent(StringDecoder.decode(""));
                    view.evaluateJavascript(AppState.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (new StringDecoder().matches(value)) {
                                showCoefficients();
                            }
                        }
                    });

                    if (autoCoefficient) showCoefficients();

                }

                if (currentUrl.contains(StringDecoder.decode("")) || currentUrl.contains(AppState.decode(""))
                        || currentUrl.contains(StringDecoder.decode("")) || currentUrl.contains(AppState.decode(""))
                        || currentUrl.contains(StringDecoder.decode("")) || currentUrl.contains(AppState.decode(""))
                        || currentUrl.contains(StringDecoder.decode(""))) {

                    view.evaluateJavascript(AppState.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (new StringDecoder().matches(value)) {
                                showCoefficients();
                            }
                        }
                    });
                }

                // This check can match on the page title as well as the host.
                if (currentUrl.contains(StringDecoder.decode("")) || view.getTitle().contains(AppState.decode(""))) {
                    YandexMetrica.reportEvent(StringDecoder.decode(""));
                    view.evaluateJavascript(AppState.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (new StringDecoder().matches(value)) {
                                showCoefficients();
                            }
                        }
                    });

                }

                if (currentUrl.contains(StringDecoder.decode(""))) {
                    YandexMetrica.reportEvent(AppState.decode(""));
                    view.evaluateJavascript(StringDecoder.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (new StringDecoder().matches(value)) {
                                showCoefficients();
                            }
                        }
                    });
                }

                // When autoCoefficient is set, this branch shows the panel right away instead of
                // waiting for the asynchronous script result.
                if (currentUrl.contains(AppState.decode(""))) {
                    YandexMetrica.reportEvent(StringDecoder.decode(""));
                    view.evaluateJavascript(AppState.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (new StringDecoder().matches(value)) {
                                showCoefficients();
                            }
                        }
                    });

                    if (autoCoefficient) showCoefficients();
                }

                if (currentUrl.contains(StringDecoder.decode(""))) {
                    YandexMetrica.reportEvent(AppState.decode(""));
                    view.evaluateJavascript(StringDecoder.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (new StringDecoder().matches(value)) {
                                showCoefficients();
                            }
                        }
                    });

                }

                if (currentUrl.contains(AppState.decode("")) || currentUrl.contains(StringDecoder.decode(""))) {
                    YandexMetrica.reportEvent(AppState.decode(""));
                    view.evaluateJavascript(StringDecoder.decode(""), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (new StringDecoder().matches(value)) {
                                showCoefficients();
                            }
                        }
                    });

                    if (autoCoefficient) showCoefficients();
                }

                // Decides whether the bottom toolbar appears. It requires the host not to equal
                // one excluded value and to contain any of a list of markers, or the title to
                // contain one.
                if (!currentUrl.equals(AppState.decode("")) && (
                        currentUrl.contains(StringDecoder.decode("")) ||
                                currentUrl.contains(AppState.decode("")) ||
                                currentUrl.contains(StringDecoder.decode("")) ||
                                currentUrl.contains(AppState.decode("")) ||
                                view.getTitle().contains(StringDecoder.decode("")) ||
                                currentUrl.contains(AppState.decode("")) ||
                                currentUrl.contains(StringDecoder.decode("")) ||
                                currentUrl.contains(AppState.decode("")) ||
                                currentUrl.contains(StringDecoder.decode("")) ||
                                currentUrl.contains(AppState.decode("")) ||
                                currentUrl.contains(StringDecoder.decode("")) ||
                                currentUrl.contains(AppState.decode("")) ||
                                currentUrl.contains(StringDecoder.decode("")) ||
                                currentUrl.contains(AppState.decode("")) ||
                                currentUrl.contains(StringDecoder.decode("")) ||
                                currentUrl.contains(AppState.decode("")) ||
                                currentUrl.contains(StringDecoder.decode(""))
                )) {

                    // Re-read on every matching page. If it is true, the first tutorial panel is
                    // shown under the learn margin; if false, the whole toolbar appears under the
                    // top panel margin, as after the last tutorial step.
                    tutorialEnabled = AppState.isTutorialEnabled();
                    if(tutorialEnabled) {
                        bottomPanel.setVisibility(View.VISIBLE);
                        learnOneLayout.setVisibility(View.VISIBLE);
                        attentionButton.setVisibility(View.VISIBLE);
                        ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).topMargin = (int)getResources().getDimension(R.dimen.learn_margin);
                        Log.d(AppState.decode(""), StringDecoder.decode(""));
                    } else {
                        Log.d(AppState.decode(""), StringDecoder.decode(""));
                        bottomPanel.setVisibility(View.VISIBLE);
                        attentionButton.setVisibility(View.VISIBLE);
                        allChatButton.setVisibility(View.VISIBLE);
                        privateChatButton.setVisibility(View.VISIBLE);
                        bottomReadButton.setVisibility(View.VISIBLE);
                        goBackButton.setVisibility(View.VISIBLE);
                        schemeButton.setVisibility(View.VISIBLE);
                        ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).topMargin = (int)getResources().getDimension(R.dimen.top_panel_margin);

                    }
                }

                // Fixes the bottom margin for a coefficient panel that is already visible. Panels
                // shown later by the asynchronous script callbacks get their margins from
                // showCoefficients itself.
                if (coefLayout.getVisibility() == View.VISIBLE) {
                    ((ViewGroup.MarginLayoutParams) polLayout.getLayoutParams()).bottomMargin = (int)getResources().getDimension(R.dimen.coef_margin);
                }
            }

            // Uses the older error callback, which only shows a toast; the page itself is left as
            // the WebView renders it.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Toast.makeText(SecurePoly.this, AppState.decode(""), Toast.LENGTH_LONG).show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load every navigation itself; no link is handed
                // to another app.
                return false;
            }

        });

        // Installs the dialog and file-chooser handling defined in SecureChromeClient.
        webView.setWebChromeClient(new SecureChromeClient());

    }

    /**
     * Throws for addresses the URL class can't parse, which leaves currentUrl unchanged at the
     * caller; on success it keeps only the host name.
     */
    private void extractHost(String address) throws Exception {
        URL url = new URL(address);
        currentUrl = url.getHost();
    }

    /**
     * The intent's extras must be present. If getExtras() returns null, the first getString throws
     * a NullPointerException, and the activity finishes and returns before any view exists. A
     * single missing key only yields null, which gets past this point and fails later in loadPage.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened in private mode under the package name plus a decoded suffix, and stored in the
        // static field.
        preferences = getSharedPreferences(getPackageName() + StringDecoder.decode(""), MODE_PRIVATE);

        tutorialEnabled = AppState.isTutorialEnabled();
        // The return value is discarded here; stateFlag is assigned from the same call on each
        // finished page instead.
        AppState.readStateFlag();
        autoCoefficient = AppState.isAutoCoefficient();

        Bundle bundle = getIntent().getExtras();

        try {
            baseUrl = bundle.getString(AppState.decode(""));
            urlPath = bundle.getString(StringDecoder.decode(""));
            firstQuery = bundle.getString(AppState.decode(""));
            sixthQuery = bundle.getString(StringDecoder.decode(""));
            secondQuery = bundle.getString(AppState.decode(""));
            thirdQuery = bundle.getString(StringDecoder.decode(""));
            fourthQuery = bundle.getString(AppState.decode(""));
            fifthQuery = bundle.getString(StringDecoder.decode(""));
            seventhQuery = bundle.getString(AppState.decode(""));
            scriptArg = bundle.getString(StringDecoder.decode(""));

        } catch (NullPointerException e) {
            finish();
            return;
        }

        initViews();

    }

    /**
     * Cancels the timer before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Replaces the intent later returned by getIntent; the URL fields and the loaded page are not
     * refreshed from it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * Pairs with the registration in onResume so the receiver is registered only while the
     * activity is in the foreground. The catch absorbs the exception thrown when the receiver is
     * not registered.
     */
    @Override
    public void onPause() {

        super.onPause();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * The file name prefix is a decoded string plus the current time in a decoded date pattern and
     * a decoded separator. createTempFile adds random characters between prefix and suffix, so
     * repeated calls give distinct files, and it rejects prefixes shorter than three characters.
     * The file is created in the public Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat(AppState.decode("")).format(new Date());
        String imageFileName = StringDecoder.decode("") + timeStamp + AppState.decode("");
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, StringDecoder.decode(""), storageDir);
    }


    @Override
    public void onResume() {
        super.onResume();

        Intent intentCurrent = getIntent();
        if (intentCurrent != null && intentCurrent.getExtras() != null) {
            intentCurrent.getExtras().getString(getString(R.string.key_weburl));
        }

        // A new receiver is created and registered on every resume; onPause removes it, so at most
        // one is active at a time.
        IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager dm = (DownloadManager) getSystemService(StringDecoder.decode(""));
                // A broadcast without the id extra yields -1, which only matches if downloadId is
                // -1.
                long id = intent.getLongExtra(StringDecoder.decode(""), -1);

                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);

                    // Looks up the finished download by id, reads its status and file name columns
                    // by name, and strips one decoded substring from the file name before it is
                    // used as a path.
                    Cursor c = dm.query(query);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(StringDecoder.decode(""));
                    String fileName = c.getString(c.getColumnIndex(StringDecoder.decode(""))).replace(StringDecoder.decode(""),"");
                    Log.d(StringDecoder.decode(""), fileName);
                    int status = c.getInt(columnIndex);
                    String download_file_location = getString(R.string.msg_file_save) + getString(R.string.download_folder_name) + StringDecoder.decode("");
                    Toast.makeText(getApplicationContext(), download_file_location, Toast.LENGTH_LONG).show();
                    // Only running, successful and failed statuses are acted on; other statuses,
                    // such as pending or paused, produce just the save-location toast shown above.
                    switch (status) {
                        case DownloadManager.STATUS_RUNNING:

                            Toast.makeText(hostActivity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();

                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:

                        openDownloadedFile(fileName);
                        break;

                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(hostActivity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();


                        break;

                    }
                }

            }
        };
        registerReceiver(downloadReceiver, filter);

    }

    /**
     * Picks the MIME type from the file extension. The groups are tested in order and the first
     * match wins; a name matching none of them opens nothing. The chosen type and a file URI go
     * into a chooser, so the user picks the receiving app.
     */
    public void openDownloadedFile(String filename) {

        Intent intent = new Intent();
        intent.setAction(AppState.decode(""));
        if (filename.endsWith(StringDecoder.decode("")) || filename.endsWith(AppState.decode("")) || filename.endsWith(StringDecoder.decode("")) || filename.endsWith(AppState.decode(""))) {

            intent.putExtra(StringDecoder.decode(""), Uri.fromFile(new File(filename)));
            intent.setType(AppState.decode(""));
            startActivity(Intent.createChooser(intent, StringDecoder.decode("")));

        } else if (filename.endsWith(AppState.decode("")) || filename.endsWith(StringDecoder.decode("")) || filename.endsWith(AppState.decode("")) || filename.endsWith(StringDecoder.decode(""))) {

            intent.putExtra(AppState.decode(""), Uri.fromFile(new File(filename)));
            intent.setType(StringDecoder.decode(""));
            startActivity(Intent.createChooser(intent, AppState.decode("")));


        } else if (filename.endsWith(StringDecoder.decode(""))) {
            intent.putExtra(AppState.decode(""), Uri.fromFile(new File(filename)));
            intent.setType(StringDecoder.decode(""));
            startActivity(Intent.createChooser(intent, AppState.decode("")));
        } else if (filename.endsWith(StringDecoder.decode(""))) {
            intent.putExtra(AppState.decode(""), Uri.fromFile(new File(filename)));
            intent.setType(StringDecoder.decode(""));
            startActivity(Intent.createChooser(intent, AppState.decode("")));
        }

    }

    /**
     * Delivers the file chooser result back to the WebView. Only request code 1 with a pending
     * callback is handled; anything else goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1 || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            // Results stay null unless the user confirmed. With no returned data, the camera path
            // saved in onShowFileChooser is used; otherwise the returned data string is parsed. A
            // null result tells the WebView the chooser was cancelled.
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                if (intent == null || intent.getData() == null) {
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallback.onReceiveValue(results);
            // Cleared after every delivery so that the next file input starts a fresh request and
            // isn't answered twice.
            filePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // The pre-Lollipop path serves the single-URI callback and falls back to captureUri
            // when the intent carries no data.
            if ((requestCode == 1) && uploadMessage != null) {

                if (requestCode == 1) {
                    if (uploadMessage == null) return;
                    Uri result = null;
                    if (resultCode == RESULT_OK) {
                        try {
                            result = (intent == null || intent.getData() == null) ? captureUri : intent.getData();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), AppState.decode("") + e, Toast.LENGTH_LONG).show();
                        }
                    }
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }

    }

    /**
     * Reloads the current page; onPageFinished later hides the progress bar and stops the refresh
     * spinner.
     */
    @Override
    public void onRefresh() {
        webView.reload();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Back first walks the WebView history. With no history left, it moves the task to the
     * background and then runs the default back handling. Any exception during this is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                moveTaskToBack(true);
                super.onBackPressed();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Each call starts a new thread that sleeps for the delay and then posts the runnable to the
     * main looper. The runnable therefore runs on the UI thread, about delayMillis later. If the
     * sleep is interrupted, the error is printed and the runnable never runs. There is no way to
     * cancel a pending call.
     */
    public static void runDelayed(Runnable r, int delayMillis) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                    new Handler(Looper.getMainLooper()).post(r);
                } catch (Exception e) {
                    System.err.println(e);
                }
            }
        }).start();
    }

    /**
     * Opens the link inside the app by passing it as a string extra to SecureDouble, rather than
     * in an external browser.
     */
    private void openLink(String link) {
        Intent i = new Intent(this, SecureDouble.class);
        i.putExtra(StringDecoder.decode(""), link);
        startActivity(i);
    }

    /**
     * Static accessor for TAG, which SecureChromeClient uses for its error logging.
     */
    public static String getLogTag() {
        return TAG;
    }

}
