/*
 * Draws a horizontal progress bar with a round thumb. It has a filled part from the left padding
 * to the current fraction of max, an unfilled part up to the right padding, and two concentric
 * circles centred where they meet. The setters store values and invalidate, and onDraw recomputes
 * every rectangle and the thumb position from the current size, padding and progress on each pass.
 * Measuring fills the offered width but keeps the height to the bar height plus padding unless the
 * parent fixes it.
 */
package com.dravilix.sdk.versionupdates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravilix.utils.Utils;

public class LoadingProgress extends View {

    private int mMaxProgress = 100;
    private int mCurrentProgress = 0;
    private float mThumbX;
    private float mThumbY;
    private final int mOutsideThumbColor = Color.rgb(Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
    private final int mUnreachedBarColor = Color.rgb(0xee, 0xec, 0xe7);
    /**
     * Taken from the dravilix_main_button_color resource, or a fixed color when that resolves to
     * 0; the inner thumb uses the same color.
     */
    private final int mReachedBarColor;
    private final int mInnerThumbColor;

    private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);
    private RectF mReachedRectF = new RectF(0, 0, 0, 0);

    private Paint mInnerThumbPaint;
    private Paint mOutsideThumbPaint;
    private Paint mReachedBarPaint;
    private Paint mUnreachedBarPaint;
    /**
     * Bar height in pixels, computed in a field initializer, which runs after the super
     * constructor so getResources is already available.
     */
    private final float default_bar_height = dp2px(4);
    /**
     * Used as the outer thumb radius, about 1.618 times the bar height; the inner circle's radius
     * is 0.718 of it.
     */
    private float mThumbWidth = 1.618f*default_bar_height;
    private float mBarHeight = default_bar_height;

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color  =context.getResources().getColor(Utils.addRInfo("color","dravilix_main_button_color"));
        mReachedBarColor = color == 0?Color.rgb(0xff, 0xcb, 0x1a):color;
        mInnerThumbColor = mReachedBarColor;
        // Equal padding on all sides. For example, at density 2, dp2px(4) is 8.5, which is cast to
        // 8, plus 2 gives 10 px.
        final int default_bar_padding = (int)dp2px(4)+2;

        setPadding(default_bar_padding,default_bar_padding,default_bar_padding,default_bar_padding);

        setProgressAndMax(0, mMaxProgress);
        initializePainters();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // The cast truncates, so an 8.5 px bar height reports 8.
        return (int)mBarHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measure(widthMeasureSpec, true);
        int heightSize = measure(heightMeasureSpec, false);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

        // EXACTLY uses the given size. Otherwise the size is the minimum plus padding: under
        // AT_MOST the width grows to the whole offered size while the height is capped at it. For
        // example, a height of 8 plus 20 padding gives 28 unless the parent offers less.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw, so changes to size, padding or progress only need an
        // invalidate.
        calculateDrawArea();

        canvas.drawRect(mReachedRectF,mReachedBarPaint);
        canvas.drawRect(mUnreachedRectF,mUnreachedBarPaint);

        // The circles are drawn after both bar parts, so the thumb sits on top where the bar parts
        // meet.
        canvas.drawCircle(mThumbX,mThumbY,mThumbWidth, mOutsideThumbPaint);
        canvas.drawCircle(mThumbX,mThumbY,mThumbWidth*0.718f, mInnerThumbPaint);
    }

    private void initializePainters() {
        mInnerThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerThumbPaint.setColor(mInnerThumbColor);

        mOutsideThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutsideThumbPaint.setColor(mOutsideThumbColor);

        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint.setColor(mReachedBarColor);

        mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedBarPaint.setColor(mUnreachedBarColor);
    }

    private void calculateDrawArea() {

        mReachedRectF.left = getPaddingLeft();
        mReachedRectF.top = getHeight() / 2.0f-mBarHeight/2.0f;
        // The right edge scales the inner width by progress/max. For example, width 500, padding
        // 10 on each side, max 100 and progress 40 give 480/100*40+10 = 202.
        mReachedRectF.right = (getWidth()-getPaddingLeft()-getPaddingRight())/ (getMax()*1.0f) * getProgress()+ getPaddingLeft();
        mReachedRectF.bottom = getHeight() / 2.0f+ mBarHeight / 2.0f;

        mUnreachedRectF.left = mReachedRectF.right;
        mUnreachedRectF.right = getWidth() - getPaddingRight();
        // Same vertical span as the filled part.
        mUnreachedRectF.top = getHeight() / 2.0f+ -mBarHeight / 2.0f;
        mUnreachedRectF.bottom = getHeight() / 2.0f+ mBarHeight / 2.0f;

        mThumbX = mReachedRectF.right;
        // Works out to the bar's vertical centre, the midpoint of top and bottom.
        mThumbY = (mReachedRectF.top - mReachedRectF.bottom)/2+mReachedRectF.bottom;
    }


    public int getProgress() {
        return mCurrentProgress;
    }

    public int getMax(){
        return mMaxProgress;
    }

    public void setMax(int maxProgress) {
        // Values of 0 or below are ignored, and the current progress is left as it is.
        if (maxProgress > 0) {
            mMaxProgress = maxProgress;
            invalidate();
        }
    }


    public void setProgress(int progress) {
        // Values below 0 or above max are ignored rather than clamped, so the bar keeps its last
        // value.
        if (progress <= getMax() && progress >= 0){
            mCurrentProgress = progress;
            invalidate();
        }
    }

    public void setProgressAndMax(int progress, int maxProgress) {
        // Max is applied first so progress is checked against the new max; the view invalidates
        // even when both values are rejected.
        if (maxProgress>0){
            mMaxProgress = maxProgress;
        }
        if (progress <= getMax() && progress >= 0){
            mCurrentProgress = progress;
        }
        invalidate();
    }

    public float dp2px(float dp) {
        // Adds 0.5 so that a caller's int cast rounds; the returned float itself is not rounded.
        return (dp * this.getResources().getDisplayMetrics().density + 0.5f);
    }
}
