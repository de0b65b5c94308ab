/*
 * Covers the password flows against the server's driver records: a reset after a forgotten
 * password through the SMS code, a change from the profile tab (type 1), a first password for a
 * driver without one (type 2), and ChangePasswordActivity's submit and input checks. Tests walk
 * from screen to screen with Screens.next, typing into fields and clicking, and read the outcome
 * straight from the server record. Because the server data is shared, restorePasswords puts back
 * the passwords of d1001 and d1003 after each test.
 */
package cn.alrolix.driver.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.user.ui.ChangePasswordActivity;
import cn.alrolix.driver.user.ui.FindAccountActivity;
import cn.alrolix.driver.user.ui.ForgetPasswordActivity;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.user.ui.SetPasswordActivity;
import cn.alrolix.driver.user.ui.VerificationCodeActivity;
import server.UserApi;

public class PasswordTest extends AppTest {

    @After
    public void restorePasswords() {
        // d1001 gets 123456 back and d1003 goes back to having no password, so the next test can
        // log in with it or set a first one.
        server.driverById("d1001").addProperty("password", "123456");
        server.driverById("d1003").addProperty("password", "");
        server.driverById("d1003").addProperty("issetpassword", false);
    }

    /**
     * Reads the password the server holds for a driver, so a change is checked where it is stored
     * rather than on the screen.
     */
    private static String password(String id) {
        return server.driverById(id).get("password").getAsString();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Forgotten password: SMS code, new password; the new one logs in, the old one not. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = startToLogin();
        clickLater(login.findViewById(R.id.tv_forgetpassword));
        // Each Screens.next step takes the screen that the previous step started: login, then find
        // account, then code, then the new-password screen.
        FindAccountActivity find = Screens.next(login, FindAccountActivity.class);
        type(find, R.id.et_phone, "13800000001");
        clickLater(find.findViewById(R.id.btn_getcode));
        VerificationCodeActivity code = Screens.next(find, VerificationCodeActivity.class);
        type(code, R.id.et_code, UserApi.lastCode("13800000001"));
        ForgetPasswordActivity reset = Screens.next(code, ForgetPasswordActivity.class);
        type(reset, R.id.et_password, "abc654321");
        type(reset, R.id.et_repassword, "abc654321");
        clickLater(reset.findViewById(R.id.btn_commit2));
        waitUntil(reset::isFinishing);
        waitUntil(() -> ShadowToast.showedToast("密码重置成功，请使用新密码登录"));
        // The old password must stop working: passwordLogin returns null when no screen is
        // started.
        assertNull(passwordLogin(startToLogin(), "13800000001", "123456"));
        assertEquals(MainActivity.class.getName(),
                passwordLogin(startToLogin(), "13800000001", "abc654321").getComponent().getClassName());
    }

    /** Type 1: the profile tab's "change password"; the reply's user replaces the stored one. */
    @Test
    public void profileChangesPassword() throws Exception {
        MainActivity main = Screens.selfTab("13800000001");
        // The name is set to a wrong value before the change, so the check below proves that the
        // user from the reply replaced the stored one.
        AppLiveData.user.drivername = "stale";
        clickLater(main.findViewById(R.id.reset_pwd_rl));
        SetPasswordActivity set = Screens.next(main, SetPasswordActivity.class);
        // Type 1 shows the old-password row, and the old password is typed into it.
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_oldpass).getVisibility());
        type(set, R.id.et_secret_old, "123456");
        type(set, R.id.et_password, "abc654321");
        type(set, R.id.et_repassword, "abc654321");
        clickLater(set.findViewById(R.id.btn_commit));
        waitUntil(set::isFinishing);
        assertEquals("abc654321", password("d1001"));
        assertEquals("张建国", AppLiveData.user.drivername);
    }

    /** Type 2: a driver without a password (SMS login) sets one. */
    @Test
    public void profileSetsFirstPassword() throws Exception {
        // d1003 has no password after restorePasswords, so it logs in by code first.
        VerificationCodeActivity code = Screens.codeScreen("13800000003");
        type(code, R.id.et_code, UserApi.lastCode("13800000003"));
        MainActivity main = Screens.selfTab(Screens.next(code, MainActivity.class));
        clickLater(main.findViewById(R.id.reset_pwd_rl));
        SetPasswordActivity set = Screens.next(main, SetPasswordActivity.class);
        // Without a password the old-password field is not shown, and only the two new-password
        // fields are filled.
        assertFalse(set.findViewById(R.id.et_secret_old).isShown());
        type(set, R.id.et_password, "abc654321");
        type(set, R.id.et_repassword, "abc654321");
        clickLater(set.findViewById(R.id.btn_commit));
        waitUntil(set::isFinishing);
        assertEquals("abc654321", password("d1003"));
    }

    /** ChangePasswordActivity's submit reaches updatepassword. */
    @Test
    public void changePasswordScreenSubmits() throws Exception {
        // This only logs the driver in; the change screen is then built on its own, with no
        // intent.
        Screens.main("13800000001");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.ed_password_old, "123456");
        type(change, R.id.ed_password_new, "abc654321");
        type(change, R.id.ed_password_new2, "abc654321");
        clickLater(change.findViewById(R.id.btn_commit));
        waitUntil(change::isFinishing);
        assertEquals("abc654321", password("d1001"));
    }

    /** Mismatched new passwords stop on the screen; a wrong old one gets the server's message. */
    @Test
    public void changePasswordRules() throws Exception {
        Screens.main("13800000001");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.ed_password_old, "123456");
        type(change, R.id.ed_password_new, "abc654321");
        // The two new entries differ only in their last character, so the submit stops at the
        // mismatch tip on the screen.
        type(change, R.id.ed_password_new2, "abc654329");
        clickLater(change.findViewById(R.id.btn_commit));
        assertEquals("两次输入密码不一致", ((TextView) change.findViewById(R.id.tv_errortip)).getText().toString());
        // Second round: the new entries now match, but the old password is wrong, so the server
        // refuses and the stored password stays 123456.
        type(change, R.id.ed_password_old, "111111");
        type(change, R.id.ed_password_new2, "abc654321");
        clickLater(change.findViewById(R.id.btn_commit));
        waitUntil(() -> ShadowToast.showedToast("原密码错误 "));
        assertEquals("123456", password("d1001"));
    }
}
