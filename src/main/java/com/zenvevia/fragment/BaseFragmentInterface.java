package com.zenvevia.fragment;

/**
 * Implemented by the activity that hosts BaseFragments; each fragment reports itself when it starts.
 */
public interface BaseFragmentInterface {
	void setSelectedFragment(BaseFragment selectedFragment);
}
