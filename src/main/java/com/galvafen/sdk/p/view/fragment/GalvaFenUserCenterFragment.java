/*
 * Shows the current username, the user type and, for guests only, a bind button. All three are
 * refreshed from the activity on each onResume. Binding opens the account-bind screen, but only
 * when the activity reports a login. Logout removes the stored token from shared preferences,
 * tells the SDK, and switches to the login screen.
 */
package com.galvafen.sdk.p.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenConstant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

public class GalvaFenUserCenterFragment extends GalvaFenBaseFragment implements View.OnClickListener {

    /**
     * Set only in newInstance. Every method here depends on it, and nothing re-takes it from
     * getActivity().
     */
    private GalvaFenMainActivity mActivity;

    private TextView mUsernameView;
    private TextView mFlagView;
    private Button mBindBtn;
    private Button mLogoutBtn;
    private ImageButton mCloseView;

    public static GalvaFenUserCenterFragment newInstance(GalvaFenMainActivity activity) {
        GalvaFenUserCenterFragment fragment = new GalvaFenUserCenterFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(GalvaFenResourceUtil.getLayout(mActivity, "xy_fragment_user_center"), container,
                false);

        mUsernameView = (TextView) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_user_center_username"));
        mFlagView = (TextView) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_user_center_flag"));
        mBindBtn = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_user_center_bind_account"));
        mLogoutBtn = (Button) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_user_center_logout"));
        mCloseView = (ImageButton) view.findViewById(GalvaFenResourceUtil.getId(mActivity, "xy_user_center_close"));

        mBindBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        return view;
    }

    /**
     * Refreshes on every resume, so changes made on other screens show up when the user returns.
     * The null checks skip any view that was never assigned.
     */
    public void onResume() {
        super.onResume();
        if (mUsernameView != null) {
            mUsernameView.setText(mActivity.getUsername());
        }
        if (mFlagView != null) {
            mFlagView.setText(mActivity.getUserTypeName());
        }
        if (mBindBtn != null) {
            // Guests see the bind button. For others it is INVISIBLE, which keeps its space in the
            // layout.
            mBindBtn.setVisibility(mActivity.isGuest() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBindBtn) {
            // When not logged in, the branch returns without navigating. The toast shows only in
            // debug mode.
            if (!mActivity.isLogined()) {
                if (GalvaFenGameSDK.getInstance().isDebug()) {
                    GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请先登录！");
                }
                return;
            }
            mActivity.goToAccountBindFragment();
        } else if (v == mLogoutBtn) {
            // Unlike the bind branch, this check does not return. Token removal, the logout
            // callback and navigation run whether or not a login is active.
            if (!mActivity.isLogined()) {
                if (GalvaFenGameSDK.getInstance().isDebug()) {
                    GalvaFenToast.showToastShort(GalvaFenGameSDK.getInstance().getContext(), "请先登录！");
                }
            }
            // logout
            GalvaFenSharedPUtils.remove(GalvaFenGameSDK.getInstance().getContext(), GalvaFenConstant.GALVAFEN_KEY_TOKEN);
            // The SDK is told of logout after the token is removed, and the login screen is shown
            // last.
            GalvaFenGameSDK.getInstance().onLogoutResult("logout success!");
            mActivity.goToAccountLoginFragment();
        } else if (v == mCloseView) {
            mActivity.onBackPressed();
        }
    }
}
