/*
 * Tells the user that the user agreement and the privacy agreement have been updated, with two
 * underlined links and a confirm button. Each link opens YfWebActivity with a "url" extra. The
 * user agreement link is BaseUrl.APP_DOMAIN plus "/yonghu.html"; the privacy link comes from the
 * policy check's getYsurl. The confirm button dismisses the dialog and then calls the listener's
 * onRightButtonClick. This class never calls onLeftButtonClick.
 */
package com.dravilix.sdk.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dravilix.components.YfWebActivity;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.utils.Utils;

public class ZuixinXieyiDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView dravilix_tv_yonghuxieyi;
    private TextView dravilix_tv_yinsixieyi;
    private TextView dravilix_zhiyin_1;
    private TextView mTextViewRight;

    private OnButtonClickListener mOnButtonClickListener;


    @Override
    public void initView(View view) {
        mTextViewRight = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_dialog_right"));
        dravilix_tv_yonghuxieyi = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_yonghuxieyi"));
        dravilix_tv_yinsixieyi = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_yinsixieyi"));
        dravilix_zhiyin_1 = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_zhiyin_1"));

        dravilix_zhiyin_1.setText("\t\t\t用户协议和隐私协议已更新至最新，请您务必仔细阅读：");
        // setFlags replaces every paint flag, antialiasing included, which is why antialiasing is
        // switched back on below.
        dravilix_tv_yonghuxieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        dravilix_tv_yinsixieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        dravilix_tv_yonghuxieyi.getPaint().setAntiAlias(true);//抗锯齿
        dravilix_tv_yinsixieyi.getPaint().setAntiAlias(true);

        dravilix_tv_yonghuxieyi.setOnClickListener(this);
        dravilix_tv_yinsixieyi.setOnClickListener(this);

        mTextViewRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewRight){
            // Dismisses first, then notifies. The listener is optional.
            dismiss();
            if (mOnButtonClickListener != null){
                mOnButtonClickListener.onRightButtonClick();
            }
        }else if (v == dravilix_tv_yonghuxieyi){
            mContext.startActivity(new Intent(mContext, YfWebActivity.class).putExtra("url", BaseUrl.APP_DOMAIN+"/yonghu.html"));
        }else if (v == dravilix_tv_yinsixieyi){
            // Requires getPoliceCheck to return a non-null object; its getYsurl value is passed on
            // as the page URL.
            mContext.startActivity(new Intent(mContext, YfWebActivity.class).putExtra("url", ConnectSDK.getInstance().getPoliceCheck().getYsurl()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null){
            if (getDialog().getWindow() != null){
                // Both sides are derived from the shorter screen side. With 1080 px the window is
                // 864x896 in either orientation.
                if (dm.widthPixels > dm.heightPixels){
                    getDialog().getWindow().setLayout((int)(dm.heightPixels * 0.8), (int)(dm.heightPixels * 0.83));
                }else {
                    getDialog().getWindow().setLayout((int)(dm.widthPixels * 0.8), (int)(dm.widthPixels * 0.83));
                }
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_zuixin_xieyi";
    }


    /**
     * 自定义回调接口
     */
    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

}
