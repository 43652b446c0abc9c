package com.Privomex.JetPlus.ui;

import android.graphics.drawable.Drawable;

/**
 * A list item: a text ("first part ~ second part") and an icon.
 */
public class IconifiedText {

	private String mText;
	private Drawable mIcon;

	/**
	 * The adapter expects text to hold a '~' between its two parts.
	 */
	public IconifiedText(String text, Drawable bullet) {
		mText = text;
		mIcon = bullet;
	}

	public String getText() {
		return mText;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * Every item can be selected.
	 */
	public boolean isSelectable() {
		return true;
	}
}
