/*
 * Runs one of three key-sending flows in one fragment container, chosen by the "type" extra: 0 for
 * pages 0 and 1, 3 for pages 3 to 5, and 6 for pages 6 and 7. showPage hides the pages of the
 * current flow and then shows the requested one, creating and tagging it the first time. After
 * recreation, onRestoreSuccess looks the tagged fragments up again before showPage runs, so
 * existing pages are shown instead of added twice, and currentPage comes back from the saved
 * state.
 */
package com.syvevan.mvp.key.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.entity.Key;
import com.syvevan.mvp.key.fragment.KeyBookFragment;
import com.syvevan.mvp.key.fragment.KeyBookSendFragment;
import com.syvevan.mvp.key.fragment.KeyBookSetFragment;
import com.syvevan.mvp.key.fragment.KeyCodeFragment;
import com.syvevan.mvp.key.fragment.KeyCodeShareFragment;
import com.syvevan.mvp.key.fragment.KeyPhoneFragment;
import com.syvevan.mvp.key.fragment.KeyPhoneSureFragment;
import com.syvevan.utils.BitmapUtils;

public class SendKeyActivity extends BaseTitleActivity {

    private Fragment keyPhoneFragment;
    private Fragment keyPhoneSureFragment;

    private Fragment keyCodeFragment;
    private Fragment keyCodeShareFragment;

    private Fragment keyBookFragment;
    private Fragment keyBookSetFragment;
    private Fragment keyBookSendFragment;

    /**
     * Flow chosen at start. It is also the index of the flow's first page, which showPage and
     * onBackPressed compare against.
     */
    private int type = 0;
    /**
     * Page on screen. showPage reads it for the animation choice before overwriting it, and it is
     * saved across recreation.
     */
    private int currentPage = 0;
    private Key key;
    /**
     * True until the first showPage call, so the page shown on start appears without an animation.
     */
    private boolean firstShow = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("发送钥匙");

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        key = intent.getParcelableExtra("key");
        currentPage = type;
        if (savedInstanceState != null) {
            // Falls back to type when no page was saved.
            currentPage = savedInstanceState.getInt("currentPage", type);
        }

        // Must run before showPage so the fields hold fragments the fragment manager restored. On
        // a first start every lookup finds nothing and the fields stay null.
        onRestoreSuccess();
        showPage(currentPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPage", currentPage);
    }

    public void showPage(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!firstShow) {
            // Going back to the flow's first page from another page slides in from the left; every
            // other move slides in from the right. For example, with type 3, moving from page 5 to
            // page 3 uses the left pair, while page 3 to page 4 uses the right pair.
            if (index == type && currentPage != type) {
                transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
            } else {
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
            }
        } else {
            firstShow = false;
        }
        // Hiding runs before the case below shows or adds the target page, so only the target
        // stays visible.
        hideFragments(transaction);
        switch (index) {
            case 0:
                currentPage = 0;
                if (keyPhoneFragment == null) {
                    keyPhoneFragment = KeyPhoneFragment.newInstance(key);
                    // The tag lets onRestoreSuccess find this page again after recreation; each
                    // page uses its class name as its tag.
                    transaction.add(R.id.fragment_container, keyPhoneFragment, "KeyPhoneFragment");
                } else {
                    transaction.show(keyPhoneFragment);
                }
                break;
            case 1:
                currentPage = 1;
                if (keyPhoneSureFragment == null) {
                    keyPhoneSureFragment = KeyPhoneSureFragment.newInstance();
                    transaction.add(R.id.fragment_container, keyPhoneSureFragment, "KeyPhoneSureFragment");
                } else {
                    transaction.show(keyPhoneSureFragment);
                }
                break;
            case 3:
                currentPage = 3;
                if (keyBookFragment == null) {
                    keyBookFragment = KeyBookFragment.newInstance();
                    transaction.add(R.id.fragment_container, keyBookFragment, "KeyBookFragment");
                } else {
                    transaction.show(keyBookFragment);
                }
                break;
            case 4:
                currentPage = 4;
                if (keyBookSetFragment == null) {
                    keyBookSetFragment = KeyBookSetFragment.newInstance(key);
                    transaction.add(R.id.fragment_container, keyBookSetFragment, "KeyBookSetFragment");
                } else {
                    transaction.show(keyBookSetFragment);
                }
                break;
            case 5:
                currentPage = 5;
                if (keyBookSendFragment == null) {
                    keyBookSendFragment = KeyBookSendFragment.newInstance();
                    transaction.add(R.id.fragment_container, keyBookSendFragment, "KeyBookSendFragment");
                } else {
                    transaction.show(keyBookSendFragment);
                }
                break;
            case 6:
                currentPage = 6;
                if (keyCodeFragment == null) {
                    keyCodeFragment = KeyCodeFragment.newInstance(key);
                    transaction.add(R.id.fragment_container, keyCodeFragment, "KeyCodeFragment");
                } else {
                    transaction.show(keyCodeFragment);
                }
                break;
            case 7:
                currentPage = 7;
                if (keyCodeShareFragment == null) {
                    keyCodeShareFragment = KeyCodeShareFragment.newInstance();
                    transaction.add(R.id.fragment_container, keyCodeShareFragment, "KeyCodeShareFragment");
                } else {
                    transaction.show(keyCodeShareFragment);
                }
                break;
        }
        transaction.commit();
    }


    private void hideFragments(FragmentTransaction transaction) {
        // Hides only the pages of the flow named by type, skipping those not yet created.
        if (type == 0) {
            if (keyPhoneFragment != null) {
                transaction.hide(keyPhoneFragment);
            }
            if (keyPhoneSureFragment != null) {
                transaction.hide(keyPhoneSureFragment);
            }
        } else if (type == 3) {
            if (keyBookFragment != null) {
                transaction.hide(keyBookFragment);
            }
            if (keyBookSetFragment != null) {
                transaction.hide(keyBookSetFragment);
            }
            if (keyBookSendFragment != null) {
                transaction.hide(keyBookSendFragment);
            }
        } else if (type == 6) {
            if (keyCodeFragment != null) {
                transaction.hide(keyCodeFragment);
            }
            if (keyCodeShareFragment != null) {
                transaction.hide(keyCodeShareFragment);
            }
        }
    }

    private void onRestoreSuccess() {
        // Each lookup returns null for a page never added, so showPage will create it when asked.
        keyPhoneFragment = fragmentManager.findFragmentByTag("KeyPhoneFragment");
        keyPhoneSureFragment = fragmentManager.findFragmentByTag("KeyPhoneSureFragment");
        keyBookFragment = fragmentManager.findFragmentByTag("KeyBookFragment");
        keyBookSetFragment = fragmentManager.findFragmentByTag("KeyBookSetFragment");
        keyBookSendFragment = fragmentManager.findFragmentByTag("KeyBookSendFragment");
        keyCodeFragment = fragmentManager.findFragmentByTag("KeyCodeFragment");
        keyCodeShareFragment = fragmentManager.findFragmentByTag("KeyCodeShareFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handed to BitmapUtils, which receives just the activity and not
        // the result data.
        if (requestCode == 1) {
            BitmapUtils.handleActivityResult(this);
        }
    }

    @Override
    public void onBackPressed() {
        // In the type 0 and 3 flows, a later page goes back to the first page of the flow. The
        // first page, and any page of the type 6 flow, finishes the activity.
        if (type == 0) {
            if (currentPage != 0) {
                showPage(0);
            } else {
                finish();
            }
        } else if (type == 3) {
            if (currentPage != 3) {
                showPage(3);
            } else {
                finish();
            }
        } else if (type == 6) {
            finish();
        }
    }
}
