/*
 * Collects a username and a password typed twice, plus an agreement checkbox. The checks run in a
 * fixed order, and only when all pass is the pair sent through the register handler. The success
 * callback logs the returned data and passes its string form to the SDK's onResult with code
 * 100003. Failures hide the progress dialog and may show the server message. Tapping the agreement
 * text asks the activity to open the agreement screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.request.GalvaFenRegisterRequestHandler;
import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

public class GalvaFenRegisterFragment extends GalvaFenBaseFragment implements View.OnClickListener {
    /**
     * Set only by newInstance, along with mHandler. onCreateView uses getActivity() for resources,
     * while onClick uses this field.
     */
    private GalvaFenMainActivity mActivity;

    private ImageView mBackView;
    private EditText mUsernameView;
    private EditText mPasswordView;
    private EditText mPasswordView2;
    private Button mRegisterBtn;
    private TextView mAgreementView;
    private CheckBox mCheckBox;

    private GalvaFenRegisterRequestHandler mHandler;

    public static GalvaFenRegisterFragment newInstance(GalvaFenMainActivity activity) {
        GalvaFenRegisterFragment fragment = new GalvaFenRegisterFragment();
        fragment.mActivity = activity;
        fragment.mHandler = new GalvaFenRegisterRequestHandler();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(GalvaFenResourceUtil.getLayout(getActivity(), "xy_fragment_sign_layout2"), viewGroup,
                false);

        mBackView = (ImageView) view.findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_sigin_back"));
        mUsernameView = (EditText) view.findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_signin_phone"));
        mPasswordView = (EditText) view.findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_signin_pwd"));
        mPasswordView2 = (EditText) view.findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_signin_pwd_2"));
        mRegisterBtn = (Button) view.findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_sign_sign"));
        mCheckBox = (CheckBox) view.findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_sign_agreement_check_box"));
        mAgreementView = (TextView) view.findViewById(GalvaFenResourceUtil.getId(getActivity(), "xy_sign_agreement_text"));

        mBackView.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mAgreementView.setOnClickListener(this);
        // Hints are set in code. The username is prefilled from the activity's static
        // mLastLoginAccount.
        mUsernameView.setHint("请输入用户名");
        mPasswordView.setHint("密码长度6到20位");
        mUsernameView.setText(GalvaFenMainActivity.mLastLoginAccount);
        // Each field is capped at 20 characters. These filters enforce only the upper bound.
        mUsernameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mPasswordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mPasswordView2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            mActivity.onBackPressed();
        } else if (v == mRegisterBtn) {
            String username = mUsernameView.getText().toString();
            String password = mPasswordView.getText().toString();
            String password2 = mPasswordView2.getText().toString();
            // Checks run in order and stop at the first failure. The order is: empty username,
            // empty password, an empty or differing second password, then an unticked agreement.
            // No trimming is done, so spaces count as characters.
            if (TextUtils.isEmpty(username)) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请输入用户名");
            } else if (TextUtils.isEmpty(password)) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请输入密码");
            } else if (TextUtils.isEmpty(password2) || !password.equals(password2)) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "密码不一致");
            } else if (!mCheckBox.isChecked()) {
                GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请阅读《用户服务协议》");
            } else {
                // The dialog is shown before submit. The fail callback hides it.
                mActivity.showProgressDialog(false);
                mHandler.submit(username, password, new RequestDataCallBack() {

                    @Override
                    protected void fail(int code, String message) {
                        mActivity.hideProgressDialog();
                        LogUtil.e("register fail!code=" + code + ",message=" + message);
                        // NOT_NETWORK and UNKNOWN are only logged. Any other code toasts the
                        // server message.
                        if (code != NOT_NETWORK && code != UNKNOWN) {
                            GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), message);
                        }
                    }

                    @Override
                    protected void assembly(Object data, String ext) {
                        // Calls toString() on data, so this path expects a non-null result from
                        // the handler.
                        LogUtil.e("register success!data=" + data.toString());
                        GalvaFenGameSDK.getInstance().onResult(100003, data.toString());
                    }
                });
            }
        } else if (v == mAgreementView) {
            mActivity.goToAgreementFragment();
        }
    }
}
