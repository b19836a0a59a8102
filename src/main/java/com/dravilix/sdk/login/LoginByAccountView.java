/*
 * Builds the account-and-password login form from an inflated layout, pre-fills it, and sends the
 * typed credentials to the login service. Where the pre-fill comes from depends on the channel:
 * channel "1" reads locally stored login history, while other channels ask the server's getuuid
 * endpoint. The shared list mList feeds both the pre-fill and the history drop-down, whose adapter
 * reads it by position inside a PopupWindow placed under the account row. Only the single-argument
 * constructor looks up the child views and sets the listeners, and the rest of the class relies on
 * that setup.
 */
package com.dravilix.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.connect.ConnectSDK;
import com.dravilix.httpconnect.YfHttpConnect;
import com.dravilix.mediareport.MediaReportUtils;
import com.dravilix.sdk.dialog.ForgetPsdDialog;
import com.dravilix.sdk.net.http.CallBackAdapter;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.GetUuidBean;
import com.dravilix.sdk.net.model.LoginInfo;
import com.dravilix.sdk.net.model.LoginResult;
import com.dravilix.sdk.widget.ControlCenter;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.LoginInfoUtils;
import com.dravilix.utils.SPUtils;
import com.dravilix.utils.ToastUtils;
import com.dravilix.utils.Utils;

import java.util.Collections;
import java.util.List;

public class LoginByAccountView extends FrameLayout implements View.OnClickListener{
	/**
	 * 账号用户名输入框
	 */
	private EditText mET_Account;
	
	/**
	 * 密码输入框
	 */
	private EditText mET_PassWord;
	
	/**
	 * 登陆
	 */
	private Button mLogin;
	
	/**
	 * 清除账号
	 */
	private ImageView mIV_DeleteAccount;
	/**
	 * 清除密码
	 */
	private ImageView mIV_DeletePassWord;
	/**
	 * 弹窗 显示账号
	 */
	private ImageView mIV_AccountMore;
	
	/**
	 * 忘记密码
	 */
	private TextView dravilix_login_forget_password;
	
	/**
	 * Drop-down of saved accounts. clickLoginMore creates it lazily and closePopWindow sets it
	 * back to null, so a null value means the next click builds a new one.
	 */
	private PopupWindow pop;
	private LinearLayout mLayout;
	private ListView mListView;
	private LoginHistoryAdapter mAdapter;
	/**
	 * Accounts shown in the drop-down and used for pre-fill. getHistroyAccount replaces it for
	 * channel "1", and the getuuid response replaces it for other channels.
	 */
	private List<LoginInfo> mList;
	/**
	 * Root of the inflated layout; every findViewById call goes through it.
	 */
	private View mView;
	private Activity mActivity;
	
	private List<LoginInfo> mLoginInfoList;

	public LoginByAccountView(Activity activity, AttributeSet attrs) {
        super(activity,attrs);
        mActivity = activity;
		// Here the layout is inflated with no parent, so it is not added to this view, and
		// initView is not called.
		mView = inflate(activity,Utils.addRInfo("layout", "dravilix_login_account"), null);
	}
	
	public LoginByAccountView(Activity activity) {
		super(activity);
		mActivity = activity;
		// Passing this as the root attaches the layout as a child, and the root returned by
		// inflate (this view) is what mView holds.
		mView = inflate(activity,Utils.addRInfo("layout", "dravilix_login_account"), this);
		initView();
	}

	private void initView() {
		initFindId();
		// Pre-fill from local history only when the list is non-empty. getHistroyAccount fills
		// mList as a side effect, which is why the check tests mList rather than the returned
		// entry.
		if(isOfficeWeb()){
			LoginInfo mLoginInfo = initsetAccount();
			if (null != mList && mList.size() != 0) {
				mET_Account.setText(mLoginInfo.getU());
				mET_PassWord.setText(mLoginInfo.getP());
			}
		}else{
			initServerAccount();
		}
		initListern();
	}

