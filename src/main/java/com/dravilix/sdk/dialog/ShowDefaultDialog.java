/*
 * A reusable confirm/cancel dialog kept as one shared instance that is created on first use.
 * Callers chain setters for the title, content, listeners, single-button mode and cancelability,
 * then call show. initView applies those fields when the view is built: the left button always
 * reads 确定 and the right one 取消, and each button dismisses the dialog when no listener was given.
 * Fields stay on the shared instance between uses, so any setting not set again carries over into
 * the next show.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravilix.utils.Utils;

public class ShowDefaultDialog extends BaseDialogFragment {

    private String title;
    private String content;
    private TextView dravilix_tv_dialog_title;
    private TextView dravilix_tv_dialog_content;
    private TextView dravilix_tv_dialog_lift;
    private TextView dravilix_tv_dialog_right;
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener dravilix_Click_titleListern;

    /**
     * Created on the first getDefault call and returned to every later caller.
     */
    private static ShowDefaultDialog defaultInstance = null;
    private boolean isShowOneBtn = false;

    public static ShowDefaultDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (ShowDefaultDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ShowDefaultDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Passes straight to the fragment's setCancelable and returns this instance for chaining.
     */
    public ShowDefaultDialog setDiaCancelable(boolean aCancelable) {
        super.setCancelable(aCancelable);
        return this;
    }

    public ShowDefaultDialog setShowOneBtn(boolean aShowOneBtn) {
        this.isShowOneBtn = aShowOneBtn;
        return this;
    }

    public ShowDefaultDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShowDefaultDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ShowDefaultDialog setLiftClickListener(View.OnClickListener liftClick) {
        this.liftClickListener = liftClick;
        return this;
    }

    public ShowDefaultDialog setRightClickListener(View.OnClickListener rightClick) {
        this.rightClickListener = rightClick;
        return this;
    }

    public ShowDefaultDialog setClickTitleListern(View.OnClickListener aClick_titleListern) {
        this.dravilix_Click_titleListern = aClick_titleListern;
        return this;
    }

    @Override
    public void initView(View view) {
        dravilix_tv_dialog_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_title"));
        // An empty or null title leaves whatever the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            dravilix_tv_dialog_title.setText(title);
        }
        if (dravilix_Click_titleListern != null) {
            dravilix_tv_dialog_title.setOnClickListener(dravilix_Click_titleListern);
        }
        dravilix_tv_dialog_content = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_content"));
        // Content is set even when null, which leaves the view empty.
        dravilix_tv_dialog_content.setText(content);

        dravilix_tv_dialog_lift = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_lift"));
        dravilix_tv_dialog_lift.setText("确定");
        if (liftClickListener != null) {
            dravilix_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            dravilix_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDefaultDialog.this.dismiss();
                }
            });
        }

        dravilix_tv_dialog_right = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        dravilix_tv_dialog_right.setText("取消");
        if (rightClickListener != null) {
            dravilix_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            dravilix_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDefaultDialog.this.dismiss();
                }
            });
        }

        // Single-button mode hides only the right button; its listener is still attached.
        if (isShowOneBtn) {
            dravilix_tv_dialog_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Skips the show if this shared instance is already added, so it is not added to the
        // fragment manager twice; the add runs at once so a second show sees it.
        if(!isAdded()) {
            super.show(manager, tag);
            manager.executePendingTransactions();
        }
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_showdefault";
    }
}
