/*
 * Shows a login-in-progress dialog that greets the stored account name and has a switch-account
 * button. A Timer ticks every second, and each tick is posted to a Handler that counts duration
 * down. Once duration drops below zero the timer stops, the dialog closes and the callback's
 * timeOutLogin runs. A button press instead stops the timer, calls swiAccount and dismisses.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravilix.sdk.dialog.callback.SwiAccountCallBack;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class SwiAccountLoadingDialog extends BaseDialogFragment implements
		View.OnClickListener {

	private String name;

	private TextView dravilix_tv_loading_text;

	private Button dravilix_btn_swi_account;

	/**
	 * Milliseconds left. The first tick runs at once, so from 2000 the ticks at 0, 1, 2 and 3 s
	 * leave 1000, 0 and -1000, and the timeout fires about three seconds after start.
	 */
	private long duration = 2000;

	private Timer mTimer;
	private TimerTask mTask;

	private SwiAccountCallBack callBack;

	/**
	 * The TimerTask runs on the timer's own thread. Posting through this Handler moves the count
	 * and the dismissal onto the looper of the thread that created the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			duration -= 1000;
			LogUtil.i("startTimer" + duration);
			if (duration < 0) {
				setDialogdismiss();
			}
		};
	};

	public void setSwiAccountCallBack(SwiAccountCallBack callBack) {
		this.callBack = callBack;
	}

	private void setDialogdismiss() {
		// Any exception is printed and swallowed; if dismissing throws, the timeout callback is
		// skipped.
		try {
			stopTimer();
			if (getDialog().isShowing()) {
				dismiss();
			}
			if (callBack != null) {
				callBack.timeOutLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView(View view) {
		name = Utils.getStringKeyForValue(mContext, "dravilix_account");

		dravilix_btn_swi_account = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_swi_account"));
		dravilix_btn_swi_account.setVisibility(View.VISIBLE);
		dravilix_btn_swi_account.setOnClickListener(this);

		dravilix_tv_loading_text = (TextView) view.findViewById(Utils.addRInfo(
				"id", "dravilix_tv_loading_text"));
		if (!TextUtils.isEmpty(name)) {
			dravilix_tv_loading_text.setText("亲爱的" + name + "，登陆中");
		} else {
			dravilix_tv_loading_text.setText("登陆中");
		}
		startTimer();
	}

	@Override
	public String getLayoutId() {
		return "dravilix_dialog_swiaccountloading";
	}

	@Override
	public void onClick(View v) {
		stopTimer();
		// There is no null check here, unlike the timeout path, so setSwiAccountCallBack must be
		// called before the button can be pressed.
		callBack.swiAccount();
		dismiss();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	public void startTimer() {
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		// No initial delay, then a period of 1000 ms.
		mTimer.schedule(mTask, 0, 1 * 1000);
	}

	private void stopTimer() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		try {
			if (getDialog().getWindow() != null) {
				// Landscape uses half the screen width and portrait 80%; in both cases the height
				// is the full screen height.
				if (dm.widthPixels > dm.heightPixels) {
					getDialog().getWindow().setLayout(
							(int) (dm.widthPixels * 0.5), dm.heightPixels);
				} else {
					getDialog().getWindow().setLayout(
							(int) (dm.widthPixels * 0.8), dm.heightPixels);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
