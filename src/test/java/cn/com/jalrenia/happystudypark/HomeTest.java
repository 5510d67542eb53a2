/*
 * Robolectric tests of the Home screen and the screens it opens. They check that the launcher
 * intent resolves to Home and that its four buttons animate and start the looping music service.
 * They check that each button word opens its game only after its click animation, that leaving
 * stops the music once, that the level pickers number and open their levels, and that the ad
 * banner follows a stored setting. setUp runs the shared host set-up before every test, so
 * MediaPlayer can prepare and the update check gets no answer.
 */
package cn.com.jalrenia.happystudypark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import stubs.ad.AdBanner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		Screens.host();
	}

	/**
	 * Requires exactly one launcher activity in the manifest, requires it to be Home, and then
	 * runs Home through setup with that launcher intent.
	 */
	static ActivityController<Home> launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("cn.com.jalrenia.happystudypark");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		assertEquals(Home.class.getName(), found.get(0).activityInfo.name);
		return Robolectric.buildActivity(Home.class, launcher).setup();
	}

	@Test
	public void startsWithFourAnimatedButtonsAndLoopingMusic() {
		Home home = launch().get();
		for (int id : new int[] { R.id.home_zhaobutong, R.id.home_renshengying, R.id.home_tuyanse, R.id.home_pingpingtu }) {
			AnimationDrawable frames = (AnimationDrawable) ((ImageView) home.findViewById(id)).getDrawable();
			assertTrue(frames.isRunning());
		}
		// Home only requests the service, and Robolectric records the intent without running it.
		// The test therefore builds and starts the service itself before checking the player.
		Intent started = shadowOf(home).getNextStartedService();
		assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
		MusicService music = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1).get();
		assertTrue(music.player.isPlaying());
		assertTrue(music.player.isLooping());
	}

	@Test
	public void tappingEachButtonsWordOpensItsGameAfterItsClickAnimation() {
		Home home = launch().get();
		Object[][] buttons = {
				{ R.id.home_zhaobutong_word, cn.com.jalrenia.happystudypark.zhaozhaole.Level.class },
				{ R.id.home_renshengying_word, cn.com.jalrenia.happystudypark.shengshengle.JiaoShengFarm.class },
				{ R.id.home_tuyanse_word, cn.com.jalrenia.happystudypark.tutule.Level.class },
				{ R.id.home_pingpingtu_word, cn.com.jalrenia.happystudypark.pingpingle.Level.class } };
		for (Object[] button : buttons) {
			ShadowChoreographer.setPaused(true); // no frame runs, so the click animation waits
			Screens.tap(home.findViewById((Integer) button[0]));
			// Nothing may be started while frames are held, which proves the game start waits for
			// the animation to end.
			assertNull(shadowOf(home).getNextStartedActivity());
			ShadowChoreographer.setPaused(false);
			// Runs a second of looper time so the click animation ends and its start request is
			// made.
			Screens.idle(1000);
			// Screens.next also runs Home's user-leaving callbacks, as a real start without
			// FLAG_ACTIVITY_NO_USER_ACTION would.
			Activity game = Screens.next(home);
			assertEquals(button[1], game.getClass());
		}
	}

	@Test
	public void backStopsTheMusicAndHomeKeyStopsItOnce() {
		ActivityController<Home> controller = launch();
		Home home = controller.get();
		ShadowApplication app = shadowOf(home.getApplication());
		// userLeaving is what the Home key triggers. The first call must stop MusicService and
		// clear the application's bgsound flag.
		controller.userLeaving();
		assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertFalse(((Tuotuoapp) home.getApplication()).isBgsound());
		// A second leave finds the music already off and must stop nothing.
		controller.userLeaving();
		assertNull(app.getNextStoppedService());

		// Back stops the service again, even though the flag was already off.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void pickersNumberTheirLevelsOpenTheTappedOneAndCloseOnBack() {
		// Each row holds the picker class, its level count, and the package its LevelN activities
		// live in.
		Object[][] pickers = { { cn.com.jalrenia.happystudypark.zhaozhaole.Level.class, 52, "zhaozhaole" },
				{ cn.com.jalrenia.happystudypark.pingpingle.Level.class, 40, "pingpingle" } };
		for (Object[] picker : pickers) {
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) picker[0]).setup().get();
			GridView grid = activity.findViewById(R.id.level_gv);
			assertEquals(picker[1], grid.getAdapter().getCount());
			for (int n = 1; n <= (Integer) picker[1]; n++) {
				// Cells are built straight from the adapter. Each must show its 1-based number and
				// must not be clickable, because a clickable cell would take the touch and the
				// grid's onItemClick would not run.
				TextView cell = (TextView) grid.getAdapter().getView(n - 1, null, grid);
				assertEquals(String.valueOf(n), cell.getText().toString());
				assertFalse(cell.isClickable());
				// Position n-1 must open Level n of the row's package, so position 0 in zhaozhaole
				// opens zhaozhaole.Level1.
				grid.performItemClick(cell, n - 1, n - 1);
				assertEquals("cn.com.jalrenia.happystudypark." + picker[2] + ".Level" + n,
						shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
			// Back must be consumed, which means the call returns true, and it must finish the
			// picker.
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void adBannerShowsUnlessTurnedOffWhereTheScreenChecks() {
		// When AD_SETTING_SP holds no isAD value, both screens show exactly one banner.
		Activity farm = Robolectric.buildActivity(cn.com.jalrenia.happystudypark.shengshengle.JiaoShengFarm.class).setup().get();
		assertEquals(1, Screens.count(farm.getWindow().getDecorView(), AdBanner.class));
		Activity board = Robolectric.buildActivity(cn.com.jalrenia.happystudypark.tutule.Main.class).setup().get();
		assertEquals(1, Screens.count(board.getWindow().getDecorView(), AdBanner.class));

		// With isAD false, a newly built board shows no banner. The farm is not rebuilt
		// afterwards, so this test says nothing about whether the farm reads the setting.
		RuntimeEnvironment.getApplication().getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE).edit()
				.putBoolean("isAD", false).commit();
		board = Robolectric.buildActivity(cn.com.jalrenia.happystudypark.tutule.Main.class).setup().get();
		assertEquals(0, Screens.count(board.getWindow().getDecorView(), AdBanner.class));
	}
}
