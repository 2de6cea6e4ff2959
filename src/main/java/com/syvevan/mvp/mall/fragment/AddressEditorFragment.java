/*
 * Lets the user fill in a new receiving address or edit an existing one, and hands the result to
 * AddressEditPresenter as a JSON string. The optional RecvAdd given to newInstance travels through
 * the argument bundle. initView reads it back, and initData copies its fields into the form.
 * initListener asks the presenter for cities; they come back through showCities, which builds the
 * area dialog. The area picked there returns as an AddressChangedEvent over EventBus, which stays
 * registered from onCreate to onDestroy. saveNewAddress and updateAddress validate the form and
 * send it, and any message the presenter reports through showMessage closes the host activity.
 */
package com.syvevan.mvp.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.base.KeyboardFragment;
import com.syvevan.event.AddressChangedEvent;
import com.syvevan.entity.City;
import com.syvevan.entity.RecvAdd;
import com.syvevan.mvp.mall.MallContract;
import com.syvevan.mvp.mall.presenter.AddressEditPresenter;
import com.syvevan.mvp.mall.view.AddressSelectorDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressEditorFragment extends KeyboardFragment implements MallContract.AddressEditView {

    /**
     * Address being edited, read from the arguments in initView; it stays null when no address was
     * passed, and the form then starts empty.
     */
    private RecvAdd receiveAddress;

    /**
     * Built only once the presenter delivers cities through showCities, so it is null until then
     * and chooseArea does nothing on a click.
     */
    private AddressSelectorDialog areaDialog;

    private AddressEditPresenter presenter;

    @BindView(R.id.et_consignee_name)
    EditText mConsigneeName;
    @BindView(R.id.et_consignee_phone)
    EditText mConsigneePhone;
    @BindView(R.id.tv_choose_area)
    TextView mChooseArea;
    @BindView(R.id.et_address)
    EditText mAddress;
    @BindView(R.id.switch_default_address)
    Switch mDefaultAddress;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_editor;
    }

    /**
     * The key "recvadd" must match the one read back in initView; passing null leaves the form
     * empty.
     */
    public static AddressEditorFragment newInstance(RecvAdd address) {
        Bundle args = new Bundle();
        args.putParcelable("recvadd", address);
        AddressEditorFragment fragment = new AddressEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            receiveAddress = getArguments().getParcelable("recvadd");
        }
        // initListener calls loadCities on this presenter, so it must be created before that runs.
        presenter = new AddressEditPresenter(this);
    }

    @Override
    protected void initData() {
        if (receiveAddress != null) {
            mConsigneeName.setText(receiveAddress.getReceiver());
            mConsigneePhone.setText(receiveAddress.getCellphone());
            // Joins the three area parts with single spaces, the same format selectArea writes, so
            // the save methods can split the text back into province, city and district.
            mChooseArea.setText(receiveAddress.getProvince() + " " + receiveAddress.getCity() + " " + receiveAddress.getDistrict());
            mAddress.setText(receiveAddress.getAddress());
            mDefaultAddress.setChecked(receiveAddress.isDefault());
        }
    }

    @Override
    protected void initListener() {
        // Asks the presenter for the city list with argument 0; the answer arrives in showCities.
        presenter.loadCities(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding and delivering events to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.ll_choose_area)
    public void chooseArea() {
        if (areaDialog != null) {
            areaDialog.show();
        }
    }

    /**
     * Builds the body for a new address: the area text "A B C" becomes province A, city B and
     * district C, and is_default takes the switch state.
     */
    public void saveNewAddress() {
        if (validateInput()) {
            JsonObject data = new JsonObject();
            data.addProperty("receiver", mConsigneeName.getText().toString());
            data.addProperty("cellphone", mConsigneePhone.getText().toString());
            // Splits on single spaces into the three parts that selectArea or initData joined.
            String[] address = mChooseArea.getText().toString().split(" ");
            data.addProperty("province", address[0]);
            data.addProperty("city", address[1]);
            data.addProperty("district", address[2]);
            data.addProperty("address", mAddress.getText().toString());
            data.addProperty("is_default", mDefaultAddress.isChecked());
            presenter.addAddress(data.toString());
        }
    }

    /**
     * Sends the same body as saveNewAddress, together with the id of the address passed in the
     * arguments, so the presenter updates that entry instead of adding one.
     */
    public void updateAddress() {
        if (validateInput()) {
            JsonObject data = new JsonObject();
            data.addProperty("receiver", mConsigneeName.getText().toString());
            data.addProperty("cellphone", mConsigneePhone.getText().toString());
            String[] address = mChooseArea.getText().toString().split(" ");
            data.addProperty("province", address[0]);
            data.addProperty("city", address[1]);
            data.addProperty("district", address[2]);
            data.addProperty("address", mAddress.getText().toString());
            data.addProperty("is_default", mDefaultAddress.isChecked());
            presenter.updateAddress(receiveAddress.getId(), data.toString());
        }
    }

    /**
     * Checks the name, phone, area and detailed address in that order and stops at the first empty
     * one, showing a toast that asks for it. The default switch needs no check. Text made only of
     * spaces counts as filled, because TextUtils.isEmpty only tests for null or zero length.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mConsigneeName.getText().toString())) {
            ToastUtils.showShort("请填写收货人");
            return false;
        }
        if (TextUtils.isEmpty(mConsigneePhone.getText().toString())) {
            ToastUtils.showShort("请填写联系方式");
            return false;
        }
        if (TextUtils.isEmpty(mChooseArea.getText().toString())) {
            ToastUtils.showShort("请选择省市区");
            return false;
        }
        if (TextUtils.isEmpty(mAddress.getText().toString())) {
            ToastUtils.showShort("请填写详细地址");
            return false;
        }
        return true;
    }

    @Override
    public void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Toasts the presenter's message and then finishes the host activity, which ends the editor.
     */
    @Override
    public void showMessage(String message) {
        ToastUtils.showShort(message);
        activity.finish();
    }

    @Override
    public void showCities(ArrayList<City> cities) {
        // Each call replaces the dialog, so the most recent city list is the one chooseArea shows.
        areaDialog = new AddressSelectorDialog(activity, cities);
    }

    // The area text is "province city district", split again when saving
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectArea(AddressChangedEvent selectedArea) {
        mChooseArea.setText(selectedArea.province + " " + selectedArea.city + " " + selectedArea.district);
    }
}
