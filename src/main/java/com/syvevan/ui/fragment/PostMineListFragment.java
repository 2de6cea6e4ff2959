/*
 * Shows one paged list of the current user's community activity: their own posts when the type
 * argument is 1, and otherwise their comments, each loaded over HTTP with the corp id sent as the
 * X-CorpID header. initData builds only the adapter for that mode, and initListener, which
 * pull-to-refresh also runs, loads page 1. The adapter's load-more callback fetches further pages
 * using the shared pageNumber counter. While the fragment exists, EventBus events keep the list
 * current: like and comment-count events patch matching posts in place, and a refresh event
 * reloads the comments. Tapping a row opens PostDetailActivity with the corp id and the post.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.event.CommentCountEvent;
import com.syvevan.event.LikeEvent;
import com.syvevan.event.RefreshEvent;
import com.syvevan.entity.MyComment;
import com.syvevan.entity.Post;
import com.syvevan.ui.activity.PostDetailActivity;
import com.syvevan.ui.adapter.PostMyReplyAdapter;
import com.syvevan.ui.adapter.PostNodeAdapter;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostMineListFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_detail_list)
    RecyclerView mRecyclerView;

    /**
     * Corp id sent as X-CorpID on every request and passed on to the detail screen.
     */
    private String corpId;

    /**
     * A value of 1 selects the posts list; any other value, including the default 0 when arguments
     * are missing, selects the comments list.
     */
    private int listType;
    /**
     * Only one of these two adapters is created, chosen by listType in initData; the other stays
     * null, and the event handlers use that null to tell the two modes apart.
     */
    private PostNodeAdapter postAdapter;
    private PostMyReplyAdapter replyAdapter;

    /**
     * Last page already shown. First-page loads reset it to 1, and a load-more asks for pageNumber
     * + 1 but advances the counter only when the server reports has_more.
     */
    private int pageNumber = 1;

    public static PostMineListFragment newInstance(String corpId, int type) {
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        args.putInt("type", type);
        PostMineListFragment fragment = new PostMineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same object registers twice, so registration is checked first;
        // the subscription lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            listType = getArguments().getInt("type");
            corpId = getArguments().getString("corp_id");
        }
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses initListener, so it reloads page 1 of whichever list this
                // fragment shows.
                initListener();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(2)
                .setColorRes(R.color.activity_color_bg)
                .setSizeDp(2.0F)
                .build();
        mRecyclerView.addItemDecoration(divider);

        // listType must already have been set by initView at this point, or the comments branch is
        // chosen.
        if (listType == 1) {
            //帖子
            postAdapter = new PostNodeAdapter(new ArrayList<Post>());
            postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("corp_id", corpId);
                    // Sends the tapped post itself as an extra; the cast requires Post to
                    // implement Parcelable.
                    intent.putExtra("post", (Parcelable) postAdapter.getData().get(position));
                    activity.startActivity(intent);
                }
            });
            postAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMorePosts();
                }
            }, mRecyclerView);
            mRecyclerView.setAdapter(postAdapter);
            // The empty page appears only while the adapter has no data, for example before the
            // first load returns or when it returns an empty list.
            showEmptyView(postAdapter, "还没有发帖\n跟大家互动一下");
        } else {
            //回复
            replyAdapter = new PostMyReplyAdapter(new ArrayList<MyComment>());
            replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("corp_id", corpId);
                    // A comment row opens the post that the comment belongs to, not the comment
                    // itself.
                    intent.putExtra("post", replyAdapter.getData().get(position).getPost());
                    activity.startActivity(intent);
                }
            });
            replyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMoreReplies();
                }
            }, mRecyclerView);

            mRecyclerView.setAdapter(replyAdapter);
            showEmptyView(replyAdapter, "还没有回复\n跟大家互动一下");
        }
    }

    @Override
    protected void initListener() {
        // Loads page 1 for the current mode: posts through initProgressDialog, comments through
        // loadReplies.
        if (listType == 1) {
            initProgressDialog();
        } else {
            loadReplies();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_list;
    }

    private void showEmptyView(BaseQuickAdapter adapter, String text) {
        // The view is inflated without a parent, so its layout params are set by hand to make the
        // empty page fill the list area; its button is hidden.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyImage = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyNotice = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyImage.setImageResource(R.drawable.image_empty_content);
        emptyNotice.setText(text);
        emptyButton.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    private void initProgressDialog() {
        // Fetches page 1 of the user's posts and replaces the list with it.
        OkGo.<String>get(ApiUrls.userCommunityPostUrl)
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The spinner is shown for the whole request and hidden in onFinish, which
                        // runs after both success and error.
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // A non-200 response leaves the current list unchanged.
                        if (response.code() == 200) {
                            // The body must be a JSON object with posts and has_more fields; a
                            // body that is not a JSON object makes getAsJsonObject throw.
                            JsonObject responseBody = new JsonParser().parse(response.body()).getAsJsonObject();
                            // Resetting to 1 means the next load-more requests p=2.
                            pageNumber = 1;
                            String results = responseBody.get("posts").toString();
                            ArrayList<Post> posts = new Gson().fromJson(results, new TypeToken<ArrayList<Post>>() {
                            }.getType());
                            // setNewData replaces the whole list. Load-more stays enabled unless
                            // has_more is false, in which case loadMoreEnd stops further page
                            // requests.
                            postAdapter.setNewData(posts);
                            if (!responseBody.get("has_more").getAsBoolean()) {
                                postAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMorePosts() {
        // Requests the page after pageNumber, for example p=2 right after a first-page load.
        OkGo.<String>get(ApiUrls.userCommunityPostUrl + "?p=" + (pageNumber + 1))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // Ends the current load-more state before the new rows are added;
                            // loadMoreEnd below turns loading off for good when no more pages
                            // exist.
                            postAdapter.loadMoreComplete();
                            JsonObject responseBody = new JsonParser().parse(response.body()).getAsJsonObject();
                            // Worked example: with pageNumber 1, a p=2 reply with has_more true
                            // sets pageNumber to 2, so the next request is p=3. With has_more
                            // false, pageNumber stays 1 and loadMoreEnd prevents another request.
                            if (responseBody.get("has_more").getAsBoolean()) {
                                pageNumber += 1;
                            } else {
                                postAdapter.loadMoreEnd();
                            }
                            String results = responseBody.get("posts").toString();
                            ArrayList<Post> posts = new Gson().fromJson(results, new TypeToken<ArrayList<Post>>() {
                            }.getType());
                            postAdapter.addData(posts);
                        } else {
                            // A non-200 reply also marks load-more as failed without touching
                            // pageNumber.
                            postAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // This covers requests that produced no usable response, such as network
                        // errors; pageNumber is left unchanged, so a later attempt asks for the
                        // same page again.
                        postAdapter.loadMoreFail();
                    }
                });
    }

    private void loadReplies() {
        // Same flow as the first-page posts load, but for the user's comments, read from the
        // comments key.
        OkGo.<String>get(ApiUrls.userCommunityCommentUrl)
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonObject responseBody = new JsonParser().parse(response.body()).getAsJsonObject();
                            pageNumber = 1;
                            String results = responseBody.get("comments").toString();
                            ArrayList<MyComment> replies = new Gson().fromJson(results, new TypeToken<ArrayList<MyComment>>() {
                            }.getType());
                            replyAdapter.setNewData(replies);
                            if (!responseBody.get("has_more").getAsBoolean()) {
                                replyAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMoreReplies() {
        // Same paging rules as loadMorePosts: it asks for pageNumber + 1 and advances the counter
        // only when has_more is true.
        OkGo.<String>get(ApiUrls.userCommunityCommentUrl + "?p=" + (pageNumber + 1))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            replyAdapter.loadMoreComplete();
                            JsonObject responseBody = new JsonParser().parse(response.body()).getAsJsonObject();
                            if (responseBody.get("has_more").getAsBoolean()) {
                                pageNumber += 1;
                            } else {
                                replyAdapter.loadMoreEnd();
                            }
                            String results = responseBody.get("comments").toString();
                            ArrayList<MyComment> replies = new Gson().fromJson(results, new TypeToken<ArrayList<MyComment>>() {
                            }.getType());
                            replyAdapter.addData(replies);
                        } else {
                            replyAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        replyAdapter.loadMoreFail();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLike(LikeEvent event) {
        // the reply list has no post adapter
        if (postAdapter == null) {
            return;
        }
        for (Post post : postAdapter.getData()) {
            if (post.getId().equals(event.getPostId())) {
                post.setLiked(event.isLiked());
                post.setLikeCount(event.getLikeCount());
                postAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(CommentCountEvent event) {
        if (postAdapter == null) {
            return;
        }
        for (Post post : postAdapter.getData()) {
            if (post.getId().equals(event.getPostId())) {
                post.setCommentCount(event.getCommentCount());
                postAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshEvent event) {
        // Any RefreshEvent reloads the reply list from page 1. Posts mode ignores it.
        if (replyAdapter != null) {
            loadReplies();
        }
    }
}
