/*
 * Shows short feedback to the user through Android's Toast, ProgressDialog and AlertDialog. A
 * single static progress dialog is shared by all callers, so showProgressDialog always dismisses
 * the previous one first and dismissProgressDialog clears the field. The dialog methods first
 * check that the context is a live Activity, because a dialog needs an Activity window. Otherwise
 * they show a Toast or nothing.
 */
package cn.com.do1.freeride.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.do1.freeride.R;

/**
 * 提示框：Toast、加载中对话框（全局只有一个）、网络错误提示、消息对话框
 */
public class MyDialog {

    /**
     * The progress dialog now showing, or null. Only showProgressDialog sets it and only
     * dismissProgressDialog clears it, whatever screen it belongs to.
     */
    private static ProgressDialog progressDialog;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Uses the application context, so the Toast does not depend on the caller's Activity
        // staying alive. A null context is ignored above.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载中对话框；已有一个在显示时先关掉它
     */
    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        // A non-Activity or finishing Activity gets no new dialog, but the old one has still been
        // dismissed above.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            // dismiss can throw IllegalArgumentException once the owning window is gone. The
            // exception is swallowed so that the field below is still cleared.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所在的界面已经关闭
            }
            // Cleared even when the dialog was not showing, so a later show always starts fresh.
            progressDialog = null;
        }
    }

    /**
     * 网络错误提示
     */
    public static void netErrorShow(Context context) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(R.string.net_error));
    }

    /**
     * 带“确定”按钮的消息对话框
     */
    public static void ToostDialog2(Context context, String msg) {
        // Falls back to a Toast with the same text when no live Activity can host the dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            showToast(context, msg);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 消息对话框，两秒后自动关闭
     */
    public static void ToostDialog3(Context context, String msg) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            showToast(context, msg);
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .show();
        // Runs on the main looper 2000 ms later. The isShowing check skips a second dismiss if the
        // user already closed the dialog.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // 所在的界面已经关闭
                }
            }
        }, 2000);
    }
}
