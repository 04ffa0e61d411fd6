package com.caldanor.icity.ib;

import com.caldanor.icity.base.BaseFragment;

/**
 * The base of the feature modules' fragments: BaseFragment's progress dialog, activity, title and
 * view name, for fragments of the ib layer and above.
 */
public abstract class IcityBaseFragment extends BaseFragment {
}
