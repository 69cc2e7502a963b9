/*
 * Base screen for the SDK's activities. It fixes the orientation from the launch intent, keeps one
 * progress dialog per activity and hides the soft keyboard on request.
 */
package com.galvafen.sdk.p.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvafen.sdk.common.GalvaFenConstant;

/**
 * Base of the SDK's screens: orientation from the "key_isLandScape" extra that
 * DefaultSDKHandler.invokeActivity puts on every screen, a progress dialog and the soft keyboard.
 */
public class GalvaFenBaseActivity extends FragmentActivity {

    private GalvaFenProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so a screen started without it is shown in portrait.
        setRequestedOrientation(getIntent().getBooleanExtra(GalvaFenConstant.KEY_IS_LANDSCAPE, false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void showProgressDialog(boolean cancelable) {
        // The dialog is not shown while the activity is finishing, because its window may already
        // be going away.
        if (isFinishing()) {
            return;
        }
        // Made once and reused. Cancelable is set again on every show, so the latest caller's
        // choice applies.
        if (mProgressDialog == null) {
            mProgressDialog = GalvaFenProgressDialog.createDialog(this);
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing if the dialog was never made or is already hidden, so callers may call it
        // freely.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideInput() {
        // Falls back to the decor view when nothing has focus, so a window token is always
        // available.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
