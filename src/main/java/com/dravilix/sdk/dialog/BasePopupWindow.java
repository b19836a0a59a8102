/*
 * Base for popups that inflate their layout by name: the constructor only stores the activity, and
 * nothing is inflated or set as content until initData runs.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dravilix.utils.Utils;

public abstract class BasePopupWindow extends PopupWindow {
    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
    }

    protected void initData() {
        View contentView = LayoutInflater.from(activity).inflate(Utils.addRInfo("layout", getLayoutId()), null);
        // Views are bound through initView before the content is set on the popup.
        initView(contentView);
        setContentView(contentView);
    }

    public abstract void initView(View contentView);

    public abstract String getLayoutId();

}
