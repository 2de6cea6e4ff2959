/*
 * Shows the mall home page as a Tangram-driven RecyclerView built from a JSON array of server
 * sections. initView creates the presenter and registers Glide as Tangram's global image loader.
 * initData registers the custom cell types, builds and binds the engine, and then renders the
 * disk-cached JSON under "MallHomeData" or shows the empty layout. initListener then asks the
 * presenter for fresh data, which comes back through showSections, hideLoading, showEmpty and
 * showContent. parseData rewrites each source section into a Tangram container whose items carry
 * the registered cell names, and CellClickSupport turns taps on those cells into navigation.
 */
package com.syvevan.mvp.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.TangramEngine;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.SimpleClickSupport;
import com.tmall.wireless.tangram.util.IInnerImageSetter;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.base.BaseFragment;
import com.syvevan.mvp.mall.MallContract;
import com.syvevan.mvp.mall.presenter.MallHomePresenter;
import com.syvevan.mvp.mall.activity.GoodsDetailsActivity;
import com.syvevan.mvp.mall.activity.ShoppingCartActivity;
import com.syvevan.mvp.mall.view.BannerImageView;
import com.syvevan.mvp.mall.view.MallDividerView;
import com.syvevan.mvp.mall.view.MallGridView;
import com.syvevan.mvp.mall.view.MallTitleView;
import com.syvevan.mvp.mall.view.SingleImageView;
import com.syvevan.mvp.mall.view.TagImageView;
import com.syvevan.ui.activity.BrowserActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallHomeFragment extends BaseFragment implements MallContract.MallHomeView {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_mall_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.iv_empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.tv_empty_text)
    TextView mEmptyText;
    @BindView(R.id.tv_empty_button)
    TextView mEmptyButton;

    /**
     * Built in initData; the scroll listener, showSections and onDestroy all dereference it, so
     * none of them may run before initData.
     */
    private TangramEngine engine;
    /**
     * Registry of custom cell classes; build() turns it into the engine.
     */
    private TangramBuilder.InnerBuilder builder;
    /**
     * Created in initView; the refresh listener and the empty-layout button both call loadHomeData
     * on it.
     */
    private MallHomePresenter presenter;

    /**
     * Returns the host activity, or null while the fragment is detached.
     */
    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_home;
    }

    @Override
    protected void initView() {
        presenter = new MallHomePresenter(this);
        initTangram();
    }

    /**
     * TangramBuilder.init is static, so this loader applies to every Tangram image view in the
     * process. Each URL loads through Glide with the app-wide placeholder options, and the
     * application context keeps the requests off the activity's lifecycle.
     */
    private void initTangram() {
        // 设置图片加载器，此处已使用Glide
        TangramBuilder.init(activity.getApplicationContext(), new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, @Nullable String url) {
                Glide.with(activity.getApplicationContext())
                        .load(url)
                        .apply(ZkApp.placeholderOptions)
                        .into(view);
            }
        }, ImageView.class);
    }

    @Override
    protected void initData() {
        mRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // A pull-to-refresh reloads from the presenter; the spinner stops only when hideLoading is
        // called.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadHomeData();
            }
        });

        // init TangramBuilder
        builder = TangramBuilder.newInnerBuilder(activity);
        // 将自定义cell注册到Tangram中
        builder.registerCell("bannerImageView", BannerImageView.class);
        // Each name registered here must equal a "type" string that parseData writes onto items or
        // headers, or Tangram cannot map that item to a view; defaultClick also matches
        // "mallGridView" by name.
        builder.registerCell("tagImageView", TagImageView.class);
        builder.registerCell("mallGridView", MallGridView.class);
        builder.registerCell("dividerView", MallDividerView.class);
        builder.registerCell("titleView", MallTitleView.class);
        builder.registerCell("singleImageView", SingleImageView.class);
        // 初始化Tangram引擎
        engine = builder.build();
        // cell点击事件
        engine.addSimpleClickSupport(new CellClickSupport());
        // 关闭自动加载更多
        engine.enableAutoLoadMore(false);
        // 绑定RecyclerView
        engine.bindView(mRecyclerView);
        // Forwards every scroll to the engine so its scroll-dependent work runs; the listener is
        // added after bindView so it sees the bound engine.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                engine.onScrolled();
            }
        });

        // 从缓存中加载数据
        String cacheData = CacheDiskUtils.getInstance().getString("MallHomeData");
        // Cached data is shown at once, in the same source format parseData expects; a missing or
        // empty cache shows the empty layout until the network result arrives.
        if (!TextUtils.isEmpty(cacheData)) {
            JSONArray parseData = parseData(cacheData);
            engine.setData(parseData);
        } else {
            showEmpty();
        }
    }

    @Override
    protected void initListener() {
        // Starts the network load; success arrives through showSections and the end of loading
        // through hideLoading.
        presenter.loadHomeData();
    }

    /**
     * 数据结构转换，转换为Tangram可解析的格式
     *
     * @param cacheData 源数据
     * @return 转换后的数据
     */
    private JSONArray parseData(String cacheData) {
        JSONArray parseArray = new JSONArray();
        try {
            // The input must be a top-level JSON array of sections. Any JSONException anywhere
            // aborts the whole parse and yields null, not a partial result.
            JSONArray jsonArray = new JSONArray(cacheData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                JSONObject layout = item.optJSONObject("layout");
                int imgWidth = layout.optInt("img_width");
                int imgHeight = layout.optInt("img_height");
                float aspectRatio = 0f;
                // Example: img_width 750 and img_height 375 give 2.0. If either value is missing
                // or zero, the ratio stays 0 and each case falls back to its own default (2.0 for
                // banners, 54 for dividers).
                if (imgWidth > 0 && imgHeight > 0) {
                    aspectRatio = (float) imgWidth / imgHeight;
                }
                // Each padding entry is converted from px to dp in source order. A missing padding
                // array gives an empty array.
                JSONArray jPadding = new JSONArray();
                JSONArray padding = layout.optJSONArray("padding");
                if (padding != null) {
                    for (int j = 0; j < padding.length(); j++) {
                        jPadding.put(ConvertUtils.px2dp(padding.getInt(j)));
                    }
                }
                // A missing gap key reads as 0 through optInt, so the gap is 0 dp.
                int vGap = ConvertUtils.px2dp(layout.optInt("v_gap"));
                int hGap = ConvertUtils.px2dp(layout.optInt("h_gap"));
                String align = layout.optString("align");
                String background = layout.optString("background_color");
                String type = item.optString("type");
                JSONObject parseObj = null;
                // A type not matched below leaves parseObj null, and the section is dropped at the
                // end of the loop.
                switch (type) {
                    case "GALLERY":
                        parseObj = new JSONObject();
                        parseObj.put("type", "container-banner");
                        JSONObject body = item.optJSONObject("body");
                        int duration = body.optInt("duration");
                        JSONArray images = body.optJSONArray("images");
                        // Without an images array, the banner container gets only its type and no
                        // style or items.
                        if (images != null) {
                            JSONObject style = new JSONObject();
                            style.put("itemRatio", aspectRatio > 0 ? aspectRatio : 2.0);
                            if (images.length() > 1) {// 多张轮播图
                                // duration is in seconds and autoScroll takes milliseconds: 3
                                // gives 3000. A zero or missing duration scrolls every 5000 ms.
                                style.put("autoScroll", duration > 0 ? duration * 1000 : 5000);
                                style.put("infinite", true);
                                // Indicator images are resource URIs under the package
                                // com.syvevan. They stop resolving if the package or drawable
                                // names change.
                                style.put("indicatorImg1", "android.resource://com.syvevan/drawable/ic_banner_selected");
                                style.put("indicatorImg2", "android.resource://com.syvevan/drawable/ic_banner_unselected");
                            } else {// 单张轮播图
                                // A single image neither loops nor auto-scrolls and gets no
                                // indicator images.
                                style.put("infinite", false);
                            }
                            parseObj.put("style", style);
                            // The source image objects are tagged in place and reused as items, so
                            // their other fields stay on the cell, where defaultClick reads
                            // "action" from extras.
                            for (int j = 0; j < images.length(); j++) {
                                images.getJSONObject(j).put("type", "bannerImageView");
                            }
                            parseObj.put("items", images);
                        }
                        break;
                    // One full-width cell holding the whole body object, with the fallback
                    // background when the source gives none.
                    case "IMAGE":
                        parseObj = new JSONObject();
                        parseObj.put("type", "container-oneColumn");
                        JSONObject imageStyle = new JSONObject();
                        imageStyle.put("bgColor", TextUtils.isEmpty(background) ? "#F5F8FA" : background);
                        imageStyle.put("padding", jPadding);
                        parseObj.put("style", imageStyle);
                        JSONArray imageItems = new JSONArray();
                        JSONObject imageBody = item.optJSONObject("body");
                        imageBody.put("type", "singleImageView");
                        imageItems.put(imageBody);
                        parseObj.put("items", imageItems);
                        break;
                    case "DIVIDER":
                        parseObj = new JSONObject();
                        parseObj.put("type", "container-oneColumn");
                        JSONObject dividerStyle = new JSONObject();
                        // The divider's height comes from its aspect ratio: the default 54 makes
                        // it 54 times narrower than it is wide.
                        dividerStyle.put("aspectRatio", aspectRatio > 0 ? aspectRatio : 54);
                        dividerStyle.put("bgColor", TextUtils.isEmpty(background) ? "#F5F8FA" : background);
                        dividerStyle.put("padding", jPadding);
                        parseObj.put("style", dividerStyle);
                        JSONArray dividerItems = new JSONArray();
                        JSONObject dividerBody = item.optJSONObject("body");
                        dividerBody.put("type", "dividerView");
                        dividerItems.put(dividerBody);
                        parseObj.put("items", dividerItems);
                        break;
                    // viewtype picks the column count. Any other value leaves the container
                    // without a "type" entry.
                    case "LIST":
                        parseObj = new JSONObject();
                        String viewtype = item.optString("viewtype");
                        switch (viewtype) {
                            case "LIST_1":
                                parseObj.put("type", "container-oneColumn");
                                break;
                            case "LIST_2":
                                parseObj.put("type", "container-twoColumn");
                                break;
                            case "LIST_3":
                                parseObj.put("type", "container-threeColumn");
                                break;
                        }
                        JSONObject listStyle = new JSONObject();
                        listStyle.put("bgColor", TextUtils.isEmpty(background) ? "#F5F8FA" : background);
                        listStyle.put("vGap", vGap);
                        listStyle.put("hGap", hGap);
                        listStyle.put("padding", jPadding);
                        parseObj.put("style", listStyle);
                        JSONObject listBody = item.optJSONObject("body");
                        String listTitle = listBody.optString("title");
                        String listTitleImg = listBody.optString("title_image");
                        // A header is added only when a title or a title image is present;
                        // aspectRatio 8 makes it eight times as wide as it is tall.
                        if (!TextUtils.isEmpty(listTitle) || !TextUtils.isEmpty(listTitleImg)) {
                            JSONObject header = new JSONObject();
                            header.put("type", "titleView");
                            header.put("align", align);
                            if (!TextUtils.isEmpty(listTitleImg))
                                header.put("url", listTitleImg);
                            if (!TextUtils.isEmpty(listTitle))
                                header.put("title", listTitle);
                            JSONObject headerStyle = new JSONObject();
                            headerStyle.put("aspectRatio", 8);
                            header.put("style", headerStyle);
                            parseObj.put("header", header);
                        }
                        JSONArray goods = listBody.optJSONArray("goods");
                        // The null check sits in the loop condition. If goods is missing, putting
                        // null under "items" removes that key, since org.json treats a null value
                        // as a removal.
                        for (int j = 0; goods != null && j < goods.length(); j++) {
                            goods.getJSONObject(j).put("type", "mallGridView");
                        }
                        // Each goods object keeps its "id", which defaultClick reads to open the
                        // goods details.
                        parseObj.put("items", goods);
                        break;
                    case "ALBUM":
                        parseObj = new JSONObject();
                        String albumtype = item.optString("viewtype");
                        switch (albumtype) {
                            case "ALBUM_1":
                                parseObj.put("type", "container-oneColumn");
                                break;
                            case "ALBUM_2":
                                parseObj.put("type", "container-twoColumn");
                                break;
                            case "ALBUM_3":
                                parseObj.put("type", "container-threeColumn");
                                break;
                        }
                        JSONObject albumStyle = new JSONObject();
                        albumStyle.put("bgColor", TextUtils.isEmpty(background) ? "#F5F8FA" : background);
                        albumStyle.put("vGap", vGap);
                        albumStyle.put("hGap", hGap);
                        albumStyle.put("padding", jPadding);
                        parseObj.put("style", albumStyle);
                        JSONObject albumBody = item.optJSONObject("body");
                        String albumTitle = albumBody.optString("title");
                        String albumTitleImg = albumBody.optString("title_image");
                        if (!TextUtils.isEmpty(albumTitle) || !TextUtils.isEmpty(albumTitleImg)) {
                            // Album headers carry no "align", unlike LIST headers.
                            JSONObject header = new JSONObject();
                            header.put("type", "titleView");
                            if (!TextUtils.isEmpty(albumTitleImg))
                                header.put("url", albumTitleImg);
                            if (!TextUtils.isEmpty(albumTitle))
                                header.put("title", albumTitle);
                            JSONObject headerStyle = new JSONObject();
                            headerStyle.put("aspectRatio", 8);
                            header.put("style", headerStyle);
                            parseObj.put("header", header);
                        }
                        // getJSONArray throws when "images" is absent, which makes the whole parse
                        // return null.
                        JSONArray albumImages = albumBody.getJSONArray("images");
                        for (int j = 0; j < albumImages.length(); j++) {
                            albumImages.getJSONObject(j).put("type", "tagImageView");
                        }
                        parseObj.put("items", albumImages);
                        break;
                }
                // Stores at the source index i rather than appending. If an earlier section was
                // dropped, org.json fills its position with null.
                if (parseObj != null)
                    parseArray.put(i, parseObj);
            }
            return parseArray;
        } catch (JSONException e) {
            // The callers pass this null straight to engine.setData.
            return null;
        }
    }

    /**
     * Releases the engine after the superclass teardown; the engine must already have been built
     * in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy tangram engine
        engine.destroy();
    }

    /**
     * Bound by the generated ViewBinding, which wraps the click in a debouncing listener.
     */
    @OnClick(R.id.iv_shopping_cart)
    public void openShoppingCart() {
        activity.startActivity(new Intent(activity, ShoppingCartActivity.class));
    }

    /**
     * Parses the fresh JSON the same way as the cached copy; refresh() follows setData so the
     * engine redraws with the new containers.
     */
    @Override
    public void showSections(String cacheData) {
        engine.setData(parseData(cacheData));
        engine.refresh();
    }

    /**
     * Ends the swipe spinner for both pull-to-refresh and the initial load.
     */
    @Override
    public void hideLoading() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Each call replaces the button listener, so a retry always calls loadHomeData on the current
     * presenter.
     */
    @Override
    public void showEmpty() {
        mEmptyImage.setImageResource(R.drawable.image_empty_record);
        mEmptyText.setText("当前未上架任何商品");
        mEmptyButton.setText("试试看~");
        mEmptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadHomeData();
            }
        });
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the overlay; the engine stays bound to the RecyclerView underneath.
     */
    @Override
    public void showContent() {
        mEmptyLayout.setVisibility(View.GONE);
    }

    private class CellClickSupport extends SimpleClickSupport {

        public CellClickSupport() {
            super();
            // Optimized mode sends clicks to defaultClick instead of looking up per-type handler
            // methods.
            setOptimizedMode(true);
        }

        @Override
        public void defaultClick(View targetView, BaseCell cell, int type) {
            super.defaultClick(targetView, cell, type);
            // Goods grid cells open details by their "id"; an empty id does nothing.
            if (cell.stringType.equals("mallGridView")) {
                String goodsId = cell.extras.optString("id");
                if (!TextUtils.isEmpty(goodsId)) {
                    Intent intent = new Intent(activity, GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", goodsId);
                    startActivity(intent);
                }
            } else {
                // The action is split on its first colon only: "goods:123" gives ["goods", "123"],
                // and "visit:a:b" gives ["visit", "a:b"], so the rest may itself contain colons.
                String action = cell.extras.optString("action");
                if (!TextUtils.isEmpty(action)) {
                    String[] split = action.split(":", 2);
                    if ("goods".equals(split[0])) {
                        Intent intent = new Intent(activity, GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", split[1]);
                        startActivity(intent);
                    } else if ("visit".equals(split[0])) {
                        Intent intent = new Intent(activity, BrowserActivity.class);
                        intent.putExtra("title", "活动");
                        intent.putExtra("url", split[1]);
                        startActivity(intent);
                    } else if ("page".equals(split[0])) {
                    }
                }
            }
        }
    }

}
