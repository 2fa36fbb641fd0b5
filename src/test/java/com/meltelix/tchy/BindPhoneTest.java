/*
 * Exercises phone binding, nickname editing, unbinding and adding an introducer from the main
 * screen's sliding menu, using the ScreenTest helpers against the test server. The bind helper
 * walks the form in its needed order: open the form, type the phone, ask for a code, then type a
 * code and submit. It reads the server's last issued SMS code so it can type that code or one
 * differing in its first digit. Results are checked on the server, in Utility's stored user id, in
 * UserManager's profile values and in the menu's user name.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.setting.AddIntroducerActivity;
import com.meltelix.tchy.activity.setting.RegisterMemberActivity;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.utils.Utility;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Bind a phone and the profile, from the main screen's sliding menu, against the stand-in server. */
public class BindPhoneTest extends ScreenTest {
	/** On the bind form: asks for a code and binds with the one the stand-in issued, or with another. */
	private RegisterMemberActivity bind(TchyMainActivity main, String phone, boolean issuedCode) throws Exception {
		// follow returns the RegisterMemberActivity that the menu click started, so the form is
		// driven on that screen.
		menu(main, "绑定手机号");
		RegisterMemberActivity bind = follow(main, RegisterMemberActivity.class);
		bind.findViewById(R.id.bind_start_tv).performClick();
		type(bind, R.id.memeber_phone_et, phone);
		bind.findViewById(R.id.bind_vericode_bt).performClick();
		assertTrue("the code was sent", toasted("发送验证成功"));
		// The server keeps the last code it issued per phone; the bind can only succeed with this
		// exact code.
		String code = server.lastSmsCode(phone);
		// For a wrong code only the first digit changes: a leading 1 becomes 2 and any other
		// leading digit becomes 1, so 1234 turns into 2234 and 5678 into 1678, never matching the
		// issued code.
		type(bind, R.id.memeber_vericode_et, issuedCode ? code : (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		bind.findViewById(R.id.bind_now_tv).performClick();
		return bind;
	}

	private static String menuName(ActivityController<?> main) {
		main.pause().resume(); // the menu shows the profile on the next resume
		// The name shown is read from the screen the controller holds, after that resume.
		return ((TextView) ((Activity) main.get()).findViewById(R.id.user_name)).getText().toString();
	}

	@Test
	public void bindPhoneWithIssuedCode() throws Exception {
		// Both arguments null start the main screen with no bound phone, so the menu offers
		// binding.
		TchyMainActivity main = mainScreen(null, null);
		RegisterMemberActivity bind = bind(main, "13911110001", true);
		assertTrue("the bind succeeds", Jobs.waitFor(() -> bind.findViewById(R.id.start_bind_succeed).isShown()));
		assertTrue(server.isLoggedIn("13911110001"));
		// The client stores the same user id the server assigned to the phone.
		assertEquals(server.userId("13911110001"), Utility.getUserId());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// The nickname is null until the profile push that follows the login arrives, so its
		// arrival is awaited before the menu is read.
		assertTrue("the 4/2007 push after the login lands", Jobs.waitFor(() -> UserManager.getNickname(null) != null));
		// screens.get(0) is the main screen's controller; the menu shows the bound phone while no
		// nickname is set.
		assertEquals("13911110001", menuName(screens.get(0)));
	}

	@Test
	public void nicknameComesBackWithNextLogin() throws Exception {
		// The main screen starts already bound to this phone, so the user name in the menu opens
		// the profile.
		TchyMainActivity main = mainScreen("13911110002", null);
		main.findViewById(R.id.main_left_menu).performClick();
		main.findViewById(R.id.user_name).performClick();
		RegisterMemberActivity profile = follow(main, RegisterMemberActivity.class);
		profile.findViewById(R.id.member_nick_alert_layout).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nickname)).setText("张师傅");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The new nickname is awaited on the profile screen because it is shown only after the
		// server answers.
		assertTrue(Jobs.waitFor(() -> "张师傅".equals(((TextView) profile.findViewById(R.id.member_nickname)).getText().toString())));
		assertEquals("张师傅", server.nickname("13911110002"));
		// The profile screen, the second controller in screens, is torn down before the main
		// screen's menu is used again.
		screens.remove(1).pause().stop().destroy();

		// unbind: the user is cleared and the app reconnects without login; binding again finds the phone registered
		menu(main, "解除绑定");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Two simulated seconds let the delayed work after unbinding run on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue("unbound", Jobs.waitFor(() -> !server.isLoggedIn("13911110002")));
		// After unbinding, the stored user id goes back to -1, and getNickname returns the default
		// it was given.
		assertEquals(-1, Utility.getUserId());
		assertEquals("", UserManager.getNickname(""));
		RegisterMemberActivity bind = bind(main, "13911110002", true);
		assertTrue(Jobs.waitFor(() -> bind.findViewById(R.id.start_bind_succeed).isShown()));
		// The nickname set before unbinding comes back with the profile push after binding again,
		// so the server kept it for the phone.
		assertTrue("the 4/2007 push lands", Jobs.waitFor(() -> "张师傅".equals(UserManager.getNickname(""))));
		assertEquals("张师傅", menuName(screens.get(0)));
	}

