/*
 * A scroll view whose scrolling can be locked. While it is disabled, both touch hooks return false
 * without calling NestedScrollView, so it neither intercepts nor consumes touches, and its
 * children still receive them.
 */
package cz.syrerio.app.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose touch scrolling can be switched off.
 */
public class LockableNestedScrollView extends NestedScrollView {
	private boolean mScrollingEnabled = true;

	public LockableNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollingEnabled && super.onTouchEvent(ev);
	}
}
