/*
 * Plays one level of the drag-and-drop picture puzzle, with five pieces each tied by tag to one
 * slot. Touches on a piece go to onTouch: a press stores the grab offset, moves lay the piece out
 * under the finger, and a release snaps it into its slot only if its centre lies strictly inside.
 * Every finished snap raises score. When score reaches pic_count, the slots give way to the whole
 * picture, which is animated toward the horizontal screen centre before the static pass shows the
 * pass overlay and opens Level13. Sound recovery, pass and the next-level launch all go through
 * the static self, so it has to hold the running activity.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

public class Level12 extends Activity implements OnTouchListener
{

    /**
     * Replaced in every onCreate; onDestroy nulls it only if it still points at the instance being
     * destroyed.
     */
    public static Context self;
    static Tuotuoapp app;
    /**
     * Target of the launch in pass once all pieces are placed.
     */
    static Class cls = Level13.class;

    ImageView pp_12_1, pp_drag_12_1, pp_drag_12_2, pp_drag_12_3, pp_drag_12_4, pp_drag_12_5, pp_bg_12_1,
            pp_bg_12_2, pp_bg_12_3, pp_bg_12_4, pp_bg_12_5;

    /**
     * score climbs once per finished snap; reaching pic_count, 5 here, ends the level.
     */
    int pic_count = 5, score = 0;
    /**
     * Shared by all pieces; a new press overwrites the offset of the previous one.
     */
    int[] offset = new int[2];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingpingle_level12);

        self = this;
        app = (Tuotuoapp) getApplication();

        // Sounds are created once and reused; this only fills them in when absent.
        if (Constant.soundPool == null || Constant.soundPoolMap == null)
        {
            Constant.initSound(this);
        }

        // With no stored value isAD reads true, so T.genAD runs by default.
        SharedPreferences setting = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
        boolean isAD = setting.getBoolean("isAD", true);
        if (isAD)
        {
            T.genAD(self);
        }

        pp_12_1 = (ImageView) findViewById(R.id.pp_12_1);

        pp_drag_12_1 = (ImageView) findViewById(R.id.pp_drag_12_1);
        pp_drag_12_2 = (ImageView) findViewById(R.id.pp_drag_12_2);
        pp_drag_12_3 = (ImageView) findViewById(R.id.pp_drag_12_3);
        pp_drag_12_4 = (ImageView) findViewById(R.id.pp_drag_12_4);
        pp_drag_12_5 = (ImageView) findViewById(R.id.pp_drag_12_5);

        pp_bg_12_1 = (ImageView) findViewById(R.id.pp_bg_12_1);
        pp_bg_12_2 = (ImageView) findViewById(R.id.pp_bg_12_2);
        pp_bg_12_3 = (ImageView) findViewById(R.id.pp_bg_12_3);
        pp_bg_12_4 = (ImageView) findViewById(R.id.pp_bg_12_4);
        pp_bg_12_5 = (ImageView) findViewById(R.id.pp_bg_12_5);

        // Each tag is matched literally in onTouch's release branch to pick the slot.
        pp_drag_12_1.setTag("pp_drag_12_1");
        pp_drag_12_2.setTag("pp_drag_12_2");
        pp_drag_12_3.setTag("pp_drag_12_3");
        pp_drag_12_4.setTag("pp_drag_12_4");
        pp_drag_12_5.setTag("pp_drag_12_5");

        // One listener for all pieces, told apart by tag.
        pp_drag_12_1.setOnTouchListener(this);
        pp_drag_12_2.setOnTouchListener(this);
        pp_drag_12_3.setOnTouchListener(this);
        pp_drag_12_4.setOnTouchListener(this);
        pp_drag_12_5.setOnTouchListener(this);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event)
    {

        // Only down, move and up are handled; any other action returns true with no change.
        final int eventaction = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (eventaction)
        {

        case MotionEvent.ACTION_DOWN: // 按下事件
            // On a play failure the pool is rebuilt through self instead; the click for this press
            // is lost.
            if (app.isSound())
            {
                try
                {
                    Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn,
                            0, 0, 1);
                }
                catch (Exception e)
                {
                    Constant.initSound((Activity) self);
                }
            }
            // Grab offsets: the raw touch position minus the piece's left and top. For raw x 300
            // and left 260, offset[0] is 40.
            offset[0] = x - v.getLeft(); // 获取相对齐左边框的距离
            offset[1] = y - v.getTop(); // 获取相对齐上边框的距离
            // Bringing the piece forward keeps it above the slots while it moves.
            v.bringToFront(); // 将当前View放在当前layout最前端
            break;
        case MotionEvent.ACTION_MOVE: // 移动事件
            // Places the piece so the grab point stays under the finger, keeping its width and
            // height; raw y 500 with offset[1] 30 puts the top edge at 470.
            v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] + v.getHeight());
            v.postInvalidate(); // 更新View布局位置
            break;
        case MotionEvent.ACTION_UP: // 抬起事件

            // A view with an unknown tag leaves this null and the release ends early.
            ImageView pp_bg = null;
            if (v.getTag().equals("pp_drag_12_1"))
            {
                pp_bg = pp_bg_12_1;
            }
            else if (v.getTag().equals("pp_drag_12_2"))
            {
                pp_bg = pp_bg_12_2;
            }
            else if (v.getTag().equals("pp_drag_12_3"))
            {
                pp_bg = pp_bg_12_3;
            }
            else if (v.getTag().equals("pp_drag_12_4"))
            {
                pp_bg = pp_bg_12_4;
            }
            else if (v.getTag().equals("pp_drag_12_5"))
            {
                pp_bg = pp_bg_12_5;
            }

            // Drop test uses the piece centre; top 400 with height 80 gives vy 440.
            int vx = v.getLeft() + v.getWidth() / 2;
            int vy = v.getTop() + v.getHeight() / 2;

            if (pp_bg == null)
                return true;
            // 得到这个图片的跟边框位置，长宽，范围
            int sx1 = pp_bg.getLeft();
            int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
            int sy1 = pp_bg.getTop();
            int sy2 = sy1 + pp_bg.getHeight();

            // Strict comparisons: a centre exactly on a slot edge does not count. Missed drops
            // leave the piece where the finger let go, free to be dragged again.
            boolean xpass = false, ypass = false;

            if (vx > sx1 && vx < sx2)
            {
                xpass = true;
            }
            if (vy > sy1 && vy < sy2)
            {
                ypass = true;
            }
            if (xpass && ypass)
            { // 判断如果在范围内 镶嵌

                if (app.isSound())
                {
                    try
                    {
                        Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn,
                                0, 0, 1);
                    }
                    catch (Exception e)
                    {
                        Constant.initSound((Activity) self);
                    }
                }

                // Slides the piece so its centre meets the slot centre; with slot top 380, height
                // 100 and vy 440 the y delta is 380 + 50 - 440 = -10.
                TranslateAnimation bingo_anim = new TranslateAnimation(0, sx1 + pp_bg.getWidth() / 2 - vx, 0, sy1
                        + pp_bg.getHeight() / 2 - vy);

                // The snap lasts 500 ms; scoring waits for its end.
                bingo_anim.setDuration(500);

                // Copied into finals for use inside the listener below.
                final ImageView targetView = (ImageView) v;
                final ImageView bgView = pp_bg;

                bingo_anim.setAnimationListener(new AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // The animation never moved the real view, so the piece is hidden and its
                        // image shown in the slot to look placed.
                        targetView.setVisibility(View.INVISIBLE);
                        bgView.setImageDrawable(targetView.getDrawable());

                        // Counted here, after the snap finishes, so the win check always follows
                        // the last animation.
                        score++;

                        if (score == pic_count)
                        {
                            if (app.isSound())
                            {
                                try
                                {
                                    Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn,
                                            Constant.volumn, 0, 0, 1);
                                }
                                catch (Exception e)
                                {
                                    Constant.initSound((Activity) self);
                                }
                            }
                            // All slots are removed so the complete picture pp_12_1 replaces them.
                            pp_bg_12_1.setVisibility(View.GONE);
                            pp_bg_12_2.setVisibility(View.GONE);
                            pp_bg_12_3.setVisibility(View.GONE);
                            pp_bg_12_4.setVisibility(View.GONE);
                            pp_bg_12_5.setVisibility(View.GONE);

                            pp_12_1.setVisibility(View.VISIBLE);
                            // 拼图完成 放大并移到屏幕中间
                            AnimationSet animation_set = new AnimationSet(false);

                            // Combined with a linear move in a set built with false, so each child
                            // keeps its own interpolator.
                            Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim); // 放大
                            // Distance from the picture centre to half of T.getScreenWidth; 720
                            // with left 100 and width 300 gives 360 - 100 - 150 = 110.
                            int toX = T.getScreenWidth(self) / 2 - pp_12_1.getLeft() - pp_12_1.getWidth() / 2;
                            TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
                            move_anim.setDuration(2000);
                            move_anim.setRepeatCount(0);
                            move_anim.setInterpolator(new LinearInterpolator());

                            animation_set.addAnimation(fangda_anim);
                            animation_set.addAnimation(move_anim);
                            animation_set.start();

                            pp_12_1.startAnimation(animation_set);

                            // The count goes back to zero once the completion sequence has
                            // started.
                            score = 0;

                            // pass runs when the 2000 ms move finishes.
                            move_anim.setAnimationListener(new AnimationListener()
                            {

                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation)
                                {

                                    Level12.pass();

                                }
                            });

                        }

                    }
                });

                v.startAnimation(bingo_anim);

            }
            // A release outside the slot reaches here with nothing changed.
            break;
        }

        // Consuming every event keeps the rest of the gesture coming to this piece.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Leaves self alone if a later Level12 has already taken it over.
        if (self == this)
        {
            self = null;
        }
        super.onDestroy();
    }

    /**
     * Called from the move listener; every view lookup goes through self, which must be this
     * level's running activity.
     */
    public static void pass()
    {
        RelativeLayout pass_rl = (RelativeLayout) ((Activity) self).findViewById(R.id.pass_rl);
        pass_rl.setVisibility(View.VISIBLE);

        ImageView pass_tip = (ImageView) ((Activity) self).findViewById(R.id.pass_tip);

        Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
        // fillAfter keeps the tip visible in its end state until the next screen appears.
        pass_tip_animation.setFillAfter(true);
        pass_tip_animation.setFillBefore(false);
        pass_tip_animation.setRepeatCount(0);

        pass_tip.startAnimation(pass_tip_animation);

        pass_tip_animation.setAnimationListener(new AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            // The next level starts only when the pass tip animation ends.
            @Override
            public void onAnimationEnd(Animation animation)
            {
                Intent i = new Intent();
                i.setClass(self, cls);
                // Blocks the user-leave hint for this launch, so the music is not stopped by
                // moving to Level13.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                self.startActivity(i);

            }
        });

    }

    @Override
    protected void onStop()
    {
        // Each stop finishes the level, so it is not kept in the back stack.
        finish();
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint()
    {
        // A user-started exit stops the background music service and clears the flag to match.
        if (app.isBgsound())
        {
            Intent intent = new Intent(self, MusicService.class);
            stopService(intent);
            app.setBgsound(false);
        }
        super.onUserLeaveHint();
    }

}
