/*
 * Drives NetApi calls end to end against an HttpServer started for each test, with the "qbox.host"
 * system property pointing the app at it. The server handler records the method, path, body and
 * selected headers in seen and answers according to the path. Some paths return 500 so that the
 * error handling can be checked: the callback arguments, toasts and EventBus posts. Results come
 * back on the main looper, so await pumps it while the request runs.
 */
package com.pelsalio.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.ui.dialog.LoadingDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * NetApi -> RequestUtil -> CLJsonRequest -> NetErrorHelper against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

	/**
	 * Bound to port 0 in setUp, so the OS picks a free port; it is read back when building the
	 * host URL.
	 */
	private HttpServer server;
	/**
	 * Written on the server's thread and read on the test thread; each request overwrites the
	 * keys, so it holds the last request only.
	 */
	private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
	/** the server holds its answer to qbox/medicine-category until this opens */
	private final CountDownLatch release = new CountDownLatch(1);

	/**
	 * A minimal CLActivity with an existing layout, giving the loading dialog a current activity
	 * to attach to.
	 */
	public static class HostActivity extends CLActivity {
		@Override
		protected int getLayoutId() {
			return R.layout.popup_alert;
		}

		@Override
		protected void onCreateNew(Bundle savedInstanceState) {
		}
	}

	/** Result of one call, filled on the main looper. */
	private static class Result extends CallBack {
		String body;
		VolleyError error;
		/**
		 * A Boolean rather than a boolean, so it stays null unless onError ran.
		 */
		Boolean hasNet;
		boolean done;

		@Override
		public void onSuccess(String response) {
			body = response;
			done = true;
		}

		@Override
		protected void onError(VolleyError error, boolean hasNet) {
			this.error = error;
			this.hasNet = hasNet;
			done = true;
		}
	}

	/**
	 * EventBus calls the public onEvent(Event) method of a registered object, so the recorder
	 * keeps every event type posted while it is registered.
	 */
	public static class EventRecorder {
		final List<Event.Type> types = new ArrayList<Event.Type>();

		public void onEvent(Event event) {
			types.add(event.getType());
		}
	}

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A context on "/v1/" receives every request path below it, so one handler serves all
		// calls.
		server.createContext("/v1/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			seen.put("path", path);
			seen.put("method", exchange.getRequestMethod());
			seen.put("body", read(exchange.getRequestBody()));
			// Only these five headers are recorded; a header that was not sent leaves no key,
			// which lets a test assert that Session-ID is absent.
			for (String h : new String[] { "app", "v", "type", "Session-ID", "Content-Type" }) {
				String value = exchange.getRequestHeaders().getFirst(h);
				if (value != null) {
					seen.put(h, value);
				}
			}
			// Holds this one reply for up to 10 s until the test opens release, so the loading
			// dialog can be inspected while the request is still pending.
			if (path.equals("/v1/qbox/medicine-category")) {
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			// Routing by path: is-bind and user/ get a 500 with a JSON error_code (1007 and 1100),
			// check-v gets a 500 with an empty body, and every other path gets 200 with
			// {"status":1}.
			if (path.startsWith("/v1/qbox/is-bind/")) {
				reply(exchange, 500, "{\"error_code\":1007,\"error_message\":\"该手机号已注册\"}");
			} else if (path.startsWith("/v1/qbox/check-v")) {
				reply(exchange, 500, "");
			} else if (path.startsWith("/v1/qbox/user/")) {
				reply(exchange, 500, "{\"error_code\":1100,\"error_message\":\"会话失效\"}");
			} else {
				reply(exchange, 200, "{\"status\":1}");
			}
		});
		server.start();
		// The trailing /v1/ matches the server context, so a relative API path such as qbox/login
		// resolves to /v1/qbox/login.
		System.setProperty("qbox.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/");
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Cleared so that no later test keeps a host whose server has stopped.
		System.clearProperty("qbox.host");
	}

	@Test
	public void getAppendsEncodedPathSegmentsAndSendsHeaders() {
		AppContext.context().setSessionId("sess-42");
		GetParams params = new GetParams();
		// Get parameters become path segments: "a b/c" must arrive as "a+b%2Fc", so the space
		// becomes + and the slash is escaped instead of starting a new segment.
		params.add("13800000000");
		params.add("a b/c");
		Result result = new Result();

		// The final false asks for no loading dialog; compare the true passed to getMedicineBrand,
		// which shows one.
		NetApi.newInstance().login(params, result, false);
		await(result);

		assertEquals("{\"status\":1}", result.body);
		assertEquals("GET", seen.get("method"));
		assertEquals("/v1/qbox/login/13800000000/a+b%2Fc", seen.get("path"));
		assertEquals("android", seen.get("app"));
		assertEquals("qbox", seen.get("type"));
		assertEquals("1", seen.get("v"));
		assertEquals("sess-42", seen.get("Session-ID"));
	}

	@Test
	public void postSendsFlatJsonBody() {
		PostParams params = new PostParams();
		params.add("user_id", "123");
		// An int stays a JSON number while "123" stays a string, and the body keeps insertion
		// order, as the expected body shows.
		params.add("hw_type", 1);
		Result result = new Result();

		NetApi.newInstance().activeQBox(params, result, false);
		await(result);

		assertEquals("{\"status\":1}", result.body);
		assertEquals("POST", seen.get("method"));
		assertEquals("/v1/qbox/active", seen.get("path"));
		assertEquals("{\"user_id\":\"123\",\"hw_type\":1}", seen.get("body"));
		assertTrue(seen.get("Content-Type").startsWith("application/json"));
		assertNull("no session yet", seen.get("Session-ID"));
	}

	@Test
	public void http500ShowsServerMessageAndIsNotANetworkProblem() {
		GetParams params = new GetParams();
		params.add("13800000000");
		Result result = new Result();

		NetApi.newInstance().isBind(params, result, false);
		await(result);

		// A 500 reaches onError as a ServerError with the status code, and hasNet is true because
		// a server did answer.
		assertTrue(result.error instanceof ServerError);
		assertEquals(500, result.error.networkResponse.statusCode);
		assertTrue("screens read !hasNet as 'no network'", result.hasNet);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

		Result empty = new Result();
		// The check-v route answers 500 with no body, so no server message can be shown and the
		// toast uses the app's fixed parse-error text instead.
		NetApi.newInstance().update(empty, false);// a 500 with no body
		await(empty);
		assertTrue(empty.error instanceof ServerError);
		assertEquals("服务器返回头部信息解析出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void errorCode1100PostsQuitAccount() {
		EventRecorder subscriber = new EventRecorder();
		// Registered on the default bus before the request and unregistered in finally, so the
		// recorder does not outlive this test.
		EventBus.getDefault().register(subscriber);
		try {
			GetParams params = new GetParams();
			params.add("u1");
			Result result = new Result();

			NetApi.newInstance().getUserInfo(params, result, false);
			await(result);

			assertTrue(subscriber.types.contains(Event.Type.QUIT_ACCOUNT));
		} finally {
			EventBus.getDefault().unregister(subscriber);
		}
	}

	@Test
	public void refusedConnectionIsReportedAsNoNetwork() throws Exception {
		int closedPort;
		// Binding to port 0 and closing the socket at the end of the try yields a local port with
		// nothing listening on it, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		// Overrides the host set in setUp for this test only; tearDown still clears it.
		System.setProperty("qbox.host", "http://127.0.0.1:" + closedPort + "/v1/");
		Result result = new Result();

		NetApi.newInstance().update(result, false);
		await(result);

		assertTrue(result.error instanceof NoConnectionError);
		assertFalse("screens read !hasNet as 'no network'", result.hasNet);
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialogRequestShowsItsTagOnTheCurrentActivityUntilAnswered() {
		// setup() takes the activity through create, start and resume, so it is the current screen
		// when the request asks for a dialog.
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
		try {
			Result result = new Result();

			NetApi.newInstance().getMedicineBrand(result, true);
			// Running the main looper executes the posted dialog show; the server is still holding
			// its reply because release has not been opened.
			shadowOf(Looper.getMainLooper()).idle();

			LoadingDialog dialog = (LoadingDialog) controller.get().getSupportFragmentManager()
					.findFragmentByTag("LoadingDialog");
			assertTrue(dialog.getDialog().isShowing());
			TextView msg = (TextView) dialog.getDialog().findViewById(R.id.tv_content);
			assertEquals("获取胰岛素品牌...", msg.getText().toString());

			// Opening the latch lets the server reply; the idle after await runs the dismissal,
			// after which the fragment tag is gone.
			release.countDown();
			await(result);
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals("{\"status\":1}", result.body);
			assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("LoadingDialog"));
		} finally {
			// Opening it again in finally frees the handler if an assertion failed first; a second
			// countDown on a latch already at zero does nothing.
			release.countDown();
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Volley posts its callbacks to the main looper, which Robolectric runs only when idled, so
	 * this idles it every 20 ms. The 15 s limit is longer than the server's 10 s hold.
	 */
	private static void await(Result result) {
		long end = System.currentTimeMillis() + 15000;
		while (!result.done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("request finished", result.done);
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// Reads until the stream reports end of input, then decodes the collected bytes as UTF-8.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int code, String body) throws java.io.IOException {
		// The declared length is the UTF-8 byte count rather than the character count, which
		// differs for the non-ASCII error messages. For an empty body, HttpServer reads a length
		// of 0 as chunked encoding, and closing the stream ends it with no data.
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
