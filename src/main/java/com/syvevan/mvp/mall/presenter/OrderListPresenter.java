/*
 * Pages through the user's mall orders and turns each order into display rows for the order list
 * view. loadFirstPage always requests page 1 and resets the page counter, while loadNextPage
 * requests one past the counter and advances it only while the server reports more data. The
 * counter is shared state between the two loaders, so loadNextPage depends on a first page having
 * been loaded. Both loaders parse "has_more" and "orders" from the response and pass the flattened
 * rows to showOrders or showMoreOrders.
 */
package com.syvevan.mvp.mall.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.MyOrder;
import com.syvevan.entity.Order;
import com.syvevan.entity.OrderGoods;
import com.syvevan.mvp.mall.MallContract;

import java.util.ArrayList;

public class OrderListPresenter {
    private MallContract.OrderListView view;
    /**
     * The highest page considered loaded; starts at 1 and is reset to 1 by each first-page load.
     */
    private int page = 1;

    public OrderListPresenter(MallContract.OrderListView view) {
        this.view = view;
    }

    public void loadFirstPage() {
        String url = ApiUrls.mallOrdersUrl + "?p=1";
        GetRequest<String> request = OkGo.<String>get(url)
                .tag(view.initProgressDialog());
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading indicator is paired: on at start, off in onFinish, whatever the
                // result.
                view.showLoading(true);
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                if (code == 200) {
                    JsonObject response1 = new JsonParser().parse(response.body()).getAsJsonObject();
                    boolean hasMore = response1.get("has_more").getAsBoolean();
                    // Resetting here, on success, means a refresh after several next-page loads
                    // restarts paging from page 2.
                    page = 1;
                    if (!hasMore) {
                        // When the first page is also the last, the view is told before the rows
                        // arrive.
                        view.onRequestFinished();
                    }
                    String ordersString = response1.get("orders").toString();
                    ArrayList<Order> orders = new Gson().fromJson(ordersString, new TypeToken<ArrayList<Order>>(){}.getType());

                    view.showOrders(toMyOrders(orders));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.showLoading(false);
            }
        });
    }

    public void loadNextPage() {
        // With page at 1 this requests "?p=2".
        String url = ApiUrls.mallOrdersUrl + "?p=" + (page + 1);
        GetRequest<String> request = OkGo.<String>get(url)
                .tag(view.initProgressDialog());
        request.execute(new ApiResponseCallback(view.initProgressDialog()) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                int code = response.code();
                if (code == 200) {
                    JsonObject response1 = new JsonParser().parse(response.body()).getAsJsonObject();
                    boolean hasMore = response1.get("has_more").getAsBoolean();
                    // The counter advances only while more pages exist. For example, page 1 →
                    // request p=2 → has_more true → page 2; a later reply with has_more false
                    // leaves page as it was and ends paging.
                    if (hasMore) {
                        page++;
                    } else {
                        view.onRequestFinished();
                    }
                    String ordersString = response1.get("orders").toString();
                    ArrayList<Order> orders = new Gson().fromJson(ordersString, new TypeToken<ArrayList<Order>>(){}.getType());

                    view.showMoreOrders(toMyOrders(orders));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Next-page failures get their own error state; page is unchanged, so a retry asks
                // for the same page number.
                view.showLoadMoreError();
            }
        });
    }

    // Flattens each order into a header row, one row per goods item and a footer row.
    private ArrayList<MyOrder> toMyOrders(ArrayList<Order> orders) {
        // Two orders holding three and one goods items give (1+3+1) + (1+1+1) = 8 rows, in server
        // order.
        ArrayList<MyOrder> target = new ArrayList<>();
        for (Order order : orders) {
            target.add(new MyOrder("header", order.getOrderSn(), order.getStatus()));
            for (OrderGoods og : order.getGoods()) {
                target.add(new MyOrder(order.getId(), og));
            }
            target.add(new MyOrder("footer", order.getGoodsCount(), order.getPayment()));
        }
        return target;
    }
}
