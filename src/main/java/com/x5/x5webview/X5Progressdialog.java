/*
 * A lazily created shared holder for one horizontal ProgressDialog with a range of 0 to 100. show
 * builds and displays a new dialog each time, push advances it, and dismiss closes it. push and
 * dismiss act on the dialog from the latest show, so show must be called first.
 */
package com.x5.x5webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class X5Progressdialog {
    private static X5Progressdialog mInstance;
    ProgressDialog dialog;
    public static X5Progressdialog getDefault(){
        if (mInstance == null) {
            synchronized (X5Progressdialog.class) {
                mInstance = new X5Progressdialog();
            }
        }
        return mInstance;
    }

    public void show(Context context){
        // Each call creates a new dialog and replaces the stored reference.
        dialog=new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为水平进度条
        dialog.setCancelable(true);//设置进度条是否可以按退回键取消
        dialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
        dialog.setTitle("提示");
        dialog.setMax(100);
        // The OK button's handler is empty; pressing it still closes the dialog, as AlertDialog
        // buttons do by default.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setMessage("这是一个水平进度条");
        dialog.show();
    }

    public void push(int value){
        // Adds to the current progress, so three pushes of 20 reach 60 of 100; the progress bar
        // caps the value at its max.
        dialog.incrementProgressBy(value);
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
