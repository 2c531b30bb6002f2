/*
 * Shows a countdown on a button after a verification code has been sent. onGetCheckCodeSuccess
 * disables the button, loads mills from maxMills and schedules a task that fires once a second on
 * the Timer thread. Each tick only posts an empty message, and the Handler updates the text on the
 * thread that built the view. When mills reaches zero the handler re-enables the button, shows
 * recheckText and cancels the task; detaching from the window cancels the whole Timer.
 */
package com.pelsalio.qbox_ble.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码按钮
 */
@SuppressLint("HandlerLeak")
public class CheckCodeButton extends Button {
    private int mills;// 倒计时剩余秒数
    private int maxMills = 60;
    private String defaultText = "获取验证码";
    private String recheckText = "重新获取";

    private Timer timer = new Timer();
    private TimerTask task;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With maxMills 60 the labels run from 60秒 down to 1秒, and the tick after 1秒 takes the
            // else branch.
            if (mills > 0) {
                setText(mills + "秒");
                mills--;
            } else {
                setEnabled(true);
                setText(recheckText);
                task.cancel();
            }
        }
    };

    public CheckCodeButton(Context context) {
        this(context, null);
    }

    public CheckCodeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化相关配置
     */
    private void init(Context context) {
        setGravity(Gravity.CENTER);

        if (defaultText != null) {
            setText(defaultText);
        }
    }

    /**
     * 最大等待时间，单位为秒(S)
     */
    public void setMaxMills(int maxMills) {
        this.maxMills = maxMills;
    }

    /**
     * Only init reads this, during construction, so calling it later leaves the shown text
     * unchanged.
     */
    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setRecheckText(String recheckText) {
        this.recheckText = recheckText;
    }

    public void onGetCheckCodeSuccess() {
        mills = maxMills;
        setEnabled(false);
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }
}
