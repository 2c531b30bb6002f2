/*
 * Edits a single text value whose label and starting text come from the "__title__" and
 * "__edit_value__" extras. On save it returns the trimmed text as "nickname" with RESULT_OK. While
 * typing, an input filter first applies the parent emoji filter and then caps the length at 10
 * chars. The save handler rejects empty text, text under 2 chars and text with emoji, each with a
 * centred toast.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.pelsalio.common.util.EditEmojiFitler;
import com.pelsalio.common.util.EmojiFilter;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLTouchHideKbAty;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.CWEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SetNickNameActivity extends CLTouchHideKbAty implements View.OnClickListener {
	@ViewInject(R.id.action_bar)
	private CLActionBar actionbar;
	@ViewInject(R.id.et_nickname)
	private CWEditText etNickName;
	private String title;
	private Intent fromIntent;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_nick_name;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		super.onCreateNew(savedInstanceState);
		fromIntent = getIntent();
		title = fromIntent.getStringExtra("__title__");
		final String str = fromIntent.getStringExtra("__edit_value__");
		actionbar.setTitle(title);
		etNickName.setText(str);
		if (TextUtils.isEmpty(str)) {
			etNickName.setHint("2-10个字符，支持中英文、数字");
		}

		// This replaces any filters already on the view. The cap counts UTF-16 chars, so one emoji
		// can use two of the 10.
		etNickName.setFilters(new InputFilter[] { new MyLenInputFilter(10) });

		actionbar.setRightText("保存", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimming comes before the checks, so text of only spaces counts as empty.
				String nickname = etNickName.getText().toString().trim();
				String newWord = title + "不能包含表情";
				if (TextUtils.isEmpty(nickname)) {
					ToastUtil.showToast("请输入" + title, 0, 0, Gravity.CENTER);
				} else if (nickname.length() < 2) {
					ToastUtil.showToast(title + "不能少于2个字", 0, 0, Gravity.CENTER);
				} else if (EmojiFilter.containsEmoji(nickname)) {
					ToastUtil.showToast(newWord, 0, 0, Gravity.CENTER);
				} else {
					setResult(RESULT_OK, new Intent().putExtra("nickname", nickname));
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clears the field for any view that has this activity as its click listener.
		etNickName.getText().clear();
	}

	public class MyLenInputFilter extends EditEmojiFitler {
		private int mMax;

		public MyLenInputFilter(int max) {
			super();
			mMax = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// An empty result from the parent filter means it rejected the input, and that
			// rejection is passed on as is.
			boolean flag = "".equals(super.filter(source, start, end, dest, dstart, dend));
			if (flag)
				return "";

			// Space left once the replaced range of dest is removed. For example, with 8 chars and
			// 2 of them selected, 10 - (8 - 2) = 4 chars may go in.
			int keep = mMax - (dest.length() - (dend - dstart));
			if (keep <= 0) {
				ToastUtil.showToast(title + "最多输入" + mMax + "字符");
				return "";
			} else if (keep >= end - start) {
				return null; // keep original
			} else {
				keep += start;
				// A cut after a high surrogate would keep half of a pair, so the cut moves back by
				// one. If that leaves nothing, the whole insert is dropped.
				if (Character.isHighSurrogate(source.charAt(keep - 1))) {
					--keep;
					if (keep == start) {
						return "";
					}
				}
				return source.subSequence(start, keep);
			}

		}

	}
}
