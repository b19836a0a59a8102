/*
 * Base for the SDK's dialogs: it inflates the layout named by getLayoutId, strips the window's
 * title and background, passes the inflated view to the subclass's initView, and sizes the window
 * in onStart from the screen's shorter side. Subclasses use mContext, the activity stored in
 * onAttach, to start activities and show progress dialogs.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dravilix.utils.Utils;

public abstract class BaseDialogFragment extends DialogFragment {

    public Activity mContext;

    public abstract void initView(View contentView);

    protected static final float ALPHA = 1.0f;

    public abstract String getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View contentView = inflater.inflate(Utils.addRInfo("layout", getLayoutId()), container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去掉系统显示的背景
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Requested before the view is returned, since window features must be set before the
        // dialog installs its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (lp.height);
        window.setAttributes(lp);
        initView(contentView);
        return contentView;
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //按屏幕较短的一边设置宽高；
        if (metrics.widthPixels > metrics.heightPixels) {
            // Width is 80% and height 60% of the shorter side, so a 1920×1080 landscape screen and
            // a 1080×1920 portrait one both give an 864×648 window; this runs on each start and
            // replaces the size set in onCreateView.
            getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.8), (int) (metrics.heightPixels * 0.6));
        } else {
            getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.6));
        }

    }
}
