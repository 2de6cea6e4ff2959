/*
 * An EditText that shows a clear icon in its right compound drawable slot only while it has focus
 * and contains text. Releasing a touch over the icon empties the field. The focus listener and the
 * text watcher both show or hide the icon through setClearIconVisible. hasFocus stores the last
 * focus state so that text changes made while unfocused never show the icon. The view registers
 * itself as its own focus listener, so a different listener set later would replace this
 * behaviour.
 */
package com.syvevan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvevan.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;

    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_login_delete);
        }
        // Bounds are needed because setCompoundDrawables uses the drawable's own bounds; without
        // them the icon would be drawn with no size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和  EditText的宽度 -图标到控件右边的间距之间我们就算点击了图标，
     * 竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch release counts, and only while the right drawable is set, which means the
        // clear icon is currently shown.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // Checks only the horizontal position, between the start of the right padding area
                // and the plain right padding. For example, with a width of 600, paddingRight 20
                // and a 40 px icon, totalPaddingRight is 60 and x must lie between 540 and 580.
                boolean isInnerWidth = (event.getX() > getWidth() - getTotalPaddingRight())
                        && (event.getX() < getWidth() - getPaddingRight());

                if (isInnerWidth) {
                    // Emptying the text fires onTextChanged, which hides the icon because the
                    // length is now 0.
                    setText("");
                }
            }
        }
        // The event is always passed on, so focus and cursor handling still happen on a tap over
        // the icon.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored for onTextChanged, which receives no focus information of its own.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // Passing null clears only the right slot; the left, top and bottom drawables are read
        // back and kept.
        Drawable drawable = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                drawable, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
