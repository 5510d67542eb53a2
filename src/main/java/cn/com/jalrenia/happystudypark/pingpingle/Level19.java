/*
 * Runs a drag-and-drop picture puzzle. Each of five draggable pieces is matched by its tag to one
 * slot, and a piece let go with its centre inside its own slot glides onto it and fills the slot
 * with its image. onTouch drives the whole flow: the press records the grip, moves re-lay the
 * piece, and the release does the hit test and starts the snap. The snap's end callback counts
 * pieces in score; at pic_count the slots hide, the full picture grows and slides to the screen's
 * centre, and its end calls pass(), which shows the pass banner and then opens the next level.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Level19 extends Activity implements View.OnTouchListener{
	/**
	 * Static handle to the current instance, set in onCreate and read by the static pass() and by
	 * the sound fallbacks, so it must point at a live activity while animations can still end.
	 */
	public static Context self;
	ImageView pp_19_1,pp_bg_19_1,pp_bg_19_2,pp_bg_19_3,pp_bg_19_4,pp_bg_19_5;
	ImageView pp_drag_19_1,pp_drag_19_2,pp_drag_19_3,pp_drag_19_4,pp_drag_19_5;
	static Tuotuoapp app;
	/**
	 * pic_count must equal the number of pieces wired up below (five), since completion fires only
	 * when score reaches it exactly; score counts snapped pieces since creation or since the last
	 * completion.
	 */
	int pic_count = 5,score=0;
	/**
	 * Activity that pass() opens once the level is solved.
	 */
	static Class cls=Level20.class;
	int[] offset=new int[2];     
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level19);
		self=this;
		//得到全局属性
		app=(Tuotuoapp) getApplication();
		// The sound pool is shared static state, so it is built only when missing and is otherwise
		// reused across levels.
		if(Constant.soundPool==null||Constant.soundPoolMap==null){
			Constant.initSound(this);
		}
		SharedPreferences adsp = getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		// Ads default to on when the preference has never been written.
		boolean isAD = adsp.getBoolean("isAD", true);
		//判断是否需要广告
		if (isAD) {
			T.genAD(self);
		}
		pp_19_1 = (ImageView) super.findViewById(R.id.pp_19_1);
		
		pp_drag_19_1 = (ImageView) super.findViewById(R.id.pp_drag_19_1);
		pp_drag_19_2 = (ImageView) super.findViewById(R.id.pp_drag_19_2);
		pp_drag_19_3 = (ImageView) super.findViewById(R.id.pp_drag_19_3);
		pp_drag_19_4 = (ImageView) super.findViewById(R.id.pp_drag_19_4);
		pp_drag_19_5 = (ImageView) super.findViewById(R.id.pp_drag_19_5);
		
		pp_bg_19_1 = (ImageView) super.findViewById(R.id.pp_bg_19_1);
		pp_bg_19_2 = (ImageView) super.findViewById(R.id.pp_bg_19_2);
		pp_bg_19_3 = (ImageView) super.findViewById(R.id.pp_bg_19_3);
		pp_bg_19_4 = (ImageView) super.findViewById(R.id.pp_bg_19_4);
		pp_bg_19_5 = (ImageView) super.findViewById(R.id.pp_bg_19_5);
		
		// These tag strings are what ACTION_UP compares to pick the matching slot, so each must
		// match its string there.
		pp_drag_19_1.setTag("pp_drag_19_1");
		pp_drag_19_2.setTag("pp_drag_19_2");
		pp_drag_19_3.setTag("pp_drag_19_3");
		pp_drag_19_4.setTag("pp_drag_19_4");
		pp_drag_19_5.setTag("pp_drag_19_5");
		
		// All pieces share this one listener and tell themselves apart only by tag.
		pp_drag_19_1.setOnTouchListener(this);
		pp_drag_19_2.setOnTouchListener(this);
		pp_drag_19_3.setOnTouchListener(this);
		pp_drag_19_4.setOnTouchListener(this);
		pp_drag_19_5.setOnTouchListener(this);
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		int eventaction = event.getAction();
		// Raw coordinates are screen-based while getLeft/getTop are parent-relative; storing their
		// difference on press lets the move step turn raw positions back into layout positions.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			// If playing fails, for example because the pool or its map is gone, initSound is run
			// again instead of letting the touch fail.
			if (app.isSound()) {
				try{
				Constant.soundPool.play(Constant.soundPoolMap.get("level_click").intValue(), Constant.volumn,
						Constant.volumn, 0, 0, 1);
				}catch(Exception e){
					Constant.initSound((Activity)self);
				}
			}
			offset[0] = x - v.getLeft();
			// Stores raw Y minus the view's top, so on move top = rawY - offset[1] keeps the
			// finger-to-top gap from the press. offset[0] does the same with raw X and the left.
			offset[1] = y - v.getTop();
			// Keeps the dragged piece drawn above the other pieces and the slots while it moves.
			v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves the view by re-laying its bounds directly at raw position minus grip offset,
			// keeping its size.
			v.layout(x - offset[0], y - offset[1], x - offset[0] + v.getWidth(),
					y - offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			ImageView pp_bg = null;
			// A view whose tag matches none of these leaves pp_bg null, and the release is then
			// ignored.
			if(v.getTag().equals("pp_drag_19_1")){
				pp_bg=pp_bg_19_1;
			}else if(v.getTag().equals("pp_drag_19_2")){
				pp_bg=pp_bg_19_2;
			}else if(v.getTag().equals("pp_drag_19_3")){
				pp_bg=pp_bg_19_3;
			}else if(v.getTag().equals("pp_drag_19_4")){
				pp_bg=pp_bg_19_4;
			}else if(v.getTag().equals("pp_drag_19_5")){
				pp_bg=pp_bg_19_5;
			}
			// The hit test uses the piece's centre, not the finger's position.
			final int vx=v.getLeft() + v.getWidth() / 2;
			final int vy=v.getTop() + v.getHeight() / 2;
			if (pp_bg==null) {
				break;
			}
			final ImageView targetView=pp_bg;
			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = sy1 + pp_bg.getHeight();
			boolean xpass = false, ypass = false;
			// Bounds are strict: with a slot at left 100 and width 80, centre x 101 to 179 passes,
			// but 100 or 180 fails.
			if (vx > sx1 && vx < sx2) {
				xpass = true;
			}
			if (vy > sy1 && vy < sy2) {
				ypass = true;
			}
			if (xpass && ypass) {
				if (app.isSound()) {
					try{
					Constant.soundPool.play(Constant.soundPoolMap.get("bingo").intValue(), Constant.volumn,
							Constant.volumn, 0, 0, 1);
					}catch(Exception e){
						Constant.initSound((Activity)self);
					}
				}
				// Shifts the piece by the gap between its centre and the slot's centre; a slot at
				// left 100, width 80 and a piece centre at 150 gives 100 + 40 - 150 = -10 on x.
				TranslateAnimation dragAnim = new TranslateAnimation(0, (sx1 + pp_bg.getWidth() / 2 - vx), 0,
						(sy1 + pp_bg.getHeight() / 2 - vy));
				dragAnim.setDuration(500);
				final ImageView dragView=(ImageView) v;
				dragAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Once the snap ends, the piece is hidden and its drawable is copied into
						// the slot, so the image looks settled in place.
						dragView.setVisibility(View.INVISIBLE);
						targetView.setImageDrawable(dragView.getDrawable());
						score++;
						if(score==pic_count){
							if (app.isSound()) {
								try{
								Constant.soundPool.play(Constant.soundPoolMap.get("right").intValue(), Constant.volumn,
										Constant.volumn, 0, 0, 1);
								}catch(Exception e){
									Constant.initSound((Activity)self);
								}
							}
							// Hiding every slot reveals the single full picture pp_19_1 in their
							// place.
							pp_bg_19_1.setVisibility(View.GONE);
							pp_bg_19_2.setVisibility(View.GONE);
							pp_bg_19_3.setVisibility(View.GONE);
							pp_bg_19_4.setVisibility(View.GONE);
							pp_bg_19_5.setVisibility(View.GONE);
							pp_19_1.setVisibility(View.VISIBLE);
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
							int screenWidth = T.getScreenWidth(self);
							// Shift that puts the picture's centre at half of screenWidth; with
							// screenWidth 720, left 60 and width 200, toX = 360 - 60 - 100 = 200.
							int toX = screenWidth / 2 - pp_19_1.getLeft() - pp_19_1.getWidth() / 2;
							TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							move_anim.setInterpolator(new LinearInterpolator());
							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);
							animation_set.start();
							pp_19_1.startAnimation(animation_set);
							// Resetting score here means a fresh set of pic_count snaps is needed
							// before completion can fire again.
							score=0;
							move_anim.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									// Runs when the slide ends, after the picture has reached the
									// centre.
									pass();
									
								}
							});
						}
						
					}
				});
				v.startAnimation(dragAnim);
				
			}
			break;

		default:
			break;
		}
		// Returning true consumes the press, which Android needs in order to go on sending this
		// listener the move and release events.
		return true;
	}
	@Override
	protected void onDestroy() {
		
		// Clears self only if it still points at this instance, so a newer instance's reference is
		// not lost.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}
	public static void pass(){
		// Needs self to be a live activity whose layout holds pass_rl and pass_tip; it reads only
		// static state, so it can be called from the animation callbacks.
		RelativeLayout pass_rl = (RelativeLayout) ((Activity) self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		// fillAfter keeps the tip at its end state after the animation finishes.
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent i=new Intent();
				i.setClass(self, cls);
				// Launching with this flag stops Android from calling onUserLeaveHint here, so
				// moving to the next level does not stop the background music.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);	
			}
		});
	}
	@Override
	protected void onStop() {
		// Finishing on stop means this level ends once it is no longer visible, for example after
		// the next level opens.
		finish();
		super.onStop();
	}
	@Override
	protected void onUserLeaveHint() {
		//是否启用背景音乐
		if(app.isBgsound()){
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
