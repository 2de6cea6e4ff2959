/*
 * Draws a keyboard whose per-key background, label, text size and text color can be overridden by
 * a CustomKeyboard's key style, painting these keys over the standard KeyboardView output. Style
 * values that the platform class keeps private are copied once at construction. On each frame, the
 * clip region and the invalidated key are read the same way before drawKeys repaints either all
 * keys or only the invalidated one.
 */
package com.syvevan.widget.codeinput.keyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syvevan.widget.codeinput.util.ReflectUtils;

import java.util.List;

public class PasswordNumKeyboardView extends KeyboardView {
    /**
     * Rect reused as the out-parameter of canvas.getClipBounds in drawKeys.
     */
    private Rect mClipRegion;
    private Drawable mKeyBackground;
    /**
     * Key the superclass marked for redraw, copied on each frame in onDraw and cleared by drawKeys
     * after painting.
     */
    private Key mInvalidatedKey;
    private int mKeyTextColor;
    private int mShadowColor;
    private float mShadowRadius;
    private int mLabelTextSize;
    private int mKeyTextSize;

    public PasswordNumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readKeyboardStyle(context, attrs, 0, 0);
    }

    public PasswordNumKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readKeyboardStyle(context, attrs, 0, 0);
    }

    @TargetApi(21)
    public PasswordNumKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readKeyboardStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    // Reads the private style fields of KeyboardView via reflection
    private void readKeyboardStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A field that the superclass lacks yields null here; the numeric values below then fall
        // back to 0, which means text size 0 and a transparent color.
        mKeyBackground = (Drawable) ReflectUtils.getFieldValue(this, "mKeyBackground");
        Integer labelSize = (Integer) ReflectUtils.getFieldValue(this, "mLabelTextSize");
        this.mLabelTextSize = labelSize != null ? labelSize.intValue() : 0;
        Integer keySize = (Integer) ReflectUtils.getFieldValue(this, "mKeyTextSize");
        this.mKeyTextSize = keySize != null ? keySize.intValue() : 0;
        Integer keyColor = (Integer) ReflectUtils.getFieldValue(this, "mKeyTextColor");
        this.mKeyTextColor = keyColor != null ? keyColor.intValue() : 0;
        Integer shadowColor = (Integer) ReflectUtils.getFieldValue(this, "mShadowColor");
        this.mShadowColor = shadowColor != null ? shadowColor.intValue() : 0;
        Float shadowRadius = (Float) ReflectUtils.getFieldValue(this, "mShadowRadius");
        this.mShadowRadius = shadowRadius != null ? shadowRadius.floatValue() : 0.0f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a CustomKeyboard that carries a key style there is nothing to override, so only
        // the platform drawing is used.
        if (getKeyboard() == null || !(getKeyboard() instanceof CustomKeyboard) || ((CustomKeyboard) getKeyboard()).getKeyStyle() == null) {
            Log.e("CustomKeyboardView", "");
            super.onDraw(canvas);
            return;
        }
        // Fetched before super.onDraw runs; drawKeys then paints over the platform's keys using
        // these values.
        this.mClipRegion = (Rect) ReflectUtils.getFieldValue(this, "mClipRegion");
        this.mInvalidatedKey = (Key) ReflectUtils.getFieldValue(this, "mInvalidatedKey");
        super.onDraw(canvas);
        drawKeys(canvas);
    }

    private void drawKeys(Canvas canvas) {
        // Reuses the superclass paint when it is available, else a fresh one; the key padding Rect
        // is handled the same way.
        Paint paint = (Paint) ReflectUtils.getFieldValue(this, "mPaint");
        if (paint == null) {
            paint = new Paint();
        }
        Rect padding = (Rect) ReflectUtils.getFieldValue(this, "mPadding");
        if (padding == null) {
            padding = new Rect();
        }
        paint.setColor(this.mKeyTextColor);
        boolean drawSingleKey = false;
        int kbdPaddingLeft = getPaddingLeft();
        int kbdPaddingTop = getPaddingTop();
        Rect clipRegion = this.mClipRegion;
        Key invalidKey = this.mInvalidatedKey;
        // Single-key mode applies when the clip bounds lie inside the invalidated key's rectangle,
        // widened by 1 pixel on each side and offset by view padding. For example, with a key at
        // 0,0 sized 100x60 and padding 0, clip (0,0,100,60) qualifies but clip (0,0,200,60) does
        // not.
        if (invalidKey != null && canvas.getClipBounds(clipRegion) && invalidKey.x + kbdPaddingLeft - 1 <= clipRegion.left && invalidKey.y + kbdPaddingTop - 1 <= clipRegion.top && invalidKey.x + invalidKey.width + kbdPaddingLeft + 1 >= clipRegion.right && invalidKey.y + invalidKey.height + kbdPaddingTop + 1 >= clipRegion.bottom) {
            drawSingleKey = true;
        }
        View inputView = ((CustomKeyboard) getKeyboard()).getInputView();
        CustomKeyboard.KeyStyle keyStyle = ((CustomKeyboard) getKeyboard()).getKeyStyle();
        List<Key> keys = getKeyboard().getKeys();
        int length = keys.size();
        for (int i = 0; i < length; i++) {
            Key key = (Key) keys.get(i);
            // In single-key mode every other key is skipped.
            if (!drawSingleKey || invalidKey == key) {
                CharSequence label;
                // A style value wins; null from the style means the platform background is used.
                Drawable background = keyStyle.getKeyBackground(key, inputView);
                if (background == null) {
                    background = this.mKeyBackground;
                }
                // Applies the pressed or checked state so a state-list drawable shows the matching
                // look.
                background.setState(key.getCurrentDrawableState());
                CharSequence styleLabel = keyStyle.getKeyLabel(key, inputView);
                if (styleLabel == null) {
                    label = key.label;
                } else {
                    label = styleLabel;
                }
                String keyLabel = label == null ? null : applyShift(label).toString();
                Rect bounds = background.getBounds();
                // Bounds are reset only when the size differs, because the fallback drawable is
                // shared by all keys.
                if (!(key.width == bounds.right && key.height == bounds.bottom)) {
                    background.setBounds(0, 0, key.width, key.height);
                }
                // Drawing happens in key-local coordinates; the matching negative translate at the
                // end of the loop body undoes it.
                canvas.translate((float) (key.x + kbdPaddingLeft), (float) (key.y + kbdPaddingTop));
                background.draw(canvas);
                if (keyLabel != null) {
                    Float keyTextSize = keyStyle.getKeyTextSize(key, inputView);
                    if (keyTextSize != null) {
                        paint.setTextSize(keyTextSize.floatValue());
                        paint.setTypeface(Typeface.DEFAULT_BOLD);
                    } else if (keyLabel.length() <= 1 || key.codes.length >= 2) {
                        paint.setTextSize((float) this.mKeyTextSize);
                        paint.setTypeface(Typeface.DEFAULT);
                    } else {
                        paint.setTextSize((float) this.mLabelTextSize);
                        paint.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    Integer keyTextColor = keyStyle.getKeyTextColor(key, inputView);
                    if (keyTextColor != null) {
                        paint.setColor(keyTextColor.intValue());
                    } else {
                        paint.setColor(this.mKeyTextColor);
                    }
                    // The shadow is set for the label only and cleared right after, so it does not
                    // carry into later drawing with this paint.
                    paint.setShadowLayer(this.mShadowRadius, 0.0f, 0.0f, this.mShadowColor);
                    // Centred in the padded area: a width of 100 with left and right padding of 10
                    // gives x = 80/2 + 10 = 50; the y term moves the baseline down by half of text
                    // size minus descent.
                    canvas.drawText(keyLabel, (float) ((((key.width - padding.left) - padding.right) / 2) + padding.left), (float) ((((key.height - padding.top) - padding.bottom) / 2) + ((paint.getTextSize() - paint.descent()) / 2.0f) + padding.top), paint);
                    paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                } else {
                    int intrinsicIconWidth;
                    int intrinsicIconHeight;
                    if (key.icon != null) {
                        // Centres the icon: a width of 100, padding of 10 on each side and an icon
                        // 24 wide give (80 - 24)/2 + 10 = 38.
                        intrinsicIconWidth = (((((key.width - padding.left) - padding.right) - key.icon.getIntrinsicWidth()) / 2) + padding.left) + 0;
                        intrinsicIconHeight = (((((key.height - padding.top) - padding.bottom) - key.icon.getIntrinsicHeight()) / 2) + padding.top) + 0;
                        canvas.translate((float) intrinsicIconWidth, (float) intrinsicIconHeight);
                        key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
                        key.icon.draw(canvas);
                        canvas.translate((float) (-intrinsicIconWidth), (float) (-intrinsicIconHeight));
                    }
                }
                canvas.translate((float) (-key.x - kbdPaddingLeft), (float) (-key.y - kbdPaddingTop));
            }
        }
        // Clears only this class's copy; the next frame reads it again.
        this.mInvalidatedKey = null;
    }

    /**
     * Uppercases labels shorter than three characters whose first character is lowercase while the
     * keyboard is shifted, so "a" becomes "A" but "abc" stays unchanged.
     */
    private CharSequence applyShift(CharSequence keyLabel) {
        return (getKeyboard().isShifted() && keyLabel != null && keyLabel.length() < 3 && Character.isLowerCase(keyLabel.charAt(0))) ? keyLabel.toString().toUpperCase() : keyLabel;
    }
}
