/*
 * Robolectric tests that drive the login dialogs against the in-memory LoginServer over HTTP.
 * setUp inits EPSDK with a fresh activity for each test but starts the server only once. The
 * helpers look views up by resource name in the current dialog, tap them, and pump the main looper
 * until a toast or a stored user shows that the background request has answered.
 */
package com.lordarex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.*;

import com.lordarex.sdk.data.UserStore;
import com.lordarex.sdk.floating.ui.XWebViewActivity;
import com.lordarex.sdk.login.dialog.*;
import com.lordarex.sdk.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import loginserver.LoginServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Static and started once, so later tests reuse it. LoginServer keeps users and codes in
     * static maps, which is why each test uses its own phone number.
     */
    static HttpServer server;
    Activity activity;
    Dialog dialog;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EPSDK.getInstance().init(activity);
        if (server == null) {
            server = LoginServer.start();
        }
    }

    void open(boolean agree) {
        // A new phone dialog every time; agree taps the tick box so that login is allowed.
        dialog = new PhoneLoginDialog(activity, null);
        dialog.show();
        if (agree) {
            tap("mAgree");
        }
    }

    <T extends View> T view(String id) {
        return dialog.findViewById(Utils.getIdentifier(id, "id"));
    }

    void tap(String id) {
        view(id).performClick();
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    static void await(BooleanSupplier done) throws Exception {
        // Up to 400 rounds of 25 ms, about 10 s. Each round runs the tasks queued on the paused
        // main looper, where HTTP results are posted, then gives the background thread time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    // the toast that a tap brings, after the server's answer if any
    String toast(String id) throws Exception {
        // Counting before the tap keeps an older toast from ending the wait.
        int shown = ShadowToast.shownToastCount();
        tap(id);
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    String sendCode(String phone) throws Exception {
        // The server refuses a second code while one is pending, so any old code is dropped first.
        LoginServer.codes.remove(phone);
        type("mPhone", phone);
        assertEquals("验证码已发送", toast("txtCode"));
        return LoginServer.codes.get(phone);
    }

    // returns the user's id; the dialog on top is then the one looked at
    String login(String id) throws Exception {
        // Cleared so a user from an earlier login cannot end the wait at once.
        UserStore.setCurrentUser(null);
        tap(id);
        await(() -> UserStore.getCurrentUser() != null);
        assertFalse(dialog.isShowing());
        dialog = ShadowDialog.getLatestDialog();
        return UserStore.getCurrentUser().getMobileUserId();
    }

    String registered(String phone) {
        assertTrue(dialog instanceof RegisterSucDialog && dialog.isShowing());
        assertEquals("账号：" + phone, text("register_user"));
        // Drops the label's three-character prefix and leaves the password; the last test expects
        // ab12cd back.
        return text("register_pwd").substring(3);
    }

    void assertOnTop(Class<?> type) {
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
    }

    void assertAgree(String tag, String image) {
        assertEquals(tag, view("mAgree").getTag());
        // The icon must have been created from the named mipmap, so both the state tag and the
        // picture are checked.
        assertEquals(Utils.getIdentifier(image, "mipmap"), shadowOf(((ImageView) view("mAgree")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void phoneDialogOpensWithItsIconsAndUntickedAgreement() {
        // Each alternative login entry must be visible, and the tick box starts as tag 0.
        open(false);
        for (String id : new String[]{"imgAccount", "imgTapTap", "imgOneKey", "txtFastGame"}) {
            assertEquals(id, View.VISIBLE, view(id).getVisibility());
        }
        assertAgree("0", "v_icon_agree_no");
    }

    @Test
    public void agreementFlipsAndLoginIsRefusedWithoutIt() throws Exception {
        open(false);
        type("mPhone", "13800138000");
        type("mVeryCode", "123456");
        // Filled fields still fail without the tick; tapping ysInfo afterwards unticks it again.
        assertEquals("请同意用户协议和隐私政策", toast("x_login_go"));
        tap("mAgree");
        assertAgree("1", "v_icon_agree");
        tap("ysInfo");
        assertEquals("0", view("mAgree").getTag());
    }

    @Test
    public void smsCodeIsSentAndCountsDown() throws Exception {
        open(true);
        type("mPhone", "12800138000");
        assertEquals("请输入正确的手机号", toast("txtCode"));
        sendCode("13800138001");
        // Shows 60 or 59 depending on whether a one-second tick ran before the read.
        assertTrue(text("txtCode").matches("\\((60|59)s\\)"));
        // Idling 61 s of looper time lets the countdown finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text("txtCode"));
        assertEquals("验证码已发送", toast("txtCode")); // still valid: none new, but sent
        // Clearing the field makes the next setUp start a fresh server; meanwhile the toast
        // carries the connection error's message.
        server.stop(0);
        server = null;
        assertTrue(toast("txtCode").contains("refused"));
    }

    @Test
    public void smsLoginMakesTheAccountOnce() throws Exception {
        open(true);
        String code = sendCode("13800138002");
        // Picks a code that is sure to differ from the real one.
        type("mVeryCode", code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已失效", toast("x_login_go"));
        type("mVeryCode", code);
        login("x_login_go");
        assertFalse(registered("13800138002").isEmpty());
    }

    @Test
    public void fastGameAndTapTapLogTheSameUserInAgain() throws Exception {
        // Each way is used twice in a row and must give the same user id; the id is the failure
        // message.
        for (String id : new String[]{"txtFastGame", "imgTapTap"}) {
            open(true);
            String user = login(id);
            open(true);
            assertEquals(id, user, login(id));
        }
    }

    @Test
    public void oneKeyLoginWithTheSimsNumber() throws Exception {
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        // With data off the one-key entry only shows a toast. The line number set next is what
        // CarrierAuth encodes into the token, so that phone's account is created.
        telephony.setDataEnabled(false);
        open(true);
        assertEquals("请先开启手机数据流量", toast("imgOneKey"));
        telephony.setDataEnabled(true);
        telephony.setLine1Number("13900139000");
        login("imgOneKey");
        registered("13900139000");
    }

    @Test
    public void accountLoginWithThePasswordOfSmsLogin() throws Exception {
        open(true);
        // The SMS login creates the account and reveals the password used for account login below.
        type("mVeryCode", sendCode("13800138003"));
        login("x_login_go");
        String password = registered("13800138003");
        open(false);
        tap("imgAccount");
        assertOnTop(AccountDialog.class);
        type("mAccount", "13800138003");
        assertEquals("请输入密码", toast("x_login_go"));
        type("mPassword", password + "x");
        assertEquals("账号或密码错误", toast("x_login_go"));
        type("mPassword", password);
        login("x_login_go");
        // The back arrow of a fresh account dialog must lead to the phone dialog.
        new AccountDialog(activity).show();
        assertOnTop(AccountDialog.class);
        tap("imgBack");
        assertOnTop(PhoneLoginDialog.class);
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        open(false);
        String[][] pages = {{"txtUserXY", "用户协议", "/agreement.html"}, {"txtUserYS", "隐私政策", "/privacy.html"}};
        for (String[] page : pages) {
            tap(page[0]);
            // Builds the web activity from the intent the tap started, then checks its title and
            // the end of its URL.
            Activity web = Robolectric.buildActivity(XWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals(page[1], web.getTitle());
            View content = ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(shadowOf((android.webkit.WebView) content).getLastLoadedUrl().endsWith(page[2]));
        }
    }

    @Test
    public void registerSuccessShowsTheAccountAndConfirmsOnce() {
        int[] confirmed = {0};
        for (String id : new String[]{"register_suc", "register_close"}) {
            // Both confirm and close must dismiss the notice and run the callback once, so the
            // total is 2.
            dialog = new RegisterSucDialog(activity, "13800138000", "ab12cd", () -> confirmed[0]++);
            dialog.show();
            assertEquals("ab12cd", registered("13800138000"));
            tap(id);
            assertFalse(dialog.isShowing());
        }
        assertEquals(2, confirmed[0]);
    }
}
