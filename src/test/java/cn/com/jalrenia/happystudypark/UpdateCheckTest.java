/*
 * Tests Home's update check against UpdateServer. An offer with a higher versionCode shows
 * UpdateDialog with the version name and stores the channel. An offer of versionCode 1, or no
 * server at all, shows nothing and leaves the buttons working. The dialog's buttons open a market
 * chooser or the channel page, or show a toast when nothing can open the page. The check completes
 * off the test thread, so the helpers poll with real sleeps instead of only idling the looper.
 */
package cn.com.jalrenia.happystudypark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.com.jalrenia.happystudypark.dialog.ToastDialog;
import cn.com.jalrenia.happystudypark.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/**
	 * Served as the channel, and expected back both in the stored preference and in the web page
	 * intent.
	 */
	static final String CHANNEL = "http://updates.example/happystudypark/app.apk";
	UpdateServer server;

	@Before
	public void setUp() {
		Screens.host();
	}

	@After
	public void tearDown() {
		// Stops the server even when an assertion failed mid-test. server is null when the test
		// already stopped it.
		if (server != null) {
			server.stop();
		}
	}

	/** Starts Home against a server offering versionCode, and waits for its check to end. */
	Home start(int versionCode) throws Exception {
		// Polls up to 200 times at 50 ms, about 10 s, for the CHANNEL preference, which marks a
		// finished check. On timeout it returns anyway and the test's assertions fail.
		server = new UpdateServer(versionCode, "1.1", CHANNEL).proxyTo();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		for (int i = 0; i < 200 && channel() == null; i++) {
			Thread.sleep(50);
		}
		return home;
	}

	static Dialog dialog() throws InterruptedException {
		// Waits up to about 10 s for the latest dialog to exist and be showing, then returns
		// whatever is latest, even on timeout.
		for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
			Thread.sleep(50);
		}
		return ShadowDialog.getLatestDialog();
	}

	static String channel() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CHANNEL", Context.MODE_PRIVATE).getString("channel", null);
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogAndStoresTheChannel() throws Exception {
		Home home = start(2);
		Dialog dialog = dialog();
		assertTrue(dialog instanceof UpdateDialog);
		String text = ((TextView) dialog.findViewById(R.id.dialog_confirm_content)).getText().toString();
		// The message is the update text, the version-name label and the offered versionName 1.1,
		// joined with nothing between them.
		assertEquals(home.getString(R.string.dialog_msg_updateapp) + home.getString(R.string.dialog_msg_updateapp_version_name) + "1.1", text);
		assertEquals(CHANNEL, channel());
	}

	@Test
	public void theSameVersionOrNoServerShowsNoDialog() throws Exception {
		start(1);
		assertEquals(CHANNEL, channel());
		// Gives a late dialog half a second to appear before asserting that none did.
		Thread.sleep(500);
		assertNull(ShadowDialog.getLatestDialog());
		server.stop();
		server = null;

		// Resets the HTTP proxy properties so that the next Home's check gets no answer.
		Screens.host();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		Thread.sleep(1000);
		assertNull(ShadowDialog.getLatestDialog());
		// The buttons must still open their games after a failed check. performClick calls the
		// listener directly, without touch dispatch.
		home.findViewById(R.id.home_pingpingtu).performClick();
		Screens.idle(1000);
		assertEquals(cn.com.jalrenia.happystudypark.pingpingle.Level.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dialogButtonsOpenTheMarketOrTheChannelOrSayToInstallAMarket() throws Exception {
		Home home = start(2);
		Dialog dialog = dialog();
		// The market button must start a chooser wrapping a market details intent and must stop
		// MusicService.
		dialog.findViewById(R.id.dialog_update_market).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("market://details?id=cn.com.jalrenia.zhaozhaole", market.getDataString());
		assertEquals(MusicService.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());

		dialog.findViewById(R.id.dialog_update_webpage).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(CHANNEL, page.getDataString());

		// From here on, a started activity must resolve. The page's VIEW intent finds none, so
		// Home shows the install-a-market toast instead.
		shadowOf(home.getApplication()).checkActivities(true);
		dialog.findViewById(R.id.dialog_update_webpage).performClick();
		Dialog toast = ShadowDialog.getLatestDialog();
		assertTrue(toast instanceof ToastDialog);
		assertEquals(home.getString(R.string.dialog_msg_installmarket),
				((TextView) toast.findViewById(R.id.toast_text)).getText().toString());
		// The toast must be dismissed within 1100 ms of looper time.
		Screens.idle(1100);
		assertFalse(toast.isShowing());
	}
}
