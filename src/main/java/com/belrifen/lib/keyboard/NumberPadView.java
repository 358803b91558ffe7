/*
 * Draws a numeric keypad of 3 columns and 4 rows that fills the view, and reports taps to a
 * listener. onSizeChanged splits the view into twelve equal cells in keyRects. onDraw fills the
 * cell matching pressedKey, outlines the others and centres the labels 1–9, blank, 0 and ×. A
 * touch-down stores the cell under the finger via keyAt and repaints. The matching touch-up sends
 * that cell's string to the listener only if the finger is still over the same cell, then clears
 * the press. keyRects entries are null until onSizeChanged runs, so layout must come before any
 * drawing or touch.
 */
package com.belrifen.lib.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

// 关于九宫格的整体结构：
//  1  2  3
//  4  5  6
//  7  8  9
//     0  X
// 关于索引数组
//  0  1  2
//  3  4  5
//  6  7  8
//  9  10 11
// 可见{1, 4, 7}是判定所在列与行的关键格

public class NumberPadView extends View {

    private float viewWidth, viewHeight;
    private int textColor;
    private int backgroundColor;
    private int textSize;
    private Paint paint;

    private int keyColor;

    private RectF[] keyRects;
    private int pressedKey;

    private OnKeyBoardListener listener;

    public NumberPadView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Maps a point to a cell index by comparing it with the middle column (cell 1) and the middle
     * rows (cells 4 and 7), so points outside the view clamp to an edge cell. Example on a 300×400
     * view: the point (250, 150) gives col 2, because 250 > 200, and row 1, because 100 ≤ 150 ≤
     * 200, so the index is 5 and the key is "6".
     */
    private int keyAt(float x, float y) {
        int col = 0;
        int row = 0;

        if (x > keyRects[1].right) col = 2;
        else if (x < keyRects[1].left) col = 0;
        else col = 1;

        if (y > keyRects[7].bottom) row = 3;
        else if (y < keyRects[4].top) row = 0;
        else if (y > keyRects[4].bottom) row = 2;
        else row = 1;

        return col + row * 3;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The value -1 means no key is held; onDraw compares i with pressedKey + 1, so -1
        // highlights no cell.
        pressedKey = -1;
        keyRects = new RectF[12];

        backgroundColor = Color.parseColor("#ffffff");

        keyColor = Color.parseColor("#eeeeee");
        textColor = Color.parseColor("#333333");
    }

    private void drawLabel(Canvas canvas, String label, int index) {
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically. It halves the cell height left over after the font's
        // top-to-bottom span, then subtracts fontMetrics.top, which is negative, to move from the
        // top of the text box down to the baseline.
        int baseLine = (int) (keyRects[index].top + (keyRects[index].bottom - keyRects[index].top
                - fontMetrics.bottom + fontMetrics.top) / 2.0f - fontMetrics.top
        );
        canvas.drawText(label, keyRects[index].centerX(), baseLine, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        // The loop counts from 1 so that i equals the digit label for the first nine cells; the
        // cell index is i - 1.
        for (int i = 1; i <= 12; ++i) {
            // Only the pressed cell is filled; every other cell is outlined in the same colour.
            if (i == pressedKey + 1) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(keyColor);
                canvas.drawRect(keyRects[i - 1], paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(keyColor);
                canvas.drawRect(keyRects[i - 1], paint);
            }

            paint.setColor(textColor);
            if (i <= 9)
                drawLabel(canvas, "" + i, i - 1);
            else if (i == 10)
                drawLabel(canvas, "", i - 1);
            else if (i == 11)
                drawLabel(canvas, "0", i - 1);
            else if (i == 12)
                drawLabel(canvas, "×", i - 1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Each row is a quarter of the view height, so the text is half a row tall.
        textSize = (int) viewHeight / 8;
        for (int i = 0; i < 12; i++) {
            // Cell i sits in column i % 3 and row i / 3, and (i + 3) / 3 is row + 1 under integer
            // division, which gives the bottom edge. Example on 300×400: i = 10 gives left 100,
            // top 300, right 200, bottom 400.
            keyRects[i] = new RectF(
                    i % 3 * viewWidth / 3,
                    i / 3 * viewHeight / 4,
                    (i % 3 + 1) * viewWidth / 3,
                    (i + 3) / 3 * viewHeight / 4
            );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedKey = keyAt(event.getX(), event.getY());
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The listener fires only when the finger lifts in the cell where it went down, so
            // sliding off a key cancels the tap.
            if (pressedKey == keyAt(event.getX(), event.getY()) && listener != null) {
                // Cells 0–8 send "1"–"9", cell 9 sends an empty string, cell 10 sends "0", and
                // cell 11 falls through to "X".
                String key = "X";
                if (pressedKey >= 0 && pressedKey <= 8) key = pressedKey + 1 + "";
                else if (pressedKey == 9) key = "";
                else if (pressedKey == 10) key = "0";
                listener.onKeyPressed(this, key);
            }
            pressedKey = -1;
            invalidate();
        }
        // Returning true for the down event is what makes the later up event reach this view.
        return true;
    }

    /**
     * While no listener is set, a completed tap is not reported.
     */
    public void setOnKeyBoardListener(OnKeyBoardListener keyBoardListener) {
        listener = keyBoardListener;
    }

    /**
     * The key is one of "1"–"9", "0", "" or "X".
     */
    public interface OnKeyBoardListener {
        void onKeyPressed(View view, String key);
    }
}
