/*
 * Shows one gift's details: name, remaining count, end date, content and usage text. The
 * one-argument constructor stores the GiftDatas object as a Serializable in the fragment
 * arguments, and initView reads it back and copies its fields into the layout's text views. The
 * only interaction is the close icon.
 */
package com.dravilix.sdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.net.model.GiftDatas;
import com.dravilix.utils.Utils;

/**
 * 显示礼包内容
 */
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {
	private ImageView dravilix_iv_close_dia;
	private TextView dravilix_tv_top_title;
	private TextView dravilix_tv_gift_name_detail;
	private TextView dravilix_tv_gift_surplus_detail;
	private TextView dravilix_tv_gift_deadline_detail;
	private TextView dravilix_btn_lookforgamecode;
	private TextView dravilix_tv_gift_content_detail;
	private TextView dravilix_tv_gift_getgift_detail;
	private GiftDatas giftDatas;
	
	/**
	 * 构造
	 * @param giftDatas 礼包数据
	 */
	public GiftContentDialog(GiftDatas giftDatas) {
		// The data goes in the arguments, so it is kept if the system recreates the fragment with
		// its default constructor.
		Bundle args = new Bundle();
		args.putSerializable("giftDatas", giftDatas);
		setArguments(args);
	}

	/**
	 * This constructor is used when the system recreates the fragment. initView reads getArguments
	 * without a null check, so the dialog needs arguments holding giftDatas, which the GiftDatas
	 * constructor provides.
	 */
	public GiftContentDialog() {
	}

	@Override
	public void initView(View mView) {
		giftDatas = (GiftDatas) getArguments().getSerializable("giftDatas");
		dravilix_tv_gift_name_detail = (TextView) mView.findViewById(Utils.addRInfo("id","dravilix_tv_gift_name_detail"));
		dravilix_tv_gift_name_detail.setText(giftDatas.getName());		
		dravilix_tv_gift_surplus_detail = (TextView) mView.findViewById(Utils.addRInfo("id","dravilix_tv_gift_surplus_detail"));
		// The count is set as the bare string with no label, unlike the list row, which prefixes
		// it.
		dravilix_tv_gift_surplus_detail.setText(giftDatas.getNum());
		dravilix_tv_gift_deadline_detail = (TextView) mView.findViewById(Utils.addRInfo("id","dravilix_tv_gift_deadline_detail"));
		dravilix_tv_gift_deadline_detail.setText(giftDatas.getE_date());
		dravilix_btn_lookforgamecode = (TextView) mView.findViewById(Utils.addRInfo("id","dravilix_btn_lookforgamecode"));
		dravilix_tv_gift_content_detail = (TextView) mView.findViewById(Utils.addRInfo("id","dravilix_tv_gift_content_detail"));
		dravilix_tv_gift_content_detail.setText(giftDatas.getContent());
		dravilix_tv_gift_getgift_detail = (TextView) mView.findViewById(Utils.addRInfo("id","dravilix_tv_gift_getgift_detail"));
		dravilix_tv_gift_getgift_detail.setText(giftDatas.getUsage());
		
		dravilix_iv_close_dia = (ImageView) mView.findViewById(Utils.addRInfo("id","dravilix_iv_close_dia"));
		dravilix_iv_close_dia.setOnClickListener(this);
		dravilix_tv_top_title = (TextView) mView.findViewById(Utils.addRInfo("id","dravilix_tv_top_title"));  
	}


	@Override
	public void onClick(View view) {
		// Clicks from any other view are ignored; only the close icon is registered with this
		// listener.
		if(view == dravilix_iv_close_dia){
			dismiss();
			return;
		}
	}
	
	@Override
	public String getLayoutId() {
		return "dravilix_dialog_gift_content";
	}

}
