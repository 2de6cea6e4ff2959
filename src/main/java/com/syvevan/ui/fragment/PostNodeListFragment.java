/*
 * Shows one node's posts for a corp in a swipe-refreshable paged list, with like toggling and
 * opening a post's detail screen. newInstance stores the corp and node ids as arguments, and
 * initView reads them into fields that every request uses, as the X-CorpID header and in the URL.
 * initProgressDialog loads the first page and replaces the list, loadMorePosts appends later pages
 * when the adapter asks, and currentPage ties the two together. likePost and unlikePost update the
 * loaded Post and broadcast a LikeEvent. The EventBus handlers, registered from onCreate to
 * onDestroy, apply like and comment counts changed elsewhere to the matching loaded post.
 */
package com.syvevan.ui.fragment;

import android.annotation.SuppressLint;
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

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.event.CommentCountEvent;
import com.syvevan.event.LikeEvent;
import com.syvevan.entity.Post;
import com.syvevan.ui.activity.PostDetailActivity;
import com.syvevan.ui.adapter.PostNodeAdapter;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostNodeListFragment extends BaseFragment {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_detail_list)
    RecyclerView mRecyclerView;
    /**
     * Both ids come from the arguments in initView and stay null until then. Every request sends
     * them as the X-CorpID header or in the URL.
     */
    private String corpId;
    private String nodeId;
    private PostNodeAdapter adapter;
    /**
     * Last page merged into the list. initProgressDialog resets it to 1, and loadMorePosts raises
     * it only when the server reports more pages.
     */
    private int currentPage = 1;

    /**
     * The keys must match the ones initView reads back.
     */
    public static PostNodeListFragment newInstance(String corpId, String nodeId) {
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        args.putString("node_id", nodeId);
        PostNodeListFragment fragment = new PostNodeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard prevents a second registration of the same subscriber, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops LikeEvent and CommentCountEvent delivery and lets the default bus
        // drop its reference to this fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // Without arguments both ids stay null.
        if (getArguments() != null) {
            corpId = getArguments().getString("corp_id");
            nodeId = getArguments().getString("node_id");
        }
    }

    @Override
    protected void initData() {
        // The list starts empty, and rows come only from the network callbacks.
        adapter = new PostNodeAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, PostDetailActivity.class);
                intent.putExtra("corp_id", corpId);
                // The row's Post is passed as a Parcelable extra, so the cast fails at runtime
                // unless Post implements Parcelable.
                intent.putExtra("post", (Parcelable) PostNodeListFragment.this.adapter.getData().get(position));
                activity.startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the praise area is handled. The post's current state picks the request: a
                // liked post gets the DELETE, otherwise the PUT.
                switch (view.getId()) {
                    case R.id.ll_praise:
                        Post post = (Post) PostNodeListFragment.this.adapter.getData().get(position);
                        if (post.isLiked())
                            unlikePost(post.getId(), position);
                        else
                            likePost(post.getId(), position);
                        break;
                }
            }
        });
        // The adapter triggers this when the list is scrolled to its end while more pages may
        // remain.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMorePosts();
            }
        }, mRecyclerView);
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from page one through the same request as the first load, and
                // that request's onStart and onFinish drive the spinner.
                initProgressDialog();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity).setOrientation(LinearLayoutManager.VERTICAL).setType(2).setColorRes(R.color.activity_color_bg).setSizeDp(2.0F).build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(adapter);
        // The adapter shows the empty view whenever its data list is empty, for example before the
        // first response or when a node has no posts.
        showEmptyView();
    }

    @Override
    protected void initListener() {
        // Initial load of the first page.
        initProgressDialog();
    }

    /**
     * Fetches page one of the node's posts and replaces the adapter's whole list with it. It is
     * used for the first load and for every pull-to-refresh.
     */
    private void initProgressDialog() {
        GetRequest<String> getRequest = OkGo.<String>get(ApiUrls.communityPostUrl(nodeId)).tag(this);
        getRequest.headers("X-CorpID", corpId);
        getRequest.execute(new ApiResponseCallback(activity, false) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The spinner is set here too, so it also shows when the load was not started by a
                // pull.
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // Non-200 replies leave the list as it was.
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    // A body of literal null parses to JsonNull, and only that case shows the
                    // toast.
                    if (element.isJsonNull()) {
                        ToastUtils.showShort("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef");
                    } else {
                        JsonObject object = element.getAsJsonObject();
                        // has_more and posts are read without checks, so the reply must carry
                        // both.
                        boolean hasMore = object.get("has_more").getAsBoolean();
                        // Resetting here makes later loadMorePosts calls count from page 2 again
                        // after a refresh.
                        currentPage = 1;
                        String postList = object.get("posts").toString();
                        Gson gson = new Gson();
                        ArrayList<Post> posts = gson.fromJson(postList, new TypeToken<ArrayList<Post>>() {
                        }.getType());
                        // setNewData discards any pages appended earlier.
                        adapter.setNewData(posts);
                        // When the first page is also the last, load-more is closed off at once.
                        if (!hasMore) {
                            adapter.loadMoreEnd();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after success and after error alike, so the spinner stops
                // either way.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends the next page. Trace: with currentPage 1 it requests p=2. If that reply has has_more
     * true, currentPage becomes 2 and the next call asks for p=3. If has_more is false,
     * currentPage stays and loadMoreEnd stops further calls.
     */
    private void loadMorePosts() {
        // The page is appended with "&p=", so communityPostUrl must already carry a query string. With
        // currentPage 1 this requests p=2.
        GetRequest<String> getRequest = OkGo.<String>get(ApiUrls.communityPostUrl(nodeId) + "&p=" + (currentPage + 1)).tag(this);
        getRequest.headers("X-CorpID", corpId);
        getRequest.execute(new ApiResponseCallback(activity, false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    // Ends the loading state before parsing, and loadMoreEnd below can still
                    // override it for the last page.
                    adapter.loadMoreComplete();
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    if (element.isJsonNull()) {
                        ToastUtils.showShort("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u9519\u8bef");
                    } else {
                        JsonObject object = element.getAsJsonObject();
                        boolean hasMore = object.get("has_more").getAsBoolean();
                        // currentPage advances only past pages after which more remain, so the
                        // next request targets currentPage + 1.
                        if (hasMore) {currentPage++;} else {
                            adapter.loadMoreEnd();
                        }
                        String postList = object.get("posts").toString();
                        Gson gson = new Gson();
                        ArrayList<Post> posts = gson.fromJson(postList, new TypeToken<ArrayList<Post>>() {
                        }.getType());
                        // addData appends after the existing rows and keeps the earlier pages.
                        adapter.addData(posts);
                    }
                } else {
                    // Marks the load as failed. currentPage is unchanged, so a retry asks for the
                    // same page.
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network errors take the same failure path as non-200 codes.
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Sends a PUT to the like URL. Nothing changes locally until the reply arrives, and then the
     * server's count replaces the local like count.
     */
    private void likePost(String postId, final int position) {
        PutRequest<String> putRequest = OkGo.<String>put(ApiUrls.postLikeUrl(postId)).tag(this);
        putRequest.headers("X-CorpID", corpId);
        putRequest.execute(new ApiResponseCallback(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(response.body()).getAsJsonObject();
                    int count = object.get("count").getAsInt();
                    // The reply is applied to the post with this id, if it is still loaded when
                    // it arrives.
                    Post post = findPost(postId);
                    if (post != null) {
                        post.setLiked(true);
                        post.setLikeCount(count);
                        adapter.notifyDataSetChanged();
                    }
                    // The event is posted even when the post is no longer in this list, so other
                    // subscribers holding the same post can update. This fragment also receives it
                    // in refreshLike, which writes the same values again.
                    EventBus.getDefault().post(new LikeEvent(postId, count, true));
                }
            }
        });
    }

    /**
     * Mirrors likePost with a DELETE request, and sets liked to false on success.
     */
    private void unlikePost(String postId, final int position) {
        DeleteRequest<String> deleteRequest = OkGo.<String>delete(ApiUrls.postLikeUrl(postId)).tag(this);
        deleteRequest.headers("X-CorpID", corpId);
        deleteRequest.execute(new ApiResponseCallback(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(response.body()).getAsJsonObject();
                    int count = object.get("count").getAsInt();
                    Post post = findPost(postId);
                    if (post != null) {
                        post.setLiked(false);
                        post.setLikeCount(count);
                        adapter.notifyDataSetChanged();
                    }
                    EventBus.getDefault().post(new LikeEvent(postId, count, false));
                }
            }
        });
    }

    /**
     * Linear search by id over the loaded posts. Returns the first match, or null when the post is
     * no longer loaded, for example after a refresh.
     */
    private Post findPost(String postId) {
        for (Post post : adapter.getData()) {
            if (post.getId().equals(postId)) {
                return post;
            }
        }
        return null;
    }

    /**
     * Builds the placeholder the adapter shows while its list is empty. The placeholder's button
     * is hidden and its text is fixed.
     */
    private void showEmptyView() {
        @SuppressLint("InflateParams") View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView emptyPic = emptyView.findViewById(R.id.iv_empty_image);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = emptyView.findViewById(R.id.tv_empty_button);
        emptyPic.setImageResource(R.drawable.image_empty_record);
        emptyText.setText("\u8fd8\u6ca1\u6709\u5e16\u5b50\n\u8ddf\u5927\u5bb6\u4e92\u52a8\u4e00\u4e0b");
        emptyButton.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Handles like changes from any sender, including this fragment. Only the first post with the
     * id is updated, and nothing happens if that post is not loaded. MAIN thread mode lets the
     * handler touch the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLike(LikeEvent event) {
        for (Post post : adapter.getData()) {
            if (post.getId().equals(event.getPostId())) {
                post.setLiked(event.isLiked());
                post.setLikeCount(event.getLikeCount());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Matches posts the same way as refreshLike, but only the comment count changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(CommentCountEvent event) {
        for (Post post : adapter.getData()) {
            if (post.getId().equals(event.getPostId())) {
                post.setCommentCount(event.getCommentCount());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

}
