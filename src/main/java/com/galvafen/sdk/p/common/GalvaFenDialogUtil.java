/*
 * Static helpers that build and show dialogs for the SDK. One group makes Dialog instances whose
 * theme is looked up by name through GalvaFenResourceUtil. Another assembles AlertDialogs with
 * AlertDialog.Builder, and a third makes indeterminate ProgressDialogs. Every show method calls
 * show() itself and returns the live dialog, so callers keep the reference only to dismiss it
 * later. Button listeners go on the builder, while dismiss and cancel listeners are set on the
 * dialog after it is shown.
 */
package com.galvafen.sdk.p.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.view.WindowManager;

import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import java.lang.reflect.Field;

/**
 * 关于弹出框的工具类，里面有常用的AlertDialog
 */
public class GalvaFenDialogUtil {
    /****************
     * Dialog的一些方法
     *******************/
    // 获取一个Dialog
    public static Dialog getCustomDialog(Activity context) {
        // Returns an unshown dialog themed with the style named xy_dialog; the caller sets its
        // content and calls show().
        Dialog dialog = new Dialog(context,
                GalvaFenResourceUtil.getStyle(context, "xy_dialog"));
        return dialog;
    }

    public static Dialog getCustomDialog(Activity context, int dialogLayout) {
        Dialog dialog = new Dialog(context,
                GalvaFenResourceUtil.getStyle(context, "xy_dialog"));
        // dialogLayout is a layout resource id; the content is set before the dialog is returned,
        // still unshown.
        dialog.setContentView(dialogLayout);
        return dialog;
    }

    public static Dialog getWinDialog(Context context) {
        Dialog dialog = new Dialog(context,
                GalvaFenResourceUtil.getStyle(context, "xy_dialog"));
        // The window type is set here, before show(), so it is already in place when the window is
        // added.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        return dialog;
    }

    /**
     * 修改Dialog的关闭、启用状态
     *
     * @param pDialog
     * @param pIsClose
     */
    public void setAlertDialogIsClose(DialogInterface pDialog, Boolean pIsClose) {
        // Reads the field mShowing declared on the direct superclass of the dialog's runtime
        // class, not on the class itself. Any failure, such as that field not existing there, is
        // printed and swallowed, leaving the dialog unchanged. Unlike the other helpers, this is
        // an instance method.
        try {
            Field field = pDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为pIsClose，控制对话框是否允许关闭
            field.set(pDialog, pIsClose);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
    }

    public static AlertDialog showAlertDialog(Context context,
                                              String title, String pMessage, final OnClickListener pOkClickListener) {
        // setCancelable(false) stops the back key from closing the dialog, so the OK button is the
        // way out. A null listener still lets that button dismiss it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(pMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, pOkClickListener)
                .show();
    }

    public static AlertDialog showAlertDialog(Context context,
                                              int pTitelResID, String pMessage, OnClickListener pOkClickListener) {
        // The title is resolved from a string resource id first, and getString throws if the id is
        // unknown. Unlike the String overload, this dialog stays cancelable.
        String title = context.getResources().getString(pTitelResID);
        return new AlertDialog.Builder(context)
                .setTitle(title).setMessage(pMessage)
                .setPositiveButton(android.R.string.ok, pOkClickListener)
                .show();
    }

    public static AlertDialog showAlertDialog(Context context,
                                              String pTitle, String pMessage, final OnClickListener pOkClickListener,
                                              final OnClickListener pCancelClickListener,
                                              OnDismissListener pDismissListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(pTitle)
                .setMessage(pMessage)
                .setPositiveButton(android.R.string.ok, pOkClickListener)
                .setNegativeButton(android.R.string.cancel,
                        pCancelClickListener).show();
        // The dismiss listener is attached only when one is given, after show(). It then fires
        // whether OK, Cancel or back closes the dialog.
        if (pDismissListener != null) {
            dialog.setOnDismissListener(pDismissListener);
        }
        return dialog;
    }

    public static AlertDialog showAlertDialog(Context context,
                                              String pTitle, String pMessage, String pPositiveButtonLabel,
                                              String pNegativeButtonLabel, final OnClickListener pOkClickListener,
                                              final OnClickListener pCancelClickListener,
                                              OnDismissListener pDismissListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(pTitle)
                .setMessage(pMessage)
                .setPositiveButton(pPositiveButtonLabel, pOkClickListener)
                .setNegativeButton(pNegativeButtonLabel, pCancelClickListener)
                .show();
        // Works like the overload above, but the button labels are caller strings instead of the
        // system OK and Cancel texts.
        if (pDismissListener != null) {
            dialog.setOnDismissListener(pDismissListener);
        }
        return dialog;
    }

    public static ProgressDialog showProgressDialog(Context context,
                                                    int pTitelResID, String pMessage, OnCancelListener pCancelClickListener) {
        // Resolves the title from its resource id, then delegates to the String overload.
        String title = context.getResources().getString(pTitelResID);
        return showProgressDialog(context, title, pMessage, pCancelClickListener);
    }

    public static ProgressDialog showProgressDialog(Context context,
                                                    String pTitle, String pMessage, OnCancelListener pCancelClickListener) {
        // indeterminate=true spins without a progress value, and cancelable=true lets the back key
        // cancel it, which reaches pCancelClickListener. A null listener clears any cancel
        // listener.
        ProgressDialog dialog = ProgressDialog.show(context,
                pTitle, pMessage, true, true);
        dialog.setOnCancelListener(pCancelClickListener);
        return dialog;
    }

}
