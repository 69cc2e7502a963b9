/*
 * Runs a charge screen where the user either taps one of four preset amounts or types an amount,
 * and picks a payment type from a radio group. Preset buttons store their amount in mPrice and
 * empty the text field. Giving the field focus clears mPrice and the preset highlight, so at most
 * one source of amount is active. The pay tap prefers mPrice over the typed text, rejects bad
 * amounts, converts the amount to cents on the activity's Intent, and then calls the activity's
 * pay with mPaymentType.
 */
package com.galvafen.sdk.p.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenPayActivity;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

/**
 * Payment screen where the user picks a preset amount or types one, chooses a payment type, and
 * hands both to the hosting GalvaFenPayActivity.
 */
public class GalvaFenPayUnFixedFragment extends GalvaFenBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private GalvaFenPayActivity mActivity;

    private ImageView mCloseView;
    private TextView mMoreView;
    private Button mPayBtn;
    private Button mButton10;
    private Button mButton50;
    private Button mButton100;
    private Button mButton200;
    private EditText mPriceET;
    /**
     * Holds the preset amount in whole units ("10", "50", "100" or "200"), or empty or null when
     * the typed amount should be used instead.
     */
    private String mPrice;
    private RadioGroup mPayTypeGroup;

    /**
     * Starts as "alipay" and changes only when the radio group reports a check on its first or
     * second child.
     */
    private String mPaymentType = "alipay";

    /**
     * onCreateView takes the activity again from the fragment, so a fragment that the system
     * re-creates has it too.
     */
    public static GalvaFenPayUnFixedFragment newInstance(GalvaFenPayActivity activity) {
        GalvaFenPayUnFixedFragment fragment = new GalvaFenPayUnFixedFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (GalvaFenPayActivity) getActivity();
        View view = inflater.inflate(GalvaFenResourceUtil.getLayout(mActivity, "xy_fragment_charge2"), container, false);
        Bundle bundle = getArguments();
        // The fragment needs an arguments Bundle before its view is built. A null or empty
        // description hides the xy_pay_desc row, and the same value is still set on mMoreView.
        String desc = bundle.getString(GalvaFenConstant.GALVAFEN_KEY_PRODUCT_DESC);
        mCloseView = (ImageView) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_charge_close"));
        mCloseView.setOnClickListener(this);
        view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_pay_desc"))
                .setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        mMoreView = (TextView) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_pay_more_text"));
        mMoreView.setText(desc);
        mPayBtn = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_btn_pay"));
        mPayBtn.setOnClickListener(this);
        mPriceET = (EditText) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_charge_money"));
        mPriceET.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Trims at most one digit per call, the one straight after the second decimal. Typing
            // "12.345" gives posDot 2 and 6 - 2 - 1 = 3 digits after the dot, so index 5 is
            // deleted and "12.34" remains.
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();

                // keep at most two digits after the decimal point
                int posDot = temp.indexOf(".");
                // Returns for -1, meaning no dot, and for 0, meaning a leading dot, so ".123" is
                // not trimmed here.
                if (posDot <= 0)
                    return;
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
        mPriceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field drops any preset, so the next pay tap reads the typed text.
                // Losing focus asks the activity to hide the soft keyboard.
                if (hasFocus) {
                    mButton10.setSelected(false);
                    mButton50.setSelected(false);
                    mButton100.setSelected(false);
                    mButton200.setSelected(false);

                    mPrice = "";
                } else {
                    mActivity.hideInput();
                }
            }
        });

        // The buttons are looked up after the focus listener is attached. This works because the
        // listener reads them only when focus changes, after the view is built.
        mButton10 = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_btn_price_10"));
        mButton50 = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_btn_price_50"));
        mButton100 = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_btn_price_100"));
        mButton200 = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_btn_price_200"));

        mButton10.setOnClickListener(this);
        mButton50.setOnClickListener(this);
        mButton100.setOnClickListener(this);
        mButton200.setOnClickListener(this);

        mPayTypeGroup = (RadioGroup) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_pay_rg"));
        mPayTypeGroup.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseView) {
            mActivity.onBackPressed();
        } else if (v == mPayBtn) {

            // A preset wins over the field. The typed text is read afresh on every tap when no
            // preset is held, and is not kept as one.
            String price = TextUtils.isEmpty(mPrice) ? mPriceET.getText().toString() : mPrice;
            // Empty, unreadable (a lone "."), zero and negative amounts are rejected before
            // anything is sent.
            if (TextUtils.isEmpty(price) || ".".equals(price) || Float.valueOf(price) <= 0) {
                GalvaFenToast.showToastShort(mActivity, "请输入正确金额！");
                return;
            }
            // amount is passed in cents
            int cents = Math.round(Float.valueOf(price) * 100);
            // Stored as a decimal string. It is put on the Intent before pay is called, so the
            // amount is in place when pay runs.
            mActivity.getIntent().putExtra(GalvaFenConstant.GALVAFEN_KEY_MONEY, "" + cents);
            mActivity.showProgressDialog(false);

            mActivity.pay(mPaymentType);
        } else if (v == mButton10) {
            mButton10.setSelected(true);
            mButton50.setSelected(false);
            mButton100.setSelected(false);
            mButton200.setSelected(false);

            mPrice = "10";
            mPriceET.clearFocus();
            mPriceET.setText("");
        } else if (v == mButton50) {
            mButton10.setSelected(false);
            mButton50.setSelected(true);
            mButton100.setSelected(false);
            mButton200.setSelected(false);

            mPrice = "50";
            mPriceET.clearFocus();
            mPriceET.setText("");
        } else if (v == mButton100) {
            mButton10.setSelected(false);
            mButton50.setSelected(false);
            mButton100.setSelected(true);
            mButton200.setSelected(false);

            mPrice = "100";
            mPriceET.clearFocus();
            mPriceET.setText("");
        } else if (v == mButton200) {
            mButton10.setSelected(false);
            mButton50.setSelected(false);
            mButton100.setSelected(false);
            mButton200.setSelected(true);

            mPrice = "200";
            mPriceET.clearFocus();
            mPriceET.setText("");
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the index of the checked child. Index 0 maps to "alipay" and index 1 to
        // "shengpay". Any later index returns and keeps the previous type, and a checkedId of -1
        // matches no child, so nothing changes.
        for (int i = 0; i < mPayTypeGroup.getChildCount(); i++) {
            if (mPayTypeGroup.getChildAt(i).getId() == checkedId) {
                switch (i) {
                    case 0:
                        mPaymentType = "alipay";
                        break;
                    case 1:
                        mPaymentType = "shengpay";
                        break;
                    default:
                        return;
                }
            }
        }
    }
}
