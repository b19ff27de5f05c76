/*
 * Shows the user's web app in a WebView. On creation it loads the sign-in URL with the stored user
 * name, password and language. It catches links to the logout URL to clear the signed-in flag and
 * return to LoginActivity.
 */
package com.br.lorlarex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.br.lorlarex.utils.ConfigURL;
import com.br.lorlarex.utils.Prefs;

public class EasyWayWebActivity extends AppCompatActivity {

    private Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_way_web);
        prefs = new Prefs(this);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching by prefix also catches the logout URL with a query or path after it.
                if (url.startsWith(ConfigURL.LOGOUT)) {
                    prefs.setLoggedIn(false);
                    startActivity(new Intent(EasyWayWebActivity.this, LoginActivity.class));
                    finish();
                    return true;
                }
                return false;
            }
        });
        // Name and password are escaped, so "a&b=c" becomes "a%26b%3Dc" and can't split the query;
        // the language is sent as stored.
        webView.loadUrl(ConfigURL.LOGIN + Uri.encode(prefs.getUserName()) + "&p=" + Uri.encode(prefs.getPassword())
                + "&language=" + prefs.getLanguage());
    }
}
