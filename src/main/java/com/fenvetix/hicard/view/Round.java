/*
 * Clips everything the ImageView draws to a rounded rectangle the size of the view. The path is
 * built again in onSizeChanged and reused by every onDraw, so a view that has not been sized yet
 * has an empty path.
 */
package com.fenvetix.hicard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView：把内容裁剪为圆角矩形（圆角半径5dp）
 */
public class Round extends ImageView {

    /** 圆角半径，dp */
    private static final float RADIUS_DP = 5f;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public Round(Context context) {
        super(context);
        init(context);
    }

    public Round(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Round(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The radius is converted from dp to pixels once; at density 3.0 it is 15 px.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and then restoring to the saved count limits the clip to this view's own drawing,
        // so later drawing on the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
