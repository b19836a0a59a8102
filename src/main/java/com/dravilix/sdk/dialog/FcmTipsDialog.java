/*
 * Shows a prompt that leads into FcmDialog. setFcmListener sets the text variant, whether the
 * prompt can be closed, and the listener; it must run before the view is created, because initView
 * reads both flags. The authenticate button opens FcmDialog with the listener and a reference to
 * this dialog. A closable prompt closes at once; otherwise it stays until FcmDialog dismisses it
 * on success. Any other click reports onFail and dismisses.
 */
package com.dravilix.sdk.dialog;

import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.dravilix.utils.Utils;

public class FcmTipsDialog extends BaseDialogFragment implements View.OnClickListener{
    private Button dravilix_btn_authenticate,dravilix_btn_authenticate_dismiss;
    private Space dravilix_authenticate_space;
    private ImageView dravilix_iv_close_dia;
    private FcmDialog.FcmListener fcmlistener;
    private TextView dravilix_txt_authentication_content;
    /**
     * Defaults: standard text and closable.
     */
    private boolean isTips_Pay = false, canClose = true;

    /**
     * 状态
     * @param isTips_Pay true时显示支付前认证提示文案
     * @param canClose true 弹窗可关闭, false 不可关闭
     * @param mFcmListener
     */
    public void setFcmListener(Boolean canClose, Boolean isTips_Pay, FcmDialog.FcmListener mFcmListener){
        // The Boolean arguments are auto-unboxed here, so passing null throws a
        // NullPointerException.
        this.isTips_Pay = isTips_Pay;
        this.canClose = canClose;
        fcmlistener = mFcmListener;
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_acc_fcm_tips";
    }

    @Override
    public void initView(View view) {
        dravilix_authenticate_space = (Space) view.findViewById(Utils.addRInfo("id","dravilix_authenticate_space"));
        dravilix_btn_authenticate = (Button) view.findViewById(Utils.addRInfo("id","dravilix_btn_authenticate"));
        dravilix_btn_authenticate_dismiss = (Button) view.findViewById(Utils.addRInfo("id","dravilix_btn_authenticate_dismiss"));
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id","dravilix_iv_close_dia"));
        // Hidden whatever canClose is, though its click listener is still attached below.
        dravilix_iv_close_dia.setVisibility(View.GONE);
        dravilix_txt_authentication_content = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_txt_authentication_content"));
        if (isTips_Pay){
            // The layout's text is replaced only for the before-payment variant.
            dravilix_txt_authentication_content.setText(Utils.addRInfo("string", "dravilix_authentication_beforepay"));
        }

        if (null != dravilix_txt_authentication_content){
            // Lets long text scroll inside the view.
            dravilix_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        dravilix_btn_authenticate.setOnClickListener(this);
        dravilix_btn_authenticate_dismiss.setOnClickListener(this);
        dravilix_iv_close_dia.setOnClickListener(this);

        getDialog().setCanceledOnTouchOutside(false); //点击弹窗外面禁用

        // When not closable, the dismiss button and its spacer are hidden and every back key event
        // is consumed, with no repeat-count check.
        if (!canClose){
            dravilix_authenticate_space.setVisibility(View.GONE);
            dravilix_btn_authenticate_dismiss.setVisibility(View.GONE);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
        }else {
            dravilix_authenticate_space.setVisibility(View.VISIBLE);
            dravilix_btn_authenticate_dismiss.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == dravilix_btn_authenticate){//实名认证
            FcmDialog authentication = new FcmDialog();
            if (fcmlistener != null)
                authentication.setFmcListener(fcmlistener,FcmTipsDialog.this);//设置提示弹窗引用
            // FcmDialog is shown before this dialog is dismissed.
            authentication.show(getFragmentManager(),"authenticationDialog");
            // When not closable, this dialog stays open underneath until FcmDialog dismisses it on
            // success.
            if (canClose)
                dismissAllowingStateLoss();
        }else {
            // Any other view, meaning the dismiss button or the hidden close icon, counts as a
            // failure.
            if (fcmlistener != null){
                fcmlistener.onFail();
            }
            dismissAllowingStateLoss();
        }
    }
}
