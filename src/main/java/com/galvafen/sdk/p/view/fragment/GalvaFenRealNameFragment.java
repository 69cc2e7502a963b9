/*
 * Collects a real name and an ID card number and checks both locally: the name against a
 * character-range pattern, the number through IdCardUtils. It then submits them with the
 * activity's SDK user id through the register handler. The reply's "fcm" value picks a status code
 * and which of three layouts is visible. The result is then reported to the SDK through
 * onQueryAntiAddiction and onResult. The edit button brings back the first layout.
 */
package com.galvafen.sdk.p.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.request.GalvaFenRealNameRegisterHandler;
import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.request.RequestDataCallBack;
import com.galvafen.sdk.utils.IdCardUtils;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GalvaFenRealNameFragment extends GalvaFenBaseFragment implements View.OnClickListener {
    /**
     * Set only in newInstance together with mRequest, so both are present only when the fragment
     * is built through that factory.
     */
    private GalvaFenMainActivity mActivity;

    private ImageButton mCloseView;
    private ImageButton mBackBtn;
    private LinearLayout mLayout1;
    private LinearLayout mLayout2;
    private LinearLayout mLayout3;
    private Button mRealNameAuthBtn;
    private Button mRealNameEditBtn;
    private EditText mRealNameView;
    private EditText mIdcardView;

    private GalvaFenRealNameRegisterHandler mRequest;

    public static GalvaFenRealNameFragment newInstance(GalvaFenMainActivity activity) {
        GalvaFenRealNameFragment fragment = new GalvaFenRealNameFragment();
        fragment.mActivity = activity;
        fragment.mRequest = new GalvaFenRealNameRegisterHandler();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three layouts are switched as a group, one VISIBLE and two INVISIBLE. INVISIBLE
        // keeps their space in the layout.
        View view = inflater.inflate(GalvaFenResourceUtil.getLayout(mActivity, "xy_fragment_realname_layout"), container,
                false);
        mCloseView = (ImageButton) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_close"));
        mBackBtn = (ImageButton) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_back"));
        mLayout1 = (LinearLayout) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_layout_1"));
        mLayout2 = (LinearLayout) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_layout_2"));
        mLayout3 = (LinearLayout) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_layout_3"));
        mRealNameAuthBtn = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_auth"));
        mRealNameEditBtn = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_edit"));
        mRealNameView = (EditText) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_name"));
        mIdcardView = (EditText) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_realname_idcard"));

        mCloseView.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mRealNameAuthBtn.setOnClickListener(this);
        mRealNameEditBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mRealNameAuthBtn) { // authenticate
            String name = mRealNameView.getText().toString();
            String idcard = mIdcardView.getText().toString();
            // Checks the name first, then the ID card. Only the first failure is shown as a toast,
            // and nothing is sent.
            if (!checkRealName(name)) {
                GalvaFenToast.showToastShort(mActivity, GalvaFenResourceUtil.getString(mActivity, "xy_realname_name_info"));
            } else if (!checkIdCard(idcard)) {
                GalvaFenToast.showToastShort(mActivity, GalvaFenResourceUtil.getString(mActivity, "xy_realname_idcard_info"));
            } else {
                // The progress dialog is shown before submit, and both callbacks hide it as their
                // first step.
                mActivity.showProgressDialog(false);
                mRequest.submit(mActivity.getSdkUserId(), name, idcard, new RequestDataCallBack() {

                    @Override
                    protected void fail(int code, String message) {
                        mActivity.hideProgressDialog();
                        LogUtil.e("realNameRegister fail!code=" + code + ",message=" + message);
                        // NOT_NETWORK and UNKNOWN failures are only logged. Any other code shows
                        // the server's message as a toast.
                        if (code != NOT_NETWORK && code != UNKNOWN) {
                            GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), message);
                        }
                    }

                    @Override
                    protected void assembly(Object data, String ext) {
                        mActivity.hideProgressDialog();
                        // Expects the handler to deliver a JSONObject. Any other type throws
                        // ClassCastException here.
                        JSONObject jsonObject = (JSONObject) data;
                        try {
                            int fcm;
                            // A reply without "fcm" becomes -1.
                            if (jsonObject.has("fcm")) {
                                fcm = jsonObject.getInt("fcm");
                            } else {
                                fcm = -1;
                            }
                            int fcmStatus = -1;
                            // fcm 0 gives 1000019 and leaves the layouts as they are. fcm 1 gives
                            // 1000020 and shows layout 3. fcm 2 gives 1000021 and shows layout 2.
                            // Any other value, including -1, keeps fcmStatus at -1 and leaves the
                            // layouts unchanged.
                            switch (fcm) {
                                case 0:
                                    fcmStatus = 1000019;
                                    break;
                                case 1:
                                    fcmStatus = 1000020;
                                    mLayout1.setVisibility(View.INVISIBLE);
                                    mLayout2.setVisibility(View.INVISIBLE);
                                    mLayout3.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    fcmStatus = 1000021;
                                    mLayout1.setVisibility(View.INVISIBLE);
                                    mLayout2.setVisibility(View.VISIBLE);
                                    mLayout3.setVisibility(View.INVISIBLE);
                                    break;
                            }
                            // The result is built and reported for every fcm value, even when
                            // fcmStatus stayed -1. Both SDK calls use 1000014.
                            JSONObject jsonData = new JSONObject();
                            jsonData.put(GalvaFenConstant.KEY_ANTIADDICTION, fcmStatus);
                            String result = GalvaFenGameConfig.buildResult(1000014, "query anti addiction success!", jsonData);
                            GalvaFenGameSDK.getInstance().onQueryAntiAddiction(result);
                            GalvaFenGameSDK.getInstance().onResult(1000014, "QUERY_ANTIADDICTION_SUCCESS");
                        } catch (JSONException e) {
                            LogUtil.e("", e);
                        }
                    }
                });
            }
        } else if (v == mRealNameEditBtn) {
            // Shows layout 1 again and hides the two result layouts.
            mLayout1.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.INVISIBLE);
            mLayout3.setVisibility(View.INVISIBLE);
        } else if (v == mCloseView) {
            mActivity.onBackPressed();
        }
    }

    //判断真实姓名的格式的方法
    private boolean checkRealName(String realName) {
        // Needs 2 to 6 characters, each in U+4E00 to U+9FA5 or U+F900 to U+FA2D. matches() tests
        // the whole string, so a space, a Latin letter or a seventh character fails. The pattern
        // is compiled on every call.
        String regex = "[\\u4E00-\\u9FA5\\uf900-\\ufa2d]{2,6}";
        return Pattern.compile(regex).matcher(realName).matches();
    }

    //判断身份证的方法
    private boolean checkIdCard(String idCard) {
        // All ID card rules live in IdCardUtils.validateCard. This method only passes its result
        // through.
        return IdCardUtils.validateCard(idCard);
    }
}
