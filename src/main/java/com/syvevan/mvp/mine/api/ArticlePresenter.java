/*
 * Fetches help articles and sends article feedback over HTTP with OkGo, parsing JSON with Gson and
 * handing results to a view. Each constructor sets only one of the two view fields. An instance
 * built with a HelpArticleView serves the three loading methods, and one built with a LoadingView
 * serves submitFeedback. page links the list calls: loadArticles fetches the first page and resets
 * it, then each loadMoreArticles requests page and advances it while the server reports more.
 */
package com.syvevan.mvp.mine.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.HelpArticle;
import com.syvevan.mvp.mine.AccountContract.HelpArticleView;
import com.syvevan.mvp.mine.AccountContract.LoadingView;

import java.util.ArrayList;

public class ArticlePresenter {

    /**
     * Target of the list and single-article calls; null when built with the LoadingView
     * constructor.
     */
    private HelpArticleView articleView;
    /**
     * Receives feedback outcomes as text through showLoading; null when built with the
     * HelpArticleView constructor.
     */
    private LoadingView feedbackView;
    // next page to request; the first page comes from loadArticles
    private int page = 2;

    public ArticlePresenter(LoadingView feedbackView) {
        this.feedbackView = feedbackView;
    }

    public ArticlePresenter(HelpArticleView articleView) {
        this.articleView = articleView;
    }

    public void loadArticles() {
        OkGo.<String>get(ApiUrls.HELP_ARTICLES)
                .tag(articleView.initProgressDialog())
                .execute(new ApiResponseCallback(articleView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // The body is expected as an object holding a has_more flag and an
                            // articles array; only the array is turned into HelpArticle objects
                            // for the list.
                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            boolean has_more = jsonObject.get("has_more").getAsBoolean();
                            JsonElement articlesElement = jsonObject.get("articles");
                            JsonArray jsonArray = articlesElement.getAsJsonArray();
                            ArrayList<HelpArticle> articles =
                                    new Gson().fromJson(jsonArray.toString(),
                                            new TypeToken<ArrayList<HelpArticle>>() {
                                            }.getType());
                            // Resetting here makes the next loadMoreArticles ask for page 2 after
                            // any refresh, whatever page the list had reached.
                            page = 2;
                            articleView.showArticles(articles);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // hideLoading sits in onFinish so the loading state ends after success and
                        // failure alike.
                        articleView.hideLoading();
                    }
                });
    }

    public void loadMoreArticles() {
        // The page number goes in the query string, for example ?p=2 right after loadArticles.
        OkGo.<String>get(ApiUrls.HELP_ARTICLES + "?p=" + page)
                .tag(articleView.initProgressDialog())
                .execute(new ApiResponseCallback(articleView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            boolean has_more = jsonObject.get("has_more").getAsBoolean();
                            JsonElement articlesElement = jsonObject.get("articles");
                            JsonArray jsonArray = articlesElement.getAsJsonArray();
                            ArrayList<HelpArticle> articles =
                                    new Gson().fromJson(jsonArray.toString(),
                                            new TypeToken<ArrayList<HelpArticle>>() {
                                            }.getType());
                            // page advances only when more remain: fetching p=2 with has_more true
                            // moves it to 3, while fetching p=3 with has_more false leaves it at
                            // 3. The view gets the flag to know the list has ended.
                            if (has_more) {
                                page++;
                            }
                            articleView.showArticlePage(articles, has_more);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        articleView.hideLoading();
                    }
                });
    }

    public void loadArticle(String articleId) {
        OkGo.<String>get(ApiUrls.helpArticle(articleId))
                .tag(articleView.initProgressDialog())
                .execute(new ApiResponseCallback(articleView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // Unlike the list calls, a single article shows loading on start and ends
                        // with showRefreshDone instead of hideLoading.
                        articleView.showLoading();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // The whole body maps to one HelpArticle, with no wrapper object.
                            HelpArticle article = new Gson().fromJson(response.body(), HelpArticle.class);
                            articleView.showArticle(article);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        articleView.showRefreshDone();
                    }
                });
    }

    public void submitFeedback(String articleId, String useful) {
        JsonObject params = new JsonObject();
        // useful is sent as given inside a JSON object posted to the same article URL that
        // loadArticle reads.
        params.addProperty("useful", useful);
        OkGo.<String>post(ApiUrls.helpArticle(articleId))
                .tag(feedbackView.initProgressDialog())
                .upJson(params.toString())
                .execute(new ApiResponseCallback(feedbackView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Status 200 and 401 each produce a message; other status codes reaching
                        // onSuccess show none.
                        if (response.code() == 200) {
                            feedbackView.showLoading("感谢您的反馈~");
                        }
                        if (response.code() == 401) {
                            feedbackView.showLoading("请登录后再进行操作");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Requests ending in onError show a failure text instead.
                        feedbackView.showLoading("反馈失败");
                    }
                });
    }
}
