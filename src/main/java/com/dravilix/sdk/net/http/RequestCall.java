/*
 * Wraps one prepared HttpRequest and a method code, and sends it through the OkHttpManger
 * singleton when execute is called. The network is checked first; without it, a toast is shown and
 * the stored callback, if any, gets onFailure with code 555. On a response, the loading dialog is
 * closed and the body is passed to the callback's onAfter. The body is first Base64-decoded and
 * RSA-decrypted when the request's datastrobj parameter is "1". execute(callback) stores the
 * callback before sending; execute() reuses whatever callback is already stored, which may be
 * null.
 */
package com.dravilix.sdk.net.http;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dravilix.base.BaseInfo;
import com.dravilix.sdk.okhttps.OkHttpManger;
import com.dravilix.sdk.okhttps.YfCallBack;
import com.dravilix.sdk.widget.LoadingDialog;
import com.dravilix.utils.CommonUtils;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.RSAUtils;
import com.dravilix.utils.ToastUtils;

import org.bouncycastle.util.encoders.Base64;

public class RequestCall implements DialogInterface.OnCancelListener
{
    /**
     * Supplies the url and mParameters that are sent. Its params map is only read for the do and
     * datastrobj entries, for logging and for the decryption choice.
     */
    private HttpRequest httpRequest;
    private int method;
    private AsyncTask<String, Integer, HttpCallResult> postAsyncTask;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    private CommomCallBack callback;

    public void doGetData() {
        // The check runs before any request is built, so with no network nothing is sent and
        // onFailure is called on the caller's thread before doGetData returns.
        if (!CommonUtils.isNetWorkAvailable(BaseInfo.gApplicaitonContext))
        {
            ToastUtils.toastShow(BaseInfo.gApplicaitonContext,"网络错误");
            if (callback!=null)
            {
                callback.onFailure(555,"网络异常");
            }
            return;
        }
        // The loading dialog is closed on success and on the one-argument onFail; OkHttpManger
        // calls both onFail forms for a failure.
        OkHttpManger.getInstance().postAsynBackString(httpRequest.url, method, httpRequest.mParameters, new YfCallBack() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.cancelDialogForLoading();
                if (callback!=null)
                {
                    LogUtil.e("dravilix",httpRequest.url+"?"+httpRequest.mParameters+"\n返回值："+response);
                    LogUtil.e("dravilix","do="+httpRequest.params.get("do")+",是否需要解密："+httpRequest.params.get("datastrobj"));
                    // Decryption runs only when params holds exactly the string "1" under
                    // datastrobj; a missing key or any other value passes the body through
                    // unchanged.
                    if (httpRequest!=null&&httpRequest.params!=null&&"1".equals(httpRequest.params.get("datastrobj")))
                    {
                        try {
                            // The UTF-8 bytes of the body are Base64-decoded, then RSA-decrypted,
                            // then turned back into text with the platform default charset. If any
                            // step throws, the stack trace is printed and response keeps the raw
                            // body, so onAfter receives the undecrypted text.
                            byte[] decryptByPublicKey = RSAUtils.decryptByPublicKey(Base64.decode(response.getBytes("UTF-8")));
                            response=new String(decryptByPublicKey);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.e("dravilix","解密后："+response);
                    // The url and the whole request are passed along with the text, so one
                    // callback object can tell which call it is answering.
                    callback.onAfter(response,httpRequest.url,httpRequest);
                }
            }

            @Override
            public void onFail(Exception e) {
                // This form only closes the dialog and logs; it never notifies the callback.
                LoadingDialog.cancelDialogForLoading();
                try {
                    LogUtil.e(httpRequest.url+"?"+httpRequest.mParameters+"\n错误信息："+e.getMessage());
                }catch (Exception e1){e1.printStackTrace();}
            }

            @Override
            public void onFail(Exception e, int statusCode) {

                LogUtil.e(httpRequest.url+"?"+httpRequest.mParameters+"\n错误信息："+e.getMessage());
                // This form is the one that reports failures to the callback, passing the status
                // code and the exception message, which may be null.
                if (callback!=null){
                    callback.onFailure(statusCode,e.getMessage());
                }
            }

        });
    }



    /**
     * method is kept as given and handed unchanged to postAsynBackString for every send.
     */
    public RequestCall(HttpRequest httpRequest,int method) {
        this.httpRequest =httpRequest;
        this.method=method;
    }




    //---------------------入口------------------------

    public void execute(CommomCallBack callback)
    {
        this.callback=callback;
        doGetData();

    }

    /**
     * Does not clear the callback, so one set by an earlier execute(callback) on the same object
     * is notified again.
     */
    public void execute()
    {
        doGetData();
    }


    //--------------------getter、setter--------------------


    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels only a task that exists, is not already cancelled and is RUNNING; a pending or
        // finished task is left in place.
        if (postAsyncTask != null&&!postAsyncTask.isCancelled() && postAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            postAsyncTask.cancel(true);
            postAsyncTask=null;
        }
    }
}
