/*
 * Shows a post-search screen that hosts a search fragment and passes it a trimmed, emoji-free
 * query. A text watcher keeps the top-right button's label and the isSearch flag in line with
 * whether the field has text. That button and the keyboard's search key run the same checks before
 * calling onSearch on the fragment. When the field is empty, the button closes the screen instead.
 * The fragment is looked up by tag first, so an existing instance is reused rather than added to
 * the container a second time.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelsalio.common.util.EmojiFilter;
import com.pelsalio.common.util.InputUtil;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLTouchHideKbAty;
import com.pelsalio.qbox_ble.ui.fragment.SearchPostFrag;
import com.pelsalio.qbox_ble.ui.fragment.interf.OnSearchRequestListener;
import com.pelsalio.qbox_ble.widget.CWEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PostSearchAty extends CLTouchHideKbAty implements
        TextView.OnEditorActionListener, View.OnClickListener {
    @ViewInject(R.id.tv_cancel)
    private TextView tvCancel;// 取消按钮

    @ViewInject(R.id.et_query)
    private CWEditText etSearch;// 搜索输入框

    /**
     * Receives the queries. It lives in R.id.fragment_container under the tag "__Tag_Postlist__".
     */
    private SearchPostFrag mSearchPostFrag;

    /**
     * True while the field holds any text, untrimmed. Only the text watcher sets it. It decides
     * whether tvCancel runs a search or finishes the activity.
     */
    private boolean isSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_search;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        super.onCreateNew(savedInstanceState);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // 键盘默认弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // 创建mSearchPostFrag页面对象
        mSearchPostFrag = (SearchPostFrag) getSupportFragmentManager().findFragmentByTag("__Tag_Postlist__");
        if (mSearchPostFrag == null) {
            mSearchPostFrag = new SearchPostFrag();
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The fragment is added only when not already attached, because adding an attached
        // fragment again throws IllegalStateException; show and commit run in both cases.
        if (!mSearchPostFrag.isAdded()) {
            transaction.add(R.id.fragment_container, mSearchPostFrag, "__Tag_Postlist__");
        }
        transaction.show(mSearchPostFrag);
        transaction.commit();

        etSearch.requestFocus();
        // 搜索监听
        etSearch.setOnEditorActionListener(this);
        // The button label and the flag follow the field's content on every edit; the before and
        // after callbacks are left empty.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The check uses the raw text, so input of only spaces counts as non-empty. The
                // button then reads search, but a click trims the text to empty and shows the
                // "nothing entered" toast.
                if (!TextUtils.isEmpty(s.toString())) {
                    tvCancel.setText("搜索");
                    isSearch = true;
                } else {
                    tvCancel.setText("取消");
                    isSearch = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag was set from untrimmed text, so emptiness is checked again on the
                // trimmed text before searching. Emoji rejection comes next.
                if (isSearch) {
                    if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                        if (EmojiFilter.containsEmoji(etSearch.getText()
                                .toString().trim())) {
                            ToastUtil.showToast("搜索不能包含表情");
                        } else {
                            try {
                                if (mSearchPostFrag != null && mSearchPostFrag instanceof OnSearchRequestListener) {
                                    mSearchPostFrag.onSearch(etSearch.getText().toString().trim());
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    } else {
                        ToastUtil.showToast("您还未输入搜索内容");
                    }
                } else {
                    finish();
                }

                // The keyboard is hidden after every branch, including finish and both toast
                // cases.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires the watcher with empty text, which puts the label back to cancel
        // and sets isSearch to false.
        etSearch.getText().clear();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH is acted on. The method returns true for every action, marking
        // each one as handled.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:// 点击搜索键搜索
                String key = etSearch.getText().toString().trim();
                // The keyboard is hidden before validation, so it closes even when a toast rejects
                // the query.
                InputUtil.hide(etSearch);
                if (!TextUtils.isEmpty(key)) {
                    if (EmojiFilter.containsEmoji(key)) {
                        ToastUtil.showToast("搜索不能包含表情");
                        // This break leaves the switch without searching; the method still returns
                        // true.
                        break;
                    }
                    try {
                        if (mSearchPostFrag != null && mSearchPostFrag instanceof OnSearchRequestListener) {
                            mSearchPostFrag.onSearch(key);
                        }
                    } catch (NullPointerException e) {
                    }
                } else {
                    ToastUtil.showToast("您还未输入搜索内容");
                }
                break;
            default:
                break;
        }
        return true;
    }


}
