// Stand-in of the Qbox box (the Bluetooth LE insulin-pen box) for runs and tests: no radio, it lives on Robolectric's
// Bluetooth shadows. attach() puts it on the adapter, advertise() shows it to the scans running,
// a connectGatt to its address gets the Qbox service; it answers the app's AA 55 requests from its own
// state and sends BB 55 frames back as notifications, posted to the main looper.
// 替身: 代替 Qbox 药盒, 供运行与测试使用.
package qbox.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class QboxBox {

	public static final UUID SERVICE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
	public static final UUID WRITE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
	public static final UUID NOTIFY = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** 广播包: flags, 名称 "QBOX", 厂商数据 "QBOX" */
	private static final byte[] SCAN_RECORD = {2, 1, 6, 5, 9, 'Q', 'B', 'O', 'X', 5, (byte) 0xFF, 'Q', 'B', 'O', 'X'};
	private static final int MAX_CHUNK = 20;

	public final String address;
	public final String sn;
	/** 配对密码, 盒子以二维码显示; app 的 04 指令固定发 3 个字节, 所以是 3 个字符 */
	public final String password;
	/** 绑定的用户id, "" = 新药盒 */
	public String bindId = "";
	/** app 用 01 指令设置的时钟, 没设置过为 null */
	public Calendar clock;
	/** app 用 03 指令写入的提醒(原样), 16 指令原样返回; null = 没有提醒 */
	public byte[] remind;
	/** 电量码(1,2,4,5; 0x81-0x86 充电中) */
	public int battery = 5;
	/** 盒内温度, 如 "5.3" */
	public String temperature = "5.3";
	/** 笔芯状态: 0 已装载/盒盖关闭 */
	public int penStatus = 0;

	private final List<byte[]> injections = new ArrayList<>();
	private final List<byte[]> overTemps = new ArrayList<>();
	private final Handler main = new Handler(Looper.getMainLooper());

	// 当前连接
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private byte[] received = new byte[0];
	private boolean paired;

	public QboxBox(String address, String sn, String password) {
		this.address = address;
		this.sn = sn;
		this.password = password;
	}

	public QboxBox() {
		this("D0:39:72:51:42:58", "QB12345678", "527");
	}

	/** 打开手机蓝牙, 把盒子放在适配器上(名称 QBOX), 接管对它的 connectGatt */
	@SuppressWarnings("deprecation")
	public QboxBox attach() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName("QBOX");
		shadowOf(device).setGattConnectionInterceptor(this::onConnect);
		return this;
	}

	/** 正在扫描的回调(startLeScan)都收到这个盒子的广播 */
	@SuppressWarnings("deprecation")
	public void advertise() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(device, -50, SCAN_RECORD.clone());
		}
	}

	/** 盒子离开: 断开当前连接 */
	public void disappear() {
		if (gatt != null) {
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	public boolean isConnected() {
		return gatt != null;
	}

	/** 盒子屏幕上的配对密码二维码 */
	public Bitmap qr() {
		try {
			BitMatrix m = new QRCodeWriter().encode(password, BarcodeFormat.QR_CODE, 240, 240);
			int[] pixels = new int[m.getWidth() * m.getHeight()];
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, m.getWidth(), 0, 0, m.getWidth(), m.getHeight());
			return bitmap;
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 把二维码放到扫描页(CaptureActivity)的摄像头前 */
	public void showQrToCamera() {
		CaptureActivity.setFrame(qr());
	}

	/** 盒子记下一次注射: 时间(到分), 剂量(单位), 药品类型 */
	public void inject(Calendar time, float dose, int medicineType) {
		int tenths = Math.round(dose * 10);
		injections.add(concat(new byte[]{0}, day(time), new byte[]{(byte) time.get(Calendar.HOUR_OF_DAY),
				(byte) time.get(Calendar.MINUTE), (byte) tenths, (byte) (tenths >> 8), (byte) (medicineType >> 8),
				(byte) medicineType}));
	}

	/** 盒子记下一次超温: 时间(到分), 状态(1 过低, 2 过高), 温度如 "30.5" */
	public void overTemp(Calendar time, int state, String temp) {
		overTemps.add(concat(new byte[]{0}, day(time), new byte[]{(byte) time.get(Calendar.HOUR_OF_DAY),
				(byte) time.get(Calendar.MINUTE), (byte) state}, temp(temp)));
	}

	/** 主动通知 BB 55 88 LL sub data..., 如 push(0x79, 1) 盒盖打开 */
	public void push(int sub, int... data) {
		byte[] payload = new byte[data.length + 1];
		payload[0] = (byte) sub;
		for (int i = 0; i < data.length; i++) {
			payload[i + 1] = (byte) data[i];
		}
		send(frame(0x88, payload));
	}

	/** 回复/通知帧: BB 55 type len payload */
	public static byte[] frame(int type, byte... payload) {
		return concat(new byte[]{(byte) 0xBB, 0x55, (byte) type, (byte) payload.length}, payload);
	}

	private void onConnect(BluetoothGatt g) {
		ShadowBluetoothGatt sg = shadowOf(g);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic nt = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		nt.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(nt);
		sg.addDiscoverableService(service);
		sg.allowCharacteristicNotification(nt);
		gatt = g;
		app = sg.getGattCallback();
		notify = nt;
		received = new byte[0];
		paired = false;
		sg.setGattCallback(new Tap());
		// connectGatt 先返回给 app, 再报告连上
		main.post(() -> sg.notifyConnection(address));
	}

	/** app 写来的一包(≤20字节), 拼成完整的 AA 55 cmd len payload */
	private void onWrite(byte[] chunk) {
		received = concat(received, chunk);
		while (received.length >= 4) {
			if (received[0] != (byte) 0xAA || received[1] != 0x55) {
				received = new byte[0];
				return;
			}
			int size = (received[3] & 0xFF) + 4;
			if (received.length < size) {
				return;
			}
			byte[] request = Arrays.copyOf(received, size);
			received = Arrays.copyOfRange(received, size, received.length);
			answer(request[2], Arrays.copyOfRange(request, 4, size));
		}
	}

	private void answer(byte cmd, byte[] p) {
		switch (cmd) {
		case 0x19:// 绑定id
			send(frame(0x8C, ascii(bindId)));
			break;
		case 0x04:// 配对密码
			paired = Arrays.equals(p, ascii(password));
			ack(paired);
			break;
		case 0x06:// 绑定: 配对过, 或者就是已绑定的用户
			boolean ok = paired || Arrays.equals(p, ascii(bindId));
			if (ok) {
				bindId = new String(p, StandardCharsets.US_ASCII);
			}
			ack(ok);
			break;
		case 0x13:// 出厂编号
			send(frame(0x83, ascii(sn)));
			break;
		case 0x01:// 时钟 YYYY MM DD hh mm ss
			clock = Calendar.getInstance();
			clock.clear();
			clock.set(((p[0] & 0xFF) << 8) | (p[1] & 0xFF), p[2] - 1, p[3], p[4], p[5], p[6]);
			ack(true);
			break;
		case 0x18:// 超温记录
			records(0x8B, overTemps, p);
			break;
		case 0x17:// 注射记录
			records(0x87, injections, p);
			break;
		case 0x16:// 读提醒
			send(frame(0x86, remind == null ? new byte[0] : remind));
			break;
		case 0x03:// 设提醒
			remind = p;
			ack(true);
			break;
		case 0x11:// 笔芯状态
			send(frame(0x88, (byte) 0x70, (byte) penStatus));
			break;
		case 0x12:// 电量
			send(frame(0x88, (byte) 0x71, (byte) battery));
			break;
		case 0x14:// 温度
			send(frame(0x84, temp(temperature)));
			break;
		case 0x07:// 解除绑定
			bindId = "";
			ack(true);
			break;
		}
	}

	private void ack(boolean ok) {
		send(frame(ok ? 0x82 : 0x81));
	}

	/** 日期在 [开始, 结束] 内(各4字节 YYYY MM DD)的记录, 一条一帧, 最后是结束帧 xx 01 01 */
	private void records(int type, List<byte[]> list, byte[] range) {
		for (byte[] r : list) {
			int day = key(r, 1);
			if (day >= key(range, 0) && day <= key(range, 4)) {
				send(frame(type, r));
			}
		}
		send(frame(type, (byte) 1));
	}

	/** 按 ≤20 字节的通知发给 app(主线程) */
	private void send(final byte[] frame) {
		final BluetoothGatt g = gatt;
		for (int i = 0; i < frame.length; i += MAX_CHUNK) {
			final byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + MAX_CHUNK));
			main.post(() -> {
				if (g != null && g == gatt) {
					notify.setValue(chunk);
					app.onCharacteristicChanged(g, notify, chunk);
				}
			});
		}
	}

	/** 包住 app 的 GATT 回调: 看到 app 的写和断开 */
	private class Tap extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
				gatt = null;
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicWrite(g, c, status);
			onWrite(c.getValue().clone());
		}
	}

	private static byte[] day(Calendar c) {
		int year = c.get(Calendar.YEAR);
		return new byte[]{(byte) (year >> 8), (byte) year, (byte) (c.get(Calendar.MONTH) + 1),
				(byte) c.get(Calendar.DAY_OF_MONTH)};
	}

	/** 4 字节 YYYY MM DD 按大端读成可比较的整数 */
	private static int key(byte[] b, int at) {
		return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
	}

	/** "30.5" -> 1E 05 */
	private static byte[] temp(String temp) {
		String[] parts = temp.split("\\.");
		return new byte[]{(byte) Integer.parseInt(parts[0]), (byte) Integer.parseInt(parts.length > 1 ? parts[1] : "0")};
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	private static byte[] concat(byte[]... parts) {
		byte[] all = new byte[0];
		for (byte[] p : parts) {
			int at = all.length;
			all = Arrays.copyOf(all, at + p.length);
			System.arraycopy(p, 0, all, at, p.length);
		}
		return all;
	}
}
