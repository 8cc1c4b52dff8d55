/*
 * Thin ProgressDialog subclass. The message constructor sets a fixed title and the given text, and
 * turns off cancelling so the back key cannot dismiss it. Only the caller's dismiss closes it.
 */
package com.brivonix.diandian.diandian.api;

import android.app.ProgressDialog;
import android.content.Context;

public class Progressing extends ProgressDialog{
	
	public Progressing(Context context) {
		super(context);
	}
	public Progressing(Context context,String message) {
		super(context);
		this.setTitle("请等待...");
		this.setMessage(message);
		this.setCancelable(false);
	}
	public Progressing(Context context, int theme) {
		super(context, theme);
	}

}
