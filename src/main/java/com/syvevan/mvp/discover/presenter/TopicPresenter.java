/*
 * Fetches discover topics and answers with OkGo requests, parses the JSON responses with Gson and
 * pushes the results to the view this presenter was built with. Each constructor fills one of
 * three view fields, so an instance supports only the methods that use that view. Every paged list
 * shares one pageNumber: first-page loads reset it to 2, and load-more calls request that page and
 * advance it only when the server reports has_more. Follow, like and answer actions send PUT,
 * DELETE or POST requests through the same ApiResponseCallback.
 */
package com.syvevan.mvp.discover.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Answer;
import com.syvevan.entity.Topic;
import com.syvevan.mvp.discover.DiscoverContract;

import java.util.ArrayList;

public class TopicPresenter {

    /**
     * Set only by the TopicListView constructor; loadTopics and loadMoreTopics need it.
     */
    private DiscoverContract.TopicListView topicListView;
    /**
     * Set only by the TopicDetailView constructor; the single-topic, follow, answer and like
     * methods need it.
     */
    private DiscoverContract.TopicDetailView answerView;
    /**
     * Raw GenericListView set only by the third constructor; the secondary-topic, secondary-answer
     * and hot-answer methods need it.
     */
    private DiscoverContract.GenericListView pagedListView;
    /**
     * Next page to request. It starts at 2 because a first-page load asks for no p parameter.
     * Because it is shared, a first-page load of one list also resets the page of any other list
     * in this instance.
     */
    private int pageNumber = 2;


    /**
     * Each constructor fills one view field and leaves the other two null.
     */
    public TopicPresenter(DiscoverContract.TopicListView v) { topicListView = v; }

    public TopicPresenter(DiscoverContract.TopicDetailView v) {
        answerView = v;
    }

    public TopicPresenter(DiscoverContract.GenericListView v) { pagedListView = v; }

