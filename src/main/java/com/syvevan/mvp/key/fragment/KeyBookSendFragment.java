/*
 * Shows the send status of each selected contact and fires one send request per recipient. Two
 * sticky events from KeyBookSetFragment drive it. ContactBatch fills the contacts shown by a
 * ContactsStatusAdapter, and SendKeyListHolder hands over the requests. dispatchSendKeys passes
 * each request, with its list index, to a KeyHttpClient presenter. The presenter reports back
 * through onResult, which maps the HTTP status and error code to a status on that contact and
 * redraws the list.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import butterknife.BindView;

import com.google.gson.Gson;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.event.ContactBatch;
import com.syvevan.event.SendKeyListHolder;
import com.syvevan.entity.Contact;
import com.syvevan.entity.ErrorMessage;
import com.syvevan.entity.SendKey;
import com.syvevan.mvp.key.KeyContract;
import com.syvevan.mvp.key.adapter.ContactsStatusAdapter;
import com.syvevan.mvp.key.presenter.KeyHttpClient;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyBookSendFragment extends BaseFragment implements KeyContract.ResultView {
    @BindView(R.id.rv_contacts)
    RecyclerView mRecyclerView;

    private ContactsStatusAdapter adapter;

    @Override
    @Nullable
    public Activity initProgressDialog() {
        // Returns the host activity, which is null while the fragment is detached.
        return super.getActivity();
    }

    public static KeyBookSendFragment newInstance() {
        Bundle arguments = new Bundle();
        KeyBookSendFragment fragment = new KeyBookSendFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Set only by sendKeysEvent. Index i here matches index i in contacts, because
     * KeyBookSetFragment builds both from the same selection in the same order.
     */
    private List<SendKey> sendKeys;
    private List<Contact> contacts = new ArrayList<>();
    private KeyContract.SendKeyPresenter presenter;

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if one subscriber registers twice, so the check keeps a second onStart
        // from failing. Registering also delivers the latest sticky ContactBatch and
        // SendKeyListHolder at once. Unregistering happens only in onDestroy, so results still
        // reach a stopped fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_book_send;
    }

    @Override
    protected void initView() {
        presenter = new KeyHttpClient(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDivider divider = new RecyclerDivider.Builder(activity)
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setType(0)
                .setColorRes(R.color.line_color).setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F).build();
        mRecyclerView.addItemDecoration(divider);
        adapter = new ContactsStatusAdapter(contacts);
        mRecyclerView.setAdapter(adapter);
    }

    private void dispatchSendKeys() {
        // onResult uses the index to find the contact, so the order of sendKeys and contacts must
        // not change between here and the results.
        for (int i = 0; i < sendKeys.size(); i++) {
            presenter.onSendKeyResult(i, sendKeys.get(i));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void contactEvent(ContactBatch batch) {
        // Replacing instead of appending means a repeated delivery of the same batch adds no
        // duplicate rows. adapter is dereferenced here, so initData must have run before this
        // fragment registers.
        contacts.clear();
        contacts.addAll(batch.getContacts());
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void sendKeysEvent(SendKeyListHolder holder) {
        // The holder is removed from the sticky store before dispatch, so a later registration
        // does not send the same keys again.
        EventBus.getDefault().removeStickyEvent(holder);
        sendKeys = holder.getSendKeys();
        dispatchSendKeys();
    }

    /**
     * A 200 marks the contact as status 1. For a 400 the body is parsed as an ErrorMessage, and
     * codes 701 to 706 map to statuses 2 to 7; for example, code 703 gives 4. Any other code, and
     * any other HTTP status, gives 8. Every result redraws the whole list.
     */
    @Override
    public void onResult(int index, int statusCode, String message) {
        Gson gson = new Gson();
        switch (statusCode) {
            case 200:
                contacts.get(index).setStatus(1);
                break;
            case 400:
                ErrorMessage errorMessage = gson.fromJson(message, ErrorMessage.class);
                if (errorMessage.getCode() == 701) {
                    contacts.get(index).setStatus(2);
                } else if (errorMessage.getCode() == 702) {
                    contacts.get(index).setStatus(3);
                } else if (errorMessage.getCode() == 703) {
                    contacts.get(index).setStatus(4);
                } else if (errorMessage.getCode() == 704) {
                    contacts.get(index).setStatus(5);
                } else if (errorMessage.getCode() == 705) {
                    contacts.get(index).setStatus(6);
                } else if (errorMessage.getCode() == 706) {
                    contacts.get(index).setStatus(7);
                } else {
                    contacts.get(index).setStatus(8);
                }
                break;
            default:
                contacts.get(index).setStatus(8);
                break;
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void setLoading(boolean loading) {
    }
}
