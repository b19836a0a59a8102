/*
 * Builds a frame that lists the gift codes the current user already owns and opens
 * GetGiftCodeDialog for a tapped row. Each constructor inflates the layout into the frame and
 * calls initView, which attaches the adapter and click handler and then sends the gamecode
 * request. The response is filtered and handed to the adapter, while a failure shows the server
 * message as a toast.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dravilix.base.BaseInfo;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GiftDatas;
import com.dravilix.sdk.net.model.GiftFragmentJBean;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

public class NumberCaseFrgment extends FrameLayout {
    private View mConvertView;
    private ListView dravilix_lv_number_case;
    /**
     * Holds the filtered gifts; each row shows name, end date, content and code.
     */
    protected CommonAdapter<GiftDatas> commonAdapter;
    private Activity mContext;

    public NumberCaseFrgment(Activity context) {
        super(context);
        // inflate with this as root attaches the layout to the frame and returns the frame itself,
        // so mConvertView is this view.
        mConvertView = inflate(context, Utils.addRInfo("layout", "dravilix_fragment_number_case"), this);
        // Assigned before initView, which passes mContext to the adapter, the request and the gift
        // dialog.
        mContext=context;
        initView();
    }

    public NumberCaseFrgment(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mConvertView = inflate(context, Utils.addRInfo("layout", "dravilix_fragment_number_case"), this);
        mContext=context;
        initView();
    }

    private void initView() {
        dravilix_lv_number_case = (ListView) mConvertView.findViewById(Utils.addRInfo("id", "dravilix_lv_number_case"));
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, Utils.addRInfo("layout", "dravilix_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, GiftDatas giftDatas, int position, View convertView) {

                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_name"), giftDatas.getName());
                holder.setText(Utils.addRInfo("id", "dravilix_tv_end_time"), giftDatas.getE_date());
                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_content"), giftDatas.getContent());
                holder.setText(Utils.addRInfo("id", "dravilix_tv_gift_code"), giftDatas.getCode());
            }
        };
        dravilix_lv_number_case.setAdapter(commonAdapter);
        dravilix_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GiftDatas item = (GiftDatas) parent.getAdapter().getItem(position);
                // The dialog receives just the tapped row's code and is shown on the activity's
                // fragment manager.
                GetGiftCodeDialog getGiftCodeDialog=new GetGiftCodeDialog(item.getCode());
                getGiftCodeDialog.show( mContext.getFragmentManager(),"GetGiftCodeDialog");
            }
        });
        initData();
    }

    private void initData() {
        // Sends user name, user id and device parameters, with from set to u8.
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("gamecode")
                .addParams("uname", BaseInfo.gSessionObj.getUname())
                .isShowprogressDia(false, mContext)
                .addParams("from", "u8")
                .addParams("device_id", CommonUtils.getDeviceParams(mContext))
                .addParams("userid", BaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int errorCode, String message) {
                        // Request failures surface as a short toast with the server's message.
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {

                        if (giftFragmentJBean.getData() != null && giftFragmentJBean.getData().size() > 0) {
                            // keep only the gifts the user already owns
                            for (int i = giftFragmentJBean.getData().size() - 1; i >= 0; i--) {
                                if (giftFragmentJBean.getData().get(i).getHad() != 1) {
                                    giftFragmentJBean.getData().remove(i);
                                }
                            }
                            commonAdapter.setDatas(giftFragmentJBean.getData());
                        } else {
                            // With a null or empty list the adapter is not touched and keeps what
                            // it held.
                            LogUtil.i("giftbag no data");
                        }
                    }
                });
    }
}
