/*
 * Groups the view interfaces that presenters call back into. Each nested interface lists what one
 * screen exposes: its Activity for requests, loading shown with or without a message, and success,
 * error or completion signals. Presenters hold one of these interfaces and drive it from their
 * network callbacks.
 */
package com.syvevan.mvp.mine;

import android.app.Activity;
import android.net.Uri;

import com.syvevan.entity.HelpArticle;
import com.syvevan.entity.User;

import java.util.ArrayList;

public class AccountContract {

    public interface FeedbackView {
        Activity getActivity();

        void showLoading(String message);

        void hideLoading();

        void showSuccess();

        void onUploadDone();

        /**
         * This is the ordered image list that FeedbackPresenter uploads one at a time, and its
         * size is the total shown in the upload progress text.
         */
        ArrayList<Uri> getImageUris();
    }

    public interface HelpArticleView {

        Activity initProgressDialog();

        void showArticle(HelpArticle article);

        void showArticles(ArrayList<HelpArticle> articles);

        void showArticlePage(ArrayList<HelpArticle> articles, boolean isCurrentPage);

        void hideLoading();

        void showLoading();

        void showRefreshDone();
    }

    public interface WechatBindView {
        Activity getActivity();

        void showLoading(String message);

        void hideLoading();

        void showSuccess();
    }

    public interface PasswordView {
        Activity getActivity();

        void showLoading(String message);

        void hideLoading();

        void showSuccess();

        /**
         * Setting a password reports here, while changing a password reports through showSuccess.
         */
        void onPasswordSet();
    }

    public interface PhoneChangeView {
        Activity getActivity();

        void showLoading(String message);

        /**
         * Receives the key field of a successful verification code response.
         */
        void showVerifyKey(String verifyKey);

        void hideLoading();

        void showError();

        void showSuccess();

        /**
         * AccountSecurityPresenter calls this only after a voice code request succeeds.
         */
        void showVoiceOption();
    }

    public interface PhoneVerifyView {
        Activity initProgressDialog();

        void showUser(User user);

        void showLoading(String message);

        void showMessage(String message);

        void hideLoading();

        void showError();
    }

    public interface LoadingView {
        Activity initProgressDialog();

        void showLoading(String message);
    }
}
