/*
 * Shows a dialog that the user cannot cancel, with a title, a text body and two buttons whose
 * click listeners the caller sets. initView finds the views and reads the display size to choose
 * landscape or portrait. It then sets percent heights for the title, body and button bar and fills
 * in the text. onStart sizes the window from the shorter screen side stored in pingmu. The back
 * key and outside touches do not close it, so closing is left to the caller's listeners.
 */
package com.dravilix.sdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.sdk.widget.percent.PercentRelativeLayout;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

/**
 * 自定义dialog
 */
public class SpannableDialog extends BaseDialogFragment {

    private TextView dravilix_tv_webdialog_lift;
    private TextView dravilix_tv_webdialog_right;
    private TextView dravilix_tv_top_title;
    private LinearLayout dravilix_ll_web,dravilix_ll_btn;

    /**
     * Set only by the two-argument constructor; with the no-argument one both stay null and the
     * text views show empty text.
     */
    private String content,title;

    private View.OnClickListener rightClickListener,liftClickListener;
    private boolean isXieyi = false;

    private TextView dravilix_dialog_spannable_textview;
    /**
     * Shorter screen side in pixels, set by getPingMuFangxiang. It stays 0 if the dialog or its
     * window was missing at that point.
     */
    private int pingmu;
    private boolean isHengping = false;

    public SpannableDialog() {
    }

    public SpannableDialog(String title,String content) {
        this.content = content;
        this.title = title;
    }

    /**
     * A copy the system restores has lost its content and the caller's button listeners and could
     * not be closed, so it closes itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_commom_webview";
    }

    @Override
    public void initView(View view) {
        dravilix_dialog_spannable_textview = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_dialog_spannable_textview"));
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_top_title"));
        dravilix_tv_webdialog_lift = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_webdialog_lift"));
        dravilix_tv_webdialog_right = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_webdialog_right"));
        dravilix_ll_web = (LinearLayout) view.findViewById(Utils.addRInfo("id","dravilix_ll_web"));
        dravilix_ll_btn = (LinearLayout) view.findViewById(Utils.addRInfo("id","dravilix_ll_btn"));
        // Must run before the branch below because it sets isHengping; onStart later reads both
        // isHengping and pingmu.
        getPingMuFangxiang();
        if (isHengping){
            LogUtil.e("dravilix","横屏");
            // Landscape gives the title and the buttons 12% each and the body 76%; portrait uses
            // 10%, 80% and 10%. Both add up to the whole parent height.
            setHeightPercent(dravilix_tv_top_title,0.12f);
            setHeightPercent(dravilix_ll_web,0.76f);
            setHeightPercent(dravilix_ll_btn,0.12f);
        }else {
            LogUtil.e("dravilix","shu屏");
            setHeightPercent(dravilix_tv_top_title,0.1f);
            setHeightPercent(dravilix_ll_web,0.8f);
            setHeightPercent(dravilix_ll_btn,0.1f);
        }

        dravilix_tv_top_title.setText(title);
        dravilix_dialog_spannable_textview.setText(content);

        // Listeners are attached only here, so the setters must be called before the view is
        // created.
        if (liftClickListener != null){
            dravilix_tv_webdialog_lift.setOnClickListener(liftClickListener);
        }
        if (rightClickListener != null){
            dravilix_tv_webdialog_right.setOnClickListener(rightClickListener);
        }
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Returns true for a back press with repeat count 0, which consumes it. Any other key
        // event, including repeated back events, goes on to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode ==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){

                    return true;

                }else{

                    return false;

                }
            }
        });
    }

    /**
     * Returns this so the setter calls can be chained before show.
     */
    public SpannableDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public SpannableDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    private void setHeightPercent(View view, float percent) {
        // The cast requires the view's parent to be a PercentRelativeLayout. requestLayout makes
        // the changed percentage take effect.
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.getPercentLayoutInfo().heightPercent = percent;
        view.requestLayout();
    }

    /**
     * Example: a 2400x1080 display counts as landscape and gives pingmu 1080; a 1080x2400 display
     * gives portrait and also pingmu 1080.
     */
    private void getPingMuFangxiang(){
        //默认是竖屏操作
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null){
            if (getDialog().getWindow() != null){
                if (dm.widthPixels>dm.heightPixels){
                    //横屏代码
                    pingmu = dm.heightPixels;
                    isHengping = true;
                }else {
                    //竖屏代码
                    pingmu = dm.widthPixels;
                    isHengping = false;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isHengping){
            // With pingmu 1080, landscape sets 1620x1058 and portrait sets 1026x1404, so the size
            // is taken from the short side only.
            getDialog().getWindow().setLayout((int)(pingmu*1.5),(int)(pingmu*0.98));
        }else {
            getDialog().getWindow().setLayout((int)(pingmu*0.95),(int)(pingmu*1.3));
        }
    }
}
