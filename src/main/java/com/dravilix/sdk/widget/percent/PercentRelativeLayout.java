/*
 * Before each measure pass, sets the height of every child whose params carry a positive
 * heightPercent, then lets RelativeLayout measure as usual. The percent lives in a
 * PercentLayoutInfo owned by each LayoutParams. It can only be set from code, because the params
 * constructor reads nothing beyond the standard attributes.
 */
package com.dravilix.sdk.widget.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children may take a share of its height (heightPercent, set in code).
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec's size whatever its mode. For example, 1000 px with a percent of 0.333
        // gives Math.round(333.0) = 333.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children with any other params type keep their own height.
            if (child.getLayoutParams() instanceof LayoutParams) {
                float percent = ((LayoutParams) child.getLayoutParams()).getPercentLayoutInfo().heightPercent;
                if (percent > 0) {
                    // The result is written into the params and stays there, so setting
                    // heightPercent back to 0 later keeps the last computed height instead of the
                    // original one.
                    child.getLayoutParams().height = Math.round(height * percent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class PercentLayoutInfo {
        /** Share (0..1) of the layout's height; 0 leaves the child's own height. */
        public float heightPercent;
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private final PercentLayoutInfo mPercentLayoutInfo = new PercentLayoutInfo();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public PercentLayoutInfo getPercentLayoutInfo() {
            return mPercentLayoutInfo;
        }
    }
}
