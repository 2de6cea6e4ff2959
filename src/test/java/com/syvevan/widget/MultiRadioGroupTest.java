/*
 * Builds a MultiRadioGroup in code with two buttons, each in its own LinearLayout row, and records
 * every id its listener reports. It then picks 101 by code and 102 by a click, and asserts that
 * only 102 stays checked.
 */
package com.syvevan.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice among radio buttons that sit in separate rows, whether picked by a tap or by code
 * (payment method, report reason, reminder period).
 */
@RunWith(RobolectricTestRunner.class)
public class MultiRadioGroupTest {

    @Test
    public void checkingOneNestedButtonUnchecksTheOther() {
        Context context = RuntimeEnvironment.getApplication();
        MultiRadioGroup group = new MultiRadioGroup(context);
        RadioButton wxpay = addRow(group, 101);
        RadioButton alipay = addRow(group, 102);
        final List<Integer> reported = new ArrayList<>();
        group.setOnCheckedChangeListener(new MultiRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MultiRadioGroup g, int checkedId) {
                reported.add(checkedId);
            }
        });

        // The first choice comes from code and the second from a tap, so both paths must uncheck
        // the other button and report.
        group.check(101);
        alipay.performClick();

        assertFalse(wxpay.isChecked());
        assertTrue(alipay.isChecked());
        assertEquals(102, group.getCheckedRadioButtonId());
        // Exactly two reports, one per choice; unchecking 101 adds no entry of its own.
        assertEquals(List.of(101, 102), reported);
    }

    /**
     * The button sits inside a row rather than directly in the group, and its id is the one that
     * check() and getCheckedRadioButtonId() use.
     */
    private static RadioButton addRow(MultiRadioGroup group, int id) {
        LinearLayout row = new LinearLayout(group.getContext());
        RadioButton button = new RadioButton(group.getContext());
        button.setId(id);
        row.addView(button);
        group.addView(row);
        return button;
    }
}
