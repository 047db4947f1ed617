/*
 * Robolectric tests that drive the login screens against the test server and check what ends up in
 * SdkSession.userInfo, the stored preferences and the gameEvents list. The static helpers build an
 * activity through its whole lifecycle, take the intent a parent started for a result, and hand a
 * child's result code and data back to that parent, so flows that span several screens (such as
 * VK) can be chained by hand. guestLogin and autoLogin wrap flows that several tests reuse. Both
 * wait for their screen to finish before returning, so later steps see the updated session.
 */
package com.calrenor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calrenor.base.utils.Constants;
import com.calrenor.base.utils.SdkSession;
import com.calrenor.base.utils.SdkTestBase;
import com.calrenor.base.utils.SdkUtils;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

    /**
     * setup() runs create, start and resume, so the returned activity has already inflated its
     * views and begun any work it starts on creation.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen the parent opened for a result. */
    static <T extends Activity> T open(Activity parent, Class<T> cls) {
        // This takes the intent rather than peeking at it, which removes it from the parent's
        // queue, so each screen started for a result is opened once.
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        // The parent must have asked for the expected screen; the child is then built from that
        // same intent, so its extras reach it unchanged.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    static void reply(Activity parent, Activity child) {
        // The child's own intent is passed as the request so the shadow can match it to the
        // parent's pending request; the code and data are whatever the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * The email, password and submit views share ids on both LoginByMember and LoginByRegister, so
     * this helper serves both screens.
     */
    static void submit(Activity a, String email, String password) {
        ((EditText) a.findViewById(R.id.sdk_login_form_email)).setText(email);
        ((EditText) a.findViewById(R.id.sdk_login_form_password)).setText(password);
        a.findViewById(R.id.sdk_login_form_submit).performClick();
    }

    String guestLogin() {
        // uitype "4" is the same value emptyLoginHistoryOpensLogin expects the history screen to
        // pass when it opens login.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("uitype", "4"));
        login.findViewById(R.id.sdk_login_guest).performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // This is the uid the guest login left in the session; tests compare it against later
        // logins or use it to ban that account.
        return SdkSession.userInfo.uid;
    }

    /** Auto login with the stored record; a dialog's OK is clicked. */
    UserAutoLogin autoLogin() {
        UserAutoLogin auto = start(UserAutoLogin.class, new Intent());
        // Because && binds tighter than ||, this waits until the screen finishes or a dialog
        // exists and is showing, so a screen that asks first does not stall the test.
        await(() -> auto.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        if (!auto.isFinishing()) {
            // Clicking OK on the no-title dialog is expected to let the screen go on and finish.
            ShadowDialog.getLatestDialog().findViewById(R.id.sdk_common_dialog_notitle_sure).performClick();
            await(auto::isFinishing);
        }
        return auto;
    }

    @Test
    public void autoLoginTellsGameTheUid() {
        // signIn stores a recent-user record, which gives auto login something to use.
        signIn();
        autoLogin();
        assertEquals("login:" + SdkSession.userInfo.uid, gameEvents.get(0));
    }

    @Test
    public void autoLoginRefusedOpensLoginAndBannedQuits() {
        // The record has the form loginType@#@uid@#@token with a token the server refuses, so auto
        // login fails and starts LoginActivity with uitype "0".
        SdkUtils.putPreference("recentlyuserinfos", "1@#@10001@#@stale");
        Intent next = shadowOf(autoLogin()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("uitype"));

        String uid = guestLogin();
        // With the new guest uid banned on the server, the next auto login ends with "quit:2" as
        // the game's latest event.
        server.setBanned(uid, true);
        autoLogin();
        assertEquals("quit:2", gameEvents.get(gameEvents.size() - 1));
    }

    @Test
    public void emailLogin() {
        LoginByMember member = start(LoginByMember.class, new Intent());
        // An empty email is rejected on the screen with the empty-field toast.
        submit(member, "", "pw1");
        assertEquals(member.getString(R.string.sdk_login_notice_empty), ShadowToast.getTextOfLatestToast());
        // The account is registered on a separate register screen; the member screen stays open
        // for the next three submits.
        submit(start(LoginByRegister.class, new Intent()), "a@b.example", "pw1");
        await(() -> SdkSession.userInfo != null);
        assertEquals("a@b.example", SdkSession.userInfo.username); // the first reply: nothing was sent before
        String uid = SdkSession.userInfo.uid;

        submit(member, "a@b.example", "wrong");
        // A wrong password makes the server answer errorCode 100019, which the member screen shows
        // as the notice_28 toast.
        await(() -> "100019".equals(SdkSession.userInfo.errorCode));
        assertEquals(member.getString(R.string.sdk_login_notice_28), ShadowToast.getTextOfLatestToast());

        submit(member, "a@b.example", "pw1");
        await(member::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        assertEquals(uid, SdkSession.userInfo.uid);
        // A successful email login records the passport in preferences, and the stored value
        // contains the email.
        assertTrue(SdkUtils.getPreference(Constants.SDK_LOGIN_SUCCESS_PASSPORT, "").contains("a@b.example"));
    }

    @Test
    public void registerTwice() {
        LoginByRegister first = start(LoginByRegister.class, new Intent());
        submit(first, "new@b.example", "pw");
        await(first::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals("new@b.example", SdkSession.userInfo.username);

        LoginByRegister again = start(LoginByRegister.class, new Intent());
        // Registering the same email a second time keeps the screen open and shows the
        // safe_notice2 toast instead of finishing.
        submit(again, "new@b.example", "pw");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(again.getString(R.string.sdk_login_safe_notice2), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void vkLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("uitype", "0"));
        // The test waits until the VK button is shown before clicking it.
        await(() -> login.findViewById(R.id.sdk_login_vk).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.sdk_login_vk).performClick();
        LoginByVK vk = open(login, LoginByVK.class);
        // LoginByVK starts VKServiceActivity for a result. The innermost result is fed back first,
        // then LoginByVK's own result goes to the login screen.
        reply(vk, open(vk, VKServiceActivity.class));
        assertEquals("VK User1", shadowOf(vk).getResultIntent().getStringExtra("name"));
        reply(login, vk);
        await(login::isFinishing);
        assertEquals("vk", SdkSession.userInfo.platform);
        assertEquals("login:" + SdkSession.userInfo.uid, gameEvents.get(0));
    }

    @Test
    public void loginHistoryPicksAnEarlierAccount() {
        String first = guestLogin();
        guestLogin();
        LoginHistoryActivity history = start(LoginHistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.sdk_login_history_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the first guest account, so clicking it restores that account's uid.
        list.performItemClick(null, 0, 0);
        await(history::isFinishing);
        assertEquals(first, SdkSession.userInfo.uid);
        assertTrue(gameEvents.isEmpty()); // a switch: the screen that started it tells the game to reload
    }

    @Test
    public void emptyLoginHistoryOpensLogin() {
        // With no stored history, the history screen opens LoginActivity with uitype "4" straight
        // away.
        Intent next = shadowOf(start(LoginHistoryActivity.class, new Intent())).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("uitype"));
    }
}
