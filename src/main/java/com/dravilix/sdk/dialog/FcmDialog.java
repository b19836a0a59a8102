/*
 * Collects a name and an ID number and posts them as "setFcm" for the session user. On success the
 * session fcm flag becomes "1", the FcmListener is told, the FcmTipsDialog handed in is dismissed,
 * and then this dialog closes. On failure the error is shown and the dialog stays open. Closing
 * reports onFail, and the underlined link opens ContactCustomerServicesDialog on top. Callbacks
 * fire only if setFmcListener was called first; otherwise both references stay null and are
 * skipped.
 */
package com.dravilix.sdk.dialog;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.base.BaseInfo;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.widget.CustomEditText;
import com.dravilix.utils.Utils;

public class FcmDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView dravilix_iv_close_dia;
    private Button dravilix_btn_submit;
    private TextView dravilix_tv_top_title, dravilix_authenticate_lianxikefu;
    /**
     * The listener and the tips dialog reference are set only through setFmcListener.
     */
    private FcmListener fcmListener;
    private FcmTipsDialog mFcmTipsDialog;
    private CustomEditText dravilix_et_authentication, dravilix_et_input_id;

    /**
     * Also used by FcmTipsDialog, which passes its own listener on to this dialog.
     */
    public interface FcmListener {
        void onSuccess();

        void onFail();
    }

    public void setFmcListener(FcmListener mFcmListener, FcmTipsDialog mFcmTipsDialog) {
        this.fcmListener = mFcmListener;
        this.mFcmTipsDialog = mFcmTipsDialog;
    }

    @Override
    public void initView(View view) {
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_et_authentication = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_et_authentication"));
        dravilix_et_input_id = (CustomEditText) view.findViewById(Utils.addRInfo("id", "dravilix_et_input_id"));
        dravilix_btn_submit = (Button) view.findViewById(Utils.addRInfo("id", "dravilix_btn_submit"));
        dravilix_btn_submit.setOnClickListener(this);
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));

        dravilix_authenticate_lianxikefu = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_authenticate_lianxikefu"));
        // setFlags replaces every paint flag with underline alone, so anti-aliasing is switched
        // back on next.
        dravilix_authenticate_lianxikefu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        dravilix_authenticate_lianxikefu.getPaint().setAntiAlias(true);//抗锯齿
        dravilix_authenticate_lianxikefu.setOnClickListener(this);
    }


    @Override
    public String getLayoutId() {
        return "dravilix_dialog_authentication";
    }

    @Override
    public void onClick(View view) {
        if (view == dravilix_iv_close_dia) {
            // Closing counts as a failure for the caller.
            if (fcmListener != null) {
                fcmListener.onFail();
            }
            dismiss();
        } else if (view == dravilix_btn_submit) {
            // The truename field is checked before the ID field, and each toast shows that field's
            // own hint as the message.
            if (TextUtils.isEmpty(dravilix_et_authentication.getText())) {
                Toast.makeText(getActivity(), dravilix_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(dravilix_et_input_id.getText())) {
                Toast.makeText(getActivity(), dravilix_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values are trimmed before sending; uname comes from the global session.
            SDKHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("setFcm")
                    .addParams("uname", BaseInfo.gSessionObj.getUname())
                    .isShowprogressDia(true, mContext)
                    .addParams("idcard", dravilix_et_input_id.getText().toString().trim())
                    .addParams("truename", dravilix_et_authentication.getText().toString().trim())
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData baseData) {
                            // The session flag is set before any listener runs, so listeners see
                            // fcm as "1".
                            BaseInfo.gSessionObj.setFcm("1");
                            Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();

                            if (fcmListener != null) {
                                fcmListener.onSuccess();
                            }

                            // The tips dialog is closed here too, because it stays open underneath
                            // when it was not closable.
                            if (mFcmTipsDialog != null) {
                                mFcmTipsDialog.dismissAllowingStateLoss();
                            }

                            dismissAllowingStateLoss();
                        }

                        @Override
                        protected void onError(int Code, String error) {
                            // On error the dialog stays open so the input can be corrected.
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (view == dravilix_authenticate_lianxikefu) {
            // A new instance opens on each click, on top of this dialog, which stays open.
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(getFragmentManager(), "ContactCustomerServicesDialog");
        }
    }
}
