/*
 * Hosts a two-tab gift panel in which a radio group switches a LinearLayout container between a
 * gift list and a serial-number view. initView checks the gift tab and fills the container with
 * the gift list. Each later tab click empties the container and adds a freshly built view for the
 * chosen tab, while the close icon just dismisses.
 */
package com.dravilix.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravilix.utils.Utils;

/**
 * 礼包数据主类
 */
public class GiftBagDialog extends BaseDialogFragment implements View.OnClickListener{
	private ImageView dravilix_iv_close_dia;
	private TextView dravilix_tv_top_title;
	private RadioButton dravilix_rb_select_gift;
	private RadioButton dravilix_rb_select_case_number;
	private RadioGroup dravilix_rg_select_gift;
	private LinearLayout dravilix_fl_gift_content;

	@Override
	public void initView(View mView) {
		dravilix_rg_select_gift = (RadioGroup) mView.findViewById(Utils.addRInfo("id", "dravilix_rg_select_gift"));
		dravilix_rg_select_gift.setOnClickListener(this);
		dravilix_rb_select_gift = (RadioButton) mView.findViewById(Utils.addRInfo("id", "dravilix_rb_select_gift"));
		dravilix_rb_select_case_number = (RadioButton) mView.findViewById(Utils.addRInfo("id", "dravilix_rb_select_case_number"));
		//设置选中的RadioButton
		dravilix_rb_select_gift.setChecked(true);
		//添加监听事件
		dravilix_rb_select_gift.setOnClickListener(this);
		dravilix_rb_select_case_number.setOnClickListener(this);

		dravilix_iv_close_dia = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
		dravilix_iv_close_dia.setOnClickListener(this);
		dravilix_fl_gift_content = (LinearLayout) mView.findViewById(Utils.addRInfo("id", "dravilix_fl_gift_content"));
		dravilix_tv_top_title = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));

		//显示礼包
		showGiftBagDiag();
	}


/**
 *	切换显示问题
 */
	@Override
	public void onClick(View view) {
		//关闭礼包对话框
		if(view == dravilix_iv_close_dia){
			dismiss();
			return;
		}
		//清除id为yunfan_fl_gift_content布局里面所有的布局（礼包、序列号），为添加新布局做准备
		dravilix_fl_gift_content.removeAllViews();
		//显示礼包
		if(view == dravilix_rb_select_gift){
			// A new GiftBagFragment is built on every switch, and its constructor requests the
			// gift list again, so returning to this tab always reloads from the server.
			showGiftBagDiag();
			//显示序列号
		}else if(view == dravilix_rb_select_case_number){

			showGiftBagNumberCase();
		}
	}


	//显示礼包
	private void showGiftBagDiag() {
		//传递与礼包相对应的Activity
		GiftBagFragment frgment = new GiftBagFragment(mContext);
		//往布局集合里面添加布局
		dravilix_fl_gift_content.addView(frgment,getChildViewParams());
	}
	//显示序列号
	private void showGiftBagNumberCase() {
		//传递与序列号相对应的Activity
		NumberCaseFrgment frgment = new NumberCaseFrgment(mContext);
		//往布局集合里面添加布局
		dravilix_fl_gift_content.addView(frgment,getChildViewParams());
	}

	//MATCH_PARENT填满父布局
	private LinearLayout.LayoutParams getChildViewParams() {
		// A new params object is made on each call because each child view keeps its own layout
		// params.
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public String getLayoutId() {
		return "dravilix_dialog_gift_bag_test";
	}

}
