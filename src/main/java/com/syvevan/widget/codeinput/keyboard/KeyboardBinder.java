/*
 * Builds one PasswordNumKeyboardView per binder, lays it along the bottom of the activity's
 * content view, and routes its key codes into a CodeInput. bind creates the view only on first
 * use. Each bind then gives the view a fresh CustomKeyboard carrying the input and the private
 * KeyStyle, a key listener, and a click handler on the input. unbind undoes these and drops the
 * view, so the next bind builds a new one. Called with no view present, unbind only clears the
 * input's click listener.
 */
package com.syvevan.widget.codeinput.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvevan.R;
import com.syvevan.widget.codeinput.CodeInput;

/**
 * Puts a digit keypad at the bottom of the activity and types its keys into a CodeInput: the
 * digits fill cells, the delete key clears the last one, the hide key hides the keypad, and a
 * tap on the input shows it again.
 */
public class KeyboardBinder {

    private final Activity activity;
    /**
     * Null before the first bind and after unbind. When non-null, the view has been added to the
     * content frame.
     */
    private PasswordNumKeyboardView keyboardView;

    public KeyboardBinder(Activity activity) {
        this.activity = activity;
    }

    public void bind(final CodeInput input) {
        // Reusing an existing view means a second bind swaps the keyboard and listener rather than
        // stacking another keypad. The Gravity.BOTTOM layout parameter keeps it at the foot of
        // android.R.id.content.
        if (keyboardView == null) {
            keyboardView = new PasswordNumKeyboardView(activity, null);
            keyboardView.setBackgroundColor(Color.parseColor("#D1D5DB"));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(keyboardView, params);
        }
        // A new CustomKeyboard on each bind ties the keys to this input, so KeyStyle callbacks
        // receive the current CodeInput as their inputView.
        keyboardView.setKeyboard(new CustomKeyboard(activity, R.xml.keyboard_password_num, input, new KeyStyle()));
        // Turns off the popup preview KeyboardView shows above a pressed key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Only delete, cancel and the ten codes '0' to '9' act. For example, code 55 is
                // '7' and appends '7'. Any other code, negative or not, is ignored.
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    input.deleteLast();
                } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    keyboardView.setVisibility(View.GONE);
                } else if (primaryCode >= '0' && primaryCode <= '9') {
                    input.append((char) primaryCode);
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
        // Shown on every bind, which also covers a keypad hidden by the cancel key during an
        // earlier bind.
        keyboardView.setVisibility(View.VISIBLE);
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        input.requestFocus();
    }

    public void unbind(CodeInput input) {
        // Removes the handler set in bind, so a tap no longer tries to reopen the keypad.
        input.setOnClickListener(null);
        if (keyboardView != null) {
            keyboardView.setOnKeyboardActionListener(null);
            ViewGroup parent = (ViewGroup) keyboardView.getParent();
            if (parent != null) {
                parent.removeView(keyboardView);
            }
            // Dropping the reference makes the next bind create and attach a fresh view.
            keyboardView = null;
        }
    }

    /**
     * White digit keys and grey function keys, each darker while pressed.
     */
    private static class KeyStyle implements CustomKeyboard.KeyStyle {
        @Override
        public Drawable getKeyBackground(Keyboard.Key key, View inputView) {
            // Negative primary codes, such as Keyboard.KEYCODE_DELETE and KEYCODE_CANCEL, get the
            // grey colours. Digit codes are positive and get the white ones.
            boolean function = key.codes[0] < 0;
            StateListDrawable background = new StateListDrawable();
            // The pressed entry is added before the empty state set, because a StateListDrawable
            // uses the first entry that matches and an empty set matches every state.
            background.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(Color.parseColor(function ? "#B8BEC7" : "#E5E7EB")));
            background.addState(new int[]{},
                    new ColorDrawable(function ? Color.parseColor("#D1D5DB") : Color.WHITE));
            return background;
        }

        @Override
        public CharSequence getKeyLabel(Keyboard.Key key, View inputView) {
            // Null keeps the label from the keyboard XML. The null text size below likewise keeps
            // the view's own size.
            return null;
        }

        @Override
        public Float getKeyTextSize(Keyboard.Key key, View inputView) {
            return null;
        }

        @Override
        public Integer getKeyTextColor(Keyboard.Key key, View inputView) {
            return Color.parseColor("#333333");
        }
    }
}
