/*
 * EditText with three features switched by XML attributes: a clear icon at the right edge (on by
 * default), an extra EditEmojiFitler input filter, and a context menu of paste and clear that also
 * removes the key listener. init reads the attributes, sets isInited, and then wires each enabled
 * feature. The setFilters override keeps the emoji filter in front of any filters installed later,
 * and the touch and menu overrides do the clearing. Focus and text listeners keep the icon shown
 * only while the field is focused and non-empty.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.pelsalio.common.util.EditEmojiFitler;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;

/**
 * 
 * 自定义的编辑框，
 * 默认带有清除图标，不过滤Emoji表情，开启操作菜单时添加“粘贴”与“清空”两个选项
 * 
 * 此控件中添加了XML属性， 使用时需要在布局文件中添加第二个属性命名空间
 * 进行相关属性的配置
 *
 */
public class CWEditText extends EditText implements OnMenuItemClickListener {

	/* xml属性 */
	private static final boolean DEFAULT_WITH_CLEAN = true;
	private static final boolean DEFAULT_NO_EMOJI = false;
	private static final boolean DEFAULT_WITH_OP_MENU = false;
	private boolean mWithClean = DEFAULT_WITH_CLEAN;
	private boolean mNoEmoji = DEFAULT_NO_EMOJI;
	private boolean mWithOpMenu = DEFAULT_WITH_OP_MENU;
	private Drawable mClearDrawable;
	private EditEmojiFitler mEditEmojiFitler;
	/**
	 * isInited stays false until the attributes are read, so setFilters calls made before that
	 * pass straight through. hasFoucs mirrors the last focus change.
	 */
	private boolean isInited = false, hasFoucs;

	/* paste clear */
	private static final int ID_CLEAR = android.R.id.empty;
	/**
	 * These and ID_CLEAR are platform ids, so onTextContextMenuItem can match them against the
	 * base class's items; clear reuses android.R.id.empty.
	 */
	private static final int ID_SELECTION_MODE = android.R.id.selectTextMode;
	private static final int ID_SELECT_ALL = android.R.id.selectAll;
	private static final int ID_CUT = android.R.id.cut;
	private static final int ID_PASTE = android.R.id.paste;
	private static final int ID_COPY = android.R.id.copy;
	private EditTextOpListener mEditTextOpListener;

	public CWEditText(Context context) {
		this(context, null);
	}

