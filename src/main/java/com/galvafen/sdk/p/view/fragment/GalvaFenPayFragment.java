/*
 * Payment screen. It shows the amount and description passed in the fragment arguments and lets
 * the user pick a payment type from a radio group. The pay button shows a progress dialog and asks
 * the host activity to pay with the chosen type string. The type starts as "alipay" and changes
 * with the position of the checked radio button. The amount arrives as a numeric string, and
 * formatMoneyYuan divides it by 100 before display.
 */
package com.galvafen.sdk.p.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenPayActivity;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import java.math.BigDecimal;

/**
 * 支付界面
 */
public class GalvaFenPayFragment extends GalvaFenBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private GalvaFenPayActivity mActivity;

    private ImageButton mCloseView;
    private TextView mSumMoneyView;
    private TextView mMoreView;
    private Button mPayBtn;
    private RadioGroup mPayTypeGroup;

    /**
     * Used when no radio change has fired yet. onCheckedChanged sets only "alipay" or "yeepay".
     */
    private String mPaymentType = "alipay";

    public static GalvaFenPayFragment newInstance(GalvaFenPayActivity activity) {
        GalvaFenPayFragment fragment = new GalvaFenPayFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the activity given to newInstance with the one actually attached. It throws
        // ClassCastException if the host is not a GalvaFenPayActivity.
        mActivity = (GalvaFenPayActivity) getActivity();
        View v = inflater.inflate(GalvaFenResourceUtil.getLayout(mActivity, "xy_fragment_pay_layout2"), container, false);

        // The arguments must include "galvafen_key_money" as a numeric string. A missing bundle, a
        // missing key or non-numeric text throws here.
        Bundle bundle = getArguments();
        String money = bundle.getString(GalvaFenConstant.GALVAFEN_KEY_MONEY);
        String desc = bundle.getString(GalvaFenConstant.GALVAFEN_KEY_PRODUCT_DESC);
        mCloseView = (ImageButton) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_pay_close"));
        mSumMoneyView = (TextView) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_pay_sum_money"));
        mMoreView = (TextView) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_pay_more_text"));
        mPayBtn = (Button) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_btn_pay"));
        mPayBtn.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        // Example: "1999" parses to 1999.0f and displays as "19.99".
        mSumMoneyView.setText(formatMoneyYuan(Float.valueOf(money)));
        mMoreView.setText(desc);

        mPayTypeGroup = (RadioGroup) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_pay_rg"));
        mPayTypeGroup.setOnCheckedChangeListener(this);
        return v;
    }

    /**
     * Divides by 100 as a float and prints the result through BigDecimal.floatValue, so whole
     * amounts keep one decimal. For example, 500 gives "5.0" and 1999 gives "19.99".
     */
    private String formatMoneyYuan(float money) {
        money /= 100;
        BigDecimal b = new BigDecimal(money);
        b.setScale(2, BigDecimal.ROUND_DOWN);
        return "" + b.floatValue();
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseView) {
            mActivity.onBackPressed();
        } else if (v == mPayBtn) {
            // The pay type sent is whichever was last selected, or the default.
            mActivity.showProgressDialog(false);
            mActivity.pay(mPaymentType);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to a type by its index among the group's children: index 0 gives
        // "alipay" and index 1 gives "yeepay". Index 2 or more returns without a change. A cleared
        // group reports -1, which matches no child, so the previous type stays.
        for (int i=0; i<mPayTypeGroup.getChildCount(); i++) {
            if (mPayTypeGroup.getChildAt(i).getId() == checkedId) {
                switch (i) {
                    case 0:
                        mPaymentType = "alipay";
                        break;
                    case 1:
                        mPaymentType = "yeepay";
                        break;
                    default:
                        return;
                }
            }
        }
    }
}
