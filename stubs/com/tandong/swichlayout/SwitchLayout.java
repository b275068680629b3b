/*
 * Stand-in for the swichlayout library's SwitchLayout (not served here): screen-change
 * animations. getSlideFromBottom slides the activity's content up from the bottom edge over
 * BaseAnimViewS.animDuration; with isFinish the activity is finished once the slide ends.
 * The interpolator may be null (a decelerating one is used).
 */
package com.tandong.swichlayout;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class SwitchLayout {

	public static Animation getSlideFromBottom(final Activity activity, final boolean isFinish, Interpolator interpolator) {
		View content = activity.findViewById(android.R.id.content);
		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(BaseAnimViewS.animDuration);
		slide.setInterpolator(interpolator != null ? interpolator : new DecelerateInterpolator());
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isFinish) {
					activity.finish();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		if (content != null) {
			content.startAnimation(slide);
		} else if (isFinish) {
			activity.finish();
		}
		return slide;
	}
}
