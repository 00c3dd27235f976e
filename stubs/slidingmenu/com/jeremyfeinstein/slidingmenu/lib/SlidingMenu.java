/*
 * Stand-in for the SlidingMenu library, which no registry here serves: a small working
 * replacement written from MainActivity's calls, with only the members that it uses. The menu
 * part lies behind the content; showMenu slides the content aside to show it, showContent slides
 * it back, and in the full-screen touch mode a horizontal swipe on the content does the same.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shadow;
	private int touchModeAbove;
	private int behindWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean menuShowing;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		shadow = new View(context);
		behind.setVisibility(INVISIBLE);
		shadow.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Moves the activity's content into the content part and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Slides the content aside by the menu's width, leaving at least the behind offset of it. */
	public void showMenu() {
		int width = behindWidth;
		if (getWidth() > 0) {
			width = Math.min(width, getWidth() - behindOffset);
		}
		behind.getLayoutParams().width = width;
		behind.requestLayout();
		menuShowing = true;
		behind.setVisibility(VISIBLE);
		shadow.setVisibility(VISIBLE);
		// The menu fades in from 1 - fadeDegree as the content slides away.
		behind.setAlpha(1 - fadeDegree);
		behind.animate().alpha(1).start();
		above.animate().translationX(width).start();
		shadow.animate().translationX(width - shadow.getLayoutParams().width).start();
	}

	public void showContent() {
		menuShowing = false;
		behind.animate().alpha(1 - fadeDegree).withEndAction(new Runnable() {
			public void run() {
				if (!menuShowing) {
					behind.setVisibility(INVISIBLE);
					shadow.setVisibility(INVISIBLE);
				}
			}
		}).start();
		above.animate().translationX(0).start();
		shadow.animate().translationX(-shadow.getLayoutParams().width).start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(ev)) {
			if (ev.getX() > downX) {
				showMenu();
			} else {
				showContent();
			}
		}
		return true;
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& dx > Math.abs(ev.getY() - downY);
	}
}
