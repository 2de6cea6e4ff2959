/*
 * Hosts a captcha page in a WebView and turns its result into a CaptchaCallback call. startVerify
 * opens VerifyActivity for a result, and that activity calls createWebView, which stores the
 * callback and loads the inline HTML. The page's script reports its result through JavaScript
 * prompt(). chromeClient intercepts the prompt, parses it as JSON and calls onSuccess or onFailed.
 * release clears the singleton and its callback when the activity is destroyed.
 */
package com.syvevan.utils.verifysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class CaptchaManager {

    private static CaptchaManager instance;
    /**
     * Set by createWebView and read by chromeClient; release sets it back to null.
     */
    CaptchaCallback callback;

    public interface CaptchaCallback {
        void onSuccess(String ticket, String randstr);

        void onFailed();
    }

    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {

        }

        // prompt() carries data from the page to the app: message holds the JSON string of the
        // captcha response. A ret of 0 passes ticket and randstr to onSuccess. optInt also gives 0
        // when ret is absent, so that case counts as success. Any other ret calls onFailed.
        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int ret = jsonObject.optInt("ret");
                if (ret == 0) {
                    String ticket = jsonObject.optString("ticket");
                    String randstr = jsonObject.optString("randstr");
                    if (callback != null) {
                        callback.onSuccess(ticket, randstr);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            } catch (JSONException e) {
                // A message that is not valid JSON calls neither callback.
                e.printStackTrace();
            }
            // Cancelling the result and returning true stops the system prompt dialog from
            // appearing and answers the script's prompt() with null.
            jsPromptResult.cancel();
            return true;
        }
    };

    public static CaptchaManager getInstance() {
        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    public void release() {
        callback = null;
        // Clearing the static instance makes the next getInstance build a new manager.
        instance = null;
    }

    public void startVerify(Context context, int requestCode) {
        if (context == null) {
            Log.e("verify_error", "context is null");
        } else {
            // The cast that follows needs an Activity context; the result arrives in that
            // activity's onActivityResult under requestCode.
            Intent intent = new Intent(context, VerifyActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public WebView createWebView(Context context, CaptchaCallback captchaCallback) {
        if (context == null) {
            Log.e("verify_error", "context is null");
            return null;
        }
        this.callback = captchaCallback;
        WebView webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(chromeClient);
        try {
            // Removes the interface named searchBoxJavaBridge_ through reflection; any failure is
            // only printed.
            Method method = webView.getClass().getMethod("removeJavascriptInterface", String.class);
            method.invoke(webView, "searchBoxJavaBridge_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString("android");
        // JavaScript must be on for the page script and for its prompt() result.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // With a null base URL, the page comes only from the inline captchaHtml string.
        webView.loadDataWithBaseURL(null, captchaHtml, "text/html", "UTF-8", null);
        return webView;
    }

    /**
     * The script host comes from the system property syvevan.captcha.url, or the default if the
     * property is unset, and it is read once when the class is initialised.
     */
    static String captchaHtml = "<html lang=\"en\"> <head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" " +
            "content=\"width=device-width, initial-scale=1.0\"> <title>验证码</title> <script src=\"" + System.getProperty("syvevan.captcha.url", "https://ssl.captcha.qq.com") + "/TCaptcha.js\"></script> <script language=\"javascript\"></script> </head> <body></body> <script> new TencentCaptcha('YOUR_CAPTCHA_APP_ID', function(res) {prompt(JSON.stringify(res)) } ).show(); </script> <style> html,body{background: transparent; } .t-mask {background: transparent; opacity: 0; } </style> </html>";
}
