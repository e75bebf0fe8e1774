package com.midefen.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialogs' animation sets from res/anim.
 */
public class OptAnimationLoader {

	public static Animation loadAnimation(Context context, int id) {
		// An unknown id throws Resources.NotFoundException.
		return AnimationUtils.loadAnimation(context, id);
	}
}
