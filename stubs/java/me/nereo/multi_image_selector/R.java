/* Stand-in for the multi-image-selector library's resources (not served here): the dimen class the app checks for. */
package me.nereo.multi_image_selector;

public final class R {
	public static final class dimen {
	}
}
