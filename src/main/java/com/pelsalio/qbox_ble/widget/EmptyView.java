/*
 * A placeholder layout that shows one of four page states: loading, load failure, no data or no
 * network. setMode swaps the icon, message, progress bar and reload button for the chosen Mode.
 * setErrorType maps the integer codes used by paged lists onto those modes, and hides the whole
 * view for HIDE_LAYOUT. A tap on the reload button is forwarded to the registered OnReloadClick.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.common.util.AppDevice;
import com.pelsalio.qbox_ble.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 加载页面：mode_loading
 * <p>
 * 加载失败页面：mode_load_error
 * <p>
 * 无数据页面：mode_no_data
 * <p>
 * 无网络页面：mode_no_net
 */
public class EmptyView extends LinearLayout {
    public enum Mode {
        mode_no_net, mode_load_error, mode_no_data, mode_loading
    }

    @ViewInject(R.id.img_error_layout)
    public ImageView img;
    @ViewInject(R.id.tv_msg_2)
    private TextView tvMsg2;
    @ViewInject(R.id.reload_btn)
    private Button reloadBtn;
    @ViewInject(R.id.animProgress)
    private ProgressBar animProgress;

    private Mode mode;
    private OnReloadClick mOnReloadClick;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The layout must be inflated into this view before injection, because the annotated
        // fields and the reload click handler are looked up among its children.
        View.inflate(context, R.layout.layout_empty_view, this);
        ViewUtils.inject(this, this);
    }

    @OnClick(R.id.reload_btn)
    public void onClick(View view) {
        if (mOnReloadClick != null) {
            mOnReloadClick.onReloadClick();
        }
    }

    public void setOnReloadClick(OnReloadClick onReloadClick) {
        mOnReloadClick = onReloadClick;
    }

    public void setMode(Mode mode) {
        this.mode = mode;

        // Resets the button label on every mode change, so a label from setActionLabel lasts only
        // until the next setMode.
        reloadBtn.setText("重新加载");

        switch (mode) {
            case mode_no_net:
                tvMsg2.setText(R.string.error_view_network_error_click_to_refresh);
                img.setBackgroundResource(R.drawable.page_icon_network);
                img.setVisibility(View.VISIBLE);
                animProgress.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
                break;
            case mode_load_error:
                tvMsg2.setText(R.string.error_view_load_error);
                img.setBackgroundResource(R.drawable.pagefailed_bg);
                img.setVisibility(View.VISIBLE);
                animProgress.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
                break;
            case mode_no_data:
                img.setBackgroundResource(R.drawable.page_icon_empty);
                img.setVisibility(View.VISIBLE);
                animProgress.setVisibility(View.GONE);
                tvMsg2.setText(R.string.error_view_no_data);
                reloadBtn.setVisibility(View.VISIBLE);
                break;
            // Loading is the only mode that hides the icon and the reload button and shows the
            // progress bar.
            case mode_loading:
                animProgress.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                tvMsg2.setText(R.string.error_view_loading);
                reloadBtn.setVisibility(View.GONE);
                break;
        }
    }

    /** setErrorType 的取值（分页列表 BaseListFragment 使用） */
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    /**
     * Any code other than HIDE_LAYOUT makes the view visible; HIDE_LAYOUT and unknown codes leave
     * the current mode as it is. For NETWORK_ERROR the mode depends on connectivity: with a
     * network it shows the load-error page, without one the no-network page.
     */
    public void setErrorType(int type) {
        setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                setMode(AppDevice.hasNetwork() ? Mode.mode_load_error : Mode.mode_no_net);
                break;
            case NETWORK_LOADING:
                setMode(Mode.mode_loading);
                break;
            case NODATA:
                setMode(Mode.mode_no_data);
                break;
        }
    }

    public void setMsg2(String msg) {
        tvMsg2.setText(msg);
    }

    public void setActionLabel(String label) {
        // A null or empty label hides the reload button instead of clearing its text.
        if (!TextUtils.isEmpty(label)) {
            reloadBtn.setText(label);
            reloadBtn.setVisibility(View.VISIBLE);
        } else {
            reloadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null until setMode has been called, including after setErrorType(HIDE_LAYOUT) on a
     * fresh view.
     */
    public Mode getMode() {
        return mode;
    }

    public interface OnReloadClick {
        void onReloadClick();
    }
}
