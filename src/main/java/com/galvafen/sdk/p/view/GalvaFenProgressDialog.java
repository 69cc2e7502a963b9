/*
 * A Dialog subclass whose createDialog factory builds an unshown dialog. It applies the
 * xy_progress_dialog style and the xy_proress_dialog_layout content, both resolved by name through
 * GalvaFenResourceUtil.
 */
package com.galvafen.sdk.p.view;

import android.app.Dialog;
import android.content.Context;

import com.galvafen.sdk.utils.GalvaFenResourceUtil;

public class GalvaFenProgressDialog extends Dialog {

    public GalvaFenProgressDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource id applied to this dialog's window.
     */
    public GalvaFenProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static GalvaFenProgressDialog createDialog(Context context) {
        GalvaFenProgressDialog dialog = new GalvaFenProgressDialog(context, GalvaFenResourceUtil.getStyle(context, "xy_progress_dialog"));
        dialog.setContentView(GalvaFenResourceUtil.getLayout(context, "xy_proress_dialog_layout"));
        return dialog;
    }
}
