package com.elmefen.hexagonblue;

import static com.elmefen.hexagonblue.MysqlRows.exec;
import static com.elmefen.hexagonblue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elmefen.hexagonblue.activity.LoginActivity;
import com.elmefen.hexagonblue.activity.ProgramActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 升级程序 login against programloadtable on the stand-in MySQL server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		TestSupport.resetDatabase();
	}

	@Test
	public void loginOpensProgramUpdateForItsClass() throws Exception {
		String a = "登录甲" + ProcessHandle.current().pid(), b = "登录乙" + ProcessHandle.current().pid();
		// a row without account or password comes first; the accounts are checked on the server
		exec("insert into programloadtable values ('', '', ?)", b);
		exec("insert into programloadtable values (?,?,?),(?,?,?)", a, "pa", "L1", b, "pb", "L2");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login(login, b, "", true);
			toast(1, "账号或密码不正确");
			login(login, b, "pa", true);
			toast(2, "账号或密码不正确");
			login(login, b, "pb", true);
			toast(3, "登录成功，更新L2类项目");
			assertTrue(login.isFinishing());
			Intent next = shadowOf(login).getNextStartedActivity();
			assertEquals(ProgramActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(0, next.getIntExtra("nFlag", -1));
			assertEquals("L2", next.getStringExtra("strProgramV"));
			until(() -> MysqlRows.connections("DB_USER") == 0); // the app closed its connections

			// the next open shows the account and the remembered password; without the server it says so
			LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals(b, text(again, R.id.et_zh));
			assertEquals("pb", text(again, R.id.et_mima));
			assertTrue(((CheckBox) again.findViewById(R.id.cb_mima)).isChecked());
			MysqlRows.offline(() -> {
				login(again, b, "pb", false);
				toast(4, "连接服务器失败，请连网后重试");
			});
			// not remembered: the password is not kept
			assertEquals("", again.getSharedPreferences("cp_hexagon", Context.MODE_PRIVATE).getString("cp_mima_text", ""));
		} finally {
			exec("delete from programloadtable where 账号 in (?, ?) or 类别 = ?", a, b, b);
		}
	}

	private static void login(Activity a, String account, String password, boolean remember) {
		((EditText) a.findViewById(R.id.et_zh)).setText(account);
		((EditText) a.findViewById(R.id.et_mima)).setText(password);
		((CheckBox) a.findViewById(R.id.cb_mima)).setChecked(remember);
		a.findViewById(R.id.btn_login).performClick();
	}

	/** Waits for the n-th toast and checks it is the only new one. */
	private static void toast(int n, String text) throws InterruptedException {
		until(() -> ShadowToast.shownToastCount() >= n);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertEquals(n, ShadowToast.shownToastCount());
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}
}
