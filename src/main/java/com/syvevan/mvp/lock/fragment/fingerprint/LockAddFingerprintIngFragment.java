/*
 * Guides a member through fingerprint enrolment one placement at a time. newInstance passes the
 * member name and the total number of placements, and initView reads them. initData then shows the
 * first-placement hints, fingerprint image level 1 and the counter "1/total", and starts the
 * cursor animation. Later progress arrives through showStep, which rewrites the hints, the image
 * level and the counter for the given step.
 */
package com.syvevan.mvp.lock.fragment.fingerprint;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;

import java.text.MessageFormat;

/**
 * 添加指纹中
 */

public class LockAddFingerprintIngFragment extends BaseFragment {


    @BindView(R.id.tv_person_name)
    TextView tvName;

    private String memberName;

    @BindView(R.id.tv_hint1)
    TextView tvHint1;
    @BindView(R.id.tv_hint2)
    TextView tvHint2;
    @BindView(R.id.iv_finger_printing)
    ImageView ivFingerPrinting;
    @BindView(R.id.iv_cursor)
    ImageView ivCursor;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Denominator of the progress counter; it is 0 when the arguments lack "INPUT_ALL_TIME".
     */
    private int totalTimes;

    public static LockAddFingerprintIngFragment newInstance(String memberName, int totalTimes) {

        Bundle args = new Bundle();

        args.putString("MEMBER_NAME", memberName);
        args.putInt("INPUT_ALL_TIME", totalTimes);
        LockAddFingerprintIngFragment fragment = new LockAddFingerprintIngFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_fingerprint_ing;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            memberName = getArguments().getString("MEMBER_NAME");
            totalTimes = getArguments().getInt("INPUT_ALL_TIME");
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        tvHint1.setText("请重新放置手指");
        tvHint2.setText("将手指重新放置再移开");
        ivFingerPrinting.setImageLevel(1);
        tvName.setText(String.format("正在添加“%s”的指纹...", memberName));
        // Example: totalTimes 6 shows "1/6".
        tvTime.setText(MessageFormat.format("1/{0}", totalTimes));
        Animation aniTran = AnimationUtils.loadAnimation(activity, R.anim.iv_cursor);
        ivCursor.startAnimation(aniTran);
    }


    /**
     * @param step 指纹录入步骤
     */
    public void showStep(final int step) {

        // Posting to tvTime runs the update on the UI thread, so showStep can be called from a
        // background callback. The change happens later, not before showStep returns.
        tvTime.post(new Runnable() {
            @Override
            public void run() {
                // Steps 1 to 6 each have their own hints, and step 6 marks completion with an
                // empty second line. Any other value leaves the previous hints in place but still
                // updates the image and the counter.
                switch (step) {
                    case 1:
                        tvHint1.setText("请重新放置手指");
                        tvHint2.setText("将手指重新放置再移开");
                        break;
                    case 2:
                        tvHint1.setText("请左移再次放置手指");
                        tvHint2.setText("将手指左移再次放置并移开，以覆盖左侧区域");
                        break;
                    case 3:
                        tvHint1.setText("请右移再次放置手指");
                        tvHint2.setText("将手指右移再次放置并移开，以覆盖右侧区域");
                        break;
                    case 4:
                        tvHint1.setText("请变换手指角度放置");
                        tvHint2.setText("将手指变化角度放置并移开，以覆盖角落区域");
                        break;
                    case 5:
                        tvHint1.setText("请再次变换手指角度放置");
                        tvHint2.setText("将手指再次变化角度放置并移开，以覆盖角落区域");
                        break;
                    case 6:
                        tvHint1.setText("指纹录入完成");
                        tvHint2.setText("");
                        break;
                    default:
                        break;
                }

                // The step is passed as the drawable level, so which image appears depends on the
                // levels the fingerprint drawable defines.
                ivFingerPrinting.setImageLevel(step);
                // Example: step 3 with totalTimes 6 shows "3/6".
                tvTime.setText(MessageFormat.format("{0}/{1}", step, totalTimes));
            }
        });
    }
}
