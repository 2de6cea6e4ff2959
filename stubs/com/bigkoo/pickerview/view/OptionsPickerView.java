// Stand-in for Android-PickerView (not served): a one-column options picker shown as a dialog with a
// NumberPicker over the items' text; OK reports the chosen index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Instead of the real bottom-sheet wheels, an AlertDialog holds one NumberPicker, built on the
 * first show and refilled by later setPicker or setSelectOptions calls.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private int selected;
    private NumberPicker picker;
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options) {
        items = options == null ? new ArrayList<T>() : options;
        if (picker != null) {
            fill();
        }
    }

    /** The index the wheel starts at. */
    public void setSelectOptions(int option1) {
        selected = option1;
        if (picker != null) {
            fill();
        }
    }

    public void show() {
        if (dialog == null) {
            picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            dialog = new AlertDialog.Builder(context)
                    .setView(picker)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, which) -> confirm(((AlertDialog) d).getButton(which)))
                    .create();
        }
        fill();
        dialog.show();
    }

    private void fill() {
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            // Labels come only from String.valueOf, while the real wheel uses getPickerViewText
            // for items implementing IPickerViewData.
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }

    private void confirm(View button) {
        if (!items.isEmpty()) {
            selected = picker.getValue();
            listener.onOptionsSelect(selected, 0, 0, button);
        }
    }
}
