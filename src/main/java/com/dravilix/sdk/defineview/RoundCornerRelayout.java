/*
 * A RelativeLayout that clips its own onDraw output to a rounded rectangle with 20-pixel corners.
 */
package com.dravilix.sdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundCornerRelayout extends RelativeLayout {

    public RoundCornerRelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public RoundCornerRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerRelayout(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        int radius = 20;        // 圆角半径
        // 按圆角矩形裁剪绘制区域
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so the layout's own onDraw output is cut to the
        // rounded shape; children are drawn in dispatchDraw, which this class leaves as it is.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
