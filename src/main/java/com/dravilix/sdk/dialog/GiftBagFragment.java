/*
 * A FrameLayout, not a real fragment, that lists gifts for the signed-in user and lets them claim
 * one. Building it inflates the list layout, binds a CommonAdapter and at once requests the
 * gamecode list with a progress dialog. Claiming posts get_gamecode with the row's hd value; on
 * success the list reloads quietly and a GetGiftCodeDialog shows the returned key. Tapping a row
 * opens GiftContentDialog with that row's data. Both requests read the user from
 * BaseInfo.gSessionObj, so a session must exist first.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.base.BaseInfo;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GiftCodeJBean;
import com.dravilix.sdk.net.model.GiftDatas;
import com.dravilix.sdk.net.model.GiftFragmentJBean;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.ToastUtils;
import com.dravilix.utils.Utils;

/**
 * 包含礼包内容的fragment
 */
public class GiftBagFragment extends FrameLayout{

	private ListView dravilix_lv_gift_bag;
	private View mView;
	private CommonAdapter<GiftDatas> commonAdapter;
	private Activity mContext;
	private TextView dravilix_tv_test;

	public  GiftBagFragment(Activity mContext) {
        super(mContext);
        this.mContext = mContext ;
        //获得布局文件
        mView = inflate(mContext, Utils.addRInfo("layout", "dravilix_fragment_gift_bag"), this);
        initView();
	}
    
    public GiftBagFragment(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Unlike the other constructor, this passes a null root, so the inflated tree is held only
        // in mView and is not attached to this frame.
        mView = inflate(context, Utils.addRInfo("layout", "dravilix_fragment_gift_bag"), null);
        initView();
    }

	/**
	 * 初始化申明的控件
	 */
	private void initView() {
		dravilix_lv_gift_bag = (ListView) mView.findViewById(Utils.addRInfo("id", "dravilix_lv_gift_bag"));
		commonAdapter = new CommonAdapter<GiftDatas>(mContext,Utils.addRInfo("layout", "dravilix_item_gift_bag")) {
			@Override
			public void convert(ViewHolder holder, final GiftDatas t, int i, View view) {
				holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_name"),t.getName());
				holder.setText(Utils.addRInfo("id", "dravilix_main_text_content"),t.getContent());
				/*剩余量*/
				holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_surplus"),"剩余量:"+t.getNum());
				/*截止日期*/
				holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_deadline"),"截止日期:"+t.getE_date());
				/*获取图片URL*/
				holder.setImageUrl(Utils.addRInfo("id", "dravilix_gift_gameicon"), t.getImg());
				//判断是否领取过
				if(t.getHad()==1){
					holder.setText(Utils.addRInfo("id","dravilix_btn_getgift"),"已领取");
					holder.setEnable(Utils.addRInfo("id", "dravilix_btn_getgift"), false);
				}else {
					if (t.getNum().equals("0")) {
						holder.setText(Utils.addRInfo("id","dravilix_btn_getgift"),"已领完");
						holder.setEnable(Utils.addRInfo("id", "dravilix_btn_getgift"), false);
					}else{
						holder.setText(Utils.addRInfo("id","dravilix_btn_getgift"),"领取");
						holder.setEnable(Utils.addRInfo("id", "dravilix_btn_getgift"), true);
					}
				}
				//为领取按钮添加监听事件
				holder.setOnClickListener(Utils.addRInfo("id", "dravilix_btn_getgift"), new OnClickListener() {
					@Override
					public void onClick(View v) {
						getGiftCode(t);
					}
				});
			}
		};

		// 设置listview的适配器
		dravilix_lv_gift_bag.setAdapter(commonAdapter);
		// listview点击事件
		dravilix_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is taken from the adapter at the tapped position and handed whole to
				// GiftContentDialog.
				GiftDatas t = (GiftDatas) parent.getAdapter().getItem(position);
		        GiftContentDialog dialog = new GiftContentDialog(t);
		        dialog.show(mContext.getFragmentManager(), "GiftContentDialog");
			}
		});
		
		//第一次默认加载数据
		initData(true);
	}
	
	/**
	 * 领取礼包
	 */
	private void getGiftCode(final GiftDatas t) {
		LogUtil.e("dravilix","领取礼包："+t.getName());
		SDKHttpUtils.getInstance()
		.postBASE_URL()
		.addDo("get_gamecode")
		.addParams("username", BaseInfo.gSessionObj.getUname())
		.isShowprogressDia(true, mContext)
		.addParams("from", "u8")
		.addParams("hd", t.getHd())
		.addParams("device_id", CommonUtils.getDeviceParams(mContext))
		.addParams("userid",BaseInfo.gSessionObj.getUid() )
		.build()
		.execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {

			@Override
			protected void onError(int errorCode, String Msg) {
				Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onNext(GiftCodeJBean t) {
				// The refresh runs without a progress dialog, so the list's had flag and remaining
				// count catch up while the key dialog is showing.
				initData(false);
                GetGiftCodeDialog dialog = new GetGiftCodeDialog(t.getCode());
                dialog.show(mContext.getFragmentManager(), "GetGiftCodeDialog");
			}
		});
	}
	
	/**
	 * 加载数据
	 * @param isShowPd 是否显示dialog
	 */
	private void initData(boolean isShowPd) {
		SDKHttpUtils.getInstance()
		.postBASE_URL()
		.addDo("gamecode")
		.addParams("uname", BaseInfo.gSessionObj.getUname())
        .isShowprogressDia(isShowPd, mContext)
		.addParams("from", "u8")
		.addParams("device_id", CommonUtils.getDeviceParams(mContext))
		.addParams("userid", BaseInfo.gSessionObj.getUid())
		.build()
		.execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {

			@Override
			protected void onError(int errorCode, String Msg) {
				ToastUtils.toastShow(mContext, Msg);
			}

			@Override
			protected void onNext(GiftFragmentJBean t) {
				// Each successful load hands the server's list to the adapter; on error only a
				// toast is shown and the adapter is left as it was.
				commonAdapter.setDatas(t.getData());
			}
		});
	}

}
