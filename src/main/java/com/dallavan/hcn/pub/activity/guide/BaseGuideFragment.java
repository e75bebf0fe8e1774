/*
 * Base for the guide pages: it passes visibility hints on to startHint or endHint, and lets each
 * page report its root view id and the child ids that GuideActivity's transformer moves.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseGuideFragment extends Fragment {
	protected boolean isCreated = false;
	protected boolean isLoaded = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint that arrives before onCreate is dropped, not replayed later.
		if (!isCreated) {
			return;
		}
		if (isVisibleToUser) {
			startHint();
		} else {
			endHint();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	public abstract void startHint();

	public abstract void endHint();

	public abstract int getRootViewId();

	public abstract int[] getChildViewIds();

}
