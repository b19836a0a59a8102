/*
 * Shows a dialog with a title, a content text and up to two text buttons, set up through chained
 * setters before it is shown. Each setter only stores a value and returns the same instance.
 * initView later reads all stored values once and applies them to the views found in the layout
 * named by getLayoutId. getDefault hands out one shared instance, so values set by an earlier
 * caller stay on it until they are overwritten.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravilix.utils.Utils;

public class CommomDialog extends BaseDialogFragment {

    /**
     * Created lazily by getDefault and then reused, so every caller of getDefault configures this
     * same object.
     */
    private static CommomDialog defaultInstance;
    private String title, content;
    private TextView dravilix_tv_dialog_title, dravilix_tv_dialog_content, dravilix_tv_dialog_right, dravilix_tv_dialog_lift;
    private View.OnClickListener leftClickListener, rightClickListener;

    private boolean isShowOneBtn = false;
    private boolean isNoBtn = false;

    private String liftBtnStr = "";
    private String rightBtnStr = "";

    /**
     * Each field is read only here, so settings made after this runs do not reach the views.
     * Button text is applied only when non-empty, so null or "" keeps the layout's text, and a
     * null listener is skipped.
     */
    @Override
    public void initView(View view) {
        dravilix_tv_dialog_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_title"));
        dravilix_tv_dialog_title.setText(title);
        dravilix_tv_dialog_content = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_content"));
        dravilix_tv_dialog_content.setText(content);
        dravilix_tv_dialog_lift = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_lift"));
        if (leftClickListener != null)
            dravilix_tv_dialog_lift.setOnClickListener(leftClickListener);

        dravilix_tv_dialog_right = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        if (rightClickListener != null)
            dravilix_tv_dialog_right.setOnClickListener(rightClickListener);
        // One-button mode hides only the right button, while no-button mode hides both; with both
        // flags set, the result is the same as no-button mode.
        if (isShowOneBtn) {
            dravilix_tv_dialog_right.setVisibility(View.GONE);
        }
        if (isNoBtn) {
            dravilix_tv_dialog_right.setVisibility(View.GONE);
            dravilix_tv_dialog_lift.setVisibility(View.GONE);
        }

        if(dravilix_tv_dialog_lift != null && !TextUtils.isEmpty(liftBtnStr)){
            dravilix_tv_dialog_lift.setText(liftBtnStr);
        }

        if(dravilix_tv_dialog_right != null && !TextUtils.isEmpty(rightBtnStr)){
            dravilix_tv_dialog_right.setText(rightBtnStr);
        }
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_commom";
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static CommomDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (CommomDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new CommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Passes the flag to the fragment's setCancelable and returns this so the call can be chained.
     */
    public CommomDialog setDiaCancelable(boolean diaCancelable) {
        super.setCancelable(diaCancelable);
        return this;
    }

    public CommomDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }

    public CommomDialog setNoBtn(boolean noBtn) {
        isNoBtn = noBtn;
        return this;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public CommomDialog setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    /**
     * 设置左侧的按钮
     */
    public CommomDialog setLeftText(String str) {
        liftBtnStr = str;
        return this;
    }

    /**
     * 设置右侧的按钮
     */
    public CommomDialog setRightText(String str) {
        rightBtnStr = str;
        return this;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


}
