/*
 * Base for outgoing commands. Each subclass constructor appends its type and length hex to the
 * Order created here, which already holds the request header. send or sendV1 then hands the whole
 * command, with a callback, to one of two writer singletons.
 */
package com.pelsalio.qbox_ble.bluettooth.order;

import com.pelsalio.qbox_ble.bluettooth.BLEHelper;
import com.pelsalio.qbox_ble.bluettooth.BleMessage;
import com.pelsalio.qbox_ble.bluettooth.BleOrderCallback;

public abstract class AbsOrder implements IOrder {
    protected Order order;
    protected OrderSend headSend;

    public AbsOrder() {
        order = Order.newInstance();
    }


    @Override
    public String toString() {
        return order == null ? "empty order !!!" : order.toString();
    }

    public Order getOrder() {
        return order;
    }

    public byte[] getBytes() {
        return order.toBytes();
    }


    protected Order append(String hex) {
        return order.append(hex);
    }

    /* 发送方法 */
    public void send(BleOrderCallback callback) {
        BleMessage.getInstance().write(this, callback);
    }

    public void sendV1 (BleOrderCallback callback){
        BLEHelper.getInstance().writeCharacteristic(this, callback);
    }
}
