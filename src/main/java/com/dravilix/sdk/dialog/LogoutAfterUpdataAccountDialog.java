/*
 * After an account update, shows a three-second countdown and then logs the user out. A Timer
 * ticks once a second and posts the label update and the decrement of cnt to the UI thread. Once a
 * tick sees cnt below zero, it cancels the timer and posts the logout. The logout reports result 8
 * with logout to YfSDK, calls the optional LogoutListener and closes the dialog. onStart sizes the
 * window, and onDestroy cancels the timer.
 */
package com.dravilix.sdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dravilix.gather.YfSDK;
import com.dravilix.sdk.dialog.callback.LogoutListener;
import com.dravilix.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment{

    private TextView dravilix_tv_back_login;
    private Timer timer=new Timer();
    /**
     * This holds the seconds shown in the label and is reset to 3 when the countdown ends.
     */
    private int cnt=3;
    private LogoutListener logoutListener;

    public LogoutAfterUpdataAccountDialog(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public LogoutAfterUpdataAccountDialog() {

    }

    @Override
    public void initView(View mView) {

        dravilix_tv_back_login = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_back_login"));
        dravilix_tv_back_login.setText("即将回到登录界面" + "(" + cnt + "s" + ")");

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dravilix_tv_back_login.post(new Runnable() {
                    @Override
                    public void run() {
                        dravilix_tv_back_login.setText("即将回到登录界面"+"("+cnt+"s"+")");
                        cnt--;
                    }
                });
                // This check runs on the timer thread, but cnt is lowered only in the posted
                // runnables. It therefore fires on the first tick after those runnables have taken
                // cnt from 3 down to -1, at least four ticks after the first.
                if(cnt<0){
                    cnt = 3;
                    timer.cancel();
                    dravilix_tv_back_login.post(new Runnable() {
                        @Override
                        public void run() {
                            YfSDK.getInstance().onResult(8, "logout");
                            if (logoutListener != null) {
                                logoutListener.logOut();
                            }
                            // Dismissal that allows state loss lets the dialog close even if the
                            // host has already saved its state.
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        },0,1000);

    }

	@Override
	public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both branches size by the longer screen side, so a 1920x1080 landscape screen and a
            // 1080x1920 portrait screen both get 864 by 672 pixels.
            if(dm.widthPixels>dm.heightPixels) {
                getDialog().getWindow()
                        .setLayout((int) (dm.widthPixels * 0.45), (int) (dm.widthPixels * 0.35));
            } else {
                getDialog().getWindow()
                        .setLayout((int) (dm.heightPixels * 0.45), (int) (dm.heightPixels * 0.35));
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This stops further ticks if the dialog is destroyed before the countdown ends;
		// cancelling a timer that has already been cancelled has no effect.
		timer.cancel();
	}

	@Override
	public String getLayoutId() {
		return "dravilix_dialog_logout_afterupdataaccount";
	}

}
