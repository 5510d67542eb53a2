/*
 * The order of steps matters. The update server is set up before the launch so that Home's update
 * check reaches it. Every requested service is then started. Real time passes, then looper time,
 * and only after that is the screen drawn. The server values come from the system properties
 * server.versionCode, server.versionName and server.channel, so the start command can choose what
 * is offered.
 */
package cn.com.jalrenia.happystudypark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.update.UpdateServer;

/**
 * Starts the app as a phone's launcher would, under Robolectric: resolves the MAIN/LAUNCHER
 * activity from the manifest, launches it with the update server stand-in answering, starts the
 * service it asks for, and saves the screen to target/start.png. Not a test: README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		Screens.host();
		// With no properties set, the server offers versionCode 1, named 1.0.
		UpdateServer server = new UpdateServer(Integer.getInteger("server.versionCode", 1),
				System.getProperty("server.versionName", "1.0"),
				System.getProperty("server.channel", "http://updates.example/happystudypark/")).proxyTo();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first match; unlike HomeTest, it does not require exactly one.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
		// Drains every service request the launch made and builds and starts each one, so the
		// music player is actually created.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			Class<? extends Service> sc = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(sc, service).create().startCommand(0, 1);
		}
		// The real sleep gives work on other threads, such as the update check, time to finish.
		// The looper idle then runs what that work posted and any pending animation frames.
		Thread.sleep(1000);
		Screens.idle(1000);
		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw produce real pixels in the bitmap, which is sized from
		// the laid-out decor view.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// A relative path, resolved against the working directory. The target directory must
		// exist, or opening the stream throws.
		File out = new File("target/start.png");
		try (FileOutputStream png = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Started " + cls.getName() + "; screen saved to " + out.getAbsolutePath());
		// Reports the dialog the launch left open, such as the update prompt, if there is one.
		if (ShadowDialog.getLatestDialog() != null) {
			System.out.println("Showing " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
		}
		// Reached only when nothing above threw.
		server.stop();
	}
}
