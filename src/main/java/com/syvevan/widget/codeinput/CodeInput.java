/*
 * Draws six cells itself and keeps the typed digits in a LimitedStack limited to six, so append
 * and deleteLast are the only ways the code changes. Hardware digit and delete keys reach them
 * through onKeyDown, and other callers can call them directly. Each change redraws the view. The
 * listener fires only when the count crosses six: onCodeReady on reaching it, onCodeCleared on
 * dropping from it.
 */
package com.syvevan.widget.codeinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.syvevan.widget.codeinput.stack.LimitedStack;

/**
 * A row of six cells that fill one digit at a time from a keypad, with a hint line beneath.
 * The listener hears when the last cell is filled and when a filled code loses a digit again.
 */
public class CodeInput extends View {

    private static final int CODE_LENGTH = 6;

    private final LimitedStack<Character> characters = new LimitedStack<>();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float density;
    private String hintText = "";
    private CodeReadyListener codeReadyListener;

    public CodeInput(Context context) {
        this(context, null);
    }

    public CodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        characters.setLimit(CODE_LENGTH);
        density = context.getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(22 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setColor(Color.parseColor("#999999"));
        hintPaint.setTextSize(13 * density);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    /**
     * One entry per cell, null where no digit has been typed yet.
     */
    public Character[] getCode() {
        Character[] code = new Character[CODE_LENGTH];
        // Cells past the typed digits stay null; after typing 4 and 2 the array is ['4', '2',
        // null, null, null, null].
        for (int i = 0; i < characters.size(); i++) {
            code[i] = characters.get(i);
        }
        return code;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText == null ? "" : hintText;
        invalidate();
    }

    public void setCodeReadyListener(CodeReadyListener listener) {
        this.codeReadyListener = listener;
    }

    /**
     * Types a digit into the next empty cell; ignored once every cell is filled.
     */
    public void append(char digit) {
        if (characters.size() >= CODE_LENGTH) {
            return;
        }
        characters.push(digit);
        invalidate();
        // This fires only on the append that fills the sixth cell, since later appends return
        // early above.
        if (characters.size() == CODE_LENGTH && codeReadyListener != null) {
            codeReadyListener.onCodeReady(getCode());
        }
    }

    /**
     * Clears the last filled cell.
     */
    public void deleteLast() {
        if (characters.isEmpty()) {
            return;
        }
        // Only a delete from a full code fires onCodeCleared: going from 6 to 5 digits fires it,
        // but going from 5 to 4 does not.
        boolean wasReady = characters.size() == CODE_LENGTH;
        characters.pop();
        invalidate();
        if (wasReady && codeReadyListener != null) {
            codeReadyListener.onCodeCleared();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digit key codes are consecutive, so the offset from KEYCODE_0 is the digit;
            // KEYCODE_7 gives '0' + 7, which is '7'.
            append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, the view asks for six 48dp cells, which is 576 px at density 2.
            width = (int) (CODE_LENGTH * 48 * density);
        }
        int cell = cellSize(width);
        // The height is one cell plus 32dp, the band where the hint is drawn 24dp below the cells.
        int height = (int) (cell + 32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int cellSize(int width) {
        float spacing = 8 * density;
        float available = width - getPaddingLeft() - getPaddingRight() - spacing * (CODE_LENGTH - 1);
        // Cells share the width left after padding and five 8dp gaps, capped at 48dp. At density 2
        // with width 600 and no padding, (600 - 80) / 6 is about 86.7, which is below 96, so cells
        // are 86 px.
        return (int) Math.min(available / CODE_LENGTH, 48 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cell = cellSize(getWidth());
        float spacing = 8 * density;
        float rowWidth = cell * CODE_LENGTH + spacing * (CODE_LENGTH - 1);
        // The row is centred across the full view width.
        float left = (getWidth() - rowWidth) / 2f;
        float top = getPaddingTop();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float x = left + i * (cell + spacing);
            box.set(x, top, x + cell, top + cell);
            // The cell waiting for the next digit is highlighted while the view has focus; once
            // all six are filled no index matches, so no cell is highlighted.
            boxPaint.setColor(i == characters.size() && hasFocus() ? Color.parseColor("#2D9CF0") : Color.parseColor("#CCCCCC"));
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint);
            if (i < characters.size()) {
                // Subtracting half of ascent plus descent (ascent is negative) puts the glyphs'
                // vertical middle at the cell's centre.
                float baseline = box.centerY() - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(String.valueOf(characters.get(i)), box.centerX(), baseline, textPaint);
            }
        }
        canvas.drawText(hintText, getWidth() / 2f, top + cell + 24 * density, hintPaint);
    }

    public interface CodeReadyListener {
        void onCodeReady(Character[] code);

        void onCodeCleared();
    }
}
