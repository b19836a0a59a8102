/*
 * Lets the signed-in user change their password: three fields take the old password, the new one
 * and a repeat of it. Each field has a TextWatcher that cuts the last character while a character
 * in the pattern's range is present. The submit button checks the fields, then posts the
 * "password" action with uname, pwd and newpwd and closes on success. The account name comes from
 * BaseInfo.gSessionObj, which must be non-null when submitting.
 */
package com.dravilix.sdk.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;
    private Button dravilix_btn_login_account;
    private CustomEditText dravilix_old_psd, dravilix_new_psd, dravilix_again_new_psd;


    @Override
    public void initView(View contentView) {
        dravilix_old_psd = (CustomEditText) contentView.findViewById(Utils.addRInfo("id", "dravilix_old_psd"));
        dravilix_new_psd = (CustomEditText) contentView.findViewById(Utils.addRInfo("id", "dravilix_new_psd"));
        dravilix_again_new_psd = (CustomEditText) contentView.findViewById(Utils.addRInfo("id", "dravilix_again_new_psd"));

        dravilix_iv_close_dia = (ImageView) contentView.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_btn_login_account = (Button) contentView.findViewById(Utils.addRInfo("id", "dravilix_btn_login_account"));
        dravilix_btn_login_account.setOnClickListener(this);
        dravilix_tv_top_title = (TextView) contentView.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));

        // Watchers are attached once the fields are found, so they act on every later edit of
        // those fields.
        initListern();
    }

    // 输入框中出现汉字时去掉最后一个字符
    private void initListern() {
        dravilix_old_psd.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Every character of the current text is tested; on the first match the last
                // character is cut, whatever the match's position, and the loop stops.
                char[] array=s.toString().toCharArray();
                for (int i=0;i<array.length;i++){
                    String Ms=new String(String.valueOf(array[i]));
                    // The pattern is a single-character class, so matches() is true only for a
                    // one-character string in that range.
                    Pattern p=Pattern.compile("[\u4e00-\u9fa5]");

                    Matcher m=p.matcher(Ms);
                    if (m.matches()){
                        // setText fires this watcher again, so cutting repeats until no character
                        // in range remains; with X in range, "aXb" becomes "aX" and then "a".
                        dravilix_old_psd.setText(dravilix_old_psd.getText().toString().substring(0,dravilix_old_psd.getText().toString().length()-1));
                        // setSelection moves the cursor to the end, since setText places it at the
                        // start.
                        dravilix_old_psd.setSelection(dravilix_old_psd.getText().toString().length());
                        break;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dravilix_new_psd.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Same rule as the old-password watcher, applied to the new password field.
                char[] array=s.toString().toCharArray();
                for (int i=0;i<array.length;i++){
                    String Ms=new String(String.valueOf(array[i]));
                    Pattern p=Pattern.compile("[\u4e00-\u9fa5]");

                    Matcher m=p.matcher(Ms);
                    if (m.matches()){
                        dravilix_new_psd.setText(dravilix_new_psd.getText().toString().substring(0,dravilix_new_psd.getText().toString().length()-1));
                        dravilix_new_psd.setSelection(dravilix_new_psd.getText().toString().length());
                        break;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dravilix_again_new_psd.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Same rule again for the repeat field; each watcher edits only its own field.
                char[] array=s.toString().toCharArray();
                for (int i=0;i<array.length;i++){
                    String Ms=new String(String.valueOf(array[i]));
                    Pattern p=Pattern.compile("[\u4e00-\u9fa5]");

                    Matcher m=p.matcher(Ms);
                    if (m.matches()){
                        dravilix_again_new_psd.setText(dravilix_again_new_psd.getText().toString().substring(0,dravilix_again_new_psd.getText().toString().length()-1));
                        dravilix_again_new_psd.setSelection(dravilix_again_new_psd.getText().toString().length());
                        break;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == dravilix_btn_login_account) {
            // Fields are checked in the order old, new, repeat, and the first empty one shows its
            // hint as the toast.
            if (TextUtils.isEmpty(dravilix_old_psd.getText())) {
                CharSequence s = dravilix_old_psd.getHint();
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(dravilix_new_psd.getText())) {
                CharSequence s = dravilix_new_psd.getHint();
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(dravilix_again_new_psd.getText())) {
                CharSequence s = dravilix_again_new_psd.getHint();
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                return;
            }

            // Values are trimmed after the empty check, so text of only spaces passes the check
            // and is sent as an empty string.
            final String old_password = dravilix_old_psd.getText().toString().trim();
            final String password = dravilix_new_psd.getText().toString().trim();
            String newPsd = dravilix_again_new_psd.getText().toString().trim();
            // The match is case-sensitive and on trimmed text: "abc " and "abc" count as equal,
            // "Abc" and "abc" do not.
            if (!password.equals(newPsd)) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Placed after validation, so a rejected form never reaches this call; a true result
            // here drops the request.
            if (Utils.isFastDoubleClick(300)) {
                return;
            }

            // Sends uname from the session, pwd as the old password and newpwd as the new one; the
            // progress dialog uses getActivity() rather than mContext.
            SDKHttpUtils.getInstance().postBASE_URL().addDo("password").isShowprogressDia(true, getActivity(), "密码修改中...")
                    .addParams("uname", BaseInfo.gSessionObj.getUname())
                    .addParams("pwd", old_password)
                    .addParams("newpwd", password)
                    .build().execute(new Callback<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData rs) {
                    Toast.makeText(getActivity(), "修改密码成功", Toast.LENGTH_SHORT).show();
                    // Closes only on success; on error the server message is shown and the fields
                    // keep their text.
                    dismiss();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (dravilix_iv_close_dia == v) {
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        // Layout resource name resolved by BaseDialogFragment.
        return "dravilix_dialog_changepsd";
    }
}