	/**
	 * 非官网渠道从服务器获取账号
	 */
	private void initServerAccount() {
		// The request is asynchronous, so the fields are filled only when onNext arrives. They
		// take the first returned entry, and the same list becomes the drop-down's data.
		SDKHttpUtils.getInstance().postBASE_URL().addDo("getuuid").build().execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {

			@Override
			protected void onNext(GetUuidBean result) {
				// A null or empty data list leaves the fields and mList unchanged and only logs a
				// message.
				if(result.getData()!=null && result.getData().size()>0){
					mList = result.getData();
					if (mList != null && mList.size() != 0) {
						mET_Account.setText(mList.get(0).getU());
						mET_PassWord.setText(mList.get(0).getP());
					}
				}else{
					LogUtil.i("dravilix", "getuuid data size no data");
				}
			}
		});
	}

	private void initFindId() {
		mET_Account = (EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_account"));
		mET_PassWord = (EditText) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_password"));
		mLayout = (LinearLayout) mView.findViewById(Utils.addRInfo("id", "dravilix_linearlayout_account"));
		mLogin = (Button) mView.findViewById(Utils.addRInfo("id", "dravilix_btn_login_account"));
		mIV_DeleteAccount = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_login_del_account"));
		mIV_DeletePassWord = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_login_del_password"));
		// The password clear icon starts hidden; the focus listener and the text watcher reveal it
		// once the field has text.
		mIV_DeletePassWord.setVisibility(View.GONE);
		mIV_AccountMore = (ImageView) mView.findViewById(Utils.addRInfo("id", "dravilix_account_login_more"));
		dravilix_login_forget_password = (TextView) mView.findViewById(Utils.addRInfo("id", "dravilix_login_forget_password"));
	}
	
	private void initListern() {
		mLogin.setOnClickListener(this);
		mIV_DeleteAccount.setOnClickListener(this);
		mIV_DeletePassWord.setOnClickListener(this);
		mIV_AccountMore.setOnClickListener(this);
		dravilix_login_forget_password.setOnClickListener(this);
		// Focus moving into or out of either field closes the drop-down. The account clear icon is
		// updated only on focus changes, not while typing: it shows on focus gain if the field has
		// text and hides on focus loss.
		mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String accountNameText = mET_Account.getText().toString();
				closePopWindow();
				if(hasFocus){
					if(accountNameText != null && !accountNameText.equals("")){
						mIV_DeleteAccount.setVisibility(View.VISIBLE);
					}
				}else{
					mIV_DeleteAccount.setVisibility(View.GONE);
				}
			}
		});
		mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String accountPasswordText = mET_PassWord.getText().toString();
				closePopWindow();
				if(hasFocus){
					if(accountPasswordText != null && !accountPasswordText.equals("")){
						mIV_DeletePassWord.setVisibility(View.VISIBLE);
					}
				}else{
					mIV_DeletePassWord.setVisibility(View.GONE);
				}
			}
		});
		// The password clear icon follows the text while typing, so it also hides when code clears
		// the field with setText("").
		mET_PassWord.addTextChangedListener(
				new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(TextUtils.isEmpty(s)){
							mIV_DeletePassWord.setVisibility(View.GONE);
						}else{
							mIV_DeletePassWord.setVisibility(View.VISIBLE);
						}
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
					}
					public void afterTextChanged(Editable s) {
					}
				}
			);
	}
	
	private LoginInfo initsetAccount() {
		LoginInfo ret = getHistroyAccount();
		LogUtil.i("dravilix", "ret : "+ret);
		return ret;
	}
	
	private void closePopWindow() {
		if(pop != null && pop.isShowing()){
			pop.dismiss();
			pop = null;
		}
	}
	
	/**
	 * Loads the stored list, reverses its order in place for display, and lets LoginInfoUtils pick
	 * the last-used entry from that reversed list.
	 */
	private LoginInfo getHistroyAccount() {
		mList = LoginInfoUtils.getAppLoginInfoList(mActivity);
		Collections.reverse(mList);
		return LoginInfoUtils.getLastLoginInfo(BaseInfo.gApplicaitonContext, mList);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLogin){
			// When the privacy check is present and its init is 1, login is blocked until the
			// agreement flag in shared preferences is true. If the check is absent or switched
			// off, the flag is ignored.
			if(ConnectSDK.getInstance().getPoliceCheck()!=null && ConnectSDK.getInstance().getPoliceCheck().getInit()==1){
				if(!(boolean) SPUtils.get(mActivity, "IS_CHECK_YINSIXIEYI", false)){
					ToastUtils.toastShow(mActivity, "请先认真阅读并同意用户协议和隐私协议");
					return;
				}
			}
			LoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
			// Both texts are read once into finals, so the success callback stores exactly the
			// password that was sent.
			final String u = mET_Account.getText().toString();
			final String p = mET_PassWord.getText().toString();
			YfHttpConnect.getInstance().loginByAcc(u, p, new YfHttpConnect.YfHttpConnectResult<LoginResult>() {
				@Override
				public void suc(LoginResult sessionObj) {
					// On success the session becomes global. The server-returned user name, not
					// the typed text, is saved with the typed password as the last login and in
					// preferences. Then the floating control is shown and the login is reported.
					BaseInfo.gSessionObj = sessionObj;
					LoginInfoUtils.setLastLoginInfo(getContext(), new LoginInfo(sessionObj.getUname(), p));
					Utils.setSharePreferences(getContext(), "dravilix_account", sessionObj.getUname());
					Utils.setSharePreferences(getContext(), "dravilix_password", p);
					ControlCenter.getInstance().showFloatView(mActivity, sessionObj.getUname(), p, "1");
					MediaReportUtils.getDefault().onLoginReport(sessionObj);
				}
				@Override
				public void fail(int errCode, String errMsg) {
				    LoadingDialog.cancelDialogForLoading();
					ToastUtils.toastShow(getContext(), errMsg);
				}
			});
		}else if(v == mIV_DeleteAccount){
			// Clearing the account also clears the password and hides the account clear icon.
			mET_Account.setText("");
			mET_PassWord.setText("");
			mIV_DeleteAccount.setVisibility(View.GONE);
		}else if(v == mIV_AccountMore){
			clickLoginMore();
		}else if(v == mIV_DeletePassWord){
			mET_PassWord.setText("");
			mIV_DeletePassWord.setVisibility(View.GONE);
		}else if(v == dravilix_login_forget_password){
            new ForgetPsdDialog().show(mActivity.getFragmentManager(), "ForgetPsdDialog");
		}
	}
	
	/**
	 * Adapter over the outer mList. getItem returns null, so rows read mList by position directly,
	 * and each row's click handlers capture that row's name and password as finals.
	 */
	class LoginHistoryAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// With an empty list, a showing popup dismisses itself when the ListView asks for the
			// count. For example, this happens after the last entry is deleted and
			// notifyDataSetChanged runs.
			if(mList.size()==0 && pop!=null && pop.isShowing()){
				pop.dismiss();
			}
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final String name = mList.get(position).getU();
			final String password = mList.get(position).getP();
			
			Holder holder;
			// Rows are recycled through the Holder kept as the view tag. Text, check mark and
			// listeners are set again on every bind, so a reused row never keeps another row's
			// account.
			if (view == null) {
				view = mInflater.inflate(Utils.addRInfo("layout", "dravilix_login_history_popup"), null);
				holder = new Holder();
				holder.accountTextView = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_history_account"));
				holder.image = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_account_is_select"));
				holder.iv_del_account = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_del_account"));
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			
			if(holder!=null){
				view.setId(position);
				holder.setId(position);
				
				LogUtil.i("dravilix", "name : "+name);
				holder.accountTextView.setText(mList.get(position).getU());
				
				// The check mark shows on the row whose name equals the account field text,
				// compared without trimming.
				if (name.equals(mET_Account.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				}else {
					holder.image.setVisibility(View.GONE);
				}
				
				holder.accountTextView.setOnClickListener(new OnClickListener() {
								
					@Override
					public void onClick(View v) {
						// Picking a row fills both fields. For channel "1" the entry is deleted
						// and added again in storage, and initsetAccount then replaces mList with
						// a freshly loaded, reversed list, which the adapter reads after
						// notifyDataSetChanged.
						pop.dismiss();
						mET_Account.setText(name);
						mET_PassWord.setText(password);
						
						if(isOfficeWeb()){
							LoginInfoUtils.delAppLoginInfo(mActivity,new LoginInfo(name, password));
							LoginInfoUtils.addAppLoginInfo(getContext(), new LoginInfo(name, password));
							initsetAccount();
						}
						mAdapter.notifyDataSetChanged();
					}
				});
				
				// Delete icons are visible only for channel "1", where entries come from local
				// storage.
				if (!isOfficeWeb()) {
					holder.iv_del_account.setVisibility(View.GONE);
				}else {
					holder.iv_del_account.setVisibility(View.VISIBLE);
				}
				holder.iv_del_account.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isOfficeWeb()){
							LoginInfoUtils.delAppLoginInfo(mActivity,new LoginInfo(name, password));
							initsetAccount();
						}  
						// If the deleted account is the one in the field (compared after
						// trimming), both fields are cleared.
						if( name.equals(mET_Account.getText().toString().trim())){
							mET_Account.setText("");
							mET_PassWord.setText("");
						}
						notifyDataSetChanged();
					
					}
				});
			}
			return view;
		}

		 class Holder {
			TextView accountTextView;
			ImageView image;
			ImageView iv_del_account;
			void setId(int id){
				accountTextView.setId(id);
				image.setId(id);
				iv_del_account.setId(id);
            }
		};
	}
	
	/**
	 * Returns early when there are no accounts. The first call builds the adapter and ListView
	 * once, with empty header and footer views so dividers appear at both ends. Later calls show
	 * or hide the existing popup, and after closePopWindow has nulled it, a new PopupWindow is
	 * built around the same ListView.
	 */
	protected void clickLoginMore() {
		if(mList == null || mList.size()<1){
			return ;
		}
		if(pop==null){
			if(mAdapter == null){
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mActivity);
				
				mListView.setFooterDividersEnabled(true);
				mListView.setHeaderDividersEnabled(true);
				mListView.addHeaderView(new View(mActivity));
				mListView.addFooterView(new View(mActivity));
				
				mListView.setAdapter(mAdapter);
			}
			LogUtil.i("dravilix", "pop == null");
			
			// The popup matches the account row's width and is 3.5 times its height, so a 120 px
			// row gives a 420 px list. It is focusable, and with outside touch enabled and a
			// background set, a tap outside dismisses it.
			pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight()*3.5));
			pop.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(dw);
			pop.showAsDropDown(mLayout);
		
		}else if(pop.isShowing()){
			LogUtil.i("dravilix", "isShow");
			pop.dismiss();
		}else{
			LogUtil.i("dravilix", "!isShow");
			pop.showAsDropDown(mLayout);
		}
		
	}

	/**
	 * 标识是以官网的流程去登录
	 */
	private boolean isOfficeWeb() {
		// Channel "1" selects the local-history flow. BaseInfo.gChannelId must be non-null here,
		// or equals throws.
		if (BaseInfo.gChannelId.equals("1")) {
			return true;
		} else {
			return false;
		}
	}
}
