/*
 * Subclass of IconifiedText that adds nothing and passes both arguments on.
 */
package com.Privomex.JetPlus.ui;

import android.graphics.drawable.Drawable;

public class IconifiedTextVas extends IconifiedText {

	public IconifiedTextVas(String text, Drawable bullet) {
		super(text, bullet);
	}
}
