/*
 * Shows the user service agreement as a remote web page in a WebView on a light grey background. A
 * back button returns to the previous screen through the host activity. The back button is the
 * only view given this listener.
 */
package com.galvafen.sdk.p.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

public class GalvaFenAgreementFragment extends GalvaFenBaseFragment implements
        View.OnClickListener {

    private GalvaFenMainActivity mActivity;

    private ImageButton mBackBtn;

    private WebView mBodyView;

    /**
     * The activity is set only here, and onClick depends on it.
     */
    public static GalvaFenAgreementFragment newInstance(GalvaFenMainActivity activity) {
        GalvaFenAgreementFragment fragment = new GalvaFenAgreementFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(GalvaFenResourceUtil.getLayout(mActivity,
                "xy_fragment_agreement_layout2"), container, false);

        mBackBtn = (ImageButton) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_agreement_back"));
        mBodyView = (WebView) v.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_agreement_body"));
        mBodyView.setBackgroundColor(Color.parseColor("#e8e7e7"));
        // The page is fetched from a fixed URL each time the view is created.
        mBodyView.loadUrl("http://uc.sdk-portal.example/register/mobile_agreement.html");

        mBackBtn.setOnClickListener(this);

        return v;
    }


    @Override
    public void onClick(View v) {
        // No view check is needed, since only the back button is registered with this listener.
        mActivity.onBackPressed();
    }
}
