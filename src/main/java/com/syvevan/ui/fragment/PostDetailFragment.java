/*
 * Shows one post with its comments on a single screen. The post is drawn into a header view of the
 * comment RecyclerView, and the comments below it load from the server one page at a time. The
 * fragment starts from either a full Post or just a post id: with a Post the header appears at
 * once, and loadPost later replaces or rebinds it with server data. A text field at the bottom
 * sends either a top-level comment or, after the reply item is picked in a comment's dialog, a
 * reply whose text starts with a colored prefix; replying, replyPrefix and replyCommentId carry
 * that mode between the dialog, the text watcher and sendComment. Like and unlike requests update
 * the header or the tapped comment from the returned count, and EventBus events keep counts in
 * step with other screens. Every request sends corpId in the X-CorpID header and is tagged with
 * this fragment.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.KeyboardFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.event.CommentCountEvent;
import com.syvevan.event.CommentLikeEvent;
import com.syvevan.event.RefreshEvent;
import com.syvevan.event.LikeEvent;
import com.syvevan.event.ReplyLikeEvent;
import com.syvevan.entity.Comment;
import com.syvevan.entity.Post;
import com.syvevan.entity.Reply;
import com.syvevan.ui.activity.PostMoreReplyActivity;
import com.syvevan.ui.activity.ReportActivity;
import com.syvevan.ui.adapter.MediaPhotoGridAdapter;
import com.syvevan.ui.adapter.PostReplyAdapter;
import com.syvevan.utils.FormatUtils;
import com.syvevan.widget.ninegridimageview.NineGridImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own TextWatcher and editor-action listener for the reply field, so the
 * reply-mode state stays in fields that are shared with the dialog and with sendComment.
 */
