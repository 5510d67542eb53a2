/*
 * Runs a four-piece drag-and-drop picture level on the same pattern as the other levels. Dragging
 * moves a piece directly with the finger. On release, a piece whose centre lies inside its
 * tag-matched slot snaps there and lends the slot its drawable. After the fourth snap, the slots
 * give way to the full picture pp_4_1, whose slide toward screen centre ends in pass(). pass()
 * shows the pass overlay and then starts Level5. The static fields self and app are shared with
 * pass() and the touch callbacks, so onCreate must run first.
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

public class Level4 extends Activity implements View.OnTouchListener {
    /**
     * Static so that pass() can reach the running activity; onDestroy clears it only if no newer
     * instance has taken it over.
     */
    public static Context self;
    static Class<?> cls=Level5.class;
    ImageView pp_4_1;
    ImageView pp_bg_4_1,pp_bg_4_2,pp_bg_4_3,pp_bg_4_4;
    ImageView pp_drag_4_1,pp_drag_4_2,pp_drag_4_3,pp_drag_4_4;
	static Tuotuoapp app;
	/**
	 * Number of correct drops needed; it must match the four piece and slot pairs wired up in
	 * onCreate.
	 */
	int pic_count=4;
	int score=0;
	/**
	 * Finger-to-corner distance of the current drag, index 0 for x and 1 for y.
	 */
	int[] offset=new int[2];
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pingpingle_level4);
        self=this;
        app=(Tuotuoapp) getApplication();
		// Rebuilds the shared sound setup if either the pool or its map has not been created yet.
		if(Constant.soundPool==null||Constant.soundPoolMap==null)
			Constant.initSound(this);
      //是否展示广告
		boolean isAD=getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE).getBoolean("isAD", true);
			// The preference defaults to true when it was never saved.
			if (isAD) {
				T.genAD(self);
			}
        pp_4_1=(ImageView) findViewById(R.id.pp_4_1);
        pp_drag_4_1=(ImageView) findViewById(R.id.pp_drag_4_1);
        pp_drag_4_2=(ImageView) findViewById(R.id.pp_drag_4_2);
        pp_drag_4_3=(ImageView) findViewById(R.id.pp_drag_4_3);
        pp_drag_4_4=(ImageView) findViewById(R.id.pp_drag_4_4);
        pp_bg_4_1=(ImageView) findViewById(R.id.pp_bg_4_1);
        pp_bg_4_2=(ImageView) findViewById(R.id.pp_bg_4_2);
        pp_bg_4_3=(ImageView) findViewById(R.id.pp_bg_4_3);
        pp_bg_4_4=(ImageView) findViewById(R.id.pp_bg_4_4);
        // ACTION_UP finds each piece's slot by comparing against these tag strings, so a renamed
        // tag would leave that piece without a target.
        pp_drag_4_1.setTag("pp_drag_4_1");
        pp_drag_4_2.setTag("pp_drag_4_2");
        pp_drag_4_3.setTag("pp_drag_4_3");
        pp_drag_4_4.setTag("pp_drag_4_4");
        pp_drag_4_1.setOnTouchListener(this);
        pp_drag_4_2.setOnTouchListener(this);
        pp_drag_4_3.setOnTouchListener(this);
        pp_drag_4_4.setOnTouchListener(this);
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int eventaction = event.getAction();
		// Screen coordinates are used so the finger position stays steady while the view itself is
		// being moved under it.
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		switch (eventaction) {

		case MotionEvent.ACTION_DOWN: {
			if(app.isSound()){
				 try {
					 Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
					Constant.initSound((Activity) self);
					}
			}
			
			// For example, a finger at raw y 500 on a piece whose top is 420 gives offset 80, so a
			// move to 560 puts the top at 480.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			v.bringToFront();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Moves the view by setting its bounds directly, keeping its current width and height.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y
					- offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		}

		case MotionEvent.ACTION_UP:
			ImageView pp_bg=null;
			if(v.getTag().equals("pp_drag_4_1"))
				pp_bg=pp_bg_4_1;
			else if(v.getTag().equals("pp_drag_4_2"))
				pp_bg=pp_bg_4_2;
			else if(v.getTag().equals("pp_drag_4_3"))
				pp_bg=pp_bg_4_3;
			else if(v.getTag().equals("pp_drag_4_4"))
				pp_bg=pp_bg_4_4;
			// Example: a piece at left 40 with width 60 has centre x 70, and that point is what is
			// tested against the slot.
			int vx=v.getLeft()+v.getWidth()/2;
			int vy=v.getTop()+v.getHeight()/2;
			// Without a matching tag there is no slot to test, so the drop is ignored.
			if(pp_bg==null)
				break;
			int sx1=pp_bg.getLeft();
			int sx2=sx1+pp_bg.getWidth();
			int sy1=pp_bg.getTop();
			int sy2=sy1+pp_bg.getHeight();
			// A centre exactly on a slot border fails, and a miss leaves the piece where it was
			// released.
			boolean xpass=vx>sx1&&vx<sx2?true:false;
			boolean ypass=vy>sy1&&vy<sy2?true:false;
			if(xpass&&ypass){
				if(app.isSound()){
					 try {
						 Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
						} catch (Exception e) {
						Constant.initSound((Activity) self);
						}
				}
					// Deltas move the piece's centre onto the slot's centre over 500 ms: slot top
					// 200 with height 100 (centre 250) and piece centre 230 give a y delta of 20.
					TranslateAnimation bingo_anim=new TranslateAnimation(0,sx1+pp_bg.getWidth()/2-vx,0,sy1+pp_bg.getHeight()/2-vy);
					bingo_anim.setDuration(500);
					final ImageView dragView=(ImageView)v;
					final ImageView targetView=pp_bg;
					bingo_anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							dragView.setVisibility(View.INVISIBLE);
							targetView.setImageDrawable(dragView.getDrawable());
							// Only a finished snap counts, so the level completes once the fourth
							// piece has settled.
							score++;
							if(score==pic_count){
								if(app.isSound()){
									 try {
										 Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
										} catch (Exception e) {
										Constant.initSound((Activity) self);
										}
								}
								
								// With every slot holding its piece's image, removing the slots
								// lets pp_4_1 stand alone.
								pp_bg_4_1.setVisibility(View.GONE);
								pp_bg_4_2.setVisibility(View.GONE);
								pp_bg_4_3.setVisibility(View.GONE);
								pp_bg_4_4.setVisibility(View.GONE);
								
								pp_4_1.setVisibility(View.VISIBLE);
								AnimationSet animation_set=new AnimationSet(false);
								Animation fangda_anim=AnimationUtils.loadAnimation(self,R.anim.level_pic_finish_anim);
								
								// Centres the picture horizontally on half of
								// T.getScreenWidth(self). With 480, left 60 and width 120 this
								// gives 240 - 60 - 60 = 120.
								int toX=(T.getScreenWidth(self)/2-pp_4_1.getLeft()-pp_4_1.getWidth()/2);
								TranslateAnimation move_anim=new TranslateAnimation(0,toX,0,0);
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_4_1.startAnimation(animation_set);
								// Cleared as soon as the finish animation starts, so the counter
								// never stays at pic_count.
								score=0;
								// pass() is triggered by the end of the slide, not by the loaded
								// animation in the same set.
								move_anim.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										pass();
									}
								});
							}
						}
					});
					v.startAnimation(bingo_anim);
			}
			break;
		default:
			break;
		}

		// Returning true claims the whole gesture for this piece.
		return true;
	}
	@Override
	protected void onDestroy() {
		if (self == this) {
			self = null;
		}
 		super.onDestroy();
 	
 	}
	public static void pass(){
		// Needs self to still be this live activity, since both views are looked up through it.
		RelativeLayout pass_rl=(RelativeLayout)((Activity)self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip=(ImageView)((Activity)self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation=AnimationUtils.loadAnimation(self, R.anim.pass_tip);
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
				Intent i = new Intent();
				// Opens Level5. The no-user-action flag stops this switch from running
				// onUserLeaveHint and its music shutdown.
				i.setClass(self, cls);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
		
	}
	@Override
	protected void onStop() {
		// Finishing on every stop means a level left behind is never resumed.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Only a user-initiated leave stops MusicService, and clearing the flag avoids stopping it
		// again.
		if(app.isBgsound()){
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
