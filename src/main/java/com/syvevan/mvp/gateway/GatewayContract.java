/*
 * Declares the view callbacks that GatewayPresenter drives, one interface per gateway screen. Each
 * interface has initProgressDialog, and the presenter uses the Activity it returns both as the
 * request tag and to build its response callback. The remaining methods report refresh state,
 * progress, success or failure back to the screen.
 */
package com.syvevan.mvp.gateway;

import android.app.Activity;

import com.syvevan.entity.Gateway;

import java.util.ArrayList;

public class GatewayContract {
    public interface GatewayListView {

        void setRefreshing(boolean isRefreshing);

        void setGateways(ArrayList<Gateway> gateways);

        void appendGateways(ArrayList<Gateway> gateways);

        void showNoMore();

        void showLoadMoreFail();

        Activity initProgressDialog();

        /**
         * position is the list index given to deleteGateway, handed back unchanged.
         */
        void onGatewayDeleted(int position);

        void showDeleteProgress(String tip);

        void hideDeleteProgress();
    }

    public interface GatewayInfoView {

        Activity initProgressDialog();

        void showGateway(Gateway gateway);

        void showProgress(String message);

        void onRenamed(String name);

        void onBound();

        void hideProgress();
    }

    public interface GatewayRequestView {

        Activity initProgressDialog();

        /**
         * Receives the numeric request_id taken from the server's reply.
         */
        void onRequestId(long requestId);

        void onRequestFailed();
    }

    public interface GatewaySetupView {
        Activity initProgressDialog();

        void showProgress(String tip);

        void hideProgress();

        void onSetupSuccess();
    }
}
