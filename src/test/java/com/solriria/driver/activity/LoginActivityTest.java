/*
 * Drives the app's entry screens in Robolectric under the zh-rCN locale: the launcher's welcome
 * screen, the login screen with its agreement panel, the SMS, password and one-click logins, and
 * the forget, change-password, country, language and contact-service flows it opens. Each test
 * builds activities with Robolectric, acts on them through the static helpers, and waits on
 * TestBackend.idleUntil for replies that arrive asynchronously. The helpers click and idle, type,
 * read texts and take started intents off the queue, and MainActivityTest reuses text. A fresh
 * TestBackend is made per test and stopped afterwards.
 */
package com.solriria.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solriria.driver.R;
import com.solriria.driver.TestBackend;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.ContactServiceDialog;
import com.solriria.driver.dialog.CountryDialog;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.model.UserApi;
import com.work.api.open.ApiClient;
import com.work.api.open.model.User;
import com.work.util.SharedUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/**
 * From the launcher through the login screen and the screens it opens (forget, change password),
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LoginActivityTest {

    /**
     * One backend per test instance; the tests read its server tables, such as the SMS code sent
     * to a phone or the stored user row, to feed input and to check what was saved.
     */
    private final TestBackend mBackend = new TestBackend();

    /**
     * Clearing the language matters because the other tests assert Chinese texts; an English
     * choice left by theLanguagePickedRestartsLogin would break every test that runs after it.
     */
    @After
    public void tearDown() {
        mBackend.stop();
        // the language picked stays in the app's store
        SharedUtils.removeData("language");
    }

    static void idle() {
        // Runs every main-looper task that is due now without moving the clock, so delayed work
        // still needs idleFor, as the launcher and countdown checks use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click so that whatever the click posted, such as dialogs, fragment commits
     * or toasts, has run before the next step reads the screen.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text without idling; text watchers fire from setText itself, but anything they post
     * waits for the next idle or click.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a row of the list popup (showPickerPopup). */
    static void pick(int position) {
        // Reads the latest dialog as an AppCompat AlertDialog, so it only works right after a list
        // popup was shown; the id argument simply repeats the position.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        idle();
    }

    static Intent started(Activity activity) {
        // Waits until some activity start is queued, then removes it from the queue, so two calls
        // in a row see two successive starts, as the agreement and privacy links rely on.
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static LoginActivity login() {
        // setup() runs the activity through create, start and resume; the cancel click then closes
        // the agreement panel a fresh login screen shows, leaving the agreement box unticked.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.cancel);
        return activity;
    }

    /** Types phone and password, ticks the agreement and presses login. */
    private static void passwordLogin(LoginActivity activity, String phone, String password) {
        click(activity, R.id.pwd_type);
        type(activity, R.id.phone, phone);
        type(activity, R.id.password, password);
        // A click toggles the box, so it is ticked only when unticked; a second call on the same
        // screen would otherwise clear it again.
        if (!((CheckBox) activity.findViewById(R.id.checked_xy)).isChecked()) {
            click(activity, R.id.checked_xy);
        }
        click(activity, R.id.submit);
    }

    private void assertLoggedInTo(Intent main, String phone) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK means the login screen is not left under MainActivity
        // in the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        User user = UserService.getInstance().getUser();
        assertEquals(phone, user.getPhone());
        // The token stored on the user must also be the one the API client sends with its
        // requests.
        assertEquals(user.getToken(), ((UserApi) ApiClient.getApiConfig().getParamObj()).getToken());
        // JPush told: initialised with the push key that came back, the alias is the token
        SharedPreferences jPush = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        // The push setup finishes after the start, so the alias is waited for rather than read at
        // once; it must equal the user's token.
        TestBackend.idleUntil(() -> user.getToken().equals(jPush.getString("alias", null)));
        assertEquals("stand-in-push-key", jPush.getString("appKey", null));
    }

    @Test
    public void theLauncherOpensLoginAfterASecond() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeAppActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeAppActivity welcome = Robolectric.buildActivity(WelcomeAppActivity.class, launch).setup().get();
        // 900 ms of looper time pass with no start queued, and the next 100 ms, reaching 1000 ms,
        // bring the login screen; a delay under 900 or over 1000 ms fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The welcome screen finishes itself, so back from the login screen cannot return to it.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theAgreementComesFirstAndMustBeTicked() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xy_layout).getVisibility());
        click(activity, R.id.agreement);
        // Each link starts a screen whose WebHighActivity extra is the matching string resource,
        // first the user agreement, then the privacy policy.
        assertEquals(activity.getString(R.string.user_agreement), started(activity).getStringExtra("WebHighActivity"));
        click(activity, R.id.conceal);
        assertEquals(activity.getString(R.string.user_conceal), started(activity).getStringExtra("WebHighActivity"));
        // cancel hides the panel without ticking the agreement, so the password login below has to
        // be refused.
        click(activity, R.id.cancel);
        assertEquals(View.GONE, activity.findViewById(R.id.xy_layout).getVisibility());

        click(activity, R.id.pwd_type);
        type(activity, R.id.phone, "13800000001");
        type(activity, R.id.password, "123456");
        click(activity, R.id.submit);
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // After the refusal toast, a whole second of looper time still starts nothing and leaves
        // the user with no token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(UserService.getInstance().getUser().getToken());
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity activity = login();
        // send with an empty phone field is refused by toast, and no popup is opened.
        click(activity, R.id.send);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.phone, "13800000001");
        click(activity, R.id.send);
        // With a phone typed, send opens a list popup, and row 0 is chosen.
        pick(0);
        // The button reads 已发送 once the server answers, and one looper second later it shows 59
        // seconds left and stays disabled, so the countdown ticks once a second from 60.
        TestBackend.idleUntil(() -> "已发送".equals(text(activity, R.id.send)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重发", text(activity, R.id.send));
        assertFalse(activity.findViewById(R.id.send).isEnabled());
        // no code typed: login stays off
        assertFalse(activity.findViewById(R.id.submit).isEnabled());

        // The code is read back from the server for this phone, so the test needs no fixed code.
        type(activity, R.id.sms_code, mBackend.server.smsCode("13800000001"));
        // login() left the agreement unticked; ticking it here is what lets submit go through.
        click(activity, R.id.checked_xy);
        click(activity, R.id.submit);
        assertLoggedInTo(started(activity), "13800000001");
    }

    @Test
    public void passwordLoginShowsTheTriesLeft() {
        LoginActivity activity = login();
        passwordLogin(activity, "13800000001", "000000");
        EditText password = activity.findViewById(R.id.password);
        // The error is set when the server replies; one wrong password leaves 9 tries in the
        // message.
        TestBackend.idleUntil(() -> password.getError() != null);
        assertEquals("密码错误，还可尝试 9 次", password.getError().toString());
        // The eye switches the field to show the password as plain text.
        click(activity, R.id.password_eye);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // The same screen tries again; passwordLogin's guard keeps the agreement that is already
        // ticked from being unticked.
        passwordLogin(activity, "13800000001", "123456");
        assertLoggedInTo(started(activity), "13800000001");
    }

    @Test
    public void oneClickLoginWithTheNumberOfThisPhone() {
        // With READ_PHONE_STATE granted and a line number set on the telephony shadow, the screen
        // is built without login(), and the confirm click on the agreement panel alone logs in
        // with that number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13800000002");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.confirm);
        assertLoggedInTo(started(activity), "13800000002");
    }

    @Test
    public void aPasswordThatMustChangeIsChangedBeforeLoggingIn() {
        LoginActivity activity = login();
        passwordLogin(activity, "13800000003", "111111");
        // Account 13800000003 with 111111 gets the change_pwd dialog instead of a session, and no
        // token is stored until the password is changed.
        TestBackend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("change_pwd") != null);
        assertNull(UserService.getInstance().getUser().getToken());
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("change_pwd");
        // The dialog's confirm is clicked without idling; started() then waits for the change
        // screen to be queued.
        dialog.findViewById(R.id.confirm).performClick();
        Intent intent = started(activity);
        assertEquals(ChangePwdActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed into a new activity, so the change screen gets whatever
        // extras login passed to it.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        type(change, R.id.password, "654321");
        type(change, R.id.confirm_password, "654322");
        click(change, R.id.submit);
        // Entries that differ are refused on the screen with a toast.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.confirm_password, "654321");
        click(change, R.id.submit);
        TestBackend.idleUntil(change::isFinishing);
        // After the change finishes, the API client still carries no token, so the change itself
        // logs no one in.
        assertNull(((UserApi) ApiClient.getApiConfig().getParamObj()).getToken());

        // Back on the first login screen, only the new password is tried, and it logs in.
        passwordLogin(activity, "13800000003", "654321");
        assertLoggedInTo(started(activity), "13800000003");
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCode() {
        LoginActivity login = login();
        // The forget link lives on the password form, hence pwd_type first; the forget screen is
        // built from the intent the login screen started.
        click(login, R.id.pwd_type);
        click(login, R.id.forget);
        ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class, started(login)).setup().get();
        type(activity, R.id.phone, "13800000001");
        click(activity, R.id.send);
        pick(0);
        // The send reply is asynchronous, so the test waits until the server holds a code for this
        // phone.
        TestBackend.idleUntil(() -> mBackend.server.smsCode("13800000001") != null);
        type(activity, R.id.sms_code, mBackend.server.smsCode("13800000001"));
        type(activity, R.id.password, "abc123");
        type(activity, R.id.confirm_password, "abc124");
        click(activity, R.id.submit);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.confirm_password, "abc123");
        click(activity, R.id.submit);
        TestBackend.idleUntil(activity::isFinishing);
        // The first row of the server's user table is checked; its _password field holds the new
        // password exactly as typed.
        Map<String, Object> user = mBackend.server.table("user").get(0);
        assertEquals("abc123", user.get("_password"));
    }

    @Test
    public void theCountryPickedIsShownAndSent() {
        LoginActivity activity = login();
        click(activity, R.id.country_change);
        CountryDialog dialog = (CountryDialog) activity.getSupportFragmentManager().findFragmentByTag("country");
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The dialog first lists 12 countries from the server.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // each keystroke asks the server again
        ((EditText) dialog.findViewById(R.id.search)).setText("中国");
        // Both the adapter count and the child count are awaited, because the click below needs
        // the 4 filtered rows laid out, not just counted.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        list.getChildAt(1).performClick();
        idle();
        // Row 1 of the filtered list becomes the phone field's floating label, as name plus
        // dialling code.
        assertEquals("中国香港(+852)", ((MaterialEditText) activity.findViewById(R.id.phone)).getFloatingLabelText().toString());
        // the drivers are registered under CHN
        passwordLogin(activity, "13800000001", "123456");
        // String.valueOf keeps a null toast text from failing the wait; the not-registered toast
        // shows that the picked country was sent along with the phone.
        TestBackend.idleUntil(() -> "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theLanguagePickedRestartsLogin() {
        LoginActivity activity = login();
        // The language button names the current language; row 1 of its popup switches to English.
        assertEquals("简体中文", text(activity, R.id.lang));
        click(activity, R.id.lang);
        pick(1);
        // Picking restarts login: a new LoginActivity is started and the old one finishes.
        Intent intent = started(activity);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The replayed intent builds the restarted screen, whose labels and agreement text now
        // come out in English.
        LoginActivity english = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("English", text(english, R.id.lang));
        assertEquals("Log In", text(english, R.id.submit));
        assertEquals("Please read and agree to the User Agreement and the Privacy Policy before logging in.", text(english, R.id.content));
    }

    @Test
    public void contactServiceDialsTheNumberTapped() {
        LoginActivity activity = login();
        click(activity, R.id.contact_service);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("contact_service");
        RecyclerView list = ((ContactServiceDialog) dialog).findViewById(R.id.recycler_view);
        // Waits until both service numbers are laid out as rows.
        TestBackend.idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.call).performClick();
        // The dial intent is taken from the application's start queue, not the activity's, and
        // must carry ACTION_DIAL with a tel: URI of the tapped row's number.
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-61234567", dial.getDataString());
    }
}
