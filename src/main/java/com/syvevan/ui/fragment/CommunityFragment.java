/*
 * Shows one community's post feed: a header with an image carousel and a grid of node shortcuts,
 * above a paged list of posts. Community info and posts cached in SharedPreferences under keys
 * ending in the corp id are shown first. loadCommunity and loadPosts then fetch fresh data and
 * overwrite both the screen and the cache. The page counter is shared between refresh, which
 * resets it to 1, and load-more, which asks for the next page. Like toggles here and EventBus
 * events from other screens patch posts in the adapter, matched by post id.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.youth.banner.Banner;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.event.CommentCountEvent;
import com.syvevan.event.RefreshEvent;
import com.syvevan.event.LikeEvent;
import com.syvevan.entity.Community;
import com.syvevan.entity.Node;
import com.syvevan.entity.Post;
import com.syvevan.ui.activity.PostDetailActivity;
import com.syvevan.ui.activity.PostNodeListActivity;
import com.syvevan.ui.activity.SendPostActivity;
import com.syvevan.ui.adapter.BannerImageLoader;
import com.syvevan.ui.adapter.PostAdapter;
import com.syvevan.widget.decoration.PostItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_post_list)
    RecyclerView mRecyclerView;

    /**
     * Community id read from the arguments; sent as the X-CorpID header on every request and used
     * as the suffix of both cache keys.
     */
    private String corpId;

    /**
     * Last known community info, from the cache or the latest successful load; its data version is
     * sent back by loadCommunity and its nodes are handed to SendPostActivity.
     */
    private Community community;

    private PostAdapter postAdapter;
    /**
     * Posts read from the cache in initView; stays null when nothing usable is cached, and is then
     * handed to the adapter as is.
     */
    private ArrayList<Post> posts;
    /**
     * Created once in initView and updated in place by loadPosts, so the same decoration instance
     * stays attached to the RecyclerView.
     */
    private PostItemDecoration postDecoration;
    /**
     * Built in addBannerHeader; it stays null until then, which is why the lifecycle callbacks
     * check it before use.
     */
    private Banner banner;
    private GridLayout postTypeGrid;

    /**
     * Last page shown in the list; loadPosts resets it to 1, and loadMorePosts requests page + 1
     * and advances it only while the server reports more.
     */
    private int page = 1;

    /**
     * Stores the corp id under "corp_id", the key initView reads back.
     */
    public static CommunityFragment newInstance(String corpId) {
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        CommunityFragment fragment = new CommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second registration, which EventBus rejects with an exception; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.releaseBanner();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        // Without arguments corpId stays null, and the string concatenation below then makes cache
        // keys ending in "null".
        if (getArguments() != null) {
            corpId = getArguments().getString("corp_id");
        }

        Gson gson = new Gson();
        String communityCache = SPUtils.getInstance("community_info").getString("community_cache_" + corpId);
        if (!TextUtils.isEmpty(communityCache)) {
            community = gson.fromJson(communityCache, Community.class);
        }

        int sticky = 0;
        boolean isRich = false;
        String postsCache = SPUtils.getInstance("community_info").getString("posts_cache_" + corpId);
        // An empty string or "[]" counts as no cache; otherwise the list is parsed and its stuck
        // posts counted so the decoration matches the cached list. Example: five cached posts, two
        // with isStick true, give isRich true and sticky 2.
        if (!TextUtils.isEmpty(postsCache) && !"[]".equals(postsCache)) {
            posts = gson.fromJson(postsCache, new TypeToken<ArrayList<Post>>() {
            }.getType());
            if (posts.size() > 0) {
                isRich = true;
                for (Post post : posts) {
                    if (post.isStick()) {
                        sticky++;
                    }
                }
            }
        }
        // Must exist before initData adds it to the RecyclerView.
        postDecoration = new PostItemDecoration(activity, isRich, sticky);

    }

    @Override
    protected void initData() {
        // Relies on initView having filled posts and postDecoration. Header and empty view are
        // allowed together, so the banner header stays above the empty page.
        postAdapter = new PostAdapter(posts);
        postAdapter.setHeaderAndEmpty(true);
        postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, PostDetailActivity.class);
                intent.putExtra("corp_id", corpId);
                intent.putExtra("post", postAdapter.getData().get(position));
                activity.startActivity(intent);
            }
        });

        postAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the praise area toggles likes; the post's current liked flag chooses
                // between the DELETE and the PUT request.
                if (view.getId() == R.id.ll_praise) {
                    Post post = postAdapter.getData().get(position);
                    if (post.isLiked()) {
                        unlikePost(post.getId(), position);
                    } else {
                        likePost(post.getId(), position);
                    }
                }
            }
        });

        // Bound to mRecyclerView so the adapter calls loadMorePosts when more items are needed.
        postAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMorePosts();
            }
        }, mRecyclerView);
        // Needs postAdapter to exist, since the header is added to it; it uses the cached
        // community, which loadCommunity later refreshes through updateHeader.
        addBannerHeader(community);

        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPosts();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(postDecoration);
        mRecyclerView.setAdapter(postAdapter);
        // Deferred to a posted runnable so mRecyclerView and the header have been measured before
        // their heights size the empty view.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                initProgressDialog();
            }
        });

    }

    @Override
    protected void initListener() {
        // Both requests start at once; the cached data shown meanwhile is replaced as each one
        // succeeds.
        loadCommunity();
        loadPosts();
    }

    private void loadCommunity() {
        // The cached data version goes into the URL; with no cached community an empty string is
        // used.
        String version = community != null ? String.valueOf(community.getDataVersion()) : "";
        OkGo.<String>get(ApiUrls.communityListUrl(version))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity, false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            Community info = gson.fromJson(response.body(), Community.class);
                            // The header is updated before community is replaced. The raw body is
                            // cached so initView can rebuild the same Community next time.
                            updateHeader(info);
                            community = info;
                            SPUtils.getInstance("community_info").put("community_cache_" + corpId, response.body());
                        }
                    }
                });
    }

    private void loadPosts() {
        OkGo.<String>get(ApiUrls.communityPostUrl(null))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity, false) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The spinner is shown for every reload, including those from initListener
                        // and RefreshEvent, not only for swipes; onFinish hides it again.
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {

                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            // A JSON null body shows an error toast and leaves the list, the page
                            // counter and the cache unchanged.
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject jsonObject = jsonElement.getAsJsonObject();

                            boolean hasMore = jsonObject.get("has_more").getAsBoolean();

                            // A fresh first page restarts paging, so the next load-more asks for
                            // p=2.
                            page = 1;

                            String jsonText = jsonObject.get("posts").toString();
                            ArrayList<Post> posts = new Gson().fromJson(jsonText, new TypeToken<ArrayList<Post>>() {
                            }.getType());
                            // setNewData replaces the whole list, dropping any pages loaded
                            // earlier.
                            postAdapter.setNewData(posts);
                            if (!hasMore) {
                                postAdapter.loadMoreEnd();
                            }

                            // The decoration is updated only when the page has posts; an empty
                            // response keeps the earlier values. Example: 3 stuck posts among 10
                            // set stickCount to 3, and invalidateItemDecorations makes the list
                            // apply the new decoration values.
                            if (posts.size() > 0) {
                                int sticky = 0;
                                for (Post post : posts) {
                                    if (post.isStick()) {
                                        sticky++;
                                    }
                                }
                                postDecoration.setHasPosts(true);
                                postDecoration.setStickCount(sticky);
                                mRecyclerView.invalidateItemDecorations();
                            }

                            // 缓存当前小区的帖子数据 (key: posts_cache_CorpId)
                            SPUtils.getInstance("community_info").put("posts_cache_" + corpId, jsonText);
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
        // Asks for the page after the current one. Example: with page 1 the request is p=2; if
        // has_more is true page becomes 2 and the next request is p=3; if it is false page stays 1
        // and loading ends.
        OkGo.<String>get(ApiUrls.communityPostUrl(null) + "?p=" + (page + 1))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity, false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // The loading state is cleared before parsing, so a JSON null body
                            // still ends it while adding no posts.
                            postAdapter.loadMoreComplete();

                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            boolean hasMore = jsonObject.get("has_more").getAsBoolean();

                            if (hasMore) {
                                page++;
                            } else {
                                postAdapter.loadMoreEnd();
                            }

                            String jsonText = jsonObject.get("posts").toString();
                            ArrayList<Post> posts = new Gson().fromJson(jsonText, new TypeToken<ArrayList<Post>>() {
                            }.getType());
                            postAdapter.addData(posts);
                        } else {
                            // Non-200 answers here and transport errors in onError both mark the
                            // load-more as failed.
                            postAdapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        postAdapter.loadMoreFail();
                    }
                });
    }


    private void addBannerHeader(Community info) {
        // Inflated without a parent, so explicit layout params are set to make the header full
        // width.
        View view = getLayoutInflater().inflate(R.layout.header_banner_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner = view.findViewById(R.id.banner);
        postTypeGrid = view.findViewById(R.id.gl_post_type);

        // The carousel is started with no images, so it runs even without cached info; cached
        // carousel images then restart it below.
        banner.setIndicatorGravity(7)
                .setImageLoader(new BannerImageLoader(corpId))
                .setDelayTime(5000)
                .start();

        if (info != null) {
            banner.setImages(info.getCarousel()).start();

            // Cells are padded with blank views up to five, so the grid always holds at least five
            // equally weighted cells. Example: 3 nodes add 2 blank cells; 7 nodes add none.
            if (info.getNodes().size() > 0) {
                for (Node item : info.getNodes()) {
                    addNodeView(item);
                }

                if (info.getNodes().size() < 5) {
                    for (int i = 0; i < 5 - info.getNodes().size(); i++) {
                        addNodeView(null);
                    }
                }
            } else {
                postTypeGrid.setVisibility(View.GONE);
            }
        } else {
            postTypeGrid.setVisibility(View.GONE);
        }

        postAdapter.addHeaderView(view);
    }


    private void initProgressDialog() {
        View loadingView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
        // The height fills the space left below the header. Example: a 1600 px list under a 600 px
        // header gives a 1000 px empty page.
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRecyclerView.getHeight() - postAdapter.getHeaderLayout().getHeight()));

        ImageView emptyImage = loadingView.findViewById(R.id.iv_empty_image);
        TextView emptyText = loadingView.findViewById(R.id.tv_empty_text);
        TextView emptyButton = loadingView.findViewById(R.id.tv_empty_button);
        emptyImage.setImageResource(R.drawable.image_empty_bulletin);
        emptyText.setText("还没有帖子\n跟大家互动一下");
        emptyButton.setVisibility(View.GONE);
        postAdapter.setEmptyView(loadingView);
    }


    /**
     * Unlike addBannerHeader, this clears the grid first, because it may run after the grid was
     * filled from cached info. An empty carousel list leaves the current images in place.
     */
    private void updateHeader(Community info) {
        if (info == null) {
            return;
        }
        if (info.getCarousel().size() > 0) {
            banner.update(info.getCarousel());
        }

        if (info.getNodes().size() > 0) {
            postTypeGrid.setVisibility(View.VISIBLE);
            postTypeGrid.removeAllViews();
            for (Node item : info.getNodes()) {
                addNodeView(item);
            }

            if (info.getNodes().size() < 5) {
                for (int i = 0; i < 5 - info.getNodes().size(); i++) {
                    addNodeView(null);
                }
            }
        } else {
            postTypeGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one cell of the node grid; a null node adds a blank cell with the same layout params
     * and is used only for padding.
     */
    private void addNodeView(final Node node) {

        final TextView nodeView = new TextView(activity);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Zero width with a column weight of 1 lets GridLayout share the row width equally among
        // the cells.
        params.width = 0;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

        // The child count is read before this cell is added, so the sixth cell is the first to get
        // the 18 dp top margin.
        if (postTypeGrid.getChildCount() >= 5) {
            params.topMargin = SizeUtils.dp2px(18);
        }

        nodeView.setLayoutParams(params);
        nodeView.setGravity(Gravity.CENTER);
        nodeView.setPadding(ConvertUtils.dp2px(4), ConvertUtils.dp2px(4), ConvertUtils.dp2px(4), ConvertUtils.dp2px(4));

        if (node == null) {
            postTypeGrid.addView(nodeView);
            return;
        }

        // The icon loads asynchronously and is set as the top compound drawable. It needs explicit
        // bounds, because setCompoundDrawables does not set them; the text is shown before the
        // icon arrives.
        Glide.with(activity)
                .load(node.getIcon())
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                        nodeView.setCompoundDrawables(null, resource, null, null);
                        nodeView.setCompoundDrawablePadding(SizeUtils.dp2px(8));

                    }
                });

        nodeView.setText(node.getName());
        nodeView.setTextSize(13);
        nodeView.setTextColor(Color.parseColor("#666666"));

        // 设置点击反馈背景
        TypedValue value = new TypedValue();
        // Resolves the theme's selectableItemBackground to get the standard touch feedback
        // drawable; the TypedArray is recycled once the drawable is read.
        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(
                value.resourceId, attribute);
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        nodeView.setBackground(drawable);

        nodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PostNodeListActivity.class);
                intent.putExtra("corp_id", corpId);
                intent.putExtra("node", node);
                activity.startActivity(intent);
            }
        });

        postTypeGrid.addView(nodeView);
    }

    /**
     * Sends a PUT to like the post, and the response's count becomes the new like count. The post
     * is looked up by id in the current adapter data, so the update reaches it even if the list
     * was reloaded while the request ran.
     */
    private void likePost(final String id, final int position) {
        OkGo.<String>put(ApiUrls.postLikeUrl(id))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            int count = jsonObject.get("count").getAsInt();

                            for (Post post : postAdapter.getData()) {
                                if (post.getId().equals(id)) {
                                    post.setLiked(true);
                                    post.setLikeCount(count);
                                    postAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Counterpart of likePost that sends a DELETE, clears the liked flag and stores the count from
     * the server.
     */
    private void unlikePost(final String id, final int position) {
        OkGo.<String>delete(ApiUrls.postLikeUrl(id))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                            int count = jsonObject.get("count").getAsInt();

                            for (Post post : postAdapter.getData()) {
                                if (post.getId().equals(id)) {
                                    post.setLiked(false);
                                    post.setLikeCount(count);
                                    postAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Wired through the generated view binding. The node list is attached only once community info
     * is known, from the cache or the network.
     */
    @OnClick(R.id.ll_send_post)
    public void sendPost() {
        Intent intent = new Intent(activity, SendPostActivity.class);
        intent.putExtra("corp_id", corpId);
        if (community != null) {
            intent.putParcelableArrayListExtra("nodes", community.getNodes());
        }
        startActivity(intent);
    }


    /**
     * Applies like changes made on another screen, matched by post id; a post that is not in the
     * loaded pages is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLike(LikeEvent likeEvent) {
        for (Post post : postAdapter.getData()) {
            if (post.getId().equals(likeEvent.getPostId())) {
                post.setLiked(likeEvent.isLiked());
                post.setLikeCount(likeEvent.getLikeCount());
                postAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies a new comment count from another screen onto the matching loaded post; unmatched ids
     * change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(CommentCountEvent commentCountEvent) {
        for (Post post : postAdapter.getData()) {
            if (post.getId().equals(commentCountEvent.getPostId())) {
                post.setCommentCount(commentCountEvent.getCommentCount());
                postAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Any RefreshEvent reloads the first page, which discards the pages loaded after it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPosts(RefreshEvent refreshEvent) {
        loadPosts();
    }

}
