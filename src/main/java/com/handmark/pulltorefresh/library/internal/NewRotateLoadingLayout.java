/*
 * Pull-to-refresh indicator whose constructor picks one of two behaviours by mode. PULL_FROM_END
 * spins a circle image with an endless RotateAnimation, and the other modes step through the
 * frames of a frame animation. onPullImpl maps the pull distance to an angle and then either picks
 * a frame or rotates the image matrix. refreshingImpl starts the matching animation, and resetImpl
 * stops it and clears the rotation.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class NewRotateLoadingLayout extends LoadingLayout {

	static final int ROTATION_ANIMATION_DURATION = 1200;
	Drawable imageDrawable = null;
	private final Animation mRotateAnimation;
	private final Matrix mHeaderImageMatrix;
	private final AnimationDrawable mAnimation;

	private float mRotationPivotX, mRotationPivotY;

	private final boolean mRotateDrawableWhilePulling;
	private PullToRefreshBase.Mode mMode;

	public NewRotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		mMode = mode;
		// This attribute flag defaults to true and selects the angle formula used in onPullImpl.
		mRotateDrawableWhilePulling = attrs.getBoolean(15, true);

		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		switch (mMode) {
		case PULL_FROM_END:
			mAnimation = null;
			mHeaderImage.setImageResource(R.drawable.loading_cricle_image);
			// Turns the image twice, from 0 to 720 degrees, around its centre every 1200 ms, and
			// restarts until resetImpl clears it.
			mRotateAnimation = new RotateAnimation(0, 720,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
			// 时间
			mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
			// 一直转
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			mRotateAnimation.setRepeatMode(Animation.RESTART);
			break;
		default:
			mHeaderImage.setImageResource(R.anim.image_refresh_animation);
			// Only this branch sets mAnimation, and only the other branch sets mRotateAnimation,
			// so exactly one of the two is non-null.
			mAnimation = (AnimationDrawable) mHeaderImage.getDrawable();
			mRotateAnimation = null;
			break;
		}

	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// The pivot is the drawable's centre, so a 48x48 icon gives 24,24. A null drawable
			// leaves the previous pivot in place.
			mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		float angle;
		if (mRotateDrawableWhilePulling) {
			angle = scaleOfLayout * 90f;
		} else {
			// Without rotate-while-pulling, the angle stays 0 until half a layout's pull, then
			// rises to 180 at a full pull. For example, scale 0.75 gives 90.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		if (PullToRefreshBase.Mode.PULL_FROM_START == mMode) {
			// 每72度一个循环，每9度切换一帧
			while (angle > 72) {
				angle -= 72;
			}
			int temp = (int) ((angle) / 9);
			mHeaderImage.setImageDrawable(mAnimation.getFrame(temp));
		} else {
			mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		}
	}

	@Override
	protected void refreshingImpl() {
		if (mAnimation != null) {
			// Restores the full AnimationDrawable, because pulling replaced the image with a
			// single frame.
			mHeaderImage.setImageDrawable(mAnimation);
			mAnimation.start();
		}
		if (null != mRotateAnimation) {
			mHeaderImage.setImageResource(R.drawable.loading_cricle_image);
			mHeaderImage.startAnimation(mRotateAnimation);
		}
	}

	@Override
	protected void resetImpl() {
		if (mAnimation != null) {
			mAnimation.stop();
		}
		if (null != mRotateAnimation) {
			mHeaderImage.clearAnimation();
		}

		resetImageRotation();
	}

	private void resetImageRotation() {
		if (null != mHeaderImageMatrix) {
			mHeaderImageMatrix.reset();
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		}
	}

	@Override
	protected void pullToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected void releaseToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.refresh_icon1;
	}

}
