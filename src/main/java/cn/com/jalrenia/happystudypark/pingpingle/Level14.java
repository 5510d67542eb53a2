/*
 * Presents a matching game in which each of five draggable pictures has to be released over its
 * own target picture; finishing all five plays a closing animation on a large picture and then
 * opens Level15. The touch listener set on every drag view in onCreate moves the touched view, and
 * on release it picks a target by the view's string tag and tests for a hit. The score field rises
 * only in the snap animation's end callback, so the finale begins after the last snap has played
 * out. The static pass() works through the static self reference to show the pass overlay and
 * launch the next screen.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;

public class Level14 extends Activity implements View.OnTouchListener{
	static Tuotuoapp app;
	public static Context self;
	/**
	 * Screen opened by pass() at the end of the pass tip animation.
	 */
	static Class cls = Level15.class;

	ImageView pp_bg_14_1;
	ImageView pp_bg_14_2;
	ImageView pp_bg_14_3;
	ImageView pp_bg_14_4;
	ImageView pp_bg_14_5;
	ImageView pp_14_1;
	ImageView pp_drag_14_1;
	ImageView pp_drag_14_2;
	ImageView pp_drag_14_3;
	ImageView pp_drag_14_4;
	ImageView pp_drag_14_5;
	
	/**
	 * Count of successful drops that ends the round; it has to match the five pairs registered in
	 * onCreate.
	 */
	int pic_count = 5;
	int score = 0;
	/**
	 * One shared offset: it is set on ACTION_DOWN and used by every ACTION_MOVE until the next
	 * down event.
	 */
	int[] offset = new int[2];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level14);
		self = this;

		app = (Tuotuoapp)getApplication();

		// Sound is created only when absent; failures during play rebuild it from onTouch.
		if(Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		// A missing preference counts as ads on, because the default passed is true.
		boolean isAD = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE)
				.getBoolean("isAD", true);
		if(isAD) {
			T.genAD(self);
		}
		
		pp_14_1 = (ImageView)findViewById(R.id.pp_14_1);
		pp_drag_14_1 = (ImageView)findViewById(R.id.pp_drag_14_1);
		pp_drag_14_2 = (ImageView)findViewById(R.id.pp_drag_14_2);
		pp_drag_14_3 = (ImageView)findViewById(R.id.pp_drag_14_3);
		pp_drag_14_4 = (ImageView)findViewById(R.id.pp_drag_14_4);
		pp_drag_14_5 = (ImageView)findViewById(R.id.pp_drag_14_5);
		pp_bg_14_1 = (ImageView)findViewById(R.id.pp_bg_14_1);
		pp_bg_14_2 = (ImageView)findViewById(R.id.pp_bg_14_2);
		pp_bg_14_3 = (ImageView)findViewById(R.id.pp_bg_14_3);
		pp_bg_14_4 = (ImageView)findViewById(R.id.pp_bg_14_4);
		pp_bg_14_5 = (ImageView)findViewById(R.id.pp_bg_14_5);
		
		// These strings are the lookup keys that onTouch matches on release, so each tag must stay
		// identical to its comparison there.
		pp_drag_14_1.setTag("pp_drag_14_1");
		pp_drag_14_2.setTag("pp_drag_14_2");
		pp_drag_14_3.setTag("pp_drag_14_3");
		pp_drag_14_4.setTag("pp_drag_14_4");
		pp_drag_14_5.setTag("pp_drag_14_5");
		
		pp_drag_14_1.setOnTouchListener(this);
		pp_drag_14_2.setOnTouchListener(this);
		pp_drag_14_3.setOnTouchListener(this);
		pp_drag_14_4.setOnTouchListener(this);
		pp_drag_14_5.setOnTouchListener(this);
		

	}
	
	@Override
	protected void onStart() {
		super.onStart();  

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// The offset from the down event turns raw screen coordinates into parent-relative ones:
		// touching raw (200, 300) on a view at left 150, top 250 stores (50, 50), and moving to
		// raw (240, 330) places the view at (190, 280).
		final int eventaction = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if(app.isSound()) {
				// A failed play reinitialises sound rather than retrying it, so this touch stays
				// silent.
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click"),
							 Constant.volumn, Constant.volumn,0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
			}
			// Offset of the touch inside the view, kept so the grab point stays under the finger.
			// It is the raw screen X and Y minus the view's left and top.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			// Drawn last so the dragged picture stays on top while it moves.
			v.bringToFront();
			break;

		case MotionEvent.ACTION_MOVE:
			v.layout(x - offset[0], 
					y - offset[1], 
					v.getWidth() + x - offset[0],
					y - offset[1] + v.getHeight());
			v.postInvalidate();
			break;

		case MotionEvent.ACTION_UP:
			
			// An unknown tag leaves pp_bg null, and the release is ignored.
			ImageView pp_bg = null;
			if(v.getTag().equals("pp_drag_14_1")) {
				pp_bg = pp_bg_14_1;
			} else if(v.getTag().equals("pp_drag_14_2")) {
				pp_bg = pp_bg_14_2;
			} else if(v.getTag().equals("pp_drag_14_3")) {
				pp_bg = pp_bg_14_3;
			} else if(v.getTag().equals("pp_drag_14_4")) {
				pp_bg = pp_bg_14_4;
			} else if(v.getTag().equals("pp_drag_14_5")) {
				pp_bg = pp_bg_14_5;
			}
			
			// The hit test uses the dropped view's centre with strict bounds: with target top 50
			// and height 100, a centre y of 51 to 149 passes, while 50 and 150 fail.
			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;
			
			if(pp_bg == null) {
				break;
			}

			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = pp_bg.getTop() + pp_bg.getHeight();
			
			boolean xpass = vx > sx1 && vx < sx2 ? true : false;
			boolean ypass = vy > sy1 && vy < sy2 ? true : false;
			
			// A miss leaves the picture at the drop point.
			if(xpass && ypass) {
				//成功了
				if(app.isSound()) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("bingo"),
								 Constant.volumn, Constant.volumn,0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				
				// The translation moves the view's centre onto the target's centre; for a target
				// top of 50 and height 100, the centre is 100, so a dropped centre y of 130 gives
				// a deltaY of -30.
				TranslateAnimation bingoAnim = new TranslateAnimation(0, 
						pp_bg.getWidth() / 2 + sx1 - vx, 
						0, 
						pp_bg.getHeight() / 2 + sy1 - vy);
				bingoAnim.setDuration(500);
				final ImageView dragView = (ImageView)v;
				final ImageView bgView = pp_bg;
				bingoAnim.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						// Because the animation never moves the real layout, the view is hidden
						// and the target takes over its image.
						dragView.setVisibility(View.INVISIBLE);
						bgView.setImageDrawable(dragView.getDrawable());
						score++;
						if(score == pic_count) {
							if(app.isSound()) {
								try {
									Constant.soundPool.play(Constant.soundPoolMap.get("right"),
											 Constant.volumn, Constant.volumn,0, 0, 1);
								} catch (Exception e) {
									Constant.initSound((Activity) self);
								}
							}
							
							// The targets give way to the one large picture.
							pp_bg_14_1.setVisibility(View.GONE);
							pp_bg_14_2.setVisibility(View.GONE);
							pp_bg_14_3.setVisibility(View.GONE);
							pp_bg_14_4.setVisibility(View.GONE);
							pp_bg_14_5.setVisibility(View.GONE);
							
							//GONE 5张图片  显示大pic
							pp_14_1.setVisibility(View.VISIBLE);
							
							// AnimationSet(false) lets the move keep its own linear interpolator.
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
							// Horizontal shift that puts pp_14_1's centre at the screen centre: a
							// 720 px screen, left 60 and width 300 give 360 - 60 - 150 = 150.
							int toX = T.getScreenWidth(self) / 2 - pp_14_1.getLeft() - pp_14_1.getWidth() / 2;
							TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							move_anim.setInterpolator(new LinearInterpolator());
							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);
							animation_set.start();
							pp_14_1.startAnimation(animation_set);
							
							// The count is set back to zero so a replay on the same instance
							// starts fresh.
							score = 0;
							
							// pass() waits for the 2000 ms move to end.
							move_anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationEnd(Animation arg0) {
									pass();
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {
									
								}

								@Override
								public void onAnimationStart(Animation arg0) {
									
								}
								
							});
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {
						
					}
		        });
				v.startAnimation(bingoAnim);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Only cleared when it still refers to this instance, so another level's value survives.
		if (self == this) {
			self = null;
		}
		super.onDestroy();  
		
	}
	
	/**
	 * Depends on self being a live activity with pass_rl and pass_tip in its layout. It reveals
	 * the overlay and animates the tip, and starts cls only in the animation's end callback.
	 */
	public static void pass() {
		RelativeLayout pass_rl = (RelativeLayout)((Activity) self).findViewById(R.id.pass_rl);  
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView)((Activity) self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		// Fill-after holds the tip on its last frame while the next screen opens.
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation aint1) {
				Intent i = new Intent();
				i.setClass(self, cls);
				// The flag prevents onUserLeaveHint on this screen, so switching levels leaves the
				// background music running.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
        });
	}
	

	@Override
	protected void onStop() {
		// The screen finishes as soon as it is stopped, so completed levels do not pile up on the
		// back stack.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// A user-initiated exit stops the music service and marks background sound as off.
		if(app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
