/*
 * Robolectric tests of the login screen against the stub API server from JobBase. They cover
 * phone-and-password login (J1) and WeChat or QQ login through UMShareAPI (J2). The static helpers
 * submit the form and settle, poll for MainActivity anywhere in the stack, and poll for a toast
 * text. LauncherActivityTest reuses the login helper. Input errors are checked right after the
 * tap, while server answers are polled, because they arrive asynchronously.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.BoxOwner;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends JobBase {

    /**
     * Enters and submits the credentials through BoxOwner.login, then settles, so that any toast
     * or screen change from local checks can be read right away.
     */
    static void login(Phone phone, String mobile, String pwd) {
        BoxOwner.login(phone, mobile, pwd);
        phone.settle();
    }

    /** after login MainActivity opens (with ScanBLEAtyT on top when no box is bound) */
    static boolean atMain(Phone phone) {
        // Searches the whole stack rather than only the top, because a scan screen may cover
        // MainActivity.
        return phone.waitFor(() -> phone.screens().stream().anyMatch(a -> a instanceof MainActivity), 5000);
    }

    static boolean toastShown(Phone phone, String text) {
        // Polls for up to 5000 ms, since the toast only follows the server's reply.
        return phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** J1 */
    @Test
    public void logInWithPhoneAndPassword() {
        String userId = api.addAccount("13800000001", "secret1");
        Phone phone = new Phone().launch();
        // "1380000" has only seven digits, so the phone number is rejected locally; next, "12345"
        // has five characters and fails the six-character minimum.
        login(phone, "1380000", "secret1");
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        login(phone, "13800000001", "12345");
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        // "wrong12" passes the local checks, so this message comes from the server and has to be
        // polled. The user stays on LoginActivity.
        login(phone, "13800000001", "wrong12");
        assertTrue(toastShown(phone, "密码错误"));
        phone.top(LoginActivity.class);

        login(phone, "13800000001", "secret1");
        assertTrue(atMain(phone));
        // LoginActivity must be finished after a successful login, not merely covered by the next
        // screen.
        assertTrue(phone.screens().stream().noneMatch(a -> a instanceof LoginActivity));
        assertTrue(AppHelper.getInstance().isLoggedInBefore());
        assertEquals(userId, AppContext.context().getLoginUserId());
        assertEquals(32, AppContext.context().getSessionId().length());
    }

    static BindAccountSetActivity wechatNewAccount(Phone phone) {
        // Sets the answer the platform gives, here an openid and a display name. The account is
        // new, so the app goes on to the binding screen.
        UMShareAPI.setAccount("wx-openid-1", "微信用户", null);
        phone.top(LoginActivity.class).findViewById(R.id.layout_login_wechat).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof BindAccountSetActivity, 5000));
        return (BindAccountSetActivity) phone.top();
    }

    /** J2: a new WeChat account has no phone yet and goes on to binding one (J3) */
    @Test
    public void logInWithWechat() {
        Phone phone = new Phone().launch();
        BindAccountSetActivity bind = wechatNewAccount(phone);
        assertEquals("微信用户", ((TextView) bind.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(32, AppContext.context().getSessionId().length());
        // The login screen stays at the bottom of the stack beneath the binding screen.
        assertTrue(phone.screens().get(0) instanceof LoginActivity);
    }

    /** J2 with QQ; a platform answer without an openid fails and the loading dialog goes */
    @Test
    public void logInWithQq() {
        Phone phone = new Phone().launch();
        LoginActivity login = phone.top(LoginActivity.class);
        // An empty openid makes the first attempt fail. The test then checks that the
        // LoadingDialog fragment was removed before it retries with a real openid.
        UMShareAPI.setAccount("", "QQ用户", null);
        login.findViewById(R.id.layout_login_qq).performClick();
        assertTrue(toastShown(phone, "授权失败,获取个人信息失败"));
        assertNull(login.getSupportFragmentManager().findFragmentByTag("LoadingDialog"));
        UMShareAPI.setAccount("qq-openid-1", "QQ用户", null);
        login.findViewById(R.id.layout_login_qq).performClick();
        assertTrue(phone.waitFor(() -> phone.top() instanceof BindAccountSetActivity, 5000));
        assertEquals("QQ用户", ((TextView) phone.top().findViewById(R.id.tv_name)).getText().toString());
    }
}
