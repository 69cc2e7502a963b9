/*
 * Empty subclass of the support-library Fragment, adding no behaviour.
 */
package com.galvafen.sdk.p.view;

import android.support.v4.app.Fragment;

public class GalvaFenBaseFragment extends Fragment {
}
