/*
 * Rebuilds whole commands from notification fragments and times out tagged commands that get no
 * reply. CmdDispatches appends each fragment to a buffer and repeatedly asks the subclass for
 * header validity and full length, handing each complete command to cmdComplete. sendCmd with a
 * tag arms one main-looper timer; the owner calls stopCountDown when the reply arrives, otherwise
 * cmdTimeOut fires with the last tag. The buffer, tag and running flag are unsynchronized fields,
 * and the timeout Runnable writes the flag from the main looper.
 */
package com.pelsalio.android.ble;

import android.os.Handler;
import android.os.Looper;

import com.pelsalio.android.ble.callback.CmdCallbacks;
import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.android.ble.utils.ParserUtils;
import com.pelsalio.common.util.LogUtil;

import java.util.Arrays;

/**
 * 指令管理: 把通知分包拼成完整指令, 带标记的指令发送后开始超时倒计时.
 * 回复里没有指令id, 同一时间只记一个标记: 新的带标记指令覆盖旧的标记和倒计时.
 */
public abstract class BleCmdManager<E extends CmdCallbacks> {

    /**
     * 带标记指令的超时时间
     */
    private static final long CMD_TIME_OUT = 5000;

    /**
     * Must be set through setCmdCallbacks before either sendCmd is called, since both use it
     * without a null check.
     */
    protected E mCallbacks;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 已收到但还不够一条完整指令的数据
     */
    private byte[] mReceived = new byte[0];
    /**
     * Tag of the most recent tagged send; it is not cleared by stopCountDown or a timeout, so
     * getTag keeps returning it.
     */
    private byte mTag;
    private boolean mRunning;

    /**
     * Clears the running flag before reporting, so isCmdRunning is already false inside
     * cmdTimeOut.
     */
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            mRunning = false;
            cmdTimeOut(mTag);
        }
    };

    public void setCmdCallbacks(E callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * 判断指令头需要的最少字节数
     */
    protected abstract int getValidSize();

    /**
     * 指令头是否正确
     */
    protected abstract boolean isValidCmd(byte[] data);

    /**
     * 由指令头得到完整指令的长度
     */
    protected abstract int getCompleteCmdSize(byte[] data);

    protected abstract String cmdSendTypeStr(byte sendType);

    protected abstract String cmdReceiveTypeStr(byte one, byte two);

    /**
     * 收到一条完整指令
     */
    protected abstract void cmdComplete(byte[] data);

    /**
     * 带标记的指令超时没有回复
     */
    protected abstract void cmdTimeOut(int tag);

    /**
     * 收到一个通知分包: 拼接, 切出完整指令交给 cmdComplete, 余下的留到下一包
     */
    public void CmdDispatches(byte[] data) {
        mReceived = BleUtil.combineTowBytes(mReceived, data);
        // Loops so one fragment carrying several commands is split completely; it stops when fewer
        // than getValidSize() bytes remain, and those bytes wait for the next fragment.
        while (mReceived.length >= getValidSize()) {
            if (!isValidCmd(mReceived)) {
                LogUtil.e("@-------指令头错误 丢弃:" + ParserUtils.parse(mReceived) + "---------@");
                // A bad header drops the whole buffer, including any valid bytes after it, instead
                // of searching for a new start.
                mReceived = new byte[0];
                return;
            }
            int size = getCompleteCmdSize(mReceived);
            // Incomplete command: keep the buffer and wait, e.g. header says 20 bytes but 12 are
            // buffered, so return and append the next fragment.
            if (mReceived.length < size) {
                return;
            }
            byte[] cmd = byteCopy(mReceived, 0, size);
            // Keeps the remainder, e.g. 25 bytes buffered with size 20 gives a 20-byte command and
            // 5 leftover bytes for the next loop pass.
            mReceived = byteCopy(mReceived, size, mReceived.length - size);
            // Reads byte 2 and, if present, byte 4 for the log, so complete commands are assumed
            // to be at least 3 bytes long.
            LogUtil.e("@-------收到完整指令:" + ParserUtils.parse(cmd) + " "
                    + cmdReceiveTypeStr(cmd[2], cmd.length > 4 ? cmd[4] : 0) + "---------@");
            cmdComplete(cmd);
        }
    }

    /**
     * 发送带标记的指令, CMD_TIME_OUT 内没有 stopCountDown 则 cmdTimeOut(tag)
     */
    public void sendCmd(byte[] data, byte tag) {
        // Cancels any pending timeout so only the newest tagged command is timed; the previous tag
        // is overwritten and never reported.
        mHandler.removeCallbacks(mTimeOutRunnable);
        mTag = tag;
        mRunning = true;
        // The timer is armed before cmdSend, so a reply handled during or just after the send can
        // still cancel it with stopCountDown.
        mHandler.postDelayed(mTimeOutRunnable, CMD_TIME_OUT);
        LogUtil.e("@-------发送指令:" + cmdSendTypeStr(tag) + "---------@");
        mCallbacks.cmdSend(data);
    }

    /**
     * 发送不需要回复确认的指令(不改变标记, 不计时)
     */
    public void sendCmd(byte[] data) {
        // Logs the type from byte 2 of the payload, so data needs at least 3 bytes.
        LogUtil.e("@-------发送指令:" + cmdSendTypeStr(data[2]) + "---------@");
        mCallbacks.cmdSend(data);
    }

    /**
     * Removing the runnable and clearing the flag makes isCmdRunning false for every tag.
     */
    public void stopCountDown() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        mRunning = false;
    }

    public int getTag() {
        return mTag;
    }

    /**
     * 该标记的指令已发送, 还在等回复
     */
    public boolean isCmdRunning(byte tag) {
        // True only between a tagged send and its stopCountDown or timeout, and only for the
        // latest tag.
        return mRunning && mTag == tag;
    }

    protected byte[] byteCopy(byte[] src, int start, int length) {
        // Arrays.copyOfRange throws if start is past the end of src.
        return Arrays.copyOfRange(src, start, start + length);
    }
}
