/*
 * Shows a dialog of contact options whose buttons appear or hide according to a server response.
 * initView binds the close icon and four option views, then initData posts the "kf" request with
 * the session uid behind a progress dialog. On success initGetGameCss stores the response and sets
 * each option's visibility; on error all four options are hidden. onClick reads the stored
 * response to open the dialer, an mqqwpa chat URI, YfWebActivity with a web address, or the group
 * URI, so every branch except close depends on the field set by initGetGameCss.
 */
package com.dravilix.sdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.base.BaseInfo;
import com.dravilix.components.YfWebActivity;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GetGameCssBean;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.ToastUtils;
import com.dravilix.utils.Utils;

public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView dravilix_iv_close_dia;

    private TextView dravilix_tv_call_phone,dravilix_tv_add_qq,dravilix_tvcontact_online,dravilix_tv_add_qq_group,dravilix_tv_top_title;
    /**
     * Response from the last successful request; null until onNext runs, and read by every onClick
     * branch except close.
     */
    private GetGameCssBean getGameCssBean;

    @Override
    public void initView(View view) {
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id","dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);

        dravilix_tv_call_phone = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_call_phone"));
        dravilix_tv_call_phone.setOnClickListener(this);

        dravilix_tv_add_qq = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_add_qq"));
        dravilix_tv_add_qq.setOnClickListener(this);

        dravilix_tvcontact_online = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tvcontact_online"));
        dravilix_tvcontact_online.setOnClickListener(this);

        dravilix_tv_add_qq_group = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_add_qq_group"));
        dravilix_tv_add_qq_group.setOnClickListener(this);

        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_top_title"));

        // The request starts only after every view is bound, because both callbacks change those
        // views' visibility.
        initData();
    }

    /**
     * Builder chain: base URL, action "kf", progress dialog with its text, and uid from the global
     * session; the callback parses the body into GetGameCssBean.
     */
    private void initData() {
        SDKHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("kf")
                .isShowprogressDia(true,getActivity(),"数据请求中...")
                .addParams("uid", BaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    protected void onError(int Code, String error) {
                        // The error text from the HTTP layer is shown as is, then every option is
                        // hidden so no button reads missing data.
                        ToastUtils.toastShow(getActivity(), error);
                        noGameCss();
                    }

                    @Override
                    protected void onNext(GetGameCssBean getGameCssBean) {
                        initGetGameCss(getGameCssBean);
                    }
                });
    }

    /**
     * //0代表果该渠道不需要显示相应的联系客服按钮 如果这四个参数都为0 代表没有联系客服按钮
     * @param getGameCssBean
     */
    private void initGetGameCss(GetGameCssBean getGameCssBean) {
        // Stored first so that onClick later uses the same values that decided visibility here.
        this.getGameCssBean = getGameCssBean;
        // All four checks follow one rule: visible only when the value is neither empty nor "0".
        // For example, qun "" or "0" hides the group button and "12345" shows it. The pairs are
        // qun to group, kfq to add-QQ, kft to phone, and url to online.
        if (!TextUtils.isEmpty(getGameCssBean.getData().getQun())&&!getGameCssBean.getData().getQun().equals("0")){
            dravilix_tv_add_qq_group.setVisibility(View.VISIBLE);
        }else{
            dravilix_tv_add_qq_group.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(getGameCssBean.getData().getKfq())&&!getGameCssBean.getData().getKfq().equals("0")){
            dravilix_tv_add_qq.setVisibility(View.VISIBLE);
        }else{
            dravilix_tv_add_qq.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(getGameCssBean.getData().getKft())&&!getGameCssBean.getData().getKft().equals("0")){
            dravilix_tv_call_phone.setVisibility(View.VISIBLE);
        }else{
            dravilix_tv_call_phone.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(getGameCssBean.getData().getUrl())&&!getGameCssBean.getData().getUrl().equals("0")){
            dravilix_tvcontact_online.setVisibility(View.VISIBLE);
        }else{
            dravilix_tvcontact_online.setVisibility(View.GONE);
        }
    }


    //这里隐藏客服所有按钮
    private void noGameCss() {
        // Called only from onError; the close icon is left alone, so the dialog can still be
        // dismissed.
        dravilix_tvcontact_online.setVisibility(View.GONE);
        dravilix_tv_call_phone.setVisibility(View.GONE);
        dravilix_tv_add_qq.setVisibility(View.GONE);
        dravilix_tv_add_qq_group.setVisibility(View.GONE);
    }

        @Override
    public String getLayoutId() {
        // The layout is named by a string, not by a resource id.
        return "dravilix_dialog_contact_customer";
    }

    //拨打客服电话:
    //"android.intent.action.CALL", Uri.parse("tel:" + 电话号码)这样可以不用确认
    //android.intent.action.DIAL", Uri.parse("tel:" + 电话号码) 这种方式 还需要自己去点拨号键
    @Override
    public void onClick(View view) {
        // Views are compared by identity, and one branch runs per click.
        if (view == dravilix_tv_call_phone){
            try {
                // Uses ACTION_DIAL, so the dialer opens with the kft value filled in and the user
                // still presses call; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getData().getKft()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.e("Intent.ACTION_DIAL:  "+e.getMessage().toString());
                // Any failure, such as no app handling tel: URIs, ends here with a toast instead
                // of a crash.
                ToastUtils.toastShow(mContext,"该设备暂不支持电话功能");
            }
        }else if (view == dravilix_tv_add_qq){
            // kfq is placed in the uin parameter as is, without URL encoding.
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + getGameCssBean.getData().getKfq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            try {
                // If no installed app handles this scheme, startActivity throws and the catch
                // shows a toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
            }

        }else if (view == dravilix_tvcontact_online){
            // Passes the url value in the "url" extra and starts the activity from mContext rather
            // than from the fragment.
            mContext.startActivity(new Intent(mContext,YfWebActivity.class).putExtra("url",getGameCssBean.getData().getUrl()));
        }else if (view == dravilix_tv_add_qq_group){
            initQqGroup();
        }else if (view == dravilix_iv_close_dia){
            dismiss();
        }
    }

    private void initQqGroup() {
        Intent intent = new Intent();
        // qun is appended after k= at the end of an already percent-encoded inner address, so it
        // becomes that address's last parameter.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + getGameCssBean.getData().getQun()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
        }
    }
}
