/*
 * Shows one comment as a header above a paged list of its replies, and lets the user reply to the
 * comment or to one reply, like or unlike the comment and any reply, and report a reply.
 * newInstance packs the arguments into a bundle, initView reads them back, initData wires the
 * input box, refresh layout, adapter and header, and initListener starts the first load.
 * loadComments replaces the list and resets page, while loadMoreReplies appends the next page. The
 * item dialog sets replying, replyPrefix and replyTarget together, afterTextChanged drops them
 * when the prefix is edited away, and submitReply reads them to address the reply. Like and reply
 * results update the local models and are also posted on the default EventBus.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.base.KeyboardFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Comment;
import com.syvevan.entity.Reply;
import com.syvevan.event.CommentCountEvent;
import com.syvevan.event.CommentLikeEvent;
import com.syvevan.event.RefreshEvent;
import com.syvevan.event.ReplyLikeEvent;
import com.syvevan.ui.activity.ReportActivity;
import com.syvevan.ui.adapter.PostSimpleReplyAdapter;
import com.syvevan.utils.FormatUtils;
import com.syvevan.widget.RecyclerDivider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PostMoreReplyFragment extends KeyboardFragment implements TextWatcher, EditText.OnEditorActionListener {

    /**
     * Sent as the X-CorpID header on every request and passed to the report screen.
     */
    private String corpId;
    private String postId;
    /**
     * Compared with the comment author's id to choose the role label, and handed to the adapter.
     */
    private String postUserId;
    private Comment comment;
    private PostSimpleReplyAdapter replyAdapter;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_reply_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_post_reply)
    EditText mReplyText;
    @BindView(R.id.iv_send_reply)
    ImageView mSendReply;

    /**
     * These three reply fields are set together when a reply target is picked and cleared together
     * when it is dropped; replyPrefix is the exact text that must lead the input while replying is
     * true.
     */
    private boolean replying = false;
    private String replyPrefix;
    private Reply replyTarget;
    /**
     * Last page of replies merged into the list; loadComments sets it to 1 and loadMoreReplies
     * requests page + 1.
     */
    private int page = 1;

    /**
     * Kept from the header view so the comment like callbacks can update the header after their
     * requests return.
     */
    private TextView praiseCount;
    private ImageView praiseIcon;

    /**
     * All four values travel in the arguments bundle so they survive fragment re-creation. comment
     * must be non-null, since initData and every request read its id and user.
     */
    public static PostMoreReplyFragment newInstance(String corpId, String postId, String postUserId, Comment comment){
        Bundle args = new Bundle();
        args.putString("corp_id", corpId);
        args.putString("post_id", postId);
        args.putString("post_user_id", postUserId);
        args.putParcelable("comment", comment);

        PostMoreReplyFragment fragment = new PostMoreReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Without arguments every field stays null, and initData then fails on comment.getUser().
        if(getArguments() != null){
            corpId = getArguments().getString("corp_id");
            postId = getArguments().getString("post_id");
            postUserId = getArguments().getString("post_user_id");
            comment = getArguments().getParcelable("comment");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_detail;
    }

    @Override
    protected void initData() {
        // The fragment itself watches the text and editor actions; the send button starts disabled
        // until afterTextChanged sees non-empty text.
        mReplyText.addTextChangedListener(this);
        mReplyText.setOnEditorActionListener(this);
        mSendReply.setEnabled(false);

        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // Pull to refresh reloads the first page and replaces all replies.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(3)
                .setSkipStart(1)
                .setColorRes(R.color.line_color)
                .setSize(TypedValue.COMPLEX_UNIT_PX, 1f)
                .setLeftPadding(TypedValue.COMPLEX_UNIT_DIP, 55f)
                .setRightPadding(TypedValue.COMPLEX_UNIT_DIP, 12f)
                .build();
        mRecyclerView.addItemDecoration(divider);

        // Needs comment to be non-null here, since its author's id goes to the adapter.
        replyAdapter = new PostSimpleReplyAdapter(new ArrayList<Reply>(), postUserId, comment.getUser().getId());
        replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Tapping a reply offers two actions: address a reply to that reply's author, or
                // report it.
                new MaterialDialog.Builder(activity)
                        .items("回复", "举报")
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                                switch (which) {
                                    case 0: // 回复
                                        // The prefix is the chosen item label, then the target's
                                        // screen name, then a full-width colon. submitReply drops
                                        // this prefix by its length.
                                        SpannableString reply = new SpannableString(text+replyAdapter.getData().get(position).getUser().getScreenName()+"：");
                                        // Colors from offset 2 to the end; with the two-character
                                        // first item label this colors the screen name and the
                                        // colon, leaving the label in the default color.
                                        reply.setSpan(
                                                new ForegroundColorSpan(Color.parseColor("#778eb1")),
                                                2,
                                                reply.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        );
                                        // Gives the body 140 characters after the prefix; for a
                                        // two-character label, a three-character name and the
                                        // colon the prefix is 6 long, so the limit is 146.
                                        InputFilter[] filters = {new InputFilter.LengthFilter(reply.length()+140)};
                                        mReplyText.setFilters(filters);

                                        // replying is cleared before setText so that
                                        // afterTextChanged, run by setText, does not test the new
                                        // text against an earlier target's prefix and wipe it; it
                                        // is set again only after the text is in place.
                                        replying = false;
                                        mReplyText.setText(reply);
                                        focusAndShowKeyboard(mReplyText);
                                        replying = true;
                                        replyPrefix = reply.toString();
                                        replyTarget = replyAdapter.getData().get(position);
                                        break;
                                    case 1: // 举报
                                        // Report type 2 with the reply's id as obj_id; corpId goes
                                        // along for the report request.
                                        Intent rebookIntent = new Intent(activity, ReportActivity.class);
                                        rebookIntent.putExtra("corp_id", corpId);
                                        rebookIntent.putExtra("report_type", 2);
                                        rebookIntent.putExtra("obj_id", replyAdapter.getData().get(position).getId());
                                        activity.startActivity(rebookIntent);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        replyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Toggles by the reply's current liked flag: a liked reply is unliked,
                    // otherwise liked.
                    case R.id.ll_simple_praise:
                        if (replyAdapter.getData().get(position).isLiked()) {
                            unlikeReply(replyAdapter.getData().get(position));
                        } else {
                            likeReply(replyAdapter.getData().get(position));
                        }
                        break;
                }
            }
        });

        // The adapter calls this when the list is scrolled to its end, until loadMoreEnd is
        // called.
        replyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreReplies();
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(replyAdapter);

        addCommentHeader();
    }

    /**
     * Builds the header from the same item layout the replies use, filled from comment, and adds
     * it to the adapter so it stays above every reply after setNewData.
     */
    private void addCommentHeader() {
        View replyHeader = getLayoutInflater().inflate(R.layout.item_simple_reply_layout, null);

        ImageView avatar = replyHeader.findViewById(R.id.iv_simple_avatar);
        TextView name = replyHeader.findViewById(R.id.iv_simple_name);
        TextView role = replyHeader.findViewById(R.id.tv_simple_role);
        TextView timestamp = replyHeader.findViewById(R.id.iv_simple_timestamp);
        LinearLayout praise = replyHeader.findViewById(R.id.ll_simple_praise);
        praiseCount = replyHeader.findViewById(R.id.iv_simple_praise_count);
        praiseIcon = replyHeader.findViewById(R.id.iv_simple_praise);
        TextView content = replyHeader.findViewById(R.id.tv_simple_content);

        Glide.with(activity).load(comment.getUser().getAvatar()).apply(ZkApp.avatarOptions).into(avatar);
        name.setText(comment.getUser().getScreenName());
        // Both branches show the role label; only the text differs, by whether the comment author
        // is the post author.
        if (comment.getUser().getId().equals(postUserId)) {
            role.setText("楼主");
            role.setVisibility(View.VISIBLE);
        } else {
            role.setText("层主");
            role.setVisibility(View.VISIBLE);
        }
        timestamp.setText(FormatUtils.formatTimeAgo(comment.getCreatedAt()));
        praiseCount.setText(String.valueOf(comment.getLikeCount()));
        if (comment.isLiked()) {
            praiseIcon.setImageResource(R.drawable.ic_sns_m_like_active);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_sns_m_like_normal);
        }
        content.setText(comment.getContent());
        // Any status other than 1 shows the content in grey.
        if (comment.getStatus() != 1) {
            content.setTextColor(activity.getResources().getColor(R.color.text_color_grey));
        }
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the model's liked flag, which likeComment and unlikeComment update on
                // success.
                if (comment.isLiked()) {
                    unlikeComment();
                } else {
                    likeComment();
                }
            }
        });
        replyHeader.setBackgroundColor(Color.WHITE);
        replyAdapter.addHeaderView(replyHeader);
    }

    @Override
    protected void initListener() {
        loadComments();
    }

    /**
     * Fetches the first page of replies. On a 200 it parses has_more and the replys array, resets
     * page to 1 and replaces the adapter data; when has_more is false the load-more footer is
     * ended at once. The refresh spinner runs from onStart to onFinish.
     */
    private void loadComments() {
        // Tagged with the fragment, so OkGo can cancel these requests together by that tag.
        OkGo.<String>get(ApiUrls.commentIdentUrl(postId, comment.getId()))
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
                            JsonObject result = new JsonParser().parse(response.body()).getAsJsonObject();
                            boolean hasMore = result.get("has_more").getAsBoolean();
                            page = 1;
                            String replyJson = result.get("replys").toString();
                            Gson g = new Gson();
                            List<Reply> replyList = g.fromJson(replyJson, new TypeToken<ArrayList<Reply>>() {
                            }.getType());
                            replyAdapter.setNewData(replyList);
                            if(!hasMore){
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

    /**
     * Requests page + 1 and only advances page when the server reports more: after the first load
     * page is 1, this asks for p=2, and if has_more is true page becomes 2 so the next call asks
     * for p=3. When has_more is false page stays put and loadMoreEnd stops further calls. A
     * non-200 or an error marks the load as failed so the adapter can retry.
     */
    private void loadMoreReplies() {
        OkGo.<String>get(ApiUrls.commentIdentUrl(postId, comment.getId()) + "?p=" + (page + 1))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // Completes the pending load before parsing, so the adapter accepts
                            // another load-more request once the data is added.
                            replyAdapter.loadMoreComplete();
                            JsonObject result = new JsonParser().parse(response.body()).getAsJsonObject();
                            boolean hasMore = result.get("has_more").getAsBoolean();
                            if (hasMore) {
                                page++;
                            } else {
                                replyAdapter.loadMoreEnd();
                            }
                            String replyJson = result.get("replys").toString();
                            Gson g = new Gson();
                            List<Reply> replyList = g.fromJson(replyJson, new TypeToken<ArrayList<Reply>>() {
                            }.getType());
                            replyAdapter.addData(replyList);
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

    @OnClick(R.id.iv_send_reply)
    public void sendReply(){
        submitReply();
    }

    /**
     * Posts a reply to the comment. With a target picked, the prefix is stripped from the text and
     * reply_id and to_uid name the reply and its author; otherwise the whole text goes to the
     * comment itself. A progress dialog shows from onStart until onFinish.
     */
    private void submitReply() {
        final JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("type", "reply");
        jsonParams.addProperty("comment_id", comment.getId());
        if(replying){
            // Cutting at the prefix length keeps any full-width colons in the name or the content intact.
            jsonParams.addProperty("content", mReplyText.getText().toString().substring(replyPrefix.length()));
            jsonParams.addProperty("reply_id", replyTarget.getId());
            jsonParams.addProperty("to_uid", replyTarget.getUser().getId());
        }else{
            jsonParams.addProperty("content", mReplyText.getText().toString());
        }

        OkGo.<String>post(ApiUrls.postCommentUrl(postId))
                .tag(this)
                .headers("X-CorpID", corpId)
                .upJson(jsonParams.toString())
                .execute(new ApiResponseCallback(activity) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在发送评论...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(final Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // The response carries the new total count, the updated comment and
                            // the created reply; the local comment declared below shadows the
                            // field and is only used for the event.
                            JsonObject result = new JsonParser().parse(response.body()).getAsJsonObject();
                            int count = result.get("count").getAsInt();
                            Gson g = new Gson();
                            Comment comment = g.fromJson(result.get("comment").toString(), Comment.class);
                            Reply reply = g.fromJson(result.get("reply").toString(), Reply.class);
                            // New reply goes at the top of the list.
                            replyAdapter.getData().add(0, reply);
                            replyAdapter.notifyDataSetChanged();
                            // Clearing the text also runs afterTextChanged, which disables the
                            // send button again.
                            mReplyText.setText("");
                            mReplyText.clearFocus();
                            hideKeyboard();
                            ToastUtils.showShort("评论发送成功");

                            if (replying) {
                                replying = false;
                                replyPrefix = "";
                                replyTarget = null;
                                // Back to the plain 140-character limit once no prefix is needed.
                                InputFilter[] filters = {new InputFilter.LengthFilter(140)};
                                mReplyText.setFilters(filters);
                            }

                            ((BaseTitleActivity)activity).setTitleText(replyAdapter.getData().size()+"条回复");

                            // Other screens may refresh and update the comment count from these
                            // events.
                            EventBus.getDefault().post(new RefreshEvent());
                            EventBus.getDefault().post(new CommentCountEvent(postId, count, comment));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Likes the comment with a PUT and, on a 200, takes the server's count, updates the model and
     * header views, and posts a CommentLikeEvent with the comment id, count and true.
     * unlikeComment mirrors this with a DELETE and false.
     */
    private void likeComment() {
        OkGo.<String>put(ApiUrls.commentLikeUrl(comment.getId()))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonObject result = new JsonParser().parse(response.body()).getAsJsonObject();
                            int count = result.get("count").getAsInt();
                            comment.setLiked(true);
                            comment.setLikeCount(count);
                            praiseIcon.setImageResource(R.drawable.ic_sns_m_like_active);
                            praiseCount.setText(String.valueOf(count));
                            EventBus.getDefault().post(new CommentLikeEvent(comment.getId(), count, true));
                        }
                    }
                });
    }

    private void unlikeComment() {
        OkGo.<String>delete(ApiUrls.commentLikeUrl(comment.getId()))
                .tag(this)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonObject result = new JsonParser().parse(response.body()).getAsJsonObject();
                            int count = result.get("count").getAsInt();
                            comment.setLiked(false);
                            comment.setLikeCount(count);
                            praiseIcon.setImageResource(R.drawable.ic_sns_m_like_normal);
                            praiseCount.setText(String.valueOf(count));
                            EventBus.getDefault().post(new CommentLikeEvent(comment.getId(), count, false));
                        }
                    }
                });
    }

    /**
     * Likes one reply with a PUT to the like URL built from the reply's id; on a 200 it updates
     * that reply's model, redraws the list, and posts a ReplyLikeEvent carrying both the comment
     * id and the reply id. unlikeReply mirrors this with a DELETE. These requests are tagged with
     * the activity, not the fragment.
     */
    private void likeReply(final Reply reply) {
        OkGo.<String>put(ApiUrls.commentLikeUrl(reply.getId()))
                .tag(activity)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonObject result = new JsonParser().parse(response.body()).getAsJsonObject();
                            int count = result.get("count").getAsInt();
                            reply.setLiked(true);
                            reply.setLikeCount(count);
                            replyAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new ReplyLikeEvent(comment.getId(), reply.getId(), count, true));
                        }
                    }
                });
    }

    private void unlikeReply(final Reply reply) {
        OkGo.<String>delete(ApiUrls.commentLikeUrl(reply.getId()))
                .tag(activity)
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonObject result = new JsonParser().parse(response.body()).getAsJsonObject();
                            int count = result.get("count").getAsInt();
                            reply.setLiked(false);
                            reply.setLikeCount(count);
                            replyAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new ReplyLikeEvent(comment.getId(), reply.getId(), count, false));
                        }
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Drops the reply target once its prefix is edited away and enables sending only for non-empty text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The text must still begin with the whole prefix; with a 6-character prefix, deleting its
        // colon leaves 5 leading characters, so the field is cleared and the reply target dropped.
        if (replying && (s.toString().length() < replyPrefix.length() || !s.toString().startsWith(replyPrefix))) {
            s.clear();
            replying = false;
            replyPrefix = "";
            replyTarget = null;
            InputFilter[] filters = {new InputFilter.LengthFilter(140)};
            mReplyText.setFilters(filters);
        }
        // Disabling the button for empty text keeps sendReply from posting empty content.
        if (TextUtils.isEmpty(s.toString())) {
            mSendReply.setEnabled(false);
        } else {
            mSendReply.setEnabled(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes Enter key events, so they get no further handling; actions arriving without a
        // key event return false and keep the default behavior.
        return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }
}
