/*
 * Boots the SDK in onCreate in a fixed order. Logging starts first so later steps can log; then
 * manifest metadata is copied into BaseInfo, followed by the network receiver, crash handler, SDK
 * manager and media reporting. Last, the hidden-API warning is suppressed. setAppInfo reads the
 * game ID, app key and channel ID; a channel of 0 becomes 1, and a zero ID or empty key shows a
 * toast listing the values.
 */
package com.dravilix.components;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dravilix.base.BaseInfo;
import com.dravilix.gather.CrashHandler;
import com.dravilix.gather.YfSDK;
import com.dravilix.mediareport.MediaReportUtils;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.ToastUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class YFApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.init(this);
		LogUtil.e("YFBaseApplication onAppCreate");
		setAppInfo(this);// 更新信息
		NetStateReceiver.registerNetworkStateReceiver(this);// 注册网络监听广播.
		//全局异常处理
		CrashHandler.getInstance().init(getApplicationContext());
		// sdk管理类初始化.
		YfSDK.getInstance().onAppCreate(this);

		//初始化上报
		MediaReportUtils.getDefault().initReportOnAppCretea(this);
		closeAndroidPDialog();
	}

	/**
	 * 设置基本信息.
	 *
	 * @param context
	 */
	private void setAppInfo(Context context) {
		// 获取配置文件的CPID等信息
		int appID = CommonUtils.getIntFromMateData(context, "YF_GAME_ID");
		String appKey = CommonUtils.getStringFromMateData(context, "YF_APP_KEY");
		int channelid = CommonUtils.getIntFromMateData(context, "YF_CHANNELID");
		// A 0 result is replaced, so a 0 from YF_CHANNELID ends up as gChannelId "1".
		if (channelid == 0)
			channelid = 1;
		BaseInfo.gAppId = appID + "";
		BaseInfo.gAppKey = appKey;
		BaseInfo.gApplicaitonContext = context;
		BaseInfo.gChannelId = channelid + "";
		// The first log shows the raw metadata value and the second the stored value after the
		// 0-to-1 default.
		LogUtil.e("channelid : " + CommonUtils.getIntFromMateData(context, "YF_CHANNELID"));
		LogUtil.e("channelid : " + BaseInfo.gChannelId);

		// Only shows a toast; startup continues with the incomplete values.
		if (appID == 0 || TextUtils.isEmpty(appKey)) {
			ToastUtils.toastShow(this, "参数不全" + "\nappid : " + appID+"\nappkey : "+appKey);
		} else {
			LogUtil.i("appid : " + appID + "\nappkey : "+appKey);
		}

	}
	/**
	 *  关闭Android P隐藏API警告弹窗
	 */
	private static void closeAndroidPDialog(){
		try {
			// Each reflective block catches and logs its own exceptions, so a failure here does
			// not stop the ActivityThread step below.
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Sets ActivityThread.mHiddenApiWarningShown to true on the current thread object, so
			// the hidden-API warning counts as already shown. On releases without these members
			// the exception is only logged.
			Class cls =Class.forName("android.app.ActivityThread");
			Method currentActivityThread =cls.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread =currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown =cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
