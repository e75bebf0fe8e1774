package com.dalroro.basics.widget.material;

/**
 * Material press effect of the basics widgets: the view's click is delivered once its ripple
 * animation has run.
 */
public class MaterialBackgroundDetector {

	/**
	 * Implemented by the views that use the effect.
	 */
	public interface Callback {
		/** Runs the view's click as if the ripple had finished. */
		void performClickAfterAnimation();
	}
}
