/*
 * Shows the captcha WebView as a square sized to 80% of the screen width and returns its outcome
 * to the caller: RESULT_OK with "ticket" and "randstr" extras on success, RESULT_CANCELED on
 * failure. Destroying the activity releases the CaptchaManager singleton.
 */
package com.syvevan.utils.verifysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.blankj.utilcode.util.ScreenUtils;

public class VerifyActivity extends Activity {

    /**
     * Both outcomes call finish(), so a single captcha result closes the screen.
     */
    private CaptchaManager.CaptchaCallback captchaCallback = new CaptchaManager.CaptchaCallback() {
        @Override
        public void onSuccess(String ticket, String randstr) {
            Intent intent = new Intent();
            intent.putExtra("ticket", ticket);
            intent.putExtra("randstr", randstr);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailed() {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        WebView webView = CaptchaManager.getInstance().createWebView(this, captchaCallback);
        webView.requestFocus();
        webView.forceLayout();
        // Width and height are both 80% of the screen width; for example, a 1080 px wide screen
        // gives an 864x864 view.
        setContentView(webView, new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.8), (int) (ScreenUtils.getScreenWidth() * 0.8)));//设置认证View
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here drops the callback, which refers to this activity.
        CaptchaManager.getInstance().release();
    }
}
