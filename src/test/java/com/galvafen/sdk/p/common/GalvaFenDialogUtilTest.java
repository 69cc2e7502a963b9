/*
 * Checks the dialog builders of GalvaFenDialogUtil against a live game activity: a custom dialog
 * inflated from a layout, alert dialogs with one or with two buttons, and a cancelable progress
 * dialog. Listeners append to calls, so each test asserts which callbacks fired and in what order.
 */
package com.galvafen.sdk.p.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import org.junit.Test;
import org.pelvozo.cpp.GameTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GalvaFenDialogUtilTest extends GameTestBase {

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Presses the given button (a DialogInterface.BUTTON_* constant) and runs idle() so the
     * dismissal and listeners have run before the assertions.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void customAndAlertDialogs() {
        // getCustomDialog returns the dialog without showing it; the confirm button's text proves
        // the layout was inflated into it.
        Dialog custom = GalvaFenDialogUtil.getCustomDialog(game,
                GalvaFenResourceUtil.getLayout(game, "xy_dialog_exit_view"));
        Button confirm = custom.findViewById(GalvaFenResourceUtil.getId(game, "xy_btn_confirm"));
        assertEquals("确定", confirm.getText().toString());
        assertFalse(custom.isShowing());

        AlertDialog alert = GalvaFenDialogUtil.showAlertDialog(game, "提示", "网络错误",
                (d, which) -> calls.add("ok:" + which));
        assertTrue(alert.isShowing());
        // Back must not close the one-button alert, so the positive button is the only way out.
        alert.onBackPressed();
        assertTrue(alert.isShowing());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());

        AlertDialog choice = GalvaFenDialogUtil.showAlertDialog(game, "提示", "确定退出？",
                (d, which) -> calls.add("ok:" + which),
                (d, which) -> calls.add("cancel:" + which),
                d -> calls.add("dismiss"));
        assertTrue(choice.isShowing());
        // The negative button runs the cancel listener and then the dismiss listener; with the
        // earlier positive click the list holds three entries in that order.
        click(choice, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(choice.isShowing());
        assertEquals(Arrays.asList("ok:" + DialogInterface.BUTTON_POSITIVE,
                "cancel:" + DialogInterface.BUTTON_NEGATIVE, "dismiss"), calls);
    }

    @Test
    public void progressDialogCancelsOnBack() {
        ProgressDialog progress = GalvaFenDialogUtil.showProgressDialog(game, "请稍候", "加载中",
                d -> calls.add("cancelled"));
        assertTrue(progress.isShowing());
        // Back on the progress dialog cancels it and calls the cancel listener exactly once.
        progress.onBackPressed();
        idle();
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("cancelled"), calls);
    }
}
