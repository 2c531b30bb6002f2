/*
 * Runs the connection to a box over BLE: when the base manager reports the link ready, it finds
 * the box's service, turns on notifications, and starts a binding sequence. The sequence reads the
 * box's bind id, may pair a password, writes the bind id, reads the serial and sets the clock,
 * each step started from the previous reply. Replies come back from QboxCmdManager through the
 * QboxCmdCallbacks methods here, and most results are passed unchanged to the QboxManagerCallbacks
 * listener. Outgoing commands go through sendCmd, which splits them into 20-byte writes on a
 * background task. Address, characteristics and bonded flag are cleared on disconnect.
 */
package com.pelsalio.qbox_ble.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelsalio.android.ble.BleManager;
import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.android.ble.utils.ParserUtils;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.AppContext;

import java.util.UUID;

public class QboxManager extends BleManager<QboxManagerCallbacks> implements QboxCmdCallbacks {
    /**
     * Set by the most recent constructor call, so a QboxManager must be constructed before
     * getInstance is used.
     */
    private static QboxManager mInstance;
    private static final UUID UUID_SER = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    private static final UUID UUID_WRI = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    private static final UUID UUID_READ = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    private BluetoothGattCharacteristic mWriteCharacteristic;//发送数据的协议
    private BluetoothGattCharacteristic mNotifyCharacteristic;//接收数据的协议
    /**
     * Builds and parses the box's command frames; every reply it decodes comes back into the
     * callback methods below.
     */
    private QboxCmdManager mCmdManager;
    /**
     * Null until onDeviceReady and cleared on disconnect, so the bind sequence starts only once
     * per connection.
     */
    private String mAddress;
    /**
     * Chunk size for CmdSendTask: a 45-byte command goes out as writes of 20, 20 and 5 bytes.
     */
    private static final int CMD_MAX_NUM = 20;//指令条最大长度
    /**
     * True only after onGetBoxSN succeeds, and cleared on disconnect, so it reflects the current
     * connection only.
     */
    private boolean mBonded;
    public QboxManager(Context context) {
        super(context);
        mInstance = this;
        mCmdManager = new QboxCmdManager();
        // Registering this object is what routes built commands to cmdSend and decoded replies to
        // the handlers below.
        mCmdManager.setCmdCallbacks(this);
    }
    public static QboxManager getInstance() {
        assert mInstance != null;
        return mInstance;
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return mGattCallback;
    }

    private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {

        @Override
        protected void onDeviceDisconnected() {
            mAddress = null;
            mWriteCharacteristic = null;
            mNotifyCharacteristic = null;
            mBonded=false;
        }

        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            // Both characteristics are cached when the service exists, but only the notify one
            // decides support; a box lacking the write characteristic still connects, and sendCmd
            // then returns false.
            final BluetoothGattService service = gatt.getService(UUID_SER);
            if (service != null) {
                mWriteCharacteristic = service.getCharacteristic(UUID_WRI);
                mNotifyCharacteristic = service.getCharacteristic(UUID_READ);
            }
            return mNotifyCharacteristic != null;
        }

        @Override
        protected void initGatt(final BluetoothGatt gatt) {
            // Replies from the box arrive only as notifications on this characteristic, handled in
            // onCharacteristicNotified.
            enableNotifications(mNotifyCharacteristic);
        }

        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {
            onCmdNotified(characteristic);
        }

