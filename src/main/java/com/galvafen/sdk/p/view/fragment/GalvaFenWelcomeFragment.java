/*
 * Shows the logging-in layout and at once opens a progress dialog over it. The dialog is only a
 * local variable, so this fragment keeps no reference to it and never dismisses it.
 */
package com.galvafen.sdk.p.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.sdk.p.view.GalvaFenBaseFragment;
import com.galvafen.sdk.p.view.GalvaFenProgressDialog;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

public class GalvaFenWelcomeFragment extends GalvaFenBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(GalvaFenResourceUtil.getLayout(
                getActivity(), "xy_fragment_logining_layout"), container, false);
        GalvaFenProgressDialog dialog = GalvaFenProgressDialog.createDialog(getActivity());
        // Not cancelable, so the back key cannot dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
        return v;
    }
}
