/*
 * An EditText that shows a clear icon on its right while it has focus and holds text; tapping the
 * icon empties the field. The icon is the layout's right compound drawable or a fallback resource,
 * and it is kept in mClearDrawable. The view registers itself as its own focus listener and text
 * watcher to swap the icon in and out. Calling setOnFocusChangeListener from outside replaces that
 * self-registration.
 */
package com.dravilix.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dravilix.utils.Utils;

public class CustomEditText extends EditText implements View.OnFocusChangeListener,
        TextWatcher {
    private Drawable mClearDrawable;
    private boolean hasFocus;
    private Context context;

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context) {
        this(context, null);
    }

    private void init() {
        // Index 2 is the right drawable, in left, top, right, bottom order.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable =
                    getResources().getDrawable(Utils.addRInfo("drawable", "dravilix_del"));
        }
        // Bounds are set explicitly because setCompoundDrawables draws each drawable with its
        // existing bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // clear the text when the touch lands on the clear icon
                int x = (int) event.getX();
                // Example: width 400, padding 10 and total right padding 60 accept x values from
                // 341 to 389. A height of 100 with a 48px icon gives a distance of 26 and accepts
                // y values from 27 to 73. While the icon is hidden, the total right padding equals
                // the padding, so no x can match.
                boolean isInnerWidth = x > getWidth() - getTotalPaddingRight() &&
                        x < getWidth() - getPaddingRight();
                int height = mClearDrawable.getBounds().height();
                int y = (int) event.getY();
                int distance = (getHeight() - height) / 2;
                boolean isInnerHeight = y > distance && y < distance + height;
                if (isInnerWidth && isInnerHeight) {
                    setText("");
                }
            }
        }
        // Always passed on, so cursor placement and focus still work after a clear.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean isClear) {
        Drawable right = isClear ? mClearDrawable : null;
        // Only the right slot changes; the left, top and bottom drawables are kept as they are.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so that onTextChanged updates the icon only while the field is focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text set while the field is unfocused leaves the icon hidden until focus returns.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
