/*
 * Shows a payment dialog for the order held by ConnectSDK and carries it to a result reported
 * through YfSDK.onResult. initView loads the PayParams and fills in the price, server, role and
 * description. Each of the three pay-type rows posts the order to BASE_PAY_URL with a different do
 * value. The wx and zfb rows open WebReActivity with the returned pay_url and query the order once
 * on return through onActivityResult; the yhk row draws the returned data as a QR image and polls
 * the order every three seconds. getOrderResult is the shared query; payFailDeal, the back key and
 * the close icon each end the dialog with a result code, and dismiss and onDestroyView clear the
 * global Constants flags and the two Timers.
 */
package com.dravilix.sdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.base.BaseInfo;
import com.dravilix.components.WebReActivity;
import com.dravilix.gather.YfSDK;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.mediareport.MediaReportUtils;
import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.PayParams;
import com.dravilix.sdk.net.model.WebPayUrlBean;
import com.dravilix.sdk.net.utilss.MD5;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.Constants;
import com.dravilix.utils.EwmUtils;
import com.dravilix.utils.IsFastClickUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.ToastUtils;
import com.dravilix.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class PayDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout dravilix_ll_notify;
    private LinearLayout dravilix_ll_wxpay;
    private LinearLayout dravilix_ll_zfbpay;
    private LinearLayout dravilix_ll_yhkpay;
    private TextView dravilix_tv_notify_paomadeng;
    private TextView dravilix_tv_price;
    private TextView dravilix_tv_service_name;
    private TextView dravilix_tv_game_name;
    private TextView dravilix_tv_game_hint;
    private TextView dravilix_tv_pay_select;
    private ImageView dravilix_iv_close_dia;
    private ImageView dravilix_iv_pay_notify;
    private ImageView dravilix_iv_ewm;
    private LinearLayout dravilix_ll_pay_type;
    private AnimationDrawable mFrameAnim;
    /**
     * One-shot timer created in onActivityResult to run the query after returning from the pay
     * page 1 s later; cancelled and nulled in onDestroyView.
     */
    private Timer timer;

    /**
     * Order being paid, read from ConnectSDK in initData. Every request and the result query read
     * it, and each pay callback stores the server's order id into it with setYfOrderID.
     */
    private PayParams mPayParams;
    /**
     * Number of polling ticks since the QR code was shown; reset to 0 only when it reaches 60.
     */
    private int ewmCnt;
    /**
     * Repeating timer that polls the order while the QR code is shown. It is null when no polling
     * runs, and getOrderResult relies on that null to drop late success answers.
     */
    private Timer ewmTimer;
    /**
     * Last chosen pay row, one of wx, zfb or yhk, set in onClick; empty until the first click.
     */
    private String payChannel = "";

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_pay";
    }


    @Override
    public void initView(View view) {
        // Clears the global ISPAYCALLBACK flag every time the dialog view is built.
        Constants.ISPAYCALLBACK = false;
        // Back counts as a cancel: it reports code 33 with "pay cancel" and closes. Menu is
        // swallowed, and any other key gets default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按下的如果是BACK
                    LogUtil.i("onkeydown");
                    YfSDK.getInstance().onResult(33, "pay cancel");
                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                } else {
                    return false;
                }

            }
        });

        getDialog().setCanceledOnTouchOutside(false);
        // Must run before the mPayParams null check below; it only reads the order from
        // ConnectSDK.
        initData();
        dravilix_ll_notify = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_notify"));
        dravilix_ll_pay_type = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_pay_type"));
        // The notify row starts hidden, and nothing in this class shows it again.
        dravilix_ll_notify.setVisibility(View.INVISIBLE);
        dravilix_tv_notify_paomadeng = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_notify"));
        dravilix_tv_pay_select = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_pay_select"));
        dravilix_iv_pay_notify = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_pay_notify"));
        dravilix_iv_ewm = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_ewm"));
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(Utils.addRInfo("drawable", "dravilix_animtion_sounds"));
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_tv_service_name = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_service_name"));
        dravilix_tv_service_name.setOnClickListener(this);
        dravilix_tv_game_name = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_game_name"));

        dravilix_tv_price = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_price"));
        dravilix_tv_game_hint = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_game_hint"));
        dravilix_ll_wxpay = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_wxpay"));
        dravilix_ll_wxpay.setOnClickListener(this);
        dravilix_ll_zfbpay = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_zfbpay"));
        dravilix_ll_zfbpay.setOnClickListener(this);
        dravilix_ll_yhkpay = (LinearLayout) view.findViewById(Utils.addRInfo("id", "dravilix_ll_yhkpay"));
        dravilix_ll_yhkpay.setOnClickListener(this);

        // The yhk row is hidden only when BaseInfo.gVt is non-empty, is not "0", and
        // CommonUtils.readSIMCard returns true; in every other case it stays visible.
        if (!TextUtils.isEmpty(BaseInfo.gVt) && !BaseInfo.gVt.equals("0")) {
            if (CommonUtils.readSIMCard(mContext)) {
                dravilix_ll_yhkpay.setVisibility(View.GONE);
            } else {
                dravilix_ll_yhkpay.setVisibility(View.VISIBLE);
            }
        } else {
            dravilix_ll_yhkpay.setVisibility(View.VISIBLE);
        }


        // Without an order the dialog closes and reports pay fail (code 11) before any text is
        // set, so the setText calls below can assume mPayParams is non-null.
        if (mPayParams == null) {
            dismiss();
            payFailDeal("pay fail");
            Toast.makeText(getActivity(), "订单金额异常，请重新下单", Toast.LENGTH_SHORT).show();
            return;
        }

        // Price is shown as returned, wrapped in a label and a 元 suffix; for example, a price of 6
        // renders as 金额：6元.
        dravilix_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        dravilix_tv_service_name.setText("【" + mPayParams.getServerName() + "】" + "- ");
        dravilix_tv_game_hint.setText(mPayParams.getProductDesc());
        dravilix_tv_game_name.setText(mPayParams.getRoleName());
        // Sends an order report to MediaReportUtils each time the view is built, before any pay
        // row is chosen.
        MediaReportUtils.getDefault().getOrederReport(mPayParams, getActivity());
    }


    /**
     * Swaps the pay-type list for a QR code and then starts polling. The image is generated at
     * 800x800 with error level H, margin 1, black on white, from the string the server returned.
     * Only the yhk request callback calls it.
     */
    private void showEwm(String payTip, String nativeEwm) {
        dravilix_iv_ewm.setVisibility(View.VISIBLE);
        dravilix_tv_pay_select.setText(payTip);
        dravilix_ll_pay_type.setVisibility(View.GONE);
        Bitmap b = EwmUtils.createQRCodeBitmap(nativeEwm, 800, 800,
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        dravilix_iv_ewm.setImageBitmap(b);
        getEwmCallBack();
    }

    /**
     * Reverses showEwm. onClick calls it first, so an earlier QR code is hidden before any new
     * request; it does not touch ewmTimer.
     */
    private void hintEwm() {
        dravilix_iv_ewm.setVisibility(View.GONE);
        dravilix_tv_pay_select.setText("请选择支付方式");
        dravilix_ll_pay_type.setVisibility(View.VISIBLE);
    }

    /**
     * Starts QR polling: the first tick comes after 5 s, then one every 3 s. Tick 60 falls at 5 +
     * 59×3 = 182 s; that tick cancels the timer and fails the order without querying, so at most
     * 59 queries run, the last at 179 s. An existing ewmTimer is reused.
     */
    private void getEwmCallBack() {
        if (ewmTimer == null) {
            ewmTimer = new Timer();
        }
        ewmTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ewmCnt++;
                // 轮询60次后二维码失效
                if (ewmCnt == 60) {
                    ewmCnt = 0;
                    ewmTimer.cancel();
                    ewmTimer = null;
                    payFailDeal("二维码已失效，请重新下单");
                    return;
                }

                // orderType "1" marks a poll: getOrderResult ignores errors and unpaid answers for
                // it, so the next tick simply tries again.
                getOrderResult("1");
            }

        }, 5000, 3000);
    }


    /**
     * Sizes the window from the shorter screen side, 80% for width and 85% for height. A 1080x1920
     * portrait screen gives 864x918 px, and a 1920x1080 landscape screen gives the same.
     */
    @Override
    public void onStart() {
        super.onStart();
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        if (metrics.widthPixels > metrics.heightPixels) {
            getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.8), (int) (metrics.heightPixels * 0.85));
        } else {
            getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.85));
        }
    }

    private void initData() {

        mPayParams = ConnectSDK.getInstance().getPayParams();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        LoadingDialog.cancelDialogForLoading();
        Constants.PAYDIALOGSHOWING = false;
    }


    @Override
    public void onClick(View v) {
        // Any click marks the pay dialog as showing, including the close icon, whose dismiss
        // clears the flag again right after.
        Constants.PAYDIALOGSHOWING = true;
        hintEwm();
        // The close icon dismisses first and then reports code 33. The checks below are separate
        // ifs, but only one view can match a click.
        if (v == dravilix_iv_close_dia) {
            dismiss();
            YfSDK.getInstance().onResult(33, "pay cancel");
        }

        if (v == dravilix_ll_wxpay) {
            payChannel = "wx";
            webWxPay();
        }
        if (v == dravilix_ll_zfbpay) {
            payChannel = "zfb";
            zfbPay();
        }

        if (v == dravilix_ll_yhkpay) {
            payChannel = "yhk";
            //SDK一码付二维码支付
            exsmPay();
        }

    }


    /**
     * wx pay
     */
    private void exsmPay() {
        if (IsFastClickUtils.isFastClick(500)) {
            LogUtil.e("dravilix", "onclick to fast");
            return;
        }
        LoadingDialog.showDialogForLoading(mContext, "正在请求二维码", true);
        // Sends the same parameters as webZfbPay and webWxPay; only the do value differs. time is
        // the current epoch millis, and ratio is an int read from the YF_RATIO meta-data.
        SDKHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("wx_qr")
                .addParams("op", "")
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", YfSDK.getInstance().getSDKUser().getUserID() + "")
                .addParams("urN", YfSDK.getInstance().getSDKUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("time", System.currentTimeMillis() + "")
                .addParams("os", "android")
                .addParams("rli", mPayParams.getRoleId())
                .addParams("rlN", mPayParams.getRoleName())
                .addParams("srvri", mPayParams.getServerId())
                .addParams("srvrN", mPayParams.getServerName())
                .addParams("ext", mPayParams.getExtension())
                .addParams("prdti", mPayParams.getProductId())
                .addParams("prdtN", mPayParams.getProductName())
                .addParams("prdtD", mPayParams.getProductDesc())
                .addParams("lyi", BaseInfo.gChannelId)
                .addParams("lyUri", YfSDK.getInstance().getSDKUser().getThirdUserID() + "")
                .addParams("ratio", CommonUtils.getIntFromMateData(getActivity(), "YF_RATIO") + "").build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                    @Override
                    protected void onNext(WebPayUrlBean data) {
                        mPayParams.setYfOrderID(data.getOi());
                        showEwm("请用微信扫码支付", data.getData());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        payFailDeal(msg);
                    }
                });
    }

    private void zfbPay() {
        // Debounces clicks to 500 ms before delegating; the installed-app check is done in
        // webZfbPay.
        if (IsFastClickUtils.isFastClick(500)) {
            LogUtil.e("onclick to fast");
            return;
        }
        webZfbPay();
    }

    private void webZfbPay() {
        // Returns with a toast when the package is missing, before any loading dialog or request.
        if (!CommonUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
            return;
        }
        LoadingDialog.showDialogForLoading(mContext, "正在拉起支付宝", true);
        SDKHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("ali_wap")
                .addParams("op", "")
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", YfSDK.getInstance().getSDKUser().getUserID() + "")
                .addParams("urN", YfSDK.getInstance().getSDKUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("time", System.currentTimeMillis() + "")
                .addParams("os", "android")
                .addParams("rli", mPayParams.getRoleId())
                .addParams("rlN", mPayParams.getRoleName())
                .addParams("srvri", mPayParams.getServerId())
                .addParams("srvrN", mPayParams.getServerName())
                .addParams("ext", mPayParams.getExtension())
                .addParams("prdti", mPayParams.getProductId())
                .addParams("prdtN", mPayParams.getProductName())
                .addParams("prdtD", mPayParams.getProductDesc())
                .addParams("lyi", BaseInfo.gChannelId)
                .addParams("lyUri", YfSDK.getInstance().getSDKUser().getThirdUserID() + "")
                .addParams("ratio", CommonUtils.getIntFromMateData(getActivity(), "YF_RATIO") + "").build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                    @Override
                    protected void onNext(WebPayUrlBean data) {
                        mPayParams.setYfOrderID(data.getOi());
                        // Opens the returned URL in WebReActivity with request code 123; coming
                        // back from it triggers onActivityResult, which queries the result.
                        Intent intent = new Intent(getActivity(), WebReActivity.class);
                        intent.putExtra("bg", "zfb");
                        intent.putExtra("pay_url", data.getData());
                        startActivityForResult(intent, 123);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        payFailDeal(msg);

                    }
                });
    }

    /**
     * Same flow as the zfb path, but with do wx_wap, a different required package and bg "wei" in
     * the intent. The fast-click check runs here rather than in a wrapper.
     */
    private void webWxPay() {
        if (IsFastClickUtils.isFastClick(500)) {
            LogUtil.e("onclick to fast");
            return;
        }
        if (!CommonUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
            return;
        }
        LoadingDialog.showDialogForLoading(mContext, "正在拉起微信支付", true);
        SDKHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("wx_wap")
                .addParams("op", "")
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", YfSDK.getInstance().getSDKUser().getUserID() + "")
                .addParams("urN", YfSDK.getInstance().getSDKUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("time", System.currentTimeMillis() + "")
                .addParams("os", "android")
                .addParams("rli", mPayParams.getRoleId())
                .addParams("rlN", mPayParams.getRoleName())
                .addParams("srvri", mPayParams.getServerId())
                .addParams("srvrN", mPayParams.getServerName())
                .addParams("ext", mPayParams.getExtension())
                .addParams("prdti", mPayParams.getProductId())
                .addParams("prdtN", mPayParams.getProductName())
                .addParams("prdtD", mPayParams.getProductDesc())
                .addParams("lyi", BaseInfo.gChannelId)
                .addParams("lyUri", YfSDK.getInstance().getSDKUser().getThirdUserID() + "")
                .addParams("ratio", CommonUtils.getIntFromMateData(getActivity(), "YF_RATIO") + "").build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                    @Override
                    protected void onNext(WebPayUrlBean data) {
                        mPayParams.setYfOrderID(data.getOi());
                        Intent intent = new Intent(getActivity(), WebReActivity.class);
                        intent.putExtra("bg", "wei");
                        intent.putExtra("pay_url", data.getData());
                        startActivityForResult(intent, 123);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        payFailDeal(msg);
                    }
                });
    }


    /**
     * Common failure exit: closes the loading dialog, reports code 11 with "pay fail", and
     * dismisses.
     */
    private void payFailDeal(String msg) {
        LoadingDialog.cancelDialogForLoading();
        YfSDK.getInstance().onResult(11, "pay fail");
        dismiss();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("onActivityResult pay Result");
        LoadingDialog.showDialogForLoading(getActivity(), "支付结果查询中", true);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                /**
                 * 从支付页面返回后查询支付结果
                 */
                getOrderResult("0");
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        LoadingDialog.cancelDialogForLoading();
        Constants.PAYDIALOGSHOWING = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (ewmTimer != null) {
            ewmTimer.cancel();
            ewmTimer = null;
        }
        super.onDestroyView();
    }


    /**
     * Queries the order state with do Payquery. The sign is the MD5 of gAppKey followed by the
     * same timestamp sent as time. orderType "1" is a QR poll and "0" is the single check after
     * the web page; the two handle answers differently.
     */
    private void getOrderResult(final String orderType) {
        long t = System.currentTimeMillis();
        SDKHttpUtils.getInstance().post().url(BaseUrl.BASE_PAY_URL).addDo("Payquery")
                .addParams("time", t + "")
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("oi", mPayParams.getOrderID())
                .addParams("sign", MD5.getMD5String(BaseInfo.gAppKey + t)).build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        if (orderType.equals("1")) {
                            // Only ret == 1 ends the polling. Other values are treated as "not
                            // paid yet"; an answer after the polling ended is dropped.
                            if (baseData.getRet() == 1 && ewmTimer != null) {
                                /**
                                 * 查询到订单成功，
                                 */
                                if (ewmTimer != null) {
                                    ewmTimer.cancel();
                                    ewmTimer = null;
                                }
                                LoadingDialog.cancelDialogForLoading();
                                YfSDK.getInstance().onResult(10, "pay success");
                                dismiss();
                            }
                        } else if (orderType.equals("0")) {
                            // On the single check, any ret other than 1 is a failure, and there is
                            // no retry.
                            if (baseData.getRet() == 1) {
                                LoadingDialog.cancelDialogForLoading();
                                YfSDK.getInstance().onResult(10, "pay success");
                                dismiss();
                            } else {
                                payFailDeal("pay fail");
                            }

                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // A request error fails the order only on the single check; during QR
                        // polling it is only logged, and the next tick tries again.
                        if (orderType.equals("0")) {
                            payFailDeal(msg);
                        } else if (orderType.equals("1")) {
                            LogUtil.e("yx", "二维码支付，还没支付");
                        }
                    }
                });
    }

}
