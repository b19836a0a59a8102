/*
 * Fills a shared two-button layout with the exit title, question and button texts, and routes both
 * buttons to one onClick. The click handler closes the dialog first. It then tells the buttons
 * apart by comparing the clicked view with the right-button field, so initView must have set that
 * field before any click arrives.
 */
package com.dravilix.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.utils.Utils;

/**
 * Exit confirmation: confirm tells the game's listener, then exits the SDK (result 34);
 * cancel only closes the dialog.
 */
public class ExitDiglogFragment extends BaseDialogFragment implements View.OnClickListener {

    public interface ExitListener {
        void onExit();
    }

    /**
     * Null when the no-argument constructor was used; onClick then skips the callback but still
     * calls sdkExit.
     */
    private ExitListener listener;
    private TextView dravilix_tv_dialog_lift, dravilix_tv_dialog_right;

    /**
     * Leaves listener null, which onClick checks for.
     */
    public ExitDiglogFragment() {

    }

    public ExitDiglogFragment(ExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_title"))).setText("退出确认");
        ((TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_content"))).setText("确定要退出游戏吗？");
        dravilix_tv_dialog_lift = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_lift"));
        dravilix_tv_dialog_lift.setText("取消");
        dravilix_tv_dialog_lift.setOnClickListener(this);
        dravilix_tv_dialog_right = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        dravilix_tv_dialog_right.setText("确定");
        dravilix_tv_dialog_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for either button, so cancel needs no branch of its own.
        dismiss();
        if (v == dravilix_tv_dialog_right) {
            if (listener != null) {
                // Runs before sdkExit, so the game's listener is told before the SDK is.
                listener.onExit();
            }
            ConnectSDK.getInstance().sdkExit();
        }
    }

    @Override
    public String getLayoutId() {
        // Layout looked up by name; initView overwrites its title, content and both button texts.
        return "dravilix_dialog_commom";
    }
}
