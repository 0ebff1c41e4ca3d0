// Stand-in for the LikeButton library, which no registry here serves.
package com.like;

public enum IconType {
	/**
	 * Only Star is here; the library's enum also has Heart and Thumb.
	 */
	Star
}
