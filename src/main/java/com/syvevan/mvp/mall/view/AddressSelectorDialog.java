/*
 * Shows a full-width dialog docked at the bottom of the screen in which the user drills down three
 * levels of places (province, city, district) through an AddressSelector with three tabs. The
 * first level is passed to the constructor. Each pick on tab 0 or 1 records the chosen name and
 * fetches the next level over HTTP by the item's id. The reply both fills the selector and is
 * cached in the matching level field, so switching tabs can restore it. A pick on tab 2 completes
 * the address, which is posted as an AddressChangedEvent on the default EventBus before the dialog
 * closes.
 */
package com.syvevan.mvp.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.event.AddressChangedEvent;
import com.syvevan.entity.City;
import com.syvevan.widget.addselector.AddressItem;
import com.syvevan.widget.addselector.AddressSelector;
import com.syvevan.widget.addselector.ItemClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddressSelectorDialog extends Dialog {

    @BindView(R.id.address_selector)
    AddressSelector mAddressSelector;

    /**
     * One cached list per tab. The second and third stay null until their first fetch succeeds,
     * and each later fetch overwrites them.
     */
    private ArrayList<City> firstLevelCities;
    private ArrayList<City> secondLevelCities;
    private ArrayList<City> thirdLevelCities;

    /**
     * Names picked on each tab, combined into the event once a district is chosen. A name is
     * replaced only when its own tab is picked from again.
     */
    private String province;
    private String city;
    private String district;

    public AddressSelectorDialog(@NonNull Context context, ArrayList<City> cities) {
        super(context, R.style.dialog_theme);
        this.firstLevelCities = cities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_selector);
        setCanceledOnTouchOutside(true); //外部点击取消

        // Binding must come after setContentView so the selector view exists; otherwise
        // mAddressSelector would be null below.
        ButterKnife.bind(this);

        //设置窗口大小及显示位置
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            getWindow().setWindowAnimations(R.style.dialog_bottom_animation);
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtils.getScreenWidth();
            getWindow().setAttributes(lp);
        }

        mAddressSelector.setTabAmount(3);
        mAddressSelector.setCities(firstLevelCities);
        mAddressSelector.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AddressSelector addressSelector, AddressItem item, int tabPosition) {
                // tabPosition is the tab the item was picked on: 0 and 1 load the next level, 2
                // finishes. For example, picking a province with id 11 on tab 0 stores its name
                // and requests citiesUrl?id=11.
                switch (tabPosition) {
                    case 0:
                        province = item.getCityName();
                        // The cast relies on every list passed to setCities here being an
                        // ArrayList<City>.
                        loadCities(((City) item).getId(), tabPosition);
                        break;

                    case 1:
                        city = item.getCityName();
                        loadCities(((City) item).getId(), tabPosition);
                        break;

                    case 2:
                        district = item.getCityName();
                        // Posted before dismiss. Province and city hold whatever was last picked
                        // on tabs 0 and 1.
                        EventBus.getDefault().post(new AddressChangedEvent(province, city, district));
                        dismiss();
                        break;
                }
            }
        });
        mAddressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector addressSelector, AddressSelector.Tab tab) {
                // Switching tabs only swaps in the cached level and makes no request. A level not
                // yet loaded is passed as its null field.
                switch (tab.getIndex()) {
                    case 0:
                        addressSelector.setCities(firstLevelCities);
                        break;

                    case 1:
                        addressSelector.setCities(secondLevelCities);
                        break;

                    case 2:
                        addressSelector.setCities(thirdLevelCities);
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector addressSelector, AddressSelector.Tab tab) {
            }
        });
    }

    /**
     * Fetches the children of place id, tagged with the owner activity. On a 200 reply it reads
     * the "cities" array from the JSON body, maps it to City objects with Gson, shows them, and
     * caches them as the level after tabPosition: tab 0 fills secondLevelCities and tab 1 fills
     * thirdLevelCities. Other codes get only what ApiResponseCallback itself does.
     */
    private void loadCities(int id, final int tabPosition) {
        GetRequest<String> request = OkGo.<String>get(ApiUrls.citiesUrl + "?id=" + id)
                .tag(getOwnerActivity());
        request.execute(new ApiResponseCallback(getOwnerActivity()) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    // Only the "cities" member is turned back into JSON text, so Gson can map it
                    // straight into the list type.
                    String result = new JsonParser().parse(response.body()).getAsJsonObject()
                            .get("cities").toString();
                    ArrayList<City> cities = new Gson().fromJson(result, new TypeToken<ArrayList<City>>() {
                    }.getType());
                    mAddressSelector.setCities(cities);

                    if (tabPosition == 0) {
                        secondLevelCities = cities;
                    } else if (tabPosition == 1) {
                        thirdLevelCities = cities;
                    }
                }
            }
        });
    }
}
