/*
 * Shows the floating-window user center. Menu entries open further dialogs or show a not-yet-open
 * toast, and the account field shows the user name. Showing it hides the FloatView, and dismissing
 * it brings the FloatView back unless the account dialog reported a logout. One shared counter,
 * cnt, counts fast taps on the account-name text and on the avatar. After 15 counted taps it
 * triggers a hidden action.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.base.BaseInfo;
import com.dravilix.components.YfWebActivity;
import com.dravilix.gather.YfSDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.mediareport.MediaReportUtils;
import com.dravilix.sdk.dialog.callback.LogoutListener;
import com.dravilix.sdk.floatView.FloatView;
import com.dravilix.utils.IsFastClickUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.SPUtils;
import com.dravilix.utils.ToastUtils;
import com.dravilix.utils.Utils;

/**
 * 悬浮窗用户中心页面
 *     
 * 类名称：UserCenterDialog    
 *     
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener{

    private ImageView dravilix_iv_close_dia;
	private LinearLayout dravilix_ll_top;
    private ImageView dravilix_iv_personicon;
    private TextView dravilix_tv_account;
    private TextView dravilix_tv_official_website;
    private TextView dravilix_tv_gift_bag;
    private TextView dravilix_tv_forum;
    private TextView dravilix_tv_announcement;
    private TextView dravilix_tv_user_account;
    private TextView dravilix_tv_customer_service;
    private ImageView dravilix_iv_red_dot;

    /**
     * Set by the AccountDialog logout callback so that onDismiss leaves the float view hidden.
     */
    private boolean isLogOut = false;

    /**
     * Shared by the account-name and avatar taps, so fast taps that alternate between the two add
     * to the same count.
     */
    private int cnt = 0;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_user_center";
    }

    @Override
    public void initView(View view) {

        dravilix_ll_top = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_top"));
        dravilix_iv_personicon = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_personicon"));
        dravilix_iv_personicon.setOnClickListener(this);
        dravilix_tv_account = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_account"));
        dravilix_tv_account.setOnClickListener(this);
        dravilix_tv_official_website = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_official_website"));
        dravilix_tv_official_website.setOnClickListener(this);
        dravilix_tv_gift_bag = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_gift_bag"));
        dravilix_tv_gift_bag.setOnClickListener(this);
        dravilix_tv_announcement = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_announcement"));
        dravilix_tv_announcement.setOnClickListener(this);
        dravilix_tv_forum = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_forum"));
        dravilix_tv_forum.setOnClickListener(this);
        dravilix_tv_user_account = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_user_account"));
        dravilix_tv_user_account.setOnClickListener(this);
        dravilix_tv_customer_service = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_customer_service"));
        dravilix_tv_customer_service.setOnClickListener(this);
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_iv_red_dot = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_red_dot"));
       //隐藏红点
		dravilix_iv_red_dot.setVisibility(View.GONE);
		//显示名称
		String userName = "";
		// Name source order: the session's uname first, then the SDK user's username, otherwise an
		// empty string.
		if (BaseInfo.gSessionObj != null && !TextUtils.isEmpty(BaseInfo.gSessionObj.getUname())){
			userName = BaseInfo.gSessionObj.getUname();
		}else if (YfSDK.getInstance().getSDKUser() != null && !TextUtils.isEmpty(YfSDK.getInstance().getSDKUser().getUsername())){
			userName = YfSDK.getInstance().getSDKUser().getUsername();
		}
		//显示账号名
		dravilix_tv_user_account.setText(userName);
    }

	@Override
	public void onClick(View v) {
		if (v == dravilix_tv_account){
			// The logout callback sets isLogOut before dismissing this dialog, which is the order
			// onDismiss depends on.
			new AccountDialog(new LogoutListener() {
				@Override
				public void logOut() {
					isLogOut = true;
					dismiss();
				}
			}).show(getFragmentManager(),"UserCenterDialog");
		}else if (dravilix_tv_gift_bag == v){
			new GiftBagDialog().show(getFragmentManager(),"GiftBagDialog");
		}else if (dravilix_tv_user_account == v){
			// The threshold is tested before this tap is counted, so the action happens on the tap
			// after the fifteenth counted one. cnt is then reset, and this same tap may still
			// raise it to 1 below.
			if (cnt >= 15){
				// Without pay params it toasts the third-party user ID; with them it sends those
				// params to MediaReportUtils.onPayReport.
				if (ConnectSDK.getInstance().getPayParams() == null){
					ToastUtils.toastShow(mContext,"您的账号为："+YfSDK.getInstance().getSDKUser().getThirdUserID());
				}else{
					MediaReportUtils.getDefault().onPayReport(ConnectSDK.getInstance().getPayParams(),null,true);
					ToastUtils.toastShow(mContext,"别点了，可以了");
				}
				cnt = 0;
			}
			// A tap for which isFastClick(1000) returns true adds one; any other tap resets the
			// count to 0.
			if(IsFastClickUtils.isFastClick(1000)){
				cnt++;
				LogUtil.e("onclick to fast");
			}else {
				cnt = 0;
			}
		}else if (dravilix_iv_personicon == v){
			// Enough rapid taps on the avatar store true for dravilix_use_backdoamin. The toast
			// tells the user to restart the game.
			if (cnt >= 15){
				SPUtils.put(getActivity(), "dravilix_use_backdoamin", true);
				ToastUtils.toastShow(mContext,"启用备用域名，请退出游戏重新打开");
				cnt = 0;
			}
			if(IsFastClickUtils.isFastClick(1000)){
				cnt++;
				LogUtil.e("onclick to fast");
			}else {
				// Any click that is not counted as fast stores false for dravilix_use_backdoamin
				// again.
				SPUtils.put(getActivity(), "dravilix_use_backdoamin", false);
				cnt = 0;
			}
		}
		// These are separate ifs after the chain above. Each view matches at most one branch.
		if (v == dravilix_tv_announcement){
			new NoticeDialog().show(getFragmentManager(),"NoticeDialog");
		}
		if (v == dravilix_iv_close_dia){
			dismiss();
		}
        if (v == dravilix_tv_official_website) {
            ToastUtils.toastShow(getActivity(),"暂未开放，敬请期待");
        }
        if (v == dravilix_tv_customer_service) {
            new ContactCustomerServicesDialog().show(getFragmentManager(), "ContactCustomerServicesDialog");
        }
        if (v == dravilix_tv_forum) {
            ToastUtils.toastShow(getActivity(),"暂未开放，敬请期待");
        }
	}

    private void startWeb(String title, String url){
        mContext.startActivity(new Intent(mContext,YfWebActivity.class).putExtra("url",url));
    }



	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		// Hides the float view while this dialog is on screen.
		FloatView.getInstance().ondismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!isLogOut){
			FloatView.getInstance().resumePop();
		}
	}
}
