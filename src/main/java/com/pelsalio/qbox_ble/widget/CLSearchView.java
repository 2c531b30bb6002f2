/*
 * Search box with two states. In no_search, a hint overlay covers a disabled input and the
 * keyboard is hidden; in search, the overlay is gone, the input is enabled and the keyboard is
 * shown. Tapping the hint enters search. The button beside the input submits while there is text
 * and cancels while it is empty: it either passes the key to the CallBack, or clears the input and
 * leaves search. setState reports real changes to the OnStateChangeListener.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelsalio.common.util.InputUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CLSearchView extends FrameLayout {
	public enum SearchState {
		search, no_search
	}

	private Context mContext;
	private SearchState state = SearchState.no_search; // 搜索状态
	@ViewInject(R.id.et_search)
	private CWEditText etSearch;
	@ViewInject(R.id.tv_search)
	private TextView tvSearch;
	@ViewInject(R.id.layout_hint)
	private View layoutHint;
	private CallBack mCallBack;
	/**
	 * True while the input holds text, and decides whether the button submits or cancels. It
	 * starts false, so an untouched button cancels.
	 */
	private boolean isSearch;
	private OnStateChangeListener mOnStateChangeListener;

	public CLSearchView(Context context) {
		this(context, null);
	}

	public CLSearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CLSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		View.inflate(context, R.layout.layout_search, this);
		ViewUtils.inject(this, this);
		etSearch.setEnabled(false);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				// Returning false lets the editor's default handling of the action run as well.
				return false;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit relabels the button: any text gives "搜索", empty text gives "取消".
				if (!TextUtils.isEmpty(s.toString())) {
					tvSearch.setText("搜索");
					isSearch = true;
				} else {
					tvSearch.setText("取消");
					isSearch = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setHintStr(int hint) {
		etSearch.setHint(getResources().getString(hint));
	}

	private void search() {
		String key = etSearch.getText().toString();
		// An empty key is not passed on; the user sees a toast instead.
		if (TextUtils.isEmpty(key)) {
			ToastUtil.showToast("请输入搜索内容");
		} else {
			if (mCallBack != null)
				mCallBack.onSearch(key);
		}
	}

	public void setCallBack(CallBack callback) {
		mCallBack = callback;
	}

	/**
	 * ViewUtils.inject in init binds this method to clicks on the hint overlay and the button.
	 */
	@OnClick({ R.id.layout_hint, R.id.tv_search })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_search:
			if (isSearch) {
				search();
				// Submitting hides the keyboard but leaves the view in the search state.
				InputUtil.hide(etSearch);
			} else {
				etSearch.setText("");
				setState(SearchState.no_search);
			}
			break;
		case R.id.layout_hint:
			if (state != SearchState.search) {
				setState(SearchState.search);
			}
			break;
		default:
			etSearch.getText().clear();
			break;
		}
	}

	public void setState(SearchState state) {
		// Setting the current state again does nothing, and the listener fires only on an actual
		// change.
		if (this.state != state) {
			this.state = state;
			switch (state) {
			case no_search:
				InputUtil.hide(etSearch);
				layoutHint.setVisibility(View.VISIBLE);
				etSearch.setEnabled(false);
				break;
			case search:
				InputUtil.show(etSearch);
				layoutHint.setVisibility(View.GONE);
				etSearch.setEnabled(true);
				break;
			default:
				break;
			}
			if (mOnStateChangeListener != null) {
				mOnStateChangeListener.onStateChange(state);
			}
		}
	}

	public SearchState getSearchStyle() {
		return state;
	}

	/**
	 * Flips between the two states, each time going through setState.
	 */
	public void toggle() {
		if (state == SearchState.search) {
			setState(SearchState.no_search);
		} else {
			setState(SearchState.search);
		}
	}

	public String getSearchString() {
		return etSearch.getText().toString();
	}

	/**
	 * A class with an empty onSearch, so a subclass is not required to override it.
	 */
	public static class CallBack {
		public void onSearch(String key) {
		}
	}

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		mOnStateChangeListener = onStateChangeListener;
	}

	public interface OnStateChangeListener {
		void onStateChange(SearchState state);
	}
}
