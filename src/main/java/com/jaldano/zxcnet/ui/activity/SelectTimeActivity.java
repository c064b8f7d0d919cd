/*
 * Lets the user set a daily time range on a circular dial with two handles, then opens
 * SameRoadActivity with the range in minutes since midnight. Each handle's angle is held in
 * degree. On that scale 270 is the top of the dial, angles grow clockwise, and one degree equals
 * four minutes. Angles are snapped to 3.75-degree steps so times land on quarter hours. onTouch
 * picks a handle, getDegree turns finger positions into angles, setAnimation rotates the matching
 * ImageView, and showSelectedTime repaints the arcs and recomputes time.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.base.FanshapedView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectTimeActivity extends BaseActivity implements View.OnTouchListener {
    private TextView timeTv;
    private FanshapedView fanshapedview;
    private String TAG = "SelectTimeActivity";
    /**
     * view[0] drives the begin time and view[1] the end time. The same index is used in degree,
     * time, lastderees, lastx and lasty.
     */
    private ImageView[] view = new ImageView[2];
    /**
     * Holds the index of the handle being dragged: 0 or 1, or 2 when none is. setAnimation uses it
     * as an array index, so it must be 0 or 1 whenever that method runs.
     */
    private int domove = 0;
    float ViewX = 0;
    float ViewY = 0;
    private String[] list;
    private int curTime = 0;
    private float curTimeDegree = 0;
    private float[] lastderees = {0, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        list = getResources().getStringArray(R.array.tan);
        seeBtn = (Button) findViewById(R.id.select_time_next_btn);
        seeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectTimeActivity.this, SameRoadActivity.class);
                intent.putExtra("btime", time[0]);
                intent.putExtra("etime", time[1]);
                startActivity(intent);
            }
        });
        timeTv = (TextView) findViewById(R.id.time_tv);
        view[0] = (ImageView) findViewById(R.id.view1);
        view[1] = (ImageView) findViewById(R.id.view2);
        linearLayout = (RelativeLayout) findViewById(R.id.lineaarlayout);
        linearLayout.setOnTouchListener(this);
        initTitle("选择时间");

        fanshapedview = (FanshapedView) findViewById(R.id.FanshapedView);
        //获取当前时间在转盘上的位置
        SimpleDateFormat formatter = new SimpleDateFormat("MMDD HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String hourMinute = formatter.format(curDate).split(" ")[1];
        data = hourMinute.split(" ")[0];
        int minute = Integer.parseInt(hourMinute.split(":")[1]);
        // Rounds the minutes down to a quarter hour. For example, 09:37 gives 30, and curTime
        // becomes 570.
        minute = minute / 15 * 15;
        curTime = Integer.parseInt(hourMinute.split(":")[0]) * 60 + minute;
        // Converts minutes to an angle at four minutes per degree, with midnight at 270. For 570
        // minutes, 570/4 is 142, and (142+270)%360 gives 52.
        this.degree[0] = (curTime / 4 + 270) % 360;

        // Rounds to the nearest multiple of 3.75. Here 52 % 3.75 is 3.25, which is more than half
        // a step, so times goes from 13 to 14 and the angle becomes 52.5.
        float mode = this.degree[0] % (15.0f / 4.0f);
        int times = (int) (this.degree[0] / (15.0f / 4.0f));
        if (mode > (15.0f / 4.0f) / 2.0) {
            times++;
        }
        mode = times * (15.0f / 4.0f);
        curTimeDegree = mode;
        this.degree[0] = curTimeDegree;
        // Each handle is placed by setting domove before its setAnimation call. domove then ends
        // at 2, so no handle is active until a touch picks one.
        domove = 0;
        setAnimation(degree[0]);
        domove = 1;
        setAnimation(degree[1]);
        domove = 2;
        showSelectedTime();
    }

    /**
     * 根据手机的分辨率dp 的单位转成px
     */
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private float[] lastx = {0, 0};
    private float[] lasty = {0, 0};


    private float[] degree = {0, 270};
    private int[] time = {360, 720};
    private Button seeBtn;
    private ArrayList<Float> arraydegrees;
    private ArrayList<Integer> arraycolor;
    private String data;
    private RelativeLayout linearLayout;
    private Float[] lastdegrees = {0f, 0f};

    /**
     * 转盘转动的动画
     */
    private void setAnimation(float degree) {

        //四个参数为中心点
        AnimationSet animationSet = new AnimationSet(true);

        // Rotates from the handle's previous angle to the new one, pivoting on the left-middle
        // point of the image view.
        RotateAnimation animation =
                new RotateAnimation(lastderees[domove], degree,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        // A zero duration combined with fillAfter makes the rotation jump instantly and stay
        // applied afterwards.
        animation.setDuration(0);
        animation.setFillAfter(true);

        animationSet.addAnimation(animation);
        animationSet.setFillAfter(true);

        view[domove].startAnimation(animationSet);
        lastderees[domove] = degree;
        showSelectedTime();
    }

    /**
     * 滑动屏幕旋转转盘
     */
    float MoveX, MoveY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == event.ACTION_DOWN) {
            // The dial centre is taken as 113dp on both axes of the touched layout. It is computed
            // only on the first touch.
            if (ViewX == 0) {
                ViewX = ViewY = dip2px(113f);
            }
            //开始的角度
            float tan2 = (event.getX() - ViewX) / (event.getY() - ViewY);
            tan2 = Math.abs(tan2);
            float fanwei2 = getDegree(tan2, event.getX(), event.getY());
            // A touch within 15 degrees of a handle grabs it, and handle 0 wins when both are
            // close. Anywhere else sets domove to 2, so move events are ignored.
            if (Math.abs(fanwei2 - degree[0]) <= 15f) {
                domove = 0;
            } else if (Math.abs(fanwei2 - degree[1]) <= 15f) {
                domove = 1;
            } else {
                domove = 2;
            }
        }
        if (event.getAction() == event.ACTION_UP) {
            domove = 2;
        }

        if (event.getAction() == event.ACTION_MOVE) {
            if (domove < 2) {
                float x, y;
                x = event.getX();
                y = event.getY();
                // The first move for a handle only records the finger position. Later moves rotate
                // the handle once the finger is more than 15 px from that recorded point on either
                // axis.
                if (lastx[domove] == 0) {
                    lastx[domove] = x;
                    lasty[domove] = y;
                } else {
                    if (Math.abs(lastx[domove] - x) > 15 || Math.abs(lasty[domove] - y) > 15) {
                        MoveX = x - ViewY;
                        MoveY = y - ViewY;
                        x = event.getX();
                        y = event.getY();
                        float tan1 = MoveX / MoveY;
                        tan1 = Math.abs(tan1);
                        float fanwei1 = getDegree(tan1, x, y);
                        degree[domove] = fanwei1;
                        if (-1 != degree[domove])
                            setAnimation(degree[domove]);
                    }
                }
            }

        }


        return false;
    }

    //根据x,y以及tan值获取在圆环中的位置，x,y
    private float getDegree(float tan1, float x, float y) {
        int degree = -1;
        int i;
        for (i = 0; i < list.length - 1; i++) {
            if (tan1 >= Float.valueOf(list[i]) && tan1 < Float.valueOf(list[i + 1])) {
                if (y < ViewY) {
                    if (x > ViewX) {
                        degree = 270 + i;
                    } else {
                        degree = 270 - i;
                    }
                } else {
                    if (x > ViewX) {
                        degree = 90 - i;
                    } else {
                        degree = 90 + i;
                    }
                }
                break;
            } else if (tan1 >= Float.valueOf(list[list.length - 1])) {
                if (y < ViewY) {
                    if (x > ViewX) {
                        degree = 0;
                    } else {
                        degree = 180;
                    }
                } else {
                    if (x > ViewX) {
                        degree = 0;
                    } else {
                        degree = 180;
                    }
                }
                break;
            } else if (tan1 < Float.valueOf(list[0])) {
                if (y < ViewY) {
                    if (x > ViewX) {
                        degree = 270;
                    } else {
                        degree = 270;
                    }
                } else {
                    if (x > ViewX) {
                        degree = 90;
                    } else {
                        degree = 90;
                    }
                }
                break;
            }
        }
        // Snaps the angle to the nearest 3.75-degree step. For example, with 275, 275 % 3.75 is
        // 1.25, which does not exceed 1.875, so times stays 73 and the result is 273.75.
        float mode = degree % (15.0f / 4.0f);
        int times = (int) (degree / (15.0f / 4.0f));
        if (mode > (15.0f / 4.0f) / 2.0) {
            times++;
        }
        return times * (15.0f / 4.0f);
    }


    //颜色赋值
    private void showSelectedTime() {
        // Builds consecutive sweep segments that sum to 360, each with its own colour. The green
        // part always runs from degree[1] up to degree[0], wrapping past 360 when degree[0] is the
        // smaller value.
        arraydegrees = new ArrayList<Float>();
        arraycolor = new ArrayList<Integer>();
        if (degree[0] > degree[1]) {
            arraydegrees.add(degree[1]);
            arraycolor.add(Color.WHITE);
            arraydegrees.add(degree[0] - degree[1]);
            arraycolor.add(Color.GREEN);
            arraydegrees.add(360 - degree[0]);
            arraycolor.add(Color.WHITE);
            fanshapedview.reset(arraydegrees, arraycolor);
        } else if (degree[0] < degree[1]) {
            arraydegrees.add(degree[0]);
            arraycolor.add(Color.GREEN);
            arraydegrees.add(degree[1] - degree[0]);
            arraycolor.add(Color.WHITE);
            arraydegrees.add(360 - degree[1]);
            arraycolor.add(Color.GREEN);
            fanshapedview.reset(arraydegrees, arraycolor);
        } else if (domove == 1) {
            arraydegrees.add(360f);
            arraycolor.add(Color.WHITE);
            fanshapedview.reset(arraydegrees, arraycolor);
        } else {
            arraydegrees.add(360f);
            arraycolor.add(Color.GREEN);
            fanshapedview.reset(arraydegrees, arraycolor);
        }
        // Reverses the onCreate mapping. Adding 90 moves 270 to 0, and four minutes per degree
        // then gives minutes since midnight: 52.5 becomes 142.5 and then 570, which is 09:30.
        float beginDegree = (degree[0] + 90) % 360;
        float endDegree = (degree[1] + 90) % 360;
        time[0] = (int) (beginDegree * 4f);
        time[1] = (int) (endDegree * 4f);
        String minute1;
        // A zero value is written as 00, while other values are not zero-padded, so 09:30 shows as
        // 9:30.
        if (time[1] % 60 == 0) {
            minute1 = "00";
        } else {
            minute1 = "" + time[1] % 60;
        }
        String minute0;
        if (time[0] % 60 == 0) {
            minute0 = "00";
        } else {
            minute0 = "" + time[0] % 60;
        }
        String hour1;
        if (time[1] / 60 == 0) {
            hour1 = "00";
        } else {
            hour1 = "" + time[1] / 60;
        }
        String hour0;
        if (time[0] / 60 == 0) {
            hour0 = "00";
        } else {
            hour0 = "" + time[0] / 60;
        }
        if (time[0] > time[1]) {
            timeTv.setText(hour1 + ":" + minute1 + "~" + hour0 + ":" + minute0);
        } else {
            timeTv.setText(hour1 + ":" + minute1 + "~" + hour0 + ":" + minute0);
        }
    }

    DecimalFormat df = new DecimalFormat("###.00");


    /**
     * Counts up to 9999 are returned as plain digits. Larger counts are divided by 10000 and
     * printed with two decimals, so 25000 gives 2.5 and the text 2.50.
     */
    public String FormatForumCount(int forumCount) {
        String countString = "";
        if (forumCount <= 9999) {
            countString = forumCount + "";
        } else {
            double fCount = (double) forumCount / 10000;
            countString = df.format(fCount);
        }
        return countString;
    }
}
