/*
 * Runs one level of a drag-and-drop picture puzzle: five loose pieces are dragged by touch, and
 * each is accepted only when its centre is dropped inside its own slot. onCreate wires every piece
 * to onTouch, which stores a press offset, moves the piece while the finger moves, and on release
 * checks the slot and animates a snap. The snap's end listener copies the piece image into the
 * slot and counts it in score. The fifth count swaps the slots for the finished picture, animates
 * it, and then calls the static pass, which shows an overlay and starts the class held in cls. The
 * static self must point at the live activity, because pass and the sound recovery reach the
 * screen only through it.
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

public class Level11 extends Activity implements OnTouchListener
{

    /**
     * Set in onCreate and cleared in onDestroy only when it still refers to this instance, so a
     * newer Level11 that already replaced it is not wiped.
     */
    public static Context self;
    static Tuotuoapp app;
    /**
     * Activity that pass opens once this level is solved.
     */
    static Class cls = Level12.class;

    ImageView pp_11_1, pp_drag_11_1, pp_drag_11_2, pp_drag_11_3, pp_drag_11_4, pp_drag_11_5, pp_bg_11_1,
            pp_bg_11_2, pp_bg_11_3, pp_bg_11_4, pp_bg_11_5;

    /**
     * pic_count is how many pieces must be placed; score counts placed pieces and is compared with
     * it after each snap.
     */
    int pic_count = 5, score = 0;
    /**
     * Grab point written on ACTION_DOWN and read on each ACTION_MOVE; the five pieces share one
     * array, so each press overwrites the previous one.
     */
    int[] offset = new int[2];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingpingle_level11);

        self = this;
        app = (Tuotuoapp) getApplication();

        // Builds the shared sound pool only when it is missing, so a level entered after another
        // keeps the existing pool.
        if (Constant.soundPool == null || Constant.soundPoolMap == null)
        {
            Constant.initSound(this);
        }

        // The isAD preference defaults to true, so T.genAD is called unless the flag was stored as
        // false.
        SharedPreferences setting = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
        boolean isAD = setting.getBoolean("isAD", true);
        if (isAD)
        {
            T.genAD(self);
        }

        pp_11_1 = (ImageView) findViewById(R.id.pp_11_1);

        pp_drag_11_1 = (ImageView) findViewById(R.id.pp_drag_11_1);
        pp_drag_11_2 = (ImageView) findViewById(R.id.pp_drag_11_2);
        pp_drag_11_3 = (ImageView) findViewById(R.id.pp_drag_11_3);
        pp_drag_11_4 = (ImageView) findViewById(R.id.pp_drag_11_4);
        pp_drag_11_5 = (ImageView) findViewById(R.id.pp_drag_11_5);

        pp_bg_11_1 = (ImageView) findViewById(R.id.pp_bg_11_1);
        pp_bg_11_2 = (ImageView) findViewById(R.id.pp_bg_11_2);
        pp_bg_11_3 = (ImageView) findViewById(R.id.pp_bg_11_3);
        pp_bg_11_4 = (ImageView) findViewById(R.id.pp_bg_11_4);
        pp_bg_11_5 = (ImageView) findViewById(R.id.pp_bg_11_5);

        // The tags let onTouch map a touched view back to its own slot on release.
        pp_drag_11_1.setTag("pp_drag_11_1");
        pp_drag_11_2.setTag("pp_drag_11_2");
        pp_drag_11_3.setTag("pp_drag_11_3");
        pp_drag_11_4.setTag("pp_drag_11_4");
        pp_drag_11_5.setTag("pp_drag_11_5");

        // The five pieces share one listener, so onTouch tells them apart only by tag.
        pp_drag_11_1.setOnTouchListener(this);
        pp_drag_11_2.setOnTouchListener(this);
        pp_drag_11_3.setOnTouchListener(this);
        pp_drag_11_4.setOnTouchListener(this);
        pp_drag_11_5.setOnTouchListener(this);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event)
    {

        // Actions other than down, move and up, such as a cancel, match no case and leave the
        // piece where it is.
        final int eventaction = event.getAction();
        // Raw values are screen coordinates, so they do not shift while the piece moves under the
        // finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (eventaction)
        {

        case MotionEvent.ACTION_DOWN: // 按下事件
            // A failing play is treated as a lost sound pool: the catch rebuilds it through self,
            // and this click is not replayed.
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
            // offset[0] is the touch X inside the view. offset[1] is raw Y minus the view top. Both
            // are offsets from the view's left and top edges.
            offset[0] = x - v.getLeft(); // 获取相对齐左边框的距离
            offset[1] = y - v.getTop(); // 获取相对齐上边框的距离
            // Raising the piece keeps it drawn above the slots and the other pieces while it is
            // dragged.
            v.bringToFront(); // 将当前View放在当前layout最前端
            break;
        case MotionEvent.ACTION_MOVE: // 移动事件
            // Moves the view directly with layout(), keeping its size. Example: raw x 300 with
            // offset[0] 40 puts the left edge at 260.
            v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] + v.getHeight());
            v.postInvalidate(); // 更新View布局位置
            break;
        case MotionEvent.ACTION_UP: // 抬起事件

            // Stays null for a view with no known tag, and then the release is ignored.
            ImageView pp_bg = null;
            if (v.getTag().equals("pp_drag_11_1"))
            {
                pp_bg = pp_bg_11_1;
            }
            else if (v.getTag().equals("pp_drag_11_2"))
            {
                pp_bg = pp_bg_11_2;
            }
            else if (v.getTag().equals("pp_drag_11_3"))
            {
                pp_bg = pp_bg_11_3;
            }
            else if (v.getTag().equals("pp_drag_11_4"))
            {
                pp_bg = pp_bg_11_4;
            }
            else if (v.getTag().equals("pp_drag_11_5"))
            {
                pp_bg = pp_bg_11_5;
            }

            // The piece's centre, not the finger, decides the drop; a piece at left 120 with width
            // 60 has vx 150.
            int vx = v.getLeft() + v.getWidth() / 2;
            int vy = v.getTop() + v.getHeight() / 2;

            if (pp_bg == null)
                return true;
            // 得到这个图片的跟边框位置，长宽，范围
            int sx1 = pp_bg.getLeft();
            int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
            int sy1 = pp_bg.getTop();
            int sy2 = sy1 + pp_bg.getHeight();

            // Both bounds are strict: with sx1 100 and width 80, vx 150 passes, while vx 100 or
            // 180 on an edge fails. A miss does nothing, so the piece stays where it was dropped.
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

                // Moves the piece by the gap between its centre and the slot centre; with slot
                // left 100, width 80 and vx 150 the x delta is 100 + 40 - 150 = -10. The animation
                // leaves the layout position unchanged, which is why the end listener hides the
                // piece and shows its image in the slot.
                TranslateAnimation bingo_anim = new TranslateAnimation(0, sx1 + pp_bg.getWidth() / 2 - vx, 0, sy1
                        + pp_bg.getHeight() / 2 - vy);

                bingo_anim.setDuration(500);

                // Final copies let the anonymous listener reach the piece and its slot after
                // onTouch has returned.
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

                        // Hiding the piece and giving its drawable to the slot makes it look fixed
                        // in place.
                        targetView.setVisibility(View.INVISIBLE);
                        bgView.setImageDrawable(targetView.getDrawable());

                        // score grows only here, once per finished snap, so the win check runs
                        // after the last snap animation ends rather than on the last release.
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

                            // The five slots leave the layout so the single finished picture
                            // pp_11_1 can be shown in their place.
                            pp_bg_11_1.setVisibility(View.GONE);
                            pp_bg_11_2.setVisibility(View.GONE);
                            pp_bg_11_3.setVisibility(View.GONE);
                            pp_bg_11_4.setVisibility(View.GONE);
                            pp_bg_11_5.setVisibility(View.GONE);

                            pp_11_1.setVisibility(View.VISIBLE);
                            // 拼图完成 放大并移到屏幕中间
                            AnimationSet animation_set = new AnimationSet(false);

                            // The set was built with false, so each child keeps its own
                            // interpolator: the loaded animation's and the linear one of the move.
                            Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim); // 放大
                            // Horizontal distance from the picture's centre to half of
                            // T.getScreenWidth; with 720, left 50 and width 200 it is 360 - 50 -
                            // 100 = 210. The y delta is 0.
                            int toX = T.getScreenWidth(self) / 2 - pp_11_1.getLeft() - pp_11_1.getWidth() / 2;
                            TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
                            move_anim.setDuration(2000);
                            move_anim.setRepeatCount(0);
                            move_anim.setInterpolator(new LinearInterpolator());

                            animation_set.addAnimation(fangda_anim);
                            animation_set.addAnimation(move_anim);
                            animation_set.start();

                            pp_11_1.startAnimation(animation_set);

                            // Reset as soon as the finish animation starts, so a new count begins
                            // from zero.
                            score = 0;

                            // The level counts as passed when the 2000 ms move ends.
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

                                    // pass works on whatever activity self holds at this moment.
                                    Level11.pass();

                                }
                            });

                        }

                    }
                });

                v.startAnimation(bingo_anim);

            }

            break;
        }

        // Returning true for every event keeps the piece receiving the MOVE and UP of the same
        // gesture.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Another Level11 created in the meantime would have replaced self; clearing only this
        // instance's reference leaves that one usable by pass.
        if (self == this)
        {
            self = null;
        }
        super.onDestroy();
    }

    /**
     * Static so the animation listeners can call it; it reads views through self, so it must run
     * while this level's activity is the one held there.
     */
    public static void pass()
    {
        RelativeLayout pass_rl = (RelativeLayout) ((Activity) self).findViewById(R.id.pass_rl);
        pass_rl.setVisibility(View.VISIBLE);

        ImageView pass_tip = (ImageView) ((Activity) self).findViewById(R.id.pass_tip);

        Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
        // fillAfter holds the tip in its final animated state until the next activity covers it.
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

            // The next level opens only after the pass tip animation completes.
            @Override
            public void onAnimationEnd(Animation animation)
            {
                Intent i = new Intent();
                i.setClass(self, cls);
                // This flag suppresses the user-leave hint on the current activity, so
                // onUserLeaveHint does not stop the background music when the next level opens.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                self.startActivity(i);

            }
        });

    }

    @Override
    protected void onStop()
    {
        // Finishing on every stop drops the level from the back stack, so coming back to the app
        // does not resume it.
        finish();
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint()
    {
        // A leave hint means the user is leaving by their own action; the music service is stopped
        // then and the flag cleared so the state matches.
        if (app.isBgsound())
        {
            Intent intent = new Intent(self, MusicService.class);
            stopService(intent);
            app.setBgsound(false);
        }
        super.onUserLeaveHint();
    }

}
