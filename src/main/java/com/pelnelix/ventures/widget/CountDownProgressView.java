/*
 * Draws a white ring that shrinks from a full circle to nothing over three seconds, starting when
 * the view is attached to a window. A linear ValueAnimator moves sweep from 360 to 0, and each
 * update redraws. Detaching or stop() cancels the animator and leaves the ring at its last sweep.
 */
package com.pelnelix.ventures.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆环倒计时(如启动页"跳过"按钮外圈): 显示后圆环在3秒内走完, {@link #stop()} 停在当前位置
 */
public class CountDownProgressView extends View {

    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(360f, 0f);
    /**
     * Starts full, so the ring is complete before the first animation frame.
     */
    private float sweep = 360f;

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 3dp stroke; at density 2 this is 6px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            sweep = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super so no update calls invalidate on a detached view.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    public void stop() {
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so it stays inside the bounds; a 6px stroke on a 100px view
        // gives an oval from 3 to 97.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // Starts at twelve o'clock (-90 degrees) and sweeps clockwise; at 1.5 s the sweep is 180,
        // half a ring.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
