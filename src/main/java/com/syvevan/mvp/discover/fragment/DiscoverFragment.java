/*
 * Shows the discover home screen: one RecyclerView whose TopicAdapter carries four header views
 * (placeholder, sign-in prompt, Corp service panel, topic heading) above the hot topic rows.
 * initView restores topics, the current Corp, the Corp list and its services from preferences and
 * the disk cache, and must run before initData, which wires the list and builds the headers
 * through updateLayout. DiscoverPresenter loads fresh data and calls back into showCorps, showCorp
 * and showHotTopics, while login and NameEvent events switch states through resetLayout. The
 * selected Corp lives in currentCorp and is mirrored to disk by saveCurrentCorp.
 */
package com.syvevan.mvp.discover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.NameEvent;
import com.syvevan.event.LoginEvent;
import com.syvevan.entity.Corp;
import com.syvevan.entity.CorpService;
import com.syvevan.entity.Topic;
import com.syvevan.mvp.discover.DiscoverContract;
import com.syvevan.mvp.discover.activity.TopicActivity;
import com.syvevan.mvp.discover.activity.TopicDetailsActivity;
import com.syvevan.mvp.discover.adapter.TopicAdapter;
import com.syvevan.mvp.discover.presenter.DiscoverPresenter;
import com.syvevan.mvp.key.activity.DetailChildActivity;
import com.syvevan.ui.activity.CommunityActivity;
import com.syvevan.ui.activity.UserActivity;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends BaseFragment
        implements View.OnClickListener, DiscoverContract.CorpView {
    @BindView(R.id.ll_title_bar)
    LinearLayout mTitleBar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_discover_list)
    RecyclerView mRecyclerView;

    private TopicAdapter topicAdapter;

    /**
     * Header that prompts the user to sign in; it is visible only in the logged out state, and its
     * button opens UserActivity.
     */
    private View emptyHeader;
    /**
     * Corp service panel; while it is visible, its height sets the distance over which the scroll
     * listener fades in the title bar.
     */
    private View serviceHeader;
    /**
     * White block as tall as the title bar, so the first rows sit below an opaque title bar
     * whenever the service panel is hidden.
     */
    private View placeholderHeader;
    private TextView currentCorpView;

    /**
     * Spinner offsets taken from the layout in initData. The placeholder state adds titleBarHeight
     * to the start and the status bar height to the end, and the service state restores these
     * values.
     */
    private int refreshOffsetStart;
    private int refreshOffsetEnd;

    private int titleBarHeight;

    /**
     * Pixels scrolled since the last reset, summed from dy in onScrolled; resetLayout zeroes it
     * while also scrolling back to the top, so the two stay in step.
     */
    private float scrollOffset = 0;

    /**
     * Null until it is read from preferences or delivered by showCorps; showCorpPicker does
     * nothing while it is null.
     */
    private ArrayList<Corp> corpList;
    private ArrayList<CorpService> corpServices;
    /**
     * Not null after initView, because the cache read falls back to a new Corp; an empty id means
     * no Corp is selected.
     */
    private Corp currentCorp;

    private DiscoverPresenter presenter;

    /**
     * Hands the host activity to BaseFragment, which owns the progressDialog that showLoading and
     * hideLoading use.
     */
    @Override
    @Nullable
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    public static DiscoverFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber registers twice, so the check makes repeated
        // onCreate calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the event handlers stop running once the
        // fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        // StatusBarCompat.getStatusBarHeight(activity) plus 48dp. This sets the placeholder height and the fade distance below.
        titleBarHeight = StatusBarCompat.getStatusBarHeight(activity)
                + ConvertUtils.dp2px(48);
        // Each cached list is stored as JSON in common_preferences. The topics go straight into
        // the new adapter, so cached rows can show before the presenter answers.
        Gson gson = new Gson();
        ArrayList<Topic> topics = gson.fromJson(SPUtils.getInstance("common_preferences")
                .getString("hot_topic"), new TypeToken<ArrayList<Topic>>(){}.getType());
        topicAdapter = new TopicAdapter(topics);
        // Falls back to a new Corp when nothing is cached, which keeps the later getName and getId
        // calls off a null reference.
        currentCorp = CacheDiskUtils.getInstance()
                .getParcelable("current_corp", Corp.CREATOR, new Corp());
        corpList = gson.fromJson(SPUtils.getInstance("common_preferences")
                .getString("corp_list"), new TypeToken<ArrayList<Corp>>(){}.getType());
        corpServices = gson.fromJson(SPUtils.getInstance("common_preferences")
                .getString("current_corp_services"), new TypeToken<ArrayList<CorpService>>(){}.getType());

        presenter = new DiscoverPresenter(this);
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // Pull-to-refresh reloads both the Corp list and the hot topics; showHotTopics is what
        // turns the spinner off again.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadCorps();
                presenter.loadHotTopics();
            }
        });
        // Read before any header code changes the offsets, so these keep the layout's own values,
        // which the placeholder state adds to and the service state restores.
        refreshOffsetStart = mRefreshLayout.getProgressViewStartOffset();
        refreshOffsetEnd = mRefreshLayout.getProgressViewEndOffset();

        // Opens TopicDetailsActivity with the tapped Topic passed as a Parcelable extra under
        // "topic".
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, TopicDetailsActivity.class);
                intent.putExtra("topic", (Parcelable) topicAdapter.getData().get(position));
                startActivity(intent);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.activity_color_bg)
                .setSkipStart(1)
                .setSizeDp(10)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The fade runs only while the service panel is visible; in the placeholder state
                // the title bar keeps whatever alpha the state switch gave it.
                if (serviceHeader.getVisibility() == View.VISIBLE) {
                    scrollOffset += dy;
                    // The fade distance is the panel height minus the title bar height. With a
                    // 600px panel and a 200px bar, factor is 400, so scrolling 100px gives alpha
                    // 0.25, and from 400px on the bar is pinned at 1. The else branch sets 1 only
                    // once, when the alpha is still below 1.
                    float factor = serviceHeader.getHeight() - titleBarHeight;
                    if (scrollOffset < factor) {
                        float alpha = scrollOffset / factor;
                        mTitleBar.setAlpha(alpha);
                    } else if (mTitleBar.getAlpha() < 1f) {
                        mTitleBar.setAlpha(1);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(topicAdapter);
        // Must come after the adapter is attached and the refresh offsets are read, because the
        // headers are added to topicAdapter and change those offsets.
        updateLayout();
    }

    @Override
    protected void initListener() {
        // Starts the first load of the Corps and hot topics; resetLayout calls this again after a
        // login so the new user's data is fetched.
        presenter.loadCorps();
        presenter.loadHotTopics();
    }

    /**
     * Adds the four headers at indexes 0 to 3, then picks the starting state. The state is logged
     * out or known to have no Corp, which keeps the placeholder, or the service state built from
     * the cached Corp and services.
     */
    private void updateLayout() {
        addPlaceholderHeader();
        addEmptyHeader();
        addServiceHeader();
        addTopicHeader();

        // A null corpList, as when nothing is cached yet for a logged in user, falls into the
        // service branch; only a list that is present and empty counts as having no Corp.
        if (!ZkApp.isLoggedIn() || (corpList != null && corpList.size() < 1)) {
            serviceHeader.setVisibility(View.GONE);
        } else {
            placeholderHeader.setVisibility(View.GONE);
            emptyHeader.setVisibility(View.GONE);
            // The bar starts transparent over the panel, and the scroll listener fades it back in.
            mTitleBar.setAlpha(0);
            mRefreshLayout.setProgressViewOffset(false, refreshOffsetStart, refreshOffsetEnd);
            currentCorpView.setText(currentCorp.getName());
            updateServiceButtons();
        }
    }

    /**
     * Inserted at index 0 ahead of the other headers. It also moves the spinner down by the bar
     * height (and its end by the status bar height), because in this state the list starts under
     * an opaque title bar.
     */
    private void addPlaceholderHeader() {
        placeholderHeader = new View(activity);
        placeholderHeader.setBackgroundColor(Color.WHITE);
        placeholderHeader.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight));
        topicAdapter.addHeaderView(placeholderHeader,0);
        mRefreshLayout.setProgressViewOffset(false, titleBarHeight + refreshOffsetStart, refreshOffsetEnd + StatusBarCompat.getStatusBarHeight(activity));
    }

    private void addEmptyHeader() {
        // Inserted at index 1 and hidden at once when logged in, so only the logged out state
        // shows it.
        emptyHeader = getLayoutInflater().inflate(R.layout.layout_empty_header, null);
        ((TextView) emptyHeader.findViewById(R.id.tv_empty_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, UserActivity.class));
            }
        });
        topicAdapter.addHeaderView(emptyHeader, 1);
        if (ZkApp.isLoggedIn()) {
            emptyHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Inserted at index 2. Every button in the panel, including the current Corp label that opens
     * the picker, is routed to this fragment's onClick.
     */
    private void addServiceHeader() {
        serviceHeader = getLayoutInflater().inflate(R.layout.layout_corp_service, null);
        serviceHeader.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        currentCorpView = serviceHeader.findViewById(R.id.tv_current_corp);
        currentCorpView.setOnClickListener(this);
        serviceHeader.findViewById(R.id.tv_wuye_service).setOnClickListener(this);
        serviceHeader.findViewById(R.id.tv_wuye_phone).setOnClickListener(this);
        serviceHeader.findViewById(R.id.tv_wuye_complaint).setOnClickListener(this);
        serviceHeader.findViewById(R.id.tv_wuye_repair).setOnClickListener(this);
        serviceHeader.findViewById(R.id.tv_community).setOnClickListener(this);
        topicAdapter.addHeaderView(serviceHeader, 2);
    }

    private void addTopicHeader() {
        // Inserted at index 3; its more link is handled in onClick and opens TopicActivity.
        View topicHeader = getLayoutInflater().inflate(R.layout.layout_topic_header, null);
        topicHeader.findViewById(R.id.tv_more_topic).setOnClickListener(this);
        topicAdapter.addHeaderView(topicHeader, 3);
    }

    /**
     * Returns the list to the top with scrollOffset zeroed, so the fade restarts from a
     * transparent bar. It then applies the logged out or the logged in state from
     * ZkApp.isLoggedIn, and when logged in reloads everything through initListener.
     */
    private void resetLayout() {
        scrollOffset = 0;
        mRecyclerView.scrollToPosition(0);
        if (!ZkApp.isLoggedIn()) {
            serviceHeader.setVisibility(View.GONE);
            placeholderHeader.setVisibility(View.VISIBLE);
            emptyHeader.setVisibility(View.VISIBLE);
            mTitleBar.setAlpha(1f);
            mRefreshLayout.setProgressViewOffset(false, titleBarHeight + refreshOffsetStart, refreshOffsetEnd + StatusBarCompat.getStatusBarHeight(activity));
        } else {
            emptyHeader.setVisibility(View.GONE);
            placeholderHeader.setVisibility(View.GONE);
            serviceHeader.setVisibility(View.VISIBLE);
            mTitleBar.setAlpha(0f);
            mRefreshLayout.setProgressViewOffset(false, refreshOffsetStart, refreshOffsetEnd );
            initListener();
        }
    }

    /**
     * Login and NameEvent both go through resetLayout, which reads the login flag itself. They are
     * delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        resetLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitEvent(NameEvent event) {
        resetLayout();
    }

    /**
     * Keeps the stored Corp when its id is still in the new list. If it is missing, or no Corp was
     * stored, the first entry is taken and the service state shown; for example, stored id A with
     * a list of B and C selects B. Services then load for the chosen id. An empty list clears the
     * stored Corp and services and goes back to the placeholder state with an opaque bar.
     */
    @Override
    public void showCorps(ArrayList<Corp> data) {
        corpList = data;

        if (data.size() > 0) {
            if (!TextUtils.isEmpty(currentCorp.getId())) {
                boolean contains = false;
                for (Corp corp : data) {
                    if (corp.getId().equals(currentCorp.getId())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    saveCurrentCorp(data.get(0));
                    placeholderHeader.setVisibility(View.GONE);
                    serviceHeader.setVisibility(View.VISIBLE);
                    currentCorpView.setText(currentCorp.getName());
                    mTitleBar.setAlpha(0f);
                    mRefreshLayout.setProgressViewOffset(false, refreshOffsetStart, refreshOffsetEnd);
                }
            } else {
                saveCurrentCorp(data.get(0));
                placeholderHeader.setVisibility(View.GONE);
                serviceHeader.setVisibility(View.VISIBLE);
                currentCorpView.setText(currentCorp.getName());
                mTitleBar.setAlpha(0f);
                mRefreshLayout.setProgressViewOffset(false, refreshOffsetStart, refreshOffsetEnd);
            }
            // The result comes back through showCorp, which stores the Corp and updates the
            // buttons.
            presenter.loadCorpServices(currentCorp.getId());
        } else {
            // An empty id makes saveCurrentCorp delete the disk entry rather than store a blank
            // Corp.
            saveCurrentCorp(new Corp());
            SPUtils.getInstance("common_preferences")
                    .put("current_corp_services", "");
            serviceHeader.setVisibility(View.GONE);
            placeholderHeader.setVisibility(View.VISIBLE);

            mTitleBar.setAlpha(1f);
            mRefreshLayout.setProgressViewOffset(false, titleBarHeight + refreshOffsetStart, refreshOffsetEnd + StatusBarCompat.getStatusBarHeight(activity));
        }
    }

    /**
     * Called with the Corp whose services were just loaded, both after showCorps and after a
     * picker choice. It updates the label and the stored Corp, then refreshes the buttons from the
     * new list.
     */
    @Override
    public void showCorp(Corp corp, ArrayList<CorpService> data) {
        corpServices = data;
        currentCorpView.setText(corp.getName());
        saveCurrentCorp(corp);
        updateServiceButtons();
    }

    /**
     * Enables or disables each known button from isOpened. Unknown codenames are ignored, buttons
     * with no matching entry keep their current state, and a null list leaves all of them
     * unchanged.
     */
    private void updateServiceButtons() {
        if (corpServices == null) {
            return;
        }
        for (CorpService corpService : corpServices) {
            switch (corpService.getCodename()) {
                case "wuye_service":
                    serviceHeader.findViewById(R.id.tv_wuye_service).setEnabled(corpService.isOpened());
                    break;
                case "wuye_phone":
                    serviceHeader.findViewById(R.id.tv_wuye_phone).setEnabled(corpService.isOpened());
                    break;
                case "wuye_complaint":
                    serviceHeader.findViewById(R.id.tv_wuye_complaint).setEnabled(corpService.isOpened());
                    break;
                case "wuye_repair":
                    serviceHeader.findViewById(R.id.tv_wuye_repair).setEnabled(corpService.isOpened());
                    break;
                case "community":
                    serviceHeader.findViewById(R.id.tv_community).setEnabled(corpService.isOpened());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces the topic rows with the new data and ends any pull-to-refresh spinner.
     */
    @Override
    public void showHotTopics(ArrayList<Topic> data) {
        topicAdapter.setNewData(data);
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showLoading() {
        progressDialog.setMessage("正在切换集团...");
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each service button opens DetailChildActivity with the current Corp id and an item
        // number that differs per button. The community button sends only the id, to
        // CommunityActivity.
        switch (v.getId()) {
            case R.id.tv_current_corp:
                showCorpPicker();
                break;
            case R.id.tv_wuye_service:
                Intent intent = new Intent(activity, DetailChildActivity.class);
                intent.putExtra("corp_id", currentCorp.getId());
                intent.putExtra("item", 14);
                activity.startActivity(intent);
                break;
            case R.id.tv_wuye_phone:
                intent = new Intent(activity, DetailChildActivity.class);
                intent.putExtra("corp_id", currentCorp.getId());
                intent.putExtra("item", 11);
                activity.startActivity(intent);
                break;
            case R.id.tv_wuye_complaint:
                intent = new Intent(activity, DetailChildActivity.class);
                intent.putExtra("corp_id", currentCorp.getId());
                intent.putExtra("item", 12);
                activity.startActivity(intent);
                break;
            case R.id.tv_wuye_repair:
                intent = new Intent(activity, DetailChildActivity.class);
                intent.putExtra("corp_id", currentCorp.getId());
                intent.putExtra("item", 8);
                activity.startActivity(intent);
                break;
            case R.id.tv_community:
                intent = new Intent(activity, CommunityActivity.class);
                intent.putExtra("corp_id", currentCorp.getId());
                activity.startActivity(intent);
                break;
            case R.id.tv_more_topic:
                startActivity(new Intent(activity, TopicActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until a Corp list exists. It preselects the entry whose name equals the current
     * Corp's name; with duplicate names the last match wins, and with no match the first entry is
     * used. Choosing an entry asks the presenter for that Corp's services, and showCorp then makes
     * it current.
     */
    private void showCorpPicker() {
        if (corpList == null) {
            return;
        }
        ArrayList<String> options1Items = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < corpList.size(); i++) {
            options1Items.add(corpList.get(i).getName());
            if (corpList.get(i).getName().equals(currentCorp.getName())) {
                position = i;
            }
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                presenter.loadCorpServices(corpList.get(options1).getId());
            }
        })
                .build();
        pvOptions.setSelectOptions(position);

        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Keeps the field and the disk cache in step. An empty id removes the cache entry, so the next
     * initView falls back to a new Corp.
     */
    private void saveCurrentCorp(Corp corp) {
        currentCorp = corp;
        if (TextUtils.isEmpty(corp.getId())) {
            CacheDiskUtils.getInstance().remove("current_corp");
        } else {
            CacheDiskUtils.getInstance().put("current_corp", corp);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover_home;
    }
}