	public CWEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CWEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * 初始化默认属性
	 * 
	 * @param attrs
	 */
	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.CWEditText);
		mWithClean = typedArray.getBoolean(R.styleable.CWEditText_withClean, DEFAULT_WITH_CLEAN);
		mNoEmoji = typedArray.getBoolean(R.styleable.CWEditText_noEmoji, DEFAULT_NO_EMOJI);
		mWithOpMenu = typedArray.getBoolean(R.styleable.CWEditText_withOpMenu, DEFAULT_WITH_OP_MENU);
		typedArray.recycle();
		isInited = true;
		if (mWithClean) {
			initClean();
		}
		if (mNoEmoji) {
			initNoEmoji();
		}
		if (mWithOpMenu) {
			initOpMenu();
		}
	}

	/**
	 * 初始化清除按钮
	 */
	private void initClean() {
		// Index 2 is the right-hand compound drawable. One set in XML is reused as the icon;
		// otherwise ic_edit_clear is loaded.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					R.drawable.ic_edit_clear);
		}
		// Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
		// draws with the bounds already on the drawable.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(mOnCleanFocusChangeListener);
		addTextChangedListener(mCleanTextWatcher);
	}

	private void initNoEmoji() {
		if (mEditEmojiFitler == null) {
			mEditEmojiFitler = new EditEmojiFitler();
		}
		// Reapplying the current filters routes them through the override below, which prepends
		// the emoji filter now that isInited is true.
		setFilters(getFilters());
	}

	private void initOpMenu() {
		// A null key listener makes the text uneditable from the keyboard, leaving paste and clear
		// as the ways to change it.
		setKeyListener(null);
	}

	private OnFocusChangeListener mOnCleanFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			CWEditText.this.hasFoucs = hasFocus;
			if (hasFocus) {
				setClearIconVisible(getText().length() > 0);
			} else {
				setClearIconVisible(false);
			}
		}
	};

	private TextWatcher mCleanTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (hasFoucs) {
				// Text set while unfocused, for example from code, does not show the icon.
				setClearIconVisible(s.length() > 0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void setClearIconVisible(boolean visible) {
		Drawable drawable = visible ? mClearDrawable : null;
		// Only the right slot changes; the left, top and bottom drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Checking for the right drawable ties clearing to the icon being shown.
			if (mWithClean && isEnabled() && getCompoundDrawables()[2] != null) {
				// A tap counts when its x lies in the right padding strip widened by
				// dpToPixel(25). For example, width 400, total right padding 60 and a returned 50
				// give a threshold of 290.
				if (event.getX() > getWidth() - getTotalPaddingRight()
						- UIUtil.dpToPixel(25)) {
					setShakeAnimation();
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private void setShakeAnimation() {
		this.setAnimation(shakeAnimation(3));
	}

	private static Animation shakeAnimation(int counts) {
		// Moves up to 10px to the right; CycleInterpolator(counts) swings it back and forth counts
		// times within 500ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(500);
		return translateAnimation;
	}

	@Override
	public void setFilters(InputFilter[] filters) {
		if (mEditEmojiFitler == null) {
			mEditEmojiFitler = new EditEmojiFitler();
		}
		if (!isInited) {
			super.setFilters(filters);
		} else if (mNoEmoji) {
			// Example: [LengthFilter] becomes [emoji filter, LengthFilter]. An array that already
			// holds an EditEmojiFitler is applied as given, so repeated calls add no duplicate.
			if (filters == null || filters.length == 0) {
				super.setFilters(new InputFilter[] { mEditEmojiFitler });
			} else {
				InputFilter[] newFilters = new InputFilter[filters.length + 1];
				newFilters[0] = mEditEmojiFitler;
				boolean isContainEmojiFilter = false;
				for (int i = 0; i < filters.length; i++) {
					InputFilter f = filters[i];
					if (f instanceof EditEmojiFitler) {
						isContainEmojiFilter = true;
					}
					newFilters[i + 1] = f;
				}
				if (!isContainEmojiFilter) {
					super.setFilters(newFilters);
				} else {
					super.setFilters(filters);
				}
			}
		} else {
			super.setFilters(filters);
		}
	}

	public void setEditTextOpListener(EditTextOpListener l) {
		this.mEditTextOpListener = l;
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		// Only with the op menu are items added: paste, then clear ordered after it, followed by
		// the base class's own entries.
		if (mWithOpMenu) {
			menu.add(Menu.NONE, ID_PASTE, Menu.NONE, "粘贴")
					.setOnMenuItemClickListener(this);
			menu.add(Menu.NONE, ID_CLEAR, 1, "清空").setOnMenuItemClickListener(
					this);
			super.onCreateContextMenu(menu);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return onTextContextMenuItem(item.getItemId());
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean flag = true;
		if (!mWithOpMenu) {
			return super.onTextContextMenuItem(id);
		}
		switch (id) {
		case ID_COPY:
			return super.onTextContextMenuItem(id);
		case ID_CLEAR:
			setText("");
			if (mEditTextOpListener != null) {
				mEditTextOpListener.onTextClear();
			}
			break;
		case ID_SELECTION_MODE:
		case ID_SELECT_ALL:
		case ID_CUT:
			return super.onTextContextMenuItem(id);
		case ID_PASTE:
			// Clearing first makes the pasted text replace the whole content instead of being
			// inserted at the cursor.
			setText("");
			flag = super.onTextContextMenuItem(id);
			if (mEditTextOpListener != null) {
				mEditTextOpListener.onTextPaste();
			}
			return flag;
		default:
			break;
		}
		flag = super.onTextContextMenuItem(id);
		return flag;
	}

	public interface EditTextOpListener {
		public void onTextClear();

		public void onTextPaste();
	}
}
