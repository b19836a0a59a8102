/*
 * Keeps two independent static ProgressDialog slots: the request slot is replaced on every show,
 * and the special slot is reused while its dialog is showing. Each cancel runs on the main thread,
 * empties its slot and then dismisses what the slot held. A cancel from a worker thread is posted
 * to the main looper, so it acts on whatever the slot holds when the post runs, not when it was
 * sent.
 */
package com.dravilix.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Static loading spinner: one ProgressDialog for requests, and a "special" one whose dismissal
 * is passed to its owner (WebReActivity finishes on it). Showing again never stacks a second
 * dialog; cancelling is safe with nothing shown, on a dead activity and from any thread.
 */
public class LoadingDialog {

    /**
     * Set only by showDialogForLoading and emptied only by cancelDialogForLoading.
     */
    private static ProgressDialog mLoadingDialog;
    /**
     * Kept apart from the request spinner, so cancelling one slot never touches the other.
     */
    private static ProgressDialog mSpecialDialog;

    public static void showDialogForLoading(Context context, String msg, boolean cancelable) {
        // Drops any earlier spinner first, so repeated shows leave only the newest dialog
        // referenced.
        cancelDialogForLoading();
        mLoadingDialog = show(context, msg, cancelable, null);
    }

    public static void cancelDialogForLoading() {
        // Dialogs are touched on the main thread only, so this call re-posts itself there and
        // returns; the dismissal then happens later, not before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cancelDialogForLoading();
                }
            });
            return;
        }
        // The slot is emptied before dismissing, so it ends up null even when nothing was shown;
        // dismiss returns at once on null.
        ProgressDialog dialog = mLoadingDialog;
        mLoadingDialog = null;
        dismiss(dialog);
    }

    public static void showSpecialDialogForLoading(Context context, String msg, DialogInterface.OnDismissListener listener) {
        //onGlobalLayout 会多次调用，已显示时只更新文字
        if (mSpecialDialog != null && mSpecialDialog.isShowing()) {
            mSpecialDialog.setMessage(msg);
            return;
        }
        // A dialog that was dismissed but is still referenced fails the isShowing check and is
        // replaced here. The listener is attached only to a newly built dialog; a call that just
        // updates the text ignores its listener.
        mSpecialDialog = show(context, msg, true, listener);
    }

    public static void cancelSpecialDialogForLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cancelSpecialDialogForLoading();
                }
            });
            return;
        }
        ProgressDialog dialog = mSpecialDialog;
        mSpecialDialog = null;
        dismiss(dialog);
    }

    /**
     * Builds, configures and shows the dialog in one step. The dismiss listener (null for the
     * request spinner) fires whenever the dialog goes away, including a user cancel when
     * cancelable is true.
     */
    private static ProgressDialog show(Context context, String msg, boolean cancelable, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        // Any exception from dismiss is printed and swallowed, so callers of the cancel methods
        // never see it.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            //所属的Activity已销毁
            e.printStackTrace();
        }
    }
}
