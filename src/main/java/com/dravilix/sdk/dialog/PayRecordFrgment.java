/*
 * Shows the user's recharge history in a dialog list. initView binds the views and builds a
 * CommonAdapter that renders each record's product name, date and money, then loads the list with
 * an empty date. initData posts get_yb_list with the SDK username and a date; on success it fills
 * the date and total header and replaces the adapter's data. The filter icon opens
 * SelectPayRecordDialog with this fragment set as its target.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gather.YfSDK;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.PayRecordBean;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

public class PayRecordFrgment extends BaseDialogFragment {
    private TextView dravilix_pay_record_date;
    private RelativeLayout dravilix_rl_payrecord;
    private TextView dravilix_tv_top_title;
    private TextView dravilix_pay_record_money;
    private ListView dravilix_lv_pay_record;
    protected CommonAdapter commonAdapter;
    private ImageView dravilix_img_select;
    private ImageView dravilix_iv_close_dia;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }


    /**
     * initData is package-private and can be called again with a date. A null or empty date is
     * sent as "", which is also what the first load uses; an error shows the server message as a
     * toast.
     */
    void initData(String date) {


        LoadingDialog.showDialogForLoading(mContext, "正在查询...", false);
        SDKHttpUtils.getInstance().postBASE_URL()
                .addDo("get_yb_list")
                .addParams("uname", YfSDK.getInstance().getSDKUser().getUsername())
                .addParams("date", TextUtils.isEmpty(date) ? "" : date).build()
                .execute(new Callback<PayRecordBean>(PayRecordBean.class) {


                    @Override
                    protected void onError(int code, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected void onNext(PayRecordBean accountBean) {
                        LogUtil.i("date : " + accountBean.getDate());
                        LogUtil.i("money : " + accountBean.getAllmoney());
                        // The header is updated only when the answer carries a date, but the list
                        // is replaced on every successful answer.
                        if (!TextUtils.isEmpty(accountBean.getDate())) {
                            dravilix_pay_record_date.setText(accountBean.getDate());
                            // The total is shown as returned after the label; for example, 128
                            // gives 累计充值￥128.
                            dravilix_pay_record_money.setText("累计充值￥" + accountBean.getAllmoney());
                        }
                        commonAdapter.setDatas(accountBean.getData());
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_pay_record";
    }

    @Override
    public void initView(View view) {
        dravilix_pay_record_date = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_pay_record_date"));
        dravilix_rl_payrecord = (RelativeLayout) view.findViewById(Utils.addRInfo("id", "dravilix_rl_payrecord"));
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_pay_record_money = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_pay_record_money"));
        dravilix_pay_record_money.setTextColor(getResources().getColor(Utils.addRInfo("color", "dravilix_main_text_hint")));
        dravilix_lv_pay_record = (ListView) view.findViewById(Utils.addRInfo("id", "dravilix_lv_pay_record"));
        dravilix_img_select = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_img_select"));
        dravilix_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPayRecordDialog dialogFragment = new SelectPayRecordDialog();
                // Setting this fragment as target, with request code 0, lets the select dialog
                // reach back to it.
                dialogFragment.setTargetFragment(PayRecordFrgment.this, 0);
                dialogFragment.show(getFragmentManager(), "SelectPayRecordDialog");
            }
        });
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        commonAdapter = new CommonAdapter<PayRecordBean.DataBean>(mContext, Utils.addRInfo("layout", "dravilix_item_pay_record")) {
            @Override
            public void convert(ViewHolder viewHolder, PayRecordBean.DataBean item, int position, View convertView) {
                viewHolder.setText(Utils.addRInfo("id", "dravilix_pay_record_title"), item.getProductName());
                viewHolder.setText(Utils.addRInfo("id", "dravilix_pay_record_time"), item.getDate());
                viewHolder.setTextColorRes(Utils.addRInfo("id", "dravilix_pay_record_time"), Utils.addRInfo("color", "dravilix_main_text_hint"));
                // Money gets a fixed ".00" suffix, so a money of 30 shows as ￥30.00; a value that
                // already has decimals would show them before the added .00.
                viewHolder.setText(Utils.addRInfo("id", "dravilix_tv_pay_record_money"), "￥" + item.getMoney() + ".00");
            }
        };
        dravilix_lv_pay_record.setAdapter(commonAdapter);
        initData("");
    }
}
