// Stand-in for Android-PickerView (not served): called with the index the user confirms in an
// OptionsPickerView (options2 and options3 are 0: only one column is built).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
