/*
 * View contracts that the discover presenters call back into: one for the corporation screen, one
 * for the topic list, one for a topic's detail and answers, and a generic paged list. Presenters
 * use the Activity returned by initProgressDialog or getActivity both as the request tag and as
 * the callback's context.
 */
package com.syvevan.mvp.discover;

import android.app.Activity;

import com.syvevan.entity.Answer;
import com.syvevan.entity.Corp;
import com.syvevan.entity.CorpService;
import com.syvevan.entity.Topic;

import java.util.ArrayList;

public class DiscoverContract {

    public interface CorpView {
        Activity initProgressDialog();
        void showCorps(ArrayList<Corp> corps);
        void showCorp(Corp corp, ArrayList<CorpService> services);
        void setRefreshing(boolean refreshing);
        void showHotTopics(ArrayList<Topic> topics);
        void showLoading();
        void hideLoading();
    }

    public interface TopicListView {
        Activity initProgressDialog();
        void showTopics(ArrayList<Topic> topics);
        /**
         * has is the server's has_more flag for the page just loaded, telling the view whether
         * another page exists.
         */
        void showMoreTopics(ArrayList<Topic> topics, boolean has);
        void showLoading(boolean isLoading);
        void showError();
    }

    public interface TopicDetailView {
        void showAnswerCount(int count);
        void showTopic(Topic topic);
        void showAnswers(ArrayList<Answer> answers);
        void showMoreAnswers(ArrayList<Answer> answers, boolean has);
        void showLoading(boolean isLoading);
        void showSubmitting(boolean isSubmitting);
        Activity getActivity();
        void showError();

    }

    public interface GenericListView<T> {
        Activity initProgressDialog();
        void showItems(ArrayList<T> items);
        /**
         * T is Topic or Answer depending on which TopicPresenter method fills the view.
         */
        void showMoreItems(ArrayList<T> items, boolean has);
        void showLoading(boolean isLoading);
        void showError();
    }
}
