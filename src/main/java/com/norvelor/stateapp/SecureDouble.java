/*
 * Opens a second screen: one WebView with JavaScript turned on, loading the address that the
 * starting intent carries under the extra key that SecurePoly's link buttons fill.
 */
package com.norvelor.stateapp;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.util.text.StringDecoder;

public class SecureDouble extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_double);

        WebView webView = findViewById(R.id.double_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(StringDecoder.decode("")));
    }
}
