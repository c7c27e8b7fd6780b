package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solravia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The README's start command: the device and the user around the app on Robolectric. It grants
 * the phone-state permission, gives the device an id and free space, runs the update-server
 * stand-in offering version 2 of the app's APK, starts MainActivity and then each activity the
 * app asks for, and prints what the app shows. It is no test and runs only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private final Application app = RuntimeEnvironment.getApplication();
	private int dialogsShown;
	private int toastsShown;

	/**
	 * The device's and the user's part: the phone-state grant, a device id and free space.
	 */
	public static void device(Application app) {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 65536, 32768, 32768);
	}

	@Test
	public void start() throws Exception {
		device(app);
		UpdateServer server = new UpdateServer(new File(app.getApplicationInfo().sourceDir), 2, "1.1", "修复了已知问题。", false);
		System.out.println("start: " + MainActivity.class.getName());
		Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 30; i++) {
			show();
			Thread.sleep(100);
		}
		server.stop();
	}

	private void show() throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsShown < dialogs.size(); dialogsShown++) {
			StringBuilder texts = new StringBuilder();
			collectTexts(dialogs.get(dialogsShown).getWindow().getDecorView(), texts);
			System.out.println("dialog:" + texts);
		}
		for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			System.out.println("service: " + intent.getComponent().getClassName() + " " + intent.getExtras());
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("activity: " + (intent.getComponent() != null ? intent.getComponent().getClassName()
					: intent.getAction() + " " + intent.getData()) + " " + intent.getExtras());
			if (intent.getComponent() != null) {
				Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(android.app.Activity.class), intent).setup();
			}
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
