/*
 * A list footer that shows the paging state as text plus an optional progress bar. setState stores
 * the State and sets the footer's visibility, text and enabled flag. Tapping the footer calls
 * onReload after a failed load or onLoadMore in click-to-load, then switches the footer to
 * loading.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FooterView extends LinearLayout {
    public enum State {
        state_hide, state_no_more_data, state_loading, state_load_error, state_click_to_load
    }

    @ViewInject(R.id.progressbar)
    private ProgressBar pb;
    @ViewInject(R.id.tv)
    private TextView tv;
    /**
     * The views keep their inflated look until the first setState call, since nothing applies this
     * initial value to them.
     */
    private State mState = State.state_hide;
    private OnLoadMore mOnLoadMore;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.layout_footer, this);
        ViewUtils.inject(this, this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing and the state stays as it is.
                if (mOnLoadMore != null) {
                    if (mState == State.state_load_error) {
                        mOnLoadMore.onReload();
                    } else if (mState == State.state_click_to_load) {
                        mOnLoadMore.onLoadMore();
                    }
                    // Entering loading disables the footer, so further taps do nothing until the
                    // caller sets another state after the load finishes.
                    setState(State.state_loading);
                }
            }
        });
    }

    public State getState() {
        return mState;
    }

    /**
     * Only state_load_error and state_click_to_load leave the footer enabled, and these are the
     * two states the tap handler acts on.
     */
    public void setState(State state) {
        mState = state;
        switch (state) {
            case state_hide:
                setVisibility(View.GONE);
                setEnabled(false);
                break;
            case state_no_more_data:
                setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("已加载全部");
                setEnabled(false);
                break;
            case state_loading:
                setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("正在加载…");
                setEnabled(false);
                break;
            case state_load_error:
                setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("加载失败，点击重新加载");
                setEnabled(true);
                break;
            case state_click_to_load:
                setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText("点击加载更多");
                setEnabled(true);
                break;
        }
    }

    /**
     * Taps only have an effect once a listener is set here; passing null turns them back into
     * no-ops.
     */
    public void setOnLoadMore(OnLoadMore OnLoadMore) {
        mOnLoadMore = OnLoadMore;
    }

    public interface OnLoadMore {
        void onLoadMore();

        void onReload();
    }
}