public class PostDetailFragment extends KeyboardFragment implements TextWatcher,
        TextView.OnEditorActionListener {

    @BindView(R.id.rv_reply_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.et_post_reply)
    EditText mReplyText;
    @BindView(R.id.iv_send_reply)
    ImageView mSendReply;

    /**
     * Sent as the X-CorpID header on every request and passed on to the report and more-replies
     * screens.
     */
    private String corpId;
    /**
     * Set from the post_id argument, or from the Post's own id when a Post argument is given;
     * every comment, post and like URL is built from it.
     */
    private String postId;
    private PostReplyAdapter adapter;
    /**
     * Number of the last comment page merged into the list. loadComments sets it to 1, and
     * loadMoreComments asks for page + 1.
     */
    private int page;
    /**
     * Stays null until showPost inflates it. bindPost and the like handlers look up their views
     * inside it.
     */
    private View headerView;
    /**
     * Null when the fragment was opened with only an id, until loadPost fills it in.
     */
    private Post post;

    /**
     * True while the field holds a reply prefix for a chosen comment. It is set by the item dialog
     * and cleared by afterTextChanged or after a send succeeds.
     */
    private boolean replying = false;
    /**
     * Exact text placed at the start of the field for a reply. Its length is where the reply body
     * starts.
     */
    private String replyPrefix;
    private String replyCommentId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_detail;
    }

    /**
     * Opens the screen from an id only. The header is built when loadPost returns.
     */
    public static PostDetailFragment newInstance(String corpId, String postId) {
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        args.putString("post_id", postId);
        PostDetailFragment fragment = new PostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the screen from a full Post so the header can be drawn before any request finishes.
     * initView takes the post id from this Post.
     */
    public static PostDetailFragment newInstance(String corpId, Post post) {
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        args.putParcelable("post", post);
        PostDetailFragment fragment = new PostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from reaching EventBus, which throws
        // when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // With no arguments, corpId and postId stay null, and the requests started later are built
        // from those nulls.
        if (getArguments() == null) {
            return;
        }

        corpId = getArguments().getString("corp_id");
        post = getArguments().getParcelable("post");
        postId = getArguments().getString("post_id");
        // When both arguments are present, the Post's id takes priority over the post_id string.
        if (post != null) postId = post.getId();
    }

    @Override
    protected void initData() {
        // Reply text initialize
        mReplyText.addTextChangedListener(this);
        mReplyText.setOnEditorActionListener(this);
        // The send button stays off until afterTextChanged sees non-empty text.
        mSendReply.setEnabled(false);

        // RefreshLayout & RecyclerView
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads only the first comment page. It does not reload
                        // the post.
                        loadComments();
                    }
                }
        );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Recycler view adapter
        if (post != null) {
            // With a Post available, the author id is given to the adapter now. Otherwise loadPost
            // passes it later through setAuthorId.
            adapter = new PostReplyAdapter(new ArrayList<Comment>(), post.getAuthor().getId(), corpId);
        } else {
            adapter = new PostReplyAdapter(new ArrayList<Comment>(), corpId);
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                // Item 0 starts a reply to the tapped comment and item 1 opens the report screen.
                // The reply prefix is built from the label of item 0.
                String[] items = {"回复", "举报"};
                new MaterialDialog.Builder(activity)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        // Prefix is the item label followed by the commenter's
                                        // screen name and a full-width colon. For example, a
                                        // screen name of "Ann" gives a 6-character prefix.
                                        SpannableString sp = new SpannableString(text + adapter.getData().get(i).getUser().getScreenName() + "：");
                                        // The span starts at 2, the length of the label, so only
                                        // the name and the colon are colored.
                                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#778eb1")), 2, sp.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // Set input filter length
                                        InputFilter[] filters = {new InputFilter.LengthFilter(140 + sp.length())};
                                        mReplyText.setFilters(filters);
                                        // setText below runs afterTextChanged. Turning reply mode
                                        // off first keeps the watcher from checking the new text
                                        // against an older prefix and clearing it.
                                        replying = false;
                                        mReplyText.setText(sp);
                                        focusAndShowKeyboard(mReplyText);
                                        // Reply mode is turned on only after the prefix is in the
                                        // field, so from here on any edit that touches the prefix
                                        // cancels the reply.
                                        replying = true;
                                        replyPrefix = sp.toString();
                                        replyCommentId = adapter.getData().get(i).getId();
                                        break;
                                    case 1:
                                        Intent intent = new Intent(activity, ReportActivity.class);
                                        intent.putExtra("corp_id", corpId);
                                        // Report type 2 is the value this screen sends for a
                                        // comment. obj_id is the comment's id.
                                        intent.putExtra("report_type", 2);
                                        intent.putExtra("obj_id", adapter.getData().get(i).getId());
                                        activity.startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The parameter named adapter hides the field, so the field is reached through
                // PostDetailFragment.this.
                switch (view.getId()) {
                    case R.id.ll_praise:
                        // The liked flag shown at tap time decides whether an unlike (DELETE) or a
                        // like (PUT) request is sent.
                        if (PostDetailFragment.this.adapter.getData().get(i).isLiked()) {
                            unlikeComment(i);
                        } else {
                            likeComment(i);
                        }
                        break;
                    case R.id.ll_reply_floor:
                        Intent intent = new Intent(activity, PostMoreReplyActivity.class);
                        intent.putExtra("corp_id", corpId);
                        intent.putExtra("post_id", postId);
                        // The author id is null when the post has not loaded yet.
                        intent.putExtra("user_id", PostDetailFragment.this.post == null ? null : PostDetailFragment.this.post.getAuthor().getId());
                        // The whole Comment is passed as a Parcelable so the more-replies screen
                        // can show it without fetching it again.
                        intent.putExtra("comment", (Parcelable) PostDetailFragment.this.adapter.getData().get(i));
                        activity.startActivity(intent);
                        break;
                }
            }
        });

        // The adapter calls this when the list nears its end, until loadMoreEnd is called.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreComments();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        // Draws the header from the passed-in Post at once, before the network refresh.
        if (post != null) {
            showPost(post);
        }
    }

    @Override
    protected void initListener() {
        // Both requests run even when a Post was passed in, so the header is refreshed with server
        // data.
        loadPost();
        loadComments();
    }

    private void loadPost() {
        OkGo.<String>get(ApiUrls.postIdentUrl(postId))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            Post p = gson.fromJson(response.body(), Post.class);
                            // Opened from an id only: this is the first time the header is built.
                            if (post == null) {
                                post = p;
                                showPost(post);
                            } else if (!post.equals(p)){
                                post = p;
                                bindPost(post);
                            }
                            // Runs in both branches and also when the post did not change, so the
                            // adapter always ends up with the server's author id.
                            adapter.setAuthorId(post.getAuthor().getId());
                        }
                    }
                });
    }

    private void loadComments() {
        OkGo.<String>get(ApiUrls.postCommentUrl(postId))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The refresh spinner is also shown for the first load from initListener,
                        // not only after a swipe.
                        mRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            JsonObject object = element.getAsJsonObject();
                            // A first-page load resets paging, so after a refresh the next
                            // load-more asks for page 2.
                            page = 1;
                            // The body is an object with a comments array and a has_more flag. The
                            // array is serialized again and parsed as a Comment list.
                            String commentsStr = object.get("comments").toString();
                            Gson gson = new Gson();
                            ArrayList<Comment> posts = gson.fromJson(commentsStr,
                                    new TypeToken<ArrayList<Comment>>() {}.getType());
                            // setNewData replaces the whole list, which drops comments added by
                            // earlier load-more calls.
                            adapter.setNewData(posts);
                            if (!object.get("has_more").getAsBoolean()) {
                                // Without more pages the adapter shows its end state and stops
                                // calling the load-more listener.
                                adapter.loadMoreEnd();
                            }
                        }
                    }
        });
    }

    private void loadMoreComments() {
        // For example, after a refresh page is 1, so this asks for ?p=2; if has_more is true, page
        // becomes 2 and the next call asks for ?p=3.
        OkGo.<String>get(ApiUrls.postCommentUrl(postId) + "?p=" + (page + 1))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Lets the adapter show its retry state so the user can ask again for the
                        // same page.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // Ends the loading state before the new rows are added.
                            adapter.loadMoreComplete();
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            JsonObject object = element.getAsJsonObject();
                            if (object.get("has_more").getAsBoolean()) {
                                // page grows only while more pages remain. On the last page,
                                // loadMoreEnd stops further requests, so page is not used again
                                // until a refresh.
                                page++;
                            } else {
                                adapter.loadMoreEnd();
                            }
                            String commentsStr = object.get("comments").toString();
                            Gson gson = new Gson();
                            ArrayList<Comment> posts = gson.fromJson(commentsStr,
                                    new TypeToken<ArrayList<Comment>>() {}.getType());
                            adapter.addData(posts);
                        } else {
                            // A non-200 answer is treated like a network error.
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    private void showPost(Post post) {
        // Inflated without a parent, so the layout params are set by hand just below.
        headerView = getLayoutInflater().inflate(R.layout.item_post_layout, null);
        headerView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
        );
        // bindPost sees that headerView is now set and fills it in, so it does not call showPost
        // again.
        bindPost(post);

        // header view
        adapter.addHeaderView(headerView);

        // padding view
        View view = new View(activity);
        view.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ConvertUtils.dp2px(6)
                )
        );
        // A second header, 6dp high and empty, spaces the post apart from the first comment.
        adapter.addHeaderView(view);
    }

    private void bindPost(Post post) {
        // Lets loadPost call bindPost safely before any header exists; it is built instead of
        // rebound.
        if (headerView == null) {
            showPost(post);
            return;
        }
        ImageView ivAvatar = headerView.findViewById(R.id.iv_avatar);
        TextView ivName = headerView.findViewById(R.id.iv_name);
        TextView ivTimestamp = headerView.findViewById(R.id.iv_timestamp);
        TextView postContent = headerView.findViewById(R.id.tv_post_content);
        NineGridImageView ngvPhoto = headerView.findViewById(R.id.ngv_photo);
        ImageView ivPraise = headerView.findViewById(R.id.iv_praise);
        TextView ivPraiseCount = headerView.findViewById(R.id.iv_praise_count);
        TextView ivReplyCount = headerView.findViewById(R.id.iv_reply_count);
        // bind data
        Glide.with(activity)
                .load(post.getAuthor().getAvatar())
                .apply(ZkApp.avatarOptions)
                .into(ivAvatar);
        ivName.setText(post.getAuthor().getScreenName());
        ivTimestamp.setText(FormatUtils.formatTimeAgo(post.getCreatedAt()));
        postContent.setText(post.getContent());
        // Removes any line limit the shared post item layout may set, so the full text shows on
        // this screen.
        postContent.setMaxLines(Integer.MAX_VALUE);

        // A single image gets its own size from its aspect ratio; several images use the grid's
        // own layout.
        if (post.getImages().size() == 1) {
            int width = post.getImages().get(0).getWidth();
            int height = post.getImages().get(0).getHeight();
            // Landscape images take two thirds of a 258dp width and portrait or square images take
            // half. For example, if 258dp is 774px, a 1200x800 image becomes 516px wide.
            int currentWidth = width > height ? ConvertUtils.dp2px(258) * 2 / 3 :
                    ConvertUtils.dp2px(258) / 2;
            // The height keeps the aspect ratio using integer math. In the 1200x800 example, 800 *
            // 516 / 1200 gives 344px.
            int currentHeight = height * currentWidth / width;
            ngvPhoto.setSingleImgWidth(currentWidth);
            ngvPhoto.setSingleImgHeight(currentHeight);
        }
        ngvPhoto.setAdapter(new MediaPhotoGridAdapter());
        ngvPhoto.setImagesData(post.getImages());

        if (post.isLiked()) {
            ivPraise.setImageResource(R.drawable.ic_sns_small_like_active);
        } else {
            ivPraise.setImageResource(R.drawable.ic_sns_small_like_normal);
        }
        ivPraiseCount.setText(String.valueOf(post.getLikeCount()));
        ivReplyCount.setText(String.valueOf(post.getCommentCount()));

        // Set again on every bind. It reads the current post field, not the post parameter, when
        // it decides between like and unlike.
        headerView.findViewById(R.id.ll_praise).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PostDetailFragment.this.post.isLiked()) {
                            unlikePost();
                        } else {
                            likePost();
                        }
                    }
                }
        );

    }

    /**
     * Bound by ButterKnife to the send icon, which afterTextChanged keeps disabled while the field
     * is empty.
     */
    @OnClick(R.id.iv_send_reply)
    public void sendReply() {
        sendComment();
    }

    private void sendComment() {
        JsonObject object = new JsonObject();
        if (replying) {
            // A reply is sent to the same comment URL as a comment; the type field and comment_id
            // tell the two apart.
            object.addProperty("type", "reply");
            object.addProperty("comment_id", replyCommentId);
            // Sends only the text after the reply prefix.
            // While replying, afterTextChanged keeps the text starting with that prefix.
            object.addProperty("content", mReplyText.getText().toString().substring(replyPrefix.length()));
        } else {
            object.addProperty("type", "comment");
            object.addProperty("content", mReplyText.getText().toString());
        }
        OkGo.<String>post(ApiUrls.postCommentUrl(postId))
                .tag(this)
                .headers("X-CorpID", corpId)
                .upJson(object.toString())
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // progressDialog comes from the base fragment. It is shown here and
                        // dismissed in onFinish whether the send succeeds or fails.
                        progressDialog.setMessage("正在发送评论...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            JsonObject object = element.getAsJsonObject();
                            // count is the post's new comment total. It is passed on in
                            // CommentCountEvent to update the header and other screens.
                            int count = object.get("count").getAsInt();
                            Gson gson = new Gson();
                            Comment comment = gson.fromJson(object.get("comment").toString(), Comment.class);
                            // For a reply, the returned comment is the parent with its updated
                            // replies and counts. They are copied onto the matching list item
                            // instead of adding a new row.
                            if (replying) {
                                for (Comment c : adapter.getData()) {
                                    if (c.getId().equals(comment.getId())) {
                                        c.setReplyCount(comment.getReplyCount());
                                        c.setLikeCount(comment.getLikeCount());
                                        c.setReplys(comment.getReplys());
                                        break;
                                    }
                                }
                            } else {
                                // A new top-level comment goes at index 0 of the data, so it shows
                                // first under the header.
                                adapter.getData().add(0, comment);
                            }
                            adapter.notifyDataSetChanged();
                            // Clearing the field runs afterTextChanged, which turns the send
                            // button off again.
                            mReplyText.setText("");
                            mReplyText.clearFocus();
                            hideKeyboard();
                            ToastUtils.showShort("评论发送成功");
                            if (replying) {
                                replying = false;
                                replyPrefix = "";
                                replyCommentId = "";
                                // Reset input filter length
                                InputFilter[] filters = {new InputFilter.LengthFilter(140)};
                                mReplyText.setFilters(filters);
                            }
                            // This fragment is registered too, so refreshComment also receives
                            // this event and writes count into the header's reply counter.
                            EventBus.getDefault().post(
                                    new CommentCountEvent(
                                            postId,
                                            count
                                    )
                            );
                            EventBus.getDefault().post(
                                    new RefreshEvent()
                            );
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                    }
                });
    }

    private void likePost() {
        // Uses the post field, so it can run only after a Post exists, which the header's click
        // listener already needs.
        OkGo.<String>put(ApiUrls.postLikeUrl(post.getId()))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            JsonObject object = element.getAsJsonObject();
                            // The server's count is shown instead of the old value plus one, so
                            // the number matches the server.
                            int count = object.get("count").getAsInt();
                            post.setLiked(true);
                            // Only the two like views are updated, instead of calling bindPost,
                            // which would also reload the avatar and images.
                            ImageView ivPraise = headerView.findViewById(R.id.iv_praise);
                            TextView ivPraiseCount = headerView.findViewById(R.id.iv_praise_count);
                            ivPraise.setImageResource(R.drawable.ic_sns_small_like_active);
                            ivPraiseCount.setText(String.valueOf(count));
                            // Sends the new state and count so other screens showing this post can
                            // update.
                            EventBus.getDefault().post(new LikeEvent(postId, count, true));
                        }
                    }
                });
    }

    private void unlikePost() {
        // The same URL as likePost, using DELETE instead of PUT.
        OkGo.<String>delete(ApiUrls.postLikeUrl(post.getId()))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            JsonObject object = element.getAsJsonObject();
                            int count = object.get("count").getAsInt();
                            // Only the liked flag is stored on the post. The count goes straight
                            // to the view and is not written to post.
                            post.setLiked(false);
                            ImageView ivPraise = headerView.findViewById(R.id.iv_praise);
                            TextView ivPraiseCount = headerView.findViewById(R.id.iv_praise_count);
                            ivPraise.setImageResource(R.drawable.ic_sns_small_like_normal);
                            ivPraiseCount.setText(String.valueOf(count));
                            EventBus.getDefault().post(new LikeEvent(postId, count, false));
                        }
                    }
                });
    }

    private void likeComment(final int position) {
        // position is the adapter's data index at click time; the comment there is kept for when
        // the response arrives.
        final Comment comment = adapter.getData().get(position);
        OkGo.<String>put(ApiUrls.commentLikeUrl(comment.getId()))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            JsonObject object = element.getAsJsonObject();
                            int count = object.get("count").getAsInt();
                            comment.setLiked(true);
                            comment.setLikeCount(count);
                            // The whole list is redrawn, because position may no longer point at
                            // this comment once the response arrives.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void unlikeComment(final int position) {
        // Captured at tap time, for the same reason as in likeComment.
        final Comment comment = adapter.getData().get(position);
        OkGo.<String>delete(ApiUrls.commentLikeUrl(comment.getId()))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            JsonObject object = element.getAsJsonObject();
                            int count = object.get("count").getAsInt();
                            comment.setLiked(false);
                            comment.setLikeCount(count);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Receives events from this fragment's own sendComment and from other screens, such as the
     * more-replies screen. MAIN mode runs it on the UI thread so it can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(CommentCountEvent event) {
        // Before the header exists, only the list part of the event is applied.
        if (headerView != null) {
            TextView ivReplyCount = headerView.findViewById(R.id.iv_reply_count);
            ivReplyCount.setText(String.valueOf(event.getCount()));
        }
        // When the event carries a comment, its reply count, like count and replies are copied
        // onto the list item with the same id. The loop stops at the first match.
        if (event.getComment() != null) {
            Comment comment = event.getComment();
            for (Comment c : adapter.getData()) {
                if (c.getId().equals(comment.getId())) {
                    c.setReplyCount(comment.getReplyCount());
                    c.setLikeCount(comment.getLikeCount());
                    c.setReplys(comment.getReplys());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershLike(CommentLikeEvent event) {
        for (Comment c : adapter.getData()) {
            if (c.getId().equals(event.getCommentId())) {
                c.setLikeCount(event.getLikeCount());
                c.setLiked(event.isLiked());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLike(ReplyLikeEvent event) {
        for (Comment c : adapter.getData()) {
            if (c.getId().equals(event.getCommentId())) {
                for (Reply r : c.getReplys()) {
                    if (r.getId().equals(event.getReplyId())) {
                        r.setLikeCount(event.getLikeCount());
                        r.setLiked(event.isLiked());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs on every change to the field, including the ones made by setText in the dialog and
     * after a send.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Editing into the reply prefix cancels the reply
        if (replying) {
            // Deleting into the prefix or typing before it breaks the prefix check. The whole
            // field is then cleared and the screen goes back to plain comment mode.
            if (s.toString().length() < replyPrefix.length() ||
                    !s.toString().startsWith(replyPrefix)) {
                s.clear();
                replying = false;
                replyPrefix = "";
                replyCommentId = "";
                // Reset input filter length
                InputFilter[] filters = {new InputFilter.LengthFilter(140)};
                mReplyText.setFilters(filters);
            }
        }
        // A field holding only the prefix counts as non-empty, so the button stays on.
        if (TextUtils.isEmpty(s.toString())) {
            mSendReply.setEnabled(false);
        } else {
            mSendReply.setEnabled(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter key event is consumed so it does nothing; a null event from an IME
        // action is not consumed and falls through to default handling. Sending happens only
        // through the send button.
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
