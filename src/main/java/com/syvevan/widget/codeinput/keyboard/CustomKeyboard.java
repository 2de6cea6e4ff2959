package com.syvevan.widget.codeinput.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.View;

/**
 * A keyboard loaded from XML that carries the view it types into and a KeyStyle, through which
 * PasswordNumKeyboardView draws each key.
 */
public class CustomKeyboard extends Keyboard {

    private final View inputView;
    private final KeyStyle keyStyle;

    public CustomKeyboard(Context context, int xmlLayoutResId, View inputView, KeyStyle keyStyle) {
        super(context, xmlLayoutResId);
        this.inputView = inputView;
        this.keyStyle = keyStyle;
    }

    public KeyStyle getKeyStyle() {
        return keyStyle;
    }

    public View getInputView() {
        return inputView;
    }

    /**
     * How a key looks; null from any method keeps the keyboard view's own value.
     */
    public interface KeyStyle {
        Drawable getKeyBackground(Key key, View inputView);

        CharSequence getKeyLabel(Key key, View inputView);

        Float getKeyTextSize(Key key, View inputView);

        Integer getKeyTextColor(Key key, View inputView);
    }
}
