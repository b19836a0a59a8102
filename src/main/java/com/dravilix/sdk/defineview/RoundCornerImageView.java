/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view, with 15-pixel corner
 * radii, before the normal image drawing runs; each constructor also sets up a stroked,
 * anti-aliased Paint field.
 */
package com.dravilix.sdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView{

    private Paint paint=new Paint();

    public RoundCornerImageView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        // 按圆角矩形裁剪绘制区域
        path.addRoundRect(new RectF(0, 0, w, h), 15F, 15F, Path.Direction.CW);
        // The path is rebuilt on every draw from the current width and height, so a resized view
        // keeps its corners, and the clip must be set before super.onDraw so the image drawing is
        // cut by it.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
