/*
 * Shows one topic with a blurred banner header and a paged, sortable list of answers, and lets the
 * user like answers, follow the topic and post an answer. The activity reads the topic from its
 * launching intent and creates a TopicPresenter with itself as the view. It then asks the
 * presenter for the topic and the first page of answers, and the presenter reports back through
 * the show callbacks. The header lives inside the answer adapter and is filled from the shared
 * topic field by bindHeaderData and updateFollowButton. Likes and follows change local state and
 * the UI at once, then pass the new state to the presenter.
 */
package com.syvevan.mvp.discover.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.githang.statusbar.StatusBarCompat;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseActivity;
import com.syvevan.entity.Answer;
import com.syvevan.entity.Topic;
import com.syvevan.mvp.discover.DiscoverContract;
import com.syvevan.mvp.discover.adapter.TopicAnswerAdapter;
import com.syvevan.mvp.discover.presenter.TopicPresenter;
import com.syvevan.ui.activity.UserActivity;
import com.syvevan.utils.SoftInputAdjuster;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class TopicDetailsActivity extends BaseActivity implements View.OnClickListener, DiscoverContract.TopicDetailView {

    @BindView(R.id.ll_title_bar)
    LinearLayout mTitleBar;
    @BindView(R.id.iv_float_back)
    ImageView mFloatBack;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_topic_comments)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_topic_answer)
    EditText mTopicAnswer;

    private TopicPresenter presenter;
    private String topicId;
    private Topic topic;
    /**
     * Sort key sent with every load, refresh and load-more request; onClick switches it between
     * "liked" and "created".
     */
    private String sortOrder = "liked";
    private TopicAnswerAdapter answerAdapter;
    private ProgressDialog progressDialog;

    /**
     * Running total of every dy seen by the scroll listener, used as the list's scroll offset; it
     * starts at 0 because the list opens at the top.
     */
    private float scrollY = 0;
    /**
     * Records which side of the fade threshold the list was on last, so the status bar and the
     * floating back button change only when the threshold is crossed, not on every scroll event.
     */
    private boolean scrolledPastBanner = false;
    /**
     * Assigned in addHeaderView; until then the scroll listener does nothing.
     */
    private View headerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarStyle(true, false);
        super.onCreate(savedInstanceState);

        SoftInputAdjuster.attach(this);

        // The launching intent must carry a parcelable "topic"; without it this is null and getId
        // throws.
        topic = getIntent().getParcelableExtra("topic");
        topicId = topic.getId();

        presenter = new TopicPresenter(this);

        setupViews();

        // setupViews has already bound the header from the intent's topic; these loads refresh it
        // through showTopic and fill the list through showAnswers.
        presenter.loadTopic(topicId);
        presenter.loadAnswers(topicId, sortOrder);
    }

    private void setupViews() {

        // Shown only while an answer is being posted (see showSubmitting); the back key can cancel
        // it, but a touch outside cannot.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both the header topic and the first page of answers in
                // the current sort order.
                presenter.loadTopic(topicId);
                presenter.loadAnswers(topicId, sortOrder);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fades the title bar in as the header banner scrolls out of view
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (headerView != null) {
                    int imageHeight = headerView.findViewById(R.id.iv_topic_image).getHeight();
                    int titleBarHeight = mTitleBar.getHeight();
                    // dy is only a change since the last event, so the offset has to be summed
                    // here.
                    scrollY += dy;
                    // The fade zone covers the last two title-bar heights of the banner: with
                    // imageHeight 600 and titleBarHeight 100, it starts once scrollY passes 400.
                    if (scrollY > imageHeight - titleBarHeight * 2) {
                        // On the first crossing only, switch the status bar style and hide the
                        // floating back button.
                        if (!scrolledPastBanner) {
                            scrolledPastBanner = true;
                            StatusBarCompat.setLightStatusBar(getWindow(), true);
                            mFloatBack.setVisibility(View.GONE);
                        }
                        if (scrollY < imageHeight) {
                            // With the same 600/100 sizes, 400 gives 0 and 500 gives 0.5. At 600
                            // and beyond, the else branch pins alpha to 1.
                            float alpha = (scrollY - (imageHeight - titleBarHeight * 2)) / (titleBarHeight * 2);
                            mTitleBar.setAlpha(alpha);
                        } else {
                            if (mTitleBar.getAlpha() < 1)
                                mTitleBar.setAlpha(1);
                        }
                    } else {
                        // On scrolling back above the threshold, undo the status bar change and
                        // show the floating back button again, once per crossing.
                        if (scrolledPastBanner) {
                            scrolledPastBanner = false;
                            StatusBarCompat.setLightStatusBar(getWindow(), false);
                            mFloatBack.setVisibility(View.VISIBLE);
                        }
                        // Alpha is written only when it is not already 0, so ordinary scrolling
                        // near the top makes no redundant calls.
                        if (mTitleBar.getAlpha() > 0)
                            mTitleBar.setAlpha(0);
                    }
                }
            }
        });
        // Starts empty; showAnswers supplies the first page.
        answerAdapter = new TopicAnswerAdapter(null);
        answerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_answer_like:
                        // Like toggles locally first: flip the flag and move the count by one
                        // (liked with 5 becomes unliked with 4, unliked with 5 becomes liked with
                        // 6), redraw, then send the new state to the presenter.
                        String answerId = answerAdapter.getData().get(position).getId();
                        boolean liked = answerAdapter.getData().get(position).isLiked();
                        int likedCount = answerAdapter.getData().get(position).getLikeCount();
                        answerAdapter.getData().get(position).setLiked(!liked);
                        answerAdapter.getData().get(position).setLikeCount(liked ? likedCount - 1 : likedCount + 1);
                        answerAdapter.notifyDataSetChanged();
                        presenter.setAnswerLiked(topicId, answerId, !liked);
                        break;
                    default:
                        break;
                }
            }
        });
        // Triggered as the list nears its end; the presenter answers with showMoreAnswers or
        // showError.
        answerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreAnswers(topicId, sortOrder);
            }
        }, mRecyclerView);

        // Must run after answerAdapter is created, because the header is added to that adapter; it
        // also sets headerView for the scroll listener.
        addHeaderView();
        mRecyclerView.setAdapter(answerAdapter);
    }

    private void addHeaderView() {
        // Inflated with no parent, so the layout params are set by hand on the next line.
        headerView = getLayoutInflater().inflate(R.layout.layout_topic_details_header, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.findViewById(R.id.rb_sort_by_like).setOnClickListener(this);
        headerView.findViewById(R.id.rb_sort_by_time).setOnClickListener(this);
        headerView.findViewById(R.id.tv_topic_follow).setOnClickListener(this);
        answerAdapter.addHeaderView(headerView);
        bindHeaderData();
    }

    private void bindHeaderData() {
        // The banner is darkened by a black filter at alpha 102 of 255 (40%) and then blurred.
        MultiTransformation<Bitmap> centerCrop = new MultiTransformation<>(
                new ColorFilterTransformation(Color.argb(102, 0, 0, 0)), new BlurTransformation());
        Glide.with(this)
                .load(topic.getBanner())
                .apply(RequestOptions.bitmapTransform(centerCrop))
                .into((ImageView) headerView.findViewById(R.id.iv_topic_image));

        ((TextView) headerView.findViewById(R.id.tv_topic_title)).setText(topic.getTitle());
        ((TextView) headerView.findViewById(R.id.tv_topic_desc)).setText(topic.getContent());

        updateFollowButton();

        // The count line is hidden when there are no answers; showAnswerCount makes it visible
        // again after a post.
        if (topic.getAnswerCount() > 0) {
            ((TextView) headerView.findViewById(R.id.tv_answer_count)).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.tv_answer_count))
                    .setText("共" + topic.getAnswerCount() + "个回答");
        } else
            ((TextView) headerView.findViewById(R.id.tv_answer_count)).setVisibility(View.GONE);

    }

    @OnClick(R.id.iv_title_back)
    public void back() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_sort_by_like:
                // sortOrder is stored alongside the load so that later refreshes and load-more
                // requests use the same order.
                presenter.loadAnswers(topicId, "liked");
                sortOrder = "liked";
                break;
            case R.id.rb_sort_by_time:
                presenter.loadAnswers(topicId, "created");
                sortOrder = "created";
                break;
            case R.id.tv_topic_follow:
                // Guests are sent to UserActivity and the follow state is left unchanged.
                if (!ZkApp.isLoggedIn()) {
                    startActivity(new Intent(this, UserActivity.class));
                    return;
                }
                // Flips the follow flag on the local topic, tells the presenter, then redraws the
                // button from the new value.
                if (topic.getFollowed()) {
                    topic.setFollowed(false);
                    presenter.setTopicFollowed(topicId, false);
                } else {
                    topic.setFollowed(true);
                    presenter.setTopicFollowed(topicId, true);
                }
                updateFollowButton();
                break;
            default:
                break;
        }
    }

    private void updateFollowButton() {
        // Reads the current topic each time, so it reflects both local toggles and a topic
        // replaced by showTopic.
        TextView mTopicFollow = headerView.findViewById(R.id.tv_topic_follow);
        if (topic.getFollowed()) {
            mTopicFollow.setText("已关注");
            mTopicFollow.setBackground(getDrawable(R.drawable.bg_topic_followed));
            mTopicFollow.setTextColor(Color.parseColor("#999999"));
        } else {
            mTopicFollow.setText("关注话题");
            mTopicFollow.setBackground(getDrawable(R.drawable.bg_topic_no_followed));
            mTopicFollow.setTextColor(Color.parseColor("#69a7fe"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_details;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showTopic(Topic topic) {
        // Replaces the intent's topic with the presenter's copy, which later follow toggles and
        // answer counts then use; the existing headerView is rebound, not rebuilt.
        this.topic = topic;
        bindHeaderData();
    }

    @Override
    public void showAnswers(ArrayList<Answer> answers) {
        // Replaces the whole list; used for the first load, refresh and sort changes.
        answerAdapter.setNewData(answers);
    }

    @Override
    public void showMoreAnswers(ArrayList<Answer> moreAnswers, boolean hasMore) {
        // hasMore true keeps load-more active for the next page; false shows the end of the list
        // and stops further requests.
        answerAdapter.addData(moreAnswers);
        if (hasMore)
            answerAdapter.loadMoreComplete();
        else
            answerAdapter.loadMoreEnd();
    }

    @Override
    public void showError() {
        // Puts the load-more footer into its failed state.
        answerAdapter.loadMoreFail();
    }

    @Override
    public void showLoading(boolean isLoading) {
        mRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void showAnswerCount(int answerCount) {
        // Runs after an answer is posted: stores the new count, shows the label even if it was
        // hidden at zero, reloads the first page in the current order, and clears the input.
        topic.setAnswerCount(answerCount);
        ((TextView) headerView.findViewById(R.id.tv_answer_count)).setVisibility(View.VISIBLE);
        ((TextView) headerView.findViewById(R.id.tv_answer_count)).setText("共" + answerCount + "个回答");

        presenter.loadAnswers(topicId, sortOrder);

        mTopicAnswer.setText("");
        hideKeyboard();
    }

    @Override
    public void showSubmitting(boolean isSubmitting) {
        if (isSubmitting) {
            progressDialog.setMessage("正在发布中...");
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.tv_topic_answer)
    public void answerTopic() {
        // Login is checked before content, so a guest who has typed text is sent to UserActivity
        // and the text stays in the box.
        if (!ZkApp.isLoggedIn()) {
            startActivity(new Intent(this, UserActivity.class));
            return;
        }
        String content = mTopicAnswer.getText().toString();
        // Rejects only zero-length text; text made only of spaces is still posted.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请填写您的回答");
        } else {
            presenter.postAnswer(topicId, content);
        }
    }
}
