/*
 * Shows a gift CD-key that has just been claimed and lets the user copy it. The key travels in the
 * fragment arguments and is read back in initView. initView puts the key in a text view and wires
 * the copy button to place it on the clipboard, toast and close.
 */
package com.dravilix.sdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

/**
 * 显示领取的礼包CD-KEY
 */
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {

	private TextView dravilix_tv_top_title;
	private TextView dravilix_tv_giftcode;
	private Button dravilix_getgiftcode_copy;
	private String code;
	private ImageView dravilix_iv_close_dia;

	/**
	 * This constructor is needed when the system recreates the fragment. A dialog built this way
	 * still needs arguments holding a code key before initView runs, because getArguments is used
	 * without a null check.
	 */
	public GetGiftCodeDialog() {
	}

	/**
	 * 当前类的构造函数
	 * @param code 传递过来的cd-key
	 */
	public GetGiftCodeDialog(String code) {
		// The code goes in the arguments, so it is kept if the system recreates the fragment with
		// its default constructor.
		Bundle args = new Bundle();
		args.putString("code", code);
		setArguments(args);
	}

	@Override
	public void initView(View mView) {
		code = getArguments().getString("code");

		dravilix_iv_close_dia = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
		dravilix_iv_close_dia.setOnClickListener(this);

		dravilix_tv_giftcode = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_giftcode"));
		dravilix_tv_giftcode.setText(code);
		dravilix_getgiftcode_copy = (Button) mView.findViewById(Utils.addRInfo("id", "dravilix_getgiftcode_copy"));
		dravilix_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i("code="+code);
				ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// kkk is only the clip's label; the pasted text is the code itself.
				cmb.setPrimaryClip(ClipData.newPlainText("kkk", code));
				Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});

		dravilix_tv_top_title = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
	}

	/**
	 * Only the close icon is registered with this listener, so any call dismisses.
	 */
	@Override
	public void onClick(View v) {
			dismiss();
	}

	@Override
	public String getLayoutId() {
		return "dravilix_dialog_getgift_code";
	}
}
