/*
 * Draws two balls on opposite sides of the view's centre and turns them one full circle every 800
 * ms, repeating while the view is attached to a window. The animator stores the angle and redraws,
 * and onDraw places both balls from that angle.
 */
package com.quavovik.tm_new_time.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：两个小球绕中心旋转，显示在窗口上时转动
 */
public class TwoBallRotationProgressBar extends View {
    private static final int SIZE_DP = 40;
    private static final int COLOR_ONE = 0xFFFF5A5F;
    private static final int COLOR_TWO = 0xFF4A90E2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public TwoBallRotationProgressBar(Context context) {
        super(context);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 40dp square, which resolveSize caps by an AT_MOST limit or replaces with an
        // EXACTLY size; at density 3 it is 120px.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Ball radius is a third of the half-size and the orbit keeps the balls inside: at 120px
        // the half is 60, radius 20 and orbit 40, so a ball's edge reaches exactly 60.
        float radius = Math.min(cx, cy) / 3f;
        float orbit = Math.min(cx, cy) - radius;
        double rad = Math.toRadians(angle);
        float dx = (float) (Math.cos(rad) * orbit);
        float dy = (float) (Math.sin(rad) * orbit);
        paint.setColor(COLOR_ONE);
        canvas.drawCircle(cx + dx, cy + dy, radius, paint);
        paint.setColor(COLOR_TWO);
        // The second ball mirrors the first through the centre, so the two stay 180 degrees apart.
        canvas.drawCircle(cx - dx, cy - dy, radius, paint);
    }
}
