/*
 * Flags a string as soon as it finds a char outside a fixed set of allowed code units; null counts
 * as clean.
 */
package com.pelsalio.common.util;

public class EmojiFilter {

	/** 是否含有 emoji 等非常规字符 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		for (int i = 0; i < source.length(); i++) {
			if (!isNormalCharacter(source.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	// 代理对（emoji 所在的辅助平面）等字符不算常规字符
	private static boolean isNormalCharacter(char c) {
		// Tab, LF, CR and NUL pass, while other control chars below 0x20, the surrogate halves
		// 0xD800 to 0xDFFF, and 0xFFFE and 0xFFFF fail. Any supplementary character is stored as a
		// surrogate pair, so it always fails.
		return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
				|| (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD);
	}
}
