/*
 * Draws a pie of wedges inside the oval that fills the view, one wedge per sweep angle in the
 * matching color, each starting where the previous one ended. reset swaps in new lists and
 * redraws.
 */
package com.jaldano.zxcnet.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 时间转盘：从0°（3点钟方向）起顺时针依次画扇形
 */
public class FanshapedView extends View {
    private ArrayList<Float> sweepDegrees = new ArrayList<>();
    private ArrayList<Integer> colors = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rectF = new RectF();

    public FanshapedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both lists are kept as given. colors needs at least as many entries as sweepDegrees, or
     * drawing throws.
     */
    public void reset(ArrayList<Float> sweepDegrees, ArrayList<Integer> colors) {
        this.sweepDegrees = sweepDegrees;
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rectF.set(0, 0, getWidth(), getHeight());
        float startAngle = 0;
        for (int i = 0; i < sweepDegrees.size(); i++) {
            paint.setColor(colors.get(i));
            // useCenter=true closes each arc to the center. Sweeps of 90 and 180 give wedges from
            // 0° to 90° and from 90° to 270°, leaving the rest of the oval empty.
            canvas.drawArc(rectF, startAngle, sweepDegrees.get(i), true, paint);
            startAngle += sweepDegrees.get(i);
        }
    }
}
