/*
 * Shows the account and password that quick registration just created, in a dialog that closes
 * itself after a short countdown. startDialog packs both values into the fragment's arguments and
 * adds the fragment with a transaction that tolerates state loss. initView reads them back, fills
 * the two hint views, wires the bind-phone link, the enter-game button and the close icon, and
 * starts one Timer that ticks every second. The three click handlers cancel that shared timer
 * before dismissing, and onDestroy cancels it on every route out. onStart sizes the window from
 * the shorter screen side.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速注册成功Dialog【快速注册，注册成功之后，弹出此对话框】
 */
public class RegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by startDialog and read back in initView, so both sides must use the
     * same constants.
     */
    private final static String ACCOUNTTAG = "account";
    private final static String PSDTAG = "psd";
    /*
    * 标题
    */
    private TextView dravilix_tv_top_title;
    /*
     * 关闭对话框
     * */
    private ImageView dravilix_iv_close_dia;

    private TextView dravilix_account_hint;
    private TextView dravilix_psd_hint;

    // 倒计时
    private Timer timer = new Timer();
    // 进入游戏按钮
    private Button dravilix_btn_entergame_afterregsuc;

    private TextView dravilix_bindphone_afterregsuc;
    private String account;
    private String psd;

    /**
     * The fragment is added with the tag "GiftBagDialog". commitAllowingStateLoss lets the add go
     * through even after the activity has saved its state, at the cost of the transaction not
     * being restored.
     */
    public static void startDialog(Activity context, String account, String psd) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNTTAG, account);
        bundle.putString(PSDTAG, psd);
        RegisterQuickDialog registerQuickDialog = new RegisterQuickDialog();
        registerQuickDialog.setArguments(bundle);
        FragmentTransaction mFragTransaction = context.getFragmentManager().beginTransaction();
        mFragTransaction.add(registerQuickDialog, "GiftBagDialog");
        mFragTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initView(View view) {
        // getArguments() is only filled when the dialog is created through startDialog.
        account = getArguments().getString(ACCOUNTTAG);
        psd = getArguments().getString(PSDTAG);

        dravilix_bindphone_afterregsuc = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_bindphone_afterregsuc"));
        // setFlags replaces all of the paint's flags, so only the underline flag is left set.
        dravilix_bindphone_afterregsuc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dravilix_bindphone_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown first, so the timer cannot dismiss anything after the
                // phone-binding dialog has opened.
                if(timer != null) {
                    timer.cancel();
                }
                BindingPhoneDialog phoneDialog = new BindingPhoneDialog();
                // The phone-binding dialog is shown through this fragment's manager before this
                // dialog removes itself.
                phoneDialog.show(getFragmentManager(),"BindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });
        dravilix_btn_entergame_afterregsuc = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_entergame_afterregsuc"));
        dravilix_btn_entergame_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timer != null) {
                    timer.cancel();
                }

                RegisterQuickDialog.this.dismissAllowingStateLoss();

            }
        });
        // Runs on the timer thread. The label change and the decrement are posted to the UI
        // thread, but the cnt < 0 check runs right away, so it can see the count from before the
        // posted decrement. Starting from 3, the button shows 3, 2, 1, 0, and the dismiss comes on
        // a later tick, once the count has gone below zero.
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dravilix_btn_entergame_afterregsuc.post(new Runnable() {
                    @Override
                    public void run() {
                        dravilix_btn_entergame_afterregsuc.setText("进入游戏(" + cnt + ")");
                        cnt--;
                    }
                });
                if(cnt < 0) {
                    // Resets the count so the next countdown starts again from 3.
                    cnt = 3;
                    RegisterQuickDialog.this.dismissAllowingStateLoss();
                }
            }
        };
        // A delay of 0 puts the first label up at once; after that the task repeats every 1000 ms.
        timer.schedule(task, 0, 1000);

        dravilix_account_hint = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_account_hint"));
        dravilix_account_hint.setText(account);
        dravilix_psd_hint = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_psd_hint"));
        dravilix_psd_hint.setText(psd);

        // 关闭对话框
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        // 标题
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here also ends the timer when the countdown's own dismiss destroys the
        // fragment, which no click handler covers.
        timer.cancel();
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_register_quick";
    }

    /**
     * Shared by the timer thread, which reads it, and the UI-thread runnable, which shows and
     * decrements it.
     */
    private int cnt = 3;

    // 点击关闭按钮，关闭对话框
    @Override
    public void onClick(View v) {
        if(timer != null) {
            timer.cancel();
        }
        // The close icon uses plain dismiss(), unlike the other two exits, which allow state loss.
        RegisterQuickDialog.this.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(mDisplayMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sides come from the shorter screen edge. A 1920x1080 landscape screen gives
            // 864x756, and the same screen held in portrait gives the same size.
            if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout(
                        (int) (mDisplayMetrics.heightPixels * .8),
                        (int) (mDisplayMetrics.heightPixels * .7));
            } else {
                getDialog().getWindow().setLayout(
                        (int) (mDisplayMetrics.widthPixels * .8),
                        (int) (mDisplayMetrics.widthPixels * .7));
            }
        }
        // Taps outside the window do not close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

}
