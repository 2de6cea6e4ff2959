/*
 * Declares the view-side contracts that the mall presenters call back into, plus one presenter
 * contract for order submission. Every view interface exposes initProgressDialog, whose returned
 * Activity the presenters pass both as the network request tag and to the response callback. The
 * remaining methods are the UI updates each presenter drives: showing loaded data, toggling
 * progress, and reporting empty or error states.
 */
package com.syvevan.mvp.mall;

import android.app.Activity;

import com.syvevan.entity.City;
import com.syvevan.entity.Goods;
import com.syvevan.entity.MyOrder;
import com.syvevan.entity.Order;
import com.syvevan.entity.OrderGoods;
import com.syvevan.entity.RecvAdd;

import java.util.ArrayList;

public class MallContract {
    public interface MallHomeView {
        Activity initProgressDialog();
        /**
         * Receives the home sections as raw JSON array text, either fresh from the server or from
         * the disk cache.
         */
        void showSections(String sections);
        void hideLoading();
        void showEmpty();
        void showContent();
    }

    public interface GoodsView {
        Activity initProgressDialog();
        void showGoods(Goods goods);
        void hideLoading();
    }

    public interface AddressListView {
        Activity initProgressDialog();
        void showAddresses(ArrayList<RecvAdd> addresses);
        /**
         * Reports the list row whose address was made default, by its position in the displayed
         * list.
         */
        void onDefaultSet(int position);
    }

    public interface AddressEditView {
        Activity initProgressDialog();
        void showCities(ArrayList<City> cities);
        void showProgress(String message);
        void showMessage(String message);
        void hideProgress();
    }

    public interface OrderListView {
        Activity initProgressDialog();
        void showLoading(boolean isLoading);
        /**
         * Called with the first page's rows; showMoreOrders receives rows from later pages, and
         * onRequestFinished signals that the server has no more pages.
         */
        void showOrders(ArrayList<MyOrder> tempOrders);
        void showMoreOrders(ArrayList<MyOrder> tempOrders);
        void onRequestFinished();
        void showLoadMoreError();
    }

    public interface OrderDetailView {
        Activity initProgressDialog();
        void showOrder(Order order);
        void hideLoading();
    }

    public interface OrderConfirmView {
        Activity initProgressDialog();
        void showAddress(RecvAdd address);
        void showProgress(String content);

        void hideProgress();

        /**
         * OrderSubmitImpl passes false when a default address was found and true when none exists.
         */
        void setAddressVisible(boolean visible);

        void showOrder(Order order);
    }

    /**
     * Implemented by OrderSubmitImpl, which reports its results through OrderConfirmView.
     */
    public interface OrderSubmitPresenter {
        void loadDefaultAddress();

        void submitOrder(RecvAdd address, ArrayList<OrderGoods> goods);
    }

    public interface ActivityView {
        Activity initProgressDialog();
    }

}
