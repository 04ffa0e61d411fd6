package com.caldanor.icity.ib;

import com.caldanor.icity.base.BaseFragment;

/**
 * The base of the module fragments that other modules notify: a push that arrived and a change of
 * the chosen city. Subclasses override the hooks they care about and call super.
 */
public abstract class IcityBaseFragment extends BaseFragment {

    /**
     * A push message arrived while this fragment is alive.
     */
    public void onReceiverPush() {
    }

    /**
     * The user's city changed.
     */
    public void onLocationChange() {
    }
}
