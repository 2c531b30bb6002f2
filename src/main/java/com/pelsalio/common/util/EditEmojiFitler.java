/*
 * Input filter that rejects typed or pasted text whenever it contains a character EmojiFilter
 * treats as irregular.
 */
package com.pelsalio.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框过滤 emoji
 */
public class EditEmojiFitler implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (EmojiFilter.containsEmoji(source.subSequence(start, end).toString())) {
			// Returning an empty string drops the whole inserted chunk, not only the emoji;
			// returning null keeps the input unchanged.
			return "";
		}
		return null;
	}
}
