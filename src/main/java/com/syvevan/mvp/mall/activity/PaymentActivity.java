/*
 * Payment-method screen: the order id and amount from the intent go into a payment fragment added
 * on first creation. Back presses are intercepted by a confirmation dialog. Confirming opens the
 * details of the same order and closes this screen, while the negative button has no callback, so
 * it only dismisses the dialog and the user stays on payment.
 */
package com.syvevan.mvp.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.mvp.mall.fragment.PaymentFragment;

public class PaymentActivity extends BaseTitleActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择支付方式");
        if (savedInstanceState == null) {
            // A missing "order_payment" extra yields 0f, and a missing "order_id" yields null;
            // both are passed to the fragment as they are.
            PaymentFragment paymentFragment = PaymentFragment.newInstance(getIntent().getStringExtra("order_id"), getIntent().getFloatExtra("order_payment", 0));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, paymentFragment);
            transaction.commit();
        }
    }


    /**
     * super is never called, so back never leaves directly; the only way out through back is the
     * dialog's positive action.
     */
    @Override
    public void onBackPressed() {
        // ask before leaving; on confirm, show the unpaid order's details instead
        new MaterialDialog.Builder(this)
                .content("放弃支付当前订单将在24小时后自动关闭，确认是否放弃支付？")
                .positiveText("去意已决")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // The id comes from this activity's own intent, so the details screen
                        // shows the order that was being paid.
                        Intent intent = new Intent(PaymentActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
                        startActivity(intent);
                        // Finishing after startActivity removes this screen from the stack, so
                        // pressing back on the details screen does not return to payment.
                        finish();
                    }
                })
                .positiveColor(getResources().getColor(R.color.text_color_red))
                .negativeText("我再想想")
                .show();
    }

}