        @Override
        protected void onCharacteristicIndicated(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic) {
        }
    };
    public void closeQbox() {
        cancelCmdTask();
    }

    /*
     * Hands every non-empty notification from the box to the command manager.
     */
    private void onCmdNotified(BluetoothGattCharacteristic characteristic) {
        final byte[] data = characteristic.getValue();
        if (data == null || data.length == 0)
            return;

        mCmdManager.CmdDispatches(data);
    }

    /**
     * Transfers a data to QBox board
     *
     */
    public synchronized boolean  sendCmd(byte[] vaules) {
        // Returns false only when no write characteristic is cached; true means the chunks were
        // queued, not that the box accepted them.
        if (mWriteCharacteristic == null)
            return false;
        LogUtil.e("@-------发送完整指令:"+ParserUtils.parse(vaules)+"---------@");
        startCmdTask(vaules);
        return true;
    }
    private void startCmdTask(byte[] vaules) {
        CmdSendTask sendCmd=new CmdSendTask();
        sendCmd.execute(vaules);
    }
    private void cancelCmdTask() {
    }
    @Override
    protected void onDeviceReady(String address) {
        // Only the first ready event of a connection asks the box for its stored bind id; the
        // reply arrives in onGetBindId.
        if (TextUtils.isEmpty(mAddress)) {
            mAddress = address;
            mCmdManager.sendGetBindId();
        }

    }
    /**
     * Runs on mHandler's thread and reads mWriteCharacteristic at run time, so a chunk posted
     * before a disconnect is dropped once the field is cleared.
     */
    private  class sendCmdRunable implements Runnable{
        private byte[] vaules;
        public sendCmdRunable(byte[] vaules) {
            this.vaules=vaules;
        }

        @Override
        public void run() {
            BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
            if (characteristic != null) {
                characteristic.setValue(vaules);
                writeCharacteristic(characteristic);
            }
        }
    }
    /*
     * Splits a command into chunks of at most CMD_MAX_NUM bytes and posts them 100 ms apart.
     */
    private class CmdSendTask extends AsyncTask<byte[],Void,Void>{

        @Override
        protected Void doInBackground(byte[]... params) {
            byte[] vaules=params[0];
            if (vaules==null||vaules.length==0)
                return null;
            // count holds the bytes not yet sent and flag the offset of the next chunk.
            int count=vaules.length;
            int flag=0;
            do {
                try {
                    // The 100 ms pause comes before every chunk, including the first.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // For 45 bytes: pass one copies offsets 0 to 19 and leaves count 25, pass two
                // copies 20 to 39 and leaves 5, pass three copies the last 5 from offset 40 and
                // count -15 ends the loop; a 40-byte command ends after two passes with count 0.
                byte[] WriteBytes = new byte[count >= CMD_MAX_NUM ?CMD_MAX_NUM: count];
                if (count <= CMD_MAX_NUM) {
                    System.arraycopy(vaules,flag, WriteBytes, 0, count);
                } else {
                    System.arraycopy(vaules, flag, WriteBytes, 0, CMD_MAX_NUM);
                    flag+=CMD_MAX_NUM;
                }
                count -= CMD_MAX_NUM;
                // Each chunk is posted separately, so the handler queue keeps them in order.
                mHandler.post(new sendCmdRunable(WriteBytes));
                LogUtil.e("@-------处理cmd当前线程 id------------@:"+Thread.currentThread().getId());
            } while (count >0);

            return  null;
        }
    }

    /*
     * ------------------------------------------------------------------------------------------
	 * 发送指令--------------------------------------------------------------------------------------------
	 */
    public void pairPwd(String pwd){
        // The listener hears of the password before the command is sent; the box's answer comes
        // back in onSetPairPwd.
        mCallbacks.onPairPwd(pwd);
        mCmdManager.setPairPwd(pwd);
    }
    public void setInjectRemind(String beginTime, byte injectNum) {
        mCmdManager.setInjectRemind(beginTime,injectNum);
    }
    public void getBattery() {
        mCmdManager.getBattery();
    }
    public void getPenStatus(){
        mCmdManager.getPenStatus();
    }
    public void getTemp() {
        mCmdManager.getTemp();
    }
    public void getInjectRecord(String startTime,String endTime) {
        mCmdManager.getInjectRecord(startTime,endTime);
    }
    public void getInjectRemind() {
        mCmdManager.getInjectRemind();
    }
    public void getOverTempRecord(String startTime,String endTime) {
        mCmdManager.getOverTempRecord(startTime,endTime);
    }
    public void setUnbind() {
        mCmdManager.setUnbindId();
    }

    /*
     * ------------------------------------------------------------------------------------------
     * 指令处理回调---------------------------------------------------------------------------------------
     */
    /*cmd指令cb回调方法*/
    @Override
    public void cmdSend(byte[] data) {
        sendCmd(data);
    }
    /***********************************************默认逻辑***********************************/
    /**
     * 获取绑定id 如果绑定id==qbox_userId 设置绑定，否则disconnect
     * @param timeOut
     * @param response
     */
    @Override
    public void onGetBindId(boolean timeOut, byte[] response) {
        // On timeout the listener gets code 1 and the link is dropped.
        if (timeOut){//直接关闭连接
            mCallbacks.onGetBindId(1,null);
            disconnect();
        }else {
            String  boxId= BleUtil.ByteArrayToString(response);
            LogUtil.e("@-----获取绑定id-----------@:"+boxId);
            // With auto-connect there is no password prompt, so an unbound box (empty id) gets
            // code 2 and a disconnect; in manual mode the same case asks the listener for a
            // password and keeps the link. In both modes a matching id goes on to writing the bind
            // id, and a different id gives code 3 with the box's id, then a disconnect.
            if (isAutoConnect()){//不输入密码，自动连接
                if (TextUtils.isEmpty(boxId)){//新药盒，需要匹配密码
                    mCallbacks.onGetBindId(2, null);
                    disconnect();
                } else {
                    String qboxId = getCmdUserId();
                    if (boxId.equals(qboxId)) {//绑定药盒
                        mCmdManager.setBindId(getCmdUserId());
                    } else {//不是同一个用户，断开连接
                        mCallbacks.onGetBindId(3, boxId);
                        disconnect();
                    }
                }
            }else {
                if (TextUtils.isEmpty(boxId)){//新药盒，需要匹配密码
                    mCallbacks.onGetBindId(2, null);
                    mCallbacks.onNeedPairPwd();
                }else {
                    String qboxId=getCmdUserId();
                    if (boxId.equals(qboxId)){//绑定药盒
                        mCmdManager.setBindId(getCmdUserId());
                    }else {//不是同一个用户，断开连接
                        mCallbacks.onGetBindId(3, boxId);
                        disconnect();
                    }

                }
            }
        }
    }
    /**
     * Pads the login user id with trailing 'T' to at least 10 characters, e.g. "12345" becomes
     * "12345TTTTT"; longer ids are kept whole. The same padded value is both compared with the
     * box's id and written as the bind id.
     */
    private String getCmdUserId(){
        String qboxId=AppContext.context().getLoginUserId();
        while (qboxId.length()<10){
           qboxId+="T";
        }
        return  qboxId;
    }

    /**
     * 设置匹配密码 如果设置成功 绑定ID
     *
     * @param timeOut
     * @param isSuccess
     */
    @Override
    public void onSetPairPwd(boolean timeOut, boolean isSuccess) {
        // Success in either mode goes on to writing the bind id; on failure auto-connect reports
        // onPairPwdFail and disconnects, while manual mode keeps the link and asks for another
        // password.
        if (isAutoConnect()){//不输入密码，自动连接
           if (isSuccess){
               mCmdManager.setBindId(getCmdUserId());
           }else { //没有匹配密码，不能连接
               mCallbacks.onPairPwdFail();
               disconnect();
           }
        }else {
            if (isSuccess){//密码匹配成功
              LogUtil.e("@-----匹配密码成功-----------@");
                mCmdManager.setBindId(getCmdUserId());
            }else {//密码匹配失败，可以再次扫描匹配
                LogUtil.e("@-----匹配密码失败，再次扫描药盒密码匹配-----------@");
                mCallbacks.onNeedPairPwd();
            }
        }
    }
    /**
     * 设置绑定id 如果设置成功 获取boxSN
     *
     * @param timeOut
     * @param isSuccess
     */
    @Override
    public void onSetBindId(boolean timeOut, boolean isSuccess) {
        // Success in either mode requests the serial number next; failure reports
        // onBondStatus(false) and disconnects.
        if (isAutoConnect()){//不输入密码，自动连接
            if (isSuccess){//设置成功
              mCmdManager.getBoxSN();
            }else {//设置失败
                mCallbacks.onBondStatus(false);
                disconnect();
            }
        }else {
            if (isSuccess){//设置成功
              mCmdManager.getBoxSN();
            }else {//设置失败
                mCallbacks.onBondStatus(false);
                disconnect();
            }
        }
    }
    /**
     * 获取boxsn 设置系统时间
     *
     * @param timeOut
     * @param boxSN
     */
    @Override
    public void onGetBoxSN(boolean timeOut, String boxSN) {
        // The serial is null on timeout. On success the session counts as bonded and
        // onBondStatus(true) fires without waiting for the clock reply in onSetSystemTime.
        mCallbacks.onGetBoxSN(timeOut?null:boxSN);
        if (timeOut){
            disconnect();
        }else {
            mCmdManager.setSystemTime();
            mBonded=true;
            //告知外部 药盒绑定成功
            mCallbacks.onBondStatus(true);
        }
    }
    @Override
    public void onSetSystemTime(boolean timeOut, boolean isSuccess) {
        mCallbacks.onSetSystemTime(isSuccess);

    }
    /***********************************************其他回调***********************************/
    /**
     * 告知外部获取电量完毕
     *
     * @param per
     */
    @Override
    public void onGetBattery(int per) {
        mCallbacks.onGetBattery(per);
    }
    @Override
    public void onGetTemp(String tempStr) {
        mCallbacks.onGetTemp(tempStr);
    }
    @Override
    public void onGetInjectRecord(boolean timeOut, String injectRecord) {
        // Timed-out queries reach the listener as null rather than with a flag.
        mCallbacks.onGetInjectRecord(timeOut?null:injectRecord);
    }

    @Override
    public void onGetInjectRemind(boolean timeOut, String remind) {
        mCallbacks.onGetInjectRemind(timeOut?null:remind);
    }

    @Override
    public void onGetOverTempRecord(boolean timeOut, String overTempRecord) {
        mCallbacks.onGetOverTempRecord(timeOut?null:overTempRecord);
    }

    @Override
    public void onSetInjectRmind(boolean timeOut, boolean isSuccess) {
        mCallbacks.onSetInjectRmind(isSuccess);
    }

    @Override
    public void onSetUnbind(boolean timeOut, boolean isSuccess) {
        mCallbacks.onSetUnbind(isSuccess);

    }

    @Override
    public void onNotifyBatteryLow() {
        mCallbacks.onNotifyBatteryLow();

    }

    @Override
    public void onNotifyPenStatus(String status) {
        mCallbacks.onNotifyPenStatus(status);
    }

    @Override
    public void onNotifyTempStatus(int statu, String tempStr) {
        mCallbacks.onNotifyTempStatus(statu,tempStr);

    }

    @Override
    public void onNotifyInjectFinish(String time, float injectNum) {
        mCallbacks.onNotifyInjectFinish(time,injectNum);

    }

    @Override
    public void onNotifyInjectTime(String time, float injectNum) {
        mCallbacks.onNotifyInjectTime(time,injectNum);

    }

    @Override
    public void onNotifyBoxMemoryLow() {
        mCallbacks.onNotifyBoxMemoryLow();
    }

    @Override
    public void onNotifyBoxErr() {
        mCallbacks.onNotifyBoxErr();
    }


    /***********************************************external api***********************************/
    public boolean isBonded(){
        return mBonded;
    }
}