	@Test
	public void setIntroducer() throws Exception {
		// The introducer must be a registered user, so it is created on the server before it is
		// entered.
		server.createConsignor("13911110004", "老李");
		TchyMainActivity main = mainScreen("13911110003", null);
		menu(main, "添加推荐人");
		AddIntroducerActivity add = follow(main, AddIntroducerActivity.class);
		type(add, R.id.et_introducer_phone, "13911110004");
		add.findViewById(R.id.btn_submit_introduce_phone).performClick();
		assertTrue(toasted("添加推荐人成功"));
		assertTrue(add.isFinishing());
		assertEquals("13911110004", server.recommender("13911110003"));
		// The client records the introducer as well, under the same phone the server stored.
		assertEquals("13911110004", UserManager.getUserRecommend(""));
	}

	@Test
	public void wrongCodeRefused() throws Exception {
		TchyMainActivity main = mainScreen(null, null);
		RegisterMemberActivity bind = bind(main, "13911110005", false);
		assertTrue("the server's message shows", toasted("验证码错误"));
		// A refused code leaves no user for the phone on the server, shown by userId returning -1.
		assertEquals(-1, server.userId("13911110005"));
		assertEquals(-1, Utility.getUserId());
		assertFalse(bind.findViewById(R.id.start_bind_succeed).isShown());
	}

	@Test
	public void phoneRejectedByClientNotSent() throws Exception {
		TchyMainActivity main = mainScreen(null, null);
		menu(main, "绑定手机号");
		RegisterMemberActivity bind = follow(main, RegisterMemberActivity.class);
		bind.findViewById(R.id.bind_start_tv).performClick();
		// The client refuses this phone with a toast and never sends it; the server never issues a
		// code for it.
		type(bind, R.id.memeber_phone_et, "12911110006");
		bind.findViewById(R.id.bind_vericode_bt).performClick();
		assertTrue(toasted("请输入正确的手机号码"));
		type(bind, R.id.memeber_phone_et, "13911110006"); // a request after it, answered in order
		bind.findViewById(R.id.bind_vericode_bt).performClick();
		assertTrue(toasted("发送验证成功"));
		assertNull("no code was asked for", server.lastSmsCode("12911110006"));
	}

	@Test
	public void introducerNotAUserRefused() throws Exception {
		TchyMainActivity main = mainScreen("13911110007", null);
		menu(main, "添加推荐人");
		AddIntroducerActivity add = follow(main, AddIntroducerActivity.class);
		type(add, R.id.et_introducer_phone, "13911110008");
		add.findViewById(R.id.btn_submit_introduce_phone).performClick();
		assertTrue("the server's message shows", toasted("推荐人未注册"));
		assertFalse(add.isFinishing());
		// A refused introducer leaves the user's recommender on the server as an empty string.
		assertEquals("", server.recommender("13911110007"));
	}
}
