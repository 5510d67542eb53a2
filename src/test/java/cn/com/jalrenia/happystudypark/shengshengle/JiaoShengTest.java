/*
 * Checks the three animal scenes under Robolectric. Each scene's gallery must hold the expected
 * number of animal views, and each view must be tagged "js_<scene>_<n>". A click on a view must
 * play that view's raw sound exactly once through the shared Constant.soundPool. Each scene's
 * words for the other two scenes must open them, and the scene left behind must be finishing after
 * a pause. The sounds are loaded in setUp, before any scene is built.
 */
package cn.com.jalrenia.happystudypark.shengshengle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;

import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Screens;
import cn.com.jalrenia.happystudypark.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JiaoShengTest {

	@Before
	public void setUp() {
		Screens.host();
		// The sounds are loaded, as Home leaves them.
		Constant.initSound(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Test
	public void eachSceneShowsItsAnimalsAndEachPlaysItsOwnSound() {
		// Each row holds the scene class, its expected animal count and the scene digit used in
		// tag and sound names. For example, the forest's fifth animal must carry the tag "js_2_5".
		Object[][] scenes = { { JiaoShengFarm.class, 10, 1 }, { JiaoShengForest.class, 13, 2 }, { JiaoShengGarden.class, 6, 3 } };
		for (Object[] scene : scenes) {
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) scene[0]).setup().get();
			AnimatedSizingGallery gallery = activity.findViewById(R.id.farm_gallery);
			Adapter animals = gallery.getAdapter();
			assertEquals(scene[1], animals.getCount());
			for (int i = 0; i < animals.getCount(); i++) {
				String key = "js_" + scene[2] + "_" + (i + 1);
				View animal = animals.getView(i, null, gallery);
				assertEquals(key, animal.getTag());
				// Clearing before each click makes the size check below count only this click's
				// playbacks, not the sounds of earlier animals.
				shadowOf(Constant.soundPool).clearPlayed();
				gallery.performItemClick(animal, i, i);
				// getIdentifier returns 0 when no raw resource has that name. The assertion below
				// then fails, so a missing sound file is caught as well as a wrong one.
				int sound = activity.getResources().getIdentifier(key, "raw", activity.getPackageName());
				assertTrue(key, shadowOf(Constant.soundPool).wasResourcePlayed(sound));
				assertEquals(1, shadowOf(Constant.soundPool).getResourcePlaybacks(sound).size());
			}
		}
	}

	@Test
	public void tappingAnIconsWordOpensThatSceneAndTheSceneLeftFinishes() {
		Object[][] links = {
				{ JiaoShengFarm.class, R.id.forest_word, JiaoShengForest.class }, { JiaoShengFarm.class, R.id.garden_word, JiaoShengGarden.class },
				{ JiaoShengForest.class, R.id.farm_word, JiaoShengFarm.class }, { JiaoShengForest.class, R.id.garden_word, JiaoShengGarden.class },
				{ JiaoShengGarden.class, R.id.farm_word, JiaoShengFarm.class }, { JiaoShengGarden.class, R.id.forest_word, JiaoShengForest.class } };
		for (Object[] link : links) {
			ActivityController<? extends Activity> scene = Robolectric.buildActivity((Class<? extends Activity>) link[0]).setup();
			Screens.tap(scene.get().findViewById((Integer) link[1]));
			assertEquals(link[2], Screens.next(scene.get()).getClass());
			// Finishing is only checked after the pause, so a scene passes whether it finishes on
			// the tap itself or once it is paused.
			scene.pause();
			assertTrue(scene.get().isFinishing());
		}
	}
}
