/*
 * Shows a title, a content text and left and right text buttons in the layout named
 * "dravilix_dialog_commom", with a one-button mode but no setting that hides both buttons. Setters
 * store values and return the instance for chaining. initView applies them once to the views found
 * by resource name. getDefault returns a single shared instance whose settings carry over from one
 * caller to the next.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravilix.utils.Utils;

public class CommomWebDialog extends BaseDialogFragment {

    private static CommomWebDialog defaultInstance;
    private String title, content;
    private TextView dravilix_tv_dialog_title, dravilix_tv_dialog_content, dravilix_tv_dialog_right, dravilix_tv_dialog_lift;
    private View.OnClickListener liftClickListener, rightClickListener;

    private boolean isShowOneBtn = false;

    private String liftBtnStr = "";
    private String rightBtnStr = "";

    /**
     * Reads every stored setting once, so setters called after this have no effect on the views.
     * Non-empty button text replaces the layout's text, and null listeners are skipped.
     */
    @Override
    public void initView(View view) {
        dravilix_tv_dialog_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_title"));
        dravilix_tv_dialog_title.setText(title);
        dravilix_tv_dialog_content = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_content"));
        dravilix_tv_dialog_content.setText(content);
        dravilix_tv_dialog_lift = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_lift"));
        if (liftClickListener != null)
            dravilix_tv_dialog_lift.setOnClickListener(liftClickListener);

        dravilix_tv_dialog_right = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        if (rightClickListener != null)
            dravilix_tv_dialog_right.setOnClickListener(rightClickListener);
        // Only the right button can be hidden; no setting in this class hides the left one.
        if (isShowOneBtn) {
            dravilix_tv_dialog_right.setVisibility(View.GONE);
        }

        if (dravilix_tv_dialog_lift != null && !TextUtils.isEmpty(liftBtnStr)) {
            dravilix_tv_dialog_lift.setText(liftBtnStr);
        }
        if (dravilix_tv_dialog_right != null && !TextUtils.isEmpty(rightBtnStr)) {
            dravilix_tv_dialog_right.setText(rightBtnStr);
        }

    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_commom";
    }

    /**
     * Lazy shared instance: the second null check inside the lock keeps two racing threads from
     * each creating one.
     */
    public static CommomWebDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (CommomWebDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new CommomWebDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Passes the flag to the fragment's setCancelable and returns this for chaining.
     */
    public CommomWebDialog setDiaCancelable(boolean diaCancelable) {
        super.setCancelable(diaCancelable);
        return this;
    }

    public CommomWebDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }

    public CommomWebDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomWebDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomWebDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public CommomWebDialog setLeftText(String str) {
        liftBtnStr = str;
        return this;
    }

    public CommomWebDialog setRightText(String str) {
        rightBtnStr = str;
        return this;
    }

    public CommomWebDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


}
