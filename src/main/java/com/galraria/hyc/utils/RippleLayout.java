/*
 * Adds RIPPLE_COUNT invisible circle views, centered and 2 x 32 dp square, and builds one
 * AnimatorSet. In it each circle scales from 1 to 6 times and fades from opaque to clear over 3000
 * ms, forever. The circles start 500 ms apart, so at any moment they are at different stages.
 * startRippleAnimation makes the circles visible and starts the set; stopRippleAnimation ends it
 * and hides them. animationRunning keeps repeated start or stop calls from acting twice.
 */
package com.galraria.hyc.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹布局: 布局中心有几圈圆, 开始动画后依次从中心放大并淡出, 循环不停。
 * 圆加在布局自己的子 View 之前, 所以画在它们下面(如中间的图片)。
 */
public class RippleLayout extends RelativeLayout {

	private static final int RIPPLE_COUNT = 6;
	private static final int DURATION = 3000;
	private static final float MAX_SCALE = 6.0f;
	private static final int RIPPLE_COLOR = Color.parseColor("#33B58A3C");

	/**
	 * One Paint shared by every RippleView, so changing its color recolors all the circles.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rippleRadius;
	private final List<RippleView> rippleViews = new ArrayList<RippleView>();
	private AnimatorSet animatorSet;
	private boolean animationRunning = false;

	public RippleLayout(Context context) {
		super(context);
		init(context);
	}

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 2.0 the radius is 64 px, so each circle view is 128 px square and
		// grows to 768 px across at MAX_SCALE.
		rippleRadius = 32 * density;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(RIPPLE_COLOR);

		int size = (int) (2 * rippleRadius);
		// A single LayoutParams object is shared by all the circles, which is fine because none of
		// them changes it.
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(CENTER_IN_PARENT, TRUE);

		List<Animator> animators = new ArrayList<Animator>();
		// 3000 / 6 = 500 ms, so circle i waits i x 500 ms before its first cycle: 0, 500, ... 2500
		// ms.
		int delay = DURATION / RIPPLE_COUNT;
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			RippleView rippleView = new RippleView(context);
			// Circles stay hidden until the animation starts, so before then no full-size static
			// circles show at the center.
			rippleView.setVisibility(INVISIBLE);
			addView(rippleView, params);
			rippleViews.add(rippleView);
			animators.add(infinite(ObjectAnimator.ofFloat(rippleView, "scaleX", 1.0f, MAX_SCALE), i * delay));
			animators.add(infinite(ObjectAnimator.ofFloat(rippleView, "scaleY", 1.0f, MAX_SCALE), i * delay));
			animators.add(infinite(ObjectAnimator.ofFloat(rippleView, "alpha", 1.0f, 0f), i * delay));
		}
		animatorSet = new AnimatorSet();
		// The set passes this interpolator to every child animator, so each cycle starts and ends
		// slowly.
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.playTogether(animators);
	}

	private static ObjectAnimator infinite(ObjectAnimator animator, long startDelay) {
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		// The start delay applies only before the first cycle. Later repeats restart at once, so
		// each circle keeps its 500 ms offset indefinitely.
		animator.setStartDelay(startDelay);
		animator.setDuration(DURATION);
		return animator;
	}

	public void startRippleAnimation() {
		if (!animationRunning) {
			for (RippleView rippleView : rippleViews) {
				rippleView.setVisibility(VISIBLE);
			}
			animatorSet.start();
			animationRunning = true;
		}
	}

	public void stopRippleAnimation() {
		if (animationRunning) {
			// end() jumps every animator to its end value before the views are hidden. Because
			// animationRunning is set back to false, a later start replays the set from the
			// beginning.
			animatorSet.end();
			for (RippleView rippleView : rippleViews) {
				rippleView.setVisibility(INVISIBLE);
			}
			animationRunning = false;
		}
	}

	public boolean isRippleAnimationRunning() {
		return animationRunning;
	}

	/** 一圈实心圆 */
	private class RippleView extends View {

		public RippleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Radius is half the smaller side, centered in the view. Scaling is applied by the
			// view's scaleX and scaleY, so the drawn geometry never changes.
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(radius, radius, radius, paint);
		}
	}
}
