/*
 * Builds the account-binding form, which takes a username and a password typed twice, checks them
 * on the device, then submits them with the current SDK user id through the bind request handler.
 * Checks stop at the first one that fails and show a short toast. Only when every check passes is
 * a progress dialog shown and the request sent. Both callback paths hide that dialog. On success
 * the returned object is stored as the token in shared preferences, and the screen goes back.
 * onClick relies on the activity and handler fields, and only newInstance sets them.
 */
package com.galvafen.sdk.p.view.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.request.GalvaFenAccountBindRequestHandler;
import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

/**
 * 账号绑定界面
 */
public class GalvaFenAccountBindFragment extends GalvaFenBaseFragment implements
        View.OnClickListener {

    /**
     * Host activity supplied by newInstance and used for navigation, the progress dialog and the
     * SDK user id. onCreateView uses getActivity() instead.
     */
    private GalvaFenMainActivity mActivity;

    /**
     * 后退按钮
     */
    private ImageButton mBackView;

    /**
     * 关闭窗口按钮
     */
    private ImageButton mCloseView;

    /**
     * 绑定按钮
     */
    private Button mBindBtn;

    /**
     * 用户名输入框
     */
    private EditText mUsernameView;

    /**
     * 密码输入框
     */
    private EditText mPasswordView;

    /**
     * 密码输入框2
     */
    private EditText mPasswordView2;

    /**
     * 协议checkbox
     */
    private CheckBox mCheckBox;

    /**
     * 协议查看
     */
    private TextView mAgreementView;

    /**
     * Sends the bind request. One handler is created per fragment, in newInstance.
     */
    private GalvaFenAccountBindRequestHandler mRequest;

    /**
     * 创建该Fragment
     */
    public static GalvaFenAccountBindFragment newInstance(GalvaFenMainActivity activity) {
        // The activity and handler are plain fields, not fragment arguments, so only instances
        // built here have them.
        GalvaFenAccountBindFragment fragment = new GalvaFenAccountBindFragment();
        fragment.mActivity = activity;
        fragment.mRequest = new GalvaFenAccountBindRequestHandler();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and every view id are looked up by name at runtime, so each name must match
        // an existing resource.
        View view = inflater.inflate(GalvaFenResourceUtil.getLayout(
                getActivity(), "xy_fragment_account_bind_layout"), container, false);
        mBackView = (ImageButton) view
                .findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_account_bind_back"));
        mCloseView = (ImageButton) view
                .findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_account_bind_close"));
        mUsernameView = (EditText) view
                .findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_account_bind_username"));
        mPasswordView = (EditText) view
                .findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_account_bind_pwd"));
        mPasswordView2 = (EditText) view
                .findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_account_bind_pwd_2"));
        mBindBtn = (Button) view
                .findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_account_bind_bind"));
        mCheckBox = (CheckBox) view.findViewById(GalvaFenResourceUtil.getId(getActivity(),
                "xy_account_bind_agreement_check_box"));
        mAgreementView = (TextView) view.findViewById(GalvaFenResourceUtil.getId(getActivity(),
                "xy_account_bind_agreement_text"));
        mBackView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        mAgreementView.setOnClickListener(this);
        mUsernameView.setHint("请输入用户名");
        mPasswordView.setHint("密码长度6到20位");
        // Prefills the username from a static field shared between screens. The login fragment
        // writes it when its register button is pressed.
        mUsernameView.setText(GalvaFenMainActivity.mLastLoginAccount);
        // Each field is capped at 20 characters as the user types, the top of the hinted 6 to 20
        // range.
        mUsernameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mPasswordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mPasswordView2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            mActivity.onBackPressed();
        } else if (v == mCloseView) {
            mActivity.finish();
        } else if (v == mBindBtn) {
            String username = mUsernameView.getText().toString();
            String pwd = mPasswordView.getText().toString();
            String pwdAgain = mPasswordView2.getText().toString();
            // Checks run in order and only the first failure is shown. For example, an empty
            // username with mismatched passwords shows only the username prompt.
            if (TextUtils.isEmpty(username)) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请输入用户名");
            } else if (TextUtils.isEmpty(pwd)) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请输入密码");
            } else if (TextUtils.isEmpty(pwdAgain) || !pwd.equals(pwdAgain)) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "密码不一致");
            } else if (!mCheckBox.isChecked()) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请阅读《用户服务协议》");
            } else {
                // The dialog goes up before the asynchronous request starts, and each callback
                // below takes it down.
                mActivity.showProgressDialog(false);
                mRequest.submit(mActivity.getSdkUserId(), username, pwd, new RequestDataCallBack() {
                    @Override
                    protected void fail(int code, String message) {
                        mActivity.hideProgressDialog();
                        LogUtil.e("register fail!code=" + code + ",message=" + message);
                        // codes 0 and 104 are not shown to the user
                        if (code != NOT_NETWORK && code != UNKNOWN) {
                            GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), message);
                        }
                    }

                    @Override
                    protected void assembly(Object obj, String message) {
                        mActivity.hideProgressDialog();
                        LogUtil.e("account bind success!");
                        // The token comes from the response object's toString(), which replaces
                        // any token already stored under that key. A null object would throw here.
                        GalvaFenSharedPUtils.putString(mActivity, GalvaFenConstant.GALVAFEN_KEY_TOKEN, obj.toString());
                        // Going back after the token is saved returns to the screen that opened
                        // this form.
                        mActivity.onBackPressed();
                    }
                });
            }
        } else if (v == mAgreementView) {
            // Tapping the agreement text opens the agreement screen through the host activity.
            mActivity.goToAgreementFragment();
        }
    }
}
