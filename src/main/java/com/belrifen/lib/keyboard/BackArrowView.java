/*
 * Custom view that draws a left-pointing chevron as two dark-grey stroked lines meeting at (55,
 * 70).
 */
package com.belrifen.lib.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BackArrowView extends View {

    private Paint paint;

    public BackArrowView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The coordinates are absolute pixels and are not scaled to the view size, so the whole
        // chevron shows only in a view at least about 90 by 100 pixels.
        canvas.drawLine(90, 40, 55, 70, paint);

        canvas.drawLine(55, 70, 90, 100, paint);
    }

}
