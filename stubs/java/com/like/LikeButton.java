// Stand-in for the LikeButton library, which no registry here serves: a star image that a tap
// switches on and off, reporting each change to its listener. No animation.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeButton extends FrameLayout {
	private boolean liked;
	private OnLikeListener listener;

	public LikeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.like_button, this);
		setOnClickListener(v -> {
			liked = !liked;
			if (listener != null) {
				if (liked) {
					listener.liked(this);
				} else {
					listener.unLiked(this);
				}
			}
		});
	}

	/**
	 * Ignored here, while the library swaps its drawables for the given icon type.
	 */
	public void setIcon(IconType iconType) {
	}

	public void setExplodingDotColorsInt(int primaryColor, int secondaryColor) {
	}

	/**
	 * Only the state is stored here; the library also swaps the shown drawable to its liked or
	 * unliked image.
	 */
	public void setLiked(Boolean liked) {
		this.liked = liked;
	}

	public Boolean isLiked() {
		return liked;
	}

	public void setOnLikeListener(OnLikeListener listener) {
		this.listener = listener;
	}
}
