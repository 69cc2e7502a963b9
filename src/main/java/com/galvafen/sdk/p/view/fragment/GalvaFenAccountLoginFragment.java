/*
 * Login screen offering password login, guest login, registration, a forgotten-password link and a
 * close button. The form is filled from one-shot account and password values left on the activity,
 * which are cleared after use. When those are absent, it falls back to the username saved under
 * "uname". Password and guest login show a progress dialog and hand the work to the activity.
 * Registration passes the typed username to the next screen through a static field. Closing
 * reports code 100005 to the SDK before finishing the activity.
 */
package com.galvafen.sdk.p.view.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

public class GalvaFenAccountLoginFragment extends GalvaFenBaseFragment implements View.OnClickListener {

    public static boolean isShowBack = false;

    private GalvaFenMainActivity mActivity;

    private Button mLoginBtn;
    private TextView mForgetPwdView;
    private Button mGuestLoginBtn;
    private Button mRegisterBtn;
    private ImageButton mCloseBtn;

    private EditText mUsernameView;
    private EditText mPasswordView;

    private ImageView mBackgroundView;

    public static GalvaFenAccountLoginFragment newInstance(GalvaFenMainActivity activity) {
        GalvaFenAccountLoginFragment fragment = new GalvaFenAccountLoginFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(GalvaFenResourceUtil.getLayout(mActivity,
                "xy_fragment_account_login2"), container, false);
        mUsernameView = (EditText) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_login_phone"));
        mPasswordView = (EditText) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_login_pwd"));
        // Values left on the activity take priority and are nulled once read, so they fill the
        // form only once. The password is prefilled only from this source.
        if (!TextUtils.isEmpty(mActivity.mLastAccount)) {
            mUsernameView.setText(mActivity.mLastAccount);
            mPasswordView.setText(mActivity.mLastPwd);
            mActivity.mLastPwd = null;
            mActivity.mLastAccount = null;
        } else {
            // The default "" means a missing saved entry leaves the username field empty.
            String uname = GalvaFenSharedPUtils.getString(mActivity, "uname", "");
            if (!TextUtils.isEmpty(uname)) {
                mUsernameView.setText(uname);
            }
        }

        mLoginBtn = (Button) v.findViewById(GalvaFenResourceUtil.getId(mActivity,
                "xy_account_login_login"));
        mForgetPwdView = (TextView) v.findViewById(GalvaFenResourceUtil.getId(mActivity,
                "xy_account_login_forgetpwd"));
        mForgetPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mGuestLoginBtn = (Button) v.findViewById(GalvaFenResourceUtil.getId(mActivity,
                "xy_account_login_guest"));
        mRegisterBtn = (Button) v.findViewById(GalvaFenResourceUtil.getId(mActivity,
                "xy_account_login_sign"));
        mCloseBtn = (ImageButton) v.findViewById(GalvaFenResourceUtil.getId(mActivity,
                "xy_btn_close"));


        mLoginBtn.setOnClickListener(this);
        mForgetPwdView.setOnClickListener(this);
        mGuestLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        mUsernameView.setHint("请输入用户名");
        mPasswordView.setHint("密码长度6到20位");
        mUsernameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mPasswordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginBtn) {
            String username = mUsernameView.getText().toString();
            String password = mPasswordView.getText().toString();
            // Only emptiness is checked here. Nothing in this fragment hides the progress dialog;
            // that is left to the activity's login flow.
            if (TextUtils.isEmpty(username)) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请输入用户名");
            } else if (TextUtils.isEmpty(password)) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请输入密码");

            } else {
                mActivity.showProgressDialog(false);
                mActivity.login(username, password);
            }
        } else if (v == mForgetPwdView) {
            // Opens the forgotten-password page in another app through an ACTION_VIEW intent.
            // startActivity throws ActivityNotFoundException if no app can handle it.
            Uri uri = Uri.parse("http://www.sdk-portal.example/forget/index.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (v == mGuestLoginBtn) {
            mActivity.showProgressDialog(false);
            mActivity.guestLogin();
        } else if (v == mRegisterBtn) {
            // Stores the typed username statically so the register screen can prefill it.
            GalvaFenMainActivity.mLastLoginAccount = mUsernameView.getText().toString();
            mActivity.goToSignInFragment();
        } else if (v == mCloseBtn) {
            // Reports the cancel to the SDK with code 100005 before closing, so the caller still
            // gets a result.
            GalvaFenGameSDK.getInstance().onResult(100005, "login cancel!");
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
