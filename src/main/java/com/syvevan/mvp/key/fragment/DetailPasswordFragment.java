/*
 * Lists the password entries for one key's lock beneath a header that shows a remaining count and
 * an update time. newInstance stores the key in the arguments. initView reads it and creates a
 * KeyRemoteModel with this fragment as its PasswordListView, and initListener sends a presenter
 * request for the lock id. initData builds the list, the header and the empty page. Results come
 * back through onPasswordsLoaded, which fills the adapter and the header texts.
 */
package com.syvevan.mvp.key.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.Key;
import com.syvevan.entity.Password;
import com.syvevan.mvp.key.adapter.PasswordAdapter;
import com.syvevan.mvp.key.KeyContract.KeyPresenter;
import com.syvevan.mvp.key.KeyContract.PasswordListView;
import com.syvevan.mvp.key.presenter.KeyRemoteModel;
import com.syvevan.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

public class DetailPasswordFragment extends BaseFragment implements PasswordListView {

  /**
   * Not bound by annotation; both are looked up inside the inflated header in initData and stay
   * null until then.
   */
  TextView passwordNumView, passwordTimeView;
  @BindView(R.id.rv_detail_list)
  RecyclerView mRecyclerView;

  private Key key;
  private PasswordAdapter adapter;
  private KeyPresenter presenter;

  /**
   * Lets the progress dialog be shown over the host activity.
   */
  @Nullable
  @Override
  public Activity initProgressDialog() {
    return super.getActivity();
  }

  public static DetailPasswordFragment newInstance(Key key) {
    Bundle args = new Bundle();
    args.putParcelable("key", key);
    DetailPasswordFragment fragment = new DetailPasswordFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_detail_password;
  }

  @Override
  protected void initView() {
    // With no arguments the method returns early, and key and presenter stay null.
    if (getArguments()==null) {
      return;
    }
    key = getArguments().getParcelable("key");
    presenter = new KeyRemoteModel(this);
  }

  @Override
  protected void initListener() {
    // Depends on initView having created presenter and read key.
    presenter.revokeKey(key.getLock().getId());
  }

  @Override
  protected void initData() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Draws a divider one raw pixel thick between vertical rows.
    RecyclerDivider recyclerDivider = new RecyclerDivider.Builder(activity)
        .setOrientation(LinearLayoutManager.VERTICAL)
        .setType(0)
        .setColorRes(R.color.line_color)
        .setSize(TypedValue.COMPLEX_UNIT_PX, 1.0F)
        .build();
    mRecyclerView.addItemDecoration(recyclerDivider);
    adapter = new PasswordAdapter(new ArrayList<>());
    mRecyclerView.setAdapter(adapter);

    // The header text views must be found here before onPasswordsLoaded writes to them; the header
    // is given a minimum height of 118 dp converted to pixels.
    View header = LayoutInflater.from(activity).inflate(R.layout.layout_password_header, adapter.getHeaderLayout());
    passwordNumView = header.findViewById(R.id.tv_password_num);
    passwordTimeView = header.findViewById(R.id.tv_password_time);
    header.setMinimumHeight(SizeUtils.dp2px(118));
    adapter.addHeaderView(header);
    // The empty page is set last because it is handed to the adapter, which must already exist.
    showEmptyView();
  }

  private void showEmptyView() {
    // Inflated with no parent, so the layout params are set by hand to fill the list area; the
    // action button is hidden because this page offers no action.
    View empty = LayoutInflater.from(activity).inflate(R.layout.layout_empty_page, null);
    empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ImageView emptyImage = empty.findViewById(R.id.iv_empty_image);
    TextView emptyText = empty.findViewById(R.id.tv_empty_text);
    TextView emptyButton = empty.findViewById(R.id.tv_empty_button);
    emptyImage.setImageResource(R.drawable.image_empty_record);
    emptyText.setText("暂时没有任何密码记录");
    emptyButton.setVisibility(View.GONE);
    adapter.setEmptyView(empty);
  }

  @Override
  public void onPasswordsLoaded(List<Password> passwords, int remaining, String updatedAt) {
    adapter.setNewData(passwords);
    passwordNumView.setText(String.valueOf(remaining));
    passwordTimeView.setText(updatedAt);
  }

  @Override
  public void setLoading(boolean active) {

  }

  @Override
  public void showMessage(String message) {

  }

  @Override
  public void onFinished() {

  }
}