    /**
     * First page of all topics; the request carries no p parameter.
     */
    public void loadTopics() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.discoverTopicUrl)
                .tag(topicListView.initProgressDialog());
        request.execute(new ApiResponseCallback(topicListView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                topicListView.showLoading(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [topics] array
                    JsonArray jsonArray = json.get("topics").getAsJsonArray();
                    // Reset before the list is replaced, so the next loadMoreTopics asks for page
                    // 2 again.
                    pageNumber = 2;
                    Gson gson = new Gson();
                    ArrayList<Topic> topicList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Topic>>(){}.getType());
                    // showTopics replaces the whole list, whereas showMoreTopics appends.
                    topicListView.showTopics(topicList); // refresh list
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish hides the indicator whether the request succeeded or failed.
                topicListView.showLoading(false);
            }

        });
    }

    /**
     * No onStart or onFinish overrides here, so the loading indicator is not touched; failures go
     * to showError instead.
     */
    public void loadMoreTopics() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.discoverTopicUrl + "?p=" + pageNumber)
                .tag(topicListView.initProgressDialog());
        request.execute(new ApiResponseCallback(topicListView.initProgressDialog()) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [topics] array
                    JsonArray jsonArray = json.get("topics").getAsJsonArray();
                    // The page advances only when more remain. Example: after loadTopics
                    // pageNumber is 2, so this call asks for ?p=2; if has_more is true it becomes
                    // 3 and the next call asks for ?p=3; if has_more is false it stays 3.
                    if (has_more) pageNumber++;
                    Gson gson = new Gson();
                    ArrayList<Topic> topicList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Topic>>(){}.getType());
                    // The has flag lets the view decide whether to offer another load.
                    topicListView.showMoreTopics(topicList, has_more);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                topicListView.showError();
            }

        });
    }

    /**
     * Tagged with getActivity, since TopicDetailView has no initProgressDialog.
     */
    public void loadTopic(String ident) {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicIdentUrl(ident))
                .tag(answerView.getActivity());
        request.execute(new ApiResponseCallback(answerView.getActivity()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The whole body maps to one Topic, with no wrapping object as the list
                    // endpoints have.
                    Topic topic = gson.fromJson(response.body(), Topic.class);
                    answerView.showTopic(topic);
                }
            }

        });
    }

    /**
     * Follows with PUT and unfollows with DELETE on the same URL; no view method is called, so the
     * caller's UI state is not checked against the response.
     */
    public void setTopicFollowed(String topicIdent, boolean followed) {
        if (followed) {
            PutRequest<String> request = OkGo.<String>put(ApiUrls.topicFollowUrl(topicIdent))
                    .tag(answerView.getActivity());
            request.execute(new ApiResponseCallback(answerView.getActivity()));
        } else {
            DeleteRequest<String> request = OkGo.<String>delete(ApiUrls.topicFollowUrl(topicIdent))
                    .tag(answerView.getActivity());
            request.execute(new ApiResponseCallback(answerView.getActivity()));
        }
    }

    /**
     * load answers based on topic ident and filter
     * @param topicIdent topic identification
     * @param filter answer filter
     */
    public void loadAnswers(String topicIdent, String filter) {
        // Loading the first page of answers resets pageNumber, which loadMoreAnswers then uses.
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicAnswerUrl(topicIdent, filter))
                .tag(answerView.getActivity());
        request.execute(new ApiResponseCallback(answerView.getActivity()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                answerView.showLoading(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [answers] array
                    JsonArray jsonArray = json.get("answers").getAsJsonArray();
                    Gson gson = new Gson();
                    ArrayList<Answer> answerList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Answer>>(){}.getType());
                    // Reset after parsing, so a later loadMoreAnswers with the same ident and
                    // filter starts at page 2.
                    pageNumber = 2;
                    answerView.showAnswers(answerList);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                answerView.showLoading(false);
            }

        });
    }

    /**
     * load the next page of answers based on topic ident and filter
     * @param topicIdent topic identification
     * @param filter answer filter
     */
    public void loadMoreAnswers(String topicIdent, String filter) {
        // The page is appended with "&" directly to the topicAnswerUrl result, for example "&p=2"
        // right after loadAnswers.
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicAnswerUrl(topicIdent, filter) + "&p=" + pageNumber)
                .tag(answerView.getActivity());
        request.execute(new ApiResponseCallback(answerView.getActivity()) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [answers] array
                    JsonArray jsonArray = json.get("answers").getAsJsonArray();
                    Gson gson = new Gson();
                    ArrayList<Answer> answerList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Answer>>(){}.getType());
                    // Same rule as loadMoreTopics: pageNumber rises only when has_more is true.
                    if (has_more) pageNumber++;
                    answerView.showMoreAnswers(answerList, has_more);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Only a failed next-page load reaches showError; loadAnswers has no onError
                // override.
                answerView.showError();
            }
        });
    }

    /**
     * Sends the answer as a JSON body of the form {"content": "..."}.
     */
    public void postAnswer(String topicIdent, String content) {
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        PostRequest<String> request = OkGo.<String>post(ApiUrls.topicAnswerNewUrl(topicIdent))
                .tag(answerView.getActivity())
                .upJson(json.toString()); // add json body
        request.execute(new ApiResponseCallback(answerView.getActivity()) {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                answerView.showSubmitting(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    // The response's count field is shown as the topic's answer count after
                    // posting.
                    int answer_count = json.get("count").getAsInt();
                    answerView.showAnswerCount(answer_count);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The submitting indicator is cleared after success and after failure alike.
                answerView.showSubmitting(false);
            }
        });
    }

    /**
     * Likes with PUT and unlikes with DELETE on the same answer URL; no view update follows.
     */
    public void setAnswerLiked(String topicIdent, String answerIdent, boolean liked) {
        if (liked) {
            PutRequest<String> request = OkGo.<String>put(ApiUrls.topicAnswerLikeUrl(topicIdent, answerIdent))
                    .tag(answerView.getActivity());
            request.execute(new ApiResponseCallback(answerView.getActivity()));
        } else {
            DeleteRequest<String> request = OkGo.<String>delete(ApiUrls.topicAnswerLikeUrl(topicIdent, answerIdent))
                    .tag(answerView.getActivity());
            request.execute(new ApiResponseCallback(answerView.getActivity()));
        }
    }

    /**
     * First page from topicFollowedUrl, shown through the generic view as Topic items.
     */
    public void loadSecondaryTopics() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicFollowedUrl)
                .tag(pagedListView.initProgressDialog());
        request.execute(new ApiResponseCallback(pagedListView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                pagedListView.showLoading(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [topics] array
                    JsonArray jsonArray = json.get("topics").getAsJsonArray();
                    // Shared counter reset, as in loadTopics.
                    pageNumber = 2;
                    Gson gson = new Gson();
                    ArrayList<Topic> topicList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Topic>>(){}.getType());
                    pagedListView.showItems(topicList); // refresh list
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pagedListView.showLoading(false);
            }

        });
    }

    /**
     * Requests the page held in pageNumber and appends the result through showMoreItems.
     */
    public void loadMoreSecondaryTopics() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicFollowedUrl + "?p=" + pageNumber)
                .tag(pagedListView.initProgressDialog());
        request.execute(new ApiResponseCallback(pagedListView.initProgressDialog()) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [topics] array
                    JsonArray jsonArray = json.get("topics").getAsJsonArray();
                    // Advances only when has_more is true, so a last page leaves the number where
                    // it was.
                    if (has_more) pageNumber++;
                    Gson gson = new Gson();
                    ArrayList<Topic> topicList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Topic>>(){}.getType());
                    pagedListView.showMoreItems(topicList, has_more);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                pagedListView.showError();
            }

        });
    }

    /**
     * First page from topicAnsweredUrl; the generic view receives Answer items here, so it must
     * handle that type.
     */
    public void loadSecondaryAnswers() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicAnsweredUrl)
                .tag(pagedListView.initProgressDialog());
        request.execute(new ApiResponseCallback(pagedListView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                pagedListView.showLoading(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [answers] array
                    JsonArray jsonArray = json.get("answers").getAsJsonArray();
                    Gson gson = new Gson();
                    ArrayList<Answer> answerList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Answer>>(){}.getType());
                    // Reset after parsing, ready for loadMoreSecondaryAnswers.
                    pageNumber = 2;
                    pagedListView.showItems(answerList); // refresh list
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pagedListView.showLoading(false);
            }

        });
    }

    /**
     * Next page of the topicAnsweredUrl list, using the shared pageNumber.
     */
    public void loadMoreSecondaryAnswers() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicAnsweredUrl + "?p=" + pageNumber)
                .tag(pagedListView.initProgressDialog());
        request.execute(new ApiResponseCallback(pagedListView.initProgressDialog()) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [answers] array
                    JsonArray jsonArray = json.get("answers").getAsJsonArray();
                    Gson gson = new Gson();
                    ArrayList<Answer> answerList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Answer>>(){}.getType());
                    // Advanced only when the server reports more pages.
                    if (has_more) pageNumber++;
                    pagedListView.showMoreItems(answerList, has_more);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                pagedListView.showError();
            }

        });
    }

    /**
     * First page from topicLikedUrl, delivered as Answer items to the generic view.
     */
    public void loadHotAnswers() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicLikedUrl)
                .tag(pagedListView.initProgressDialog());
        request.execute(new ApiResponseCallback(pagedListView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                pagedListView.showLoading(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [answers] array
                    JsonArray jsonArray = json.get("answers").getAsJsonArray();
                    Gson gson = new Gson();
                    ArrayList<Answer> answerList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Answer>>(){}.getType());
                    // Reset, so loadMoreHotAnswers continues at page 2.
                    pageNumber = 2;
                    pagedListView.showItems(answerList); // refresh list
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pagedListView.showLoading(false);
            }

        });
    }

    /**
     * Next page of the topicLikedUrl list, using the shared pageNumber.
     */
    public void loadMoreHotAnswers() {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.topicLikedUrl + "?p=" + pageNumber)
                .tag(pagedListView.initProgressDialog());
        request.execute(new ApiResponseCallback(pagedListView.initProgressDialog()) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response.body()).getAsJsonObject();
                    boolean has_more =  json.get("has_more").getAsBoolean();
                    // response data is in [answers] array
                    JsonArray jsonArray = json.get("answers").getAsJsonArray();
                    Gson gson = new Gson();
                    ArrayList<Answer> answerList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<ArrayList<Answer>>(){}.getType());
                    // Advanced only when has_more is true.
                    if (has_more) pageNumber++;
                    pagedListView.showMoreItems(answerList, has_more);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Failures of a next-page load reach showError; the first-page load only hides its
                // indicator.
                pagedListView.showError();
            }

        });
    }
}
