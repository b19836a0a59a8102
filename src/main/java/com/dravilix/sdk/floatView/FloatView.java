/*
 * Shows a draggable floating button as a singleton PopupWindow anchored to the activity's root
 * view. Dragging moves it, and releasing snaps it to the nearer screen edge. About three seconds
 * after the last release it shrinks to a small icon, and a touch restores the full icon. A click
 * on the full icon opens the user center dialog. startFloatView must run first, because it sets
 * the context, resources and views the other methods use. In parallel, a heartbeat request is sent
 * at once and then about every two minutes; response action 2 or 3 shows a blocking dialog whose
 * button logs out.
 */
package com.dravilix.sdk.floatView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dravilix.gather.YfSDK;
import com.dravilix.gather.connect.YfAPI;
import com.dravilix.httpconnect.YfHttpConnect;
import com.dravilix.sdk.dialog.CommomDialog;
import com.dravilix.sdk.dialog.UserCenterDialog;
import com.dravilix.sdk.net.model.HeartResult;
import com.dravilix.utils.LogUtil;
import com.dravilix.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow implements View.OnTouchListener {

    private ImageButton mFloatView;
    private View mFloatLayout;
    private Drawable drawable;

    private Resources resources;
    /**
     * Raw screen coordinates captured at ACTION_DOWN; every later drag offset is measured from
     * them.
     */
    private int startX;
    private int startY;
    private int desX;
    private int desY;

    /**
     * Set when the popup last snapped to the right edge; x positions passed to update then
     * subtract the content width so the button stays inside the screen.
     */
    private boolean isPopInRight = false;

    //存放，控件在窗口中初始位置
    private int inScreenX;
    /**
     * Current y offset used for every update; it starts at half the screen height, matching the
     * position showPop uses.
     */
    public int inScreenY;

    /**
     * Remembers whether ACTION_DOWN was consumed to enlarge a small icon, so the matching
     * ACTION_UP is consumed too and no click follows.
     */
    private boolean isDownRetureTrue;
    /**
     * Written by the countdown timer thread at tick 28 and by the icon setters; while true, clicks
     * are ignored.
     */
    private boolean mIsFloatViewSmall;
    private String floatBig = "dravilix_toolbar_big";
    private String floatSmall = "dravilix_toolbar_small";

    private Timer mTimer;
    /**
     * Countdown ticks of 100 ms; cancelTimer resets it to 0.
     */
    private int mCnt;

    private Timer mXintiaoTimer;

    private View mParentView;
    private Activity mContext;

    private static FloatView mInstance = null;

    /**
     * Created lazily on first call; later calls return the same object, so position and timer
     * fields persist between uses.
     */
    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    /**
     * 开启悬浮窗
     */
    public void startFloatView(Activity cxt) {
        // Must be assigned before initView, which resolves screen size, layout and drawables
        // through this activity.
        mContext = cxt;
        initView();
        startTimer();

        startXintiaoTimer();
    }

    private void initView() {
        //设置成屏幕中间
        inScreenY = Utils.getScreenHeight(mContext) / 2;
        // desY starts at the same value so that a release without any move keeps inScreenY at
        // mid-height, since ACTION_UP copies desY into inScreenY.
        desY = Utils.getScreenHeight(mContext) / 2;

        mFloatLayout = LayoutInflater.from(mContext).inflate(Utils.addRInfo("layout", "dravilix_service_floatwindow"), null, false);

        mFloatView = (ImageButton) mFloatLayout.findViewById(Utils.addRInfo("id", "img_floaindows"));
        mFloatView.setOnTouchListener(this);

        resources = mContext.getResources();
        drawable = resources.getDrawable(Utils.addRInfo("drawable", floatBig));

        YfSDK.getInstance().runOnMainThread(mContext, new Runnable() {
            @Override
            public void run() {
                // setBackground exists only from API 16 onward; on older releases this step is
                // skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mFloatView.setBackground(drawable);
                }
            }
        });

        // Anchor for showAtLocation; showPop does nothing while it is null.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsFloatViewSmall) {
                    showChildPop(); // 显示个人中心
                }
            }
        });

        //绑定悬浮部分的布局 ，这里的宽和高都必须为wrp
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        showPop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下   down
                LogUtil.e("down");
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                // A small icon is only enlarged on touch; consuming DOWN keeps the same touch from
                // opening the user center.
                if (mIsFloatViewSmall) {
                    isDownRetureTrue = true;
                    setIconBig();
                    return true;
                } else {
                    isDownRetureTrue = false;
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                //移动
                LogUtil.e("move");
                // Dragging stops the shrink countdown and resets its tick count.
                cancelTimer();
                desX = (int) event.getRawX() - startX + inScreenX;
                desY = (int) event.getRawY() - startY + inScreenY;

                update(isPopInRight ? (desX - getContentView().getWidth()) : desX, desY, -1, -1);
                return false;
            case MotionEvent.ACTION_UP:
                //抬起   up
                startTimer();
                // Only y is kept from the drag; x is recomputed by the edge snap below.
                inScreenY = desY;
                // A short drag off the edge it started near shrinks the icon instead of snapping
                // it.
                if (hintByAction(event)) {
                    return true;
                }
                /*
                 float view 回到x屏幕左侧或者右侧
                 先获取popupWindow当前位置，然后根据屏幕宽度的一半进行判断
                 */
                floatViewToGo();
                if (isDownRetureTrue) {
                    return true;
                }

                // Movement of 10 px or more on either axis counts as a drag and consumes UP; e.g.
                // 6 px across and 3 px down returns false, so the click fires.
                return Math.abs((int) event.getRawX() - startX) >= 10 || Math.abs((int) event.getRawY() - startY) >= 10;
            default:
                LogUtil.e("action: " + event.getAction());
                // Any other action, such as ACTION_CANCEL, is consumed.
                return true;
        }
    }

    /**
     * 显示个人中心
     */
    private void showChildPop() {
        // A new dialog is built on each click.
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        userCenterDialog.show(mContext.getFragmentManager(), "UserCenterDialog");
    }


    /**
     * True while the action-2 dialog is open; another action 2 in that time logs out directly
     * instead of stacking a second dialog.
     */
    private boolean isAuthing = false;

    /**
     * 定时发送心跳
     */
    private void startXintiaoTimer() {
        // A cancelled Timer cannot schedule again, so each cycle discards the old one and creates
        // a fresh one; this also keeps only one heartbeat chain running.
        cancleXintiaoTimer();
        if (mXintiaoTimer == null) {
            mXintiaoTimer = new Timer();
        }
        YfHttpConnect.getInstance().heart(new YfHttpConnect.YfHttpConnectResult<HeartResult>() {
            @Override
            public void suc(HeartResult result) {
                LogUtil.e("dravilix", "result action:" + result.getData().getAction());
                if (result.getData().getAction() == 2) {
                    if (isAuthing) {
                        YfAPI.getInstance().logout(mContext);
                    } else {
                        isAuthing = true;
                        // The dialog cannot be cancelled and has one button, so the only way out
                        // is the button, which logs out and clears isAuthing.
                        CommomDialog.getDefault().setTitle("温馨提示").setContent(result.getMsg()).setLeftText("确定").setShowOneBtn(true).setDiaCancelable(false)
                                .setLeftClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        YfAPI.getInstance().logout(mContext);
                                        CommomDialog.getDefault().dismiss();
                                        isAuthing = false;
                                    }
                                })
                                .show(mContext.getFragmentManager(), "tuichuyouxi");
                    }
                } else if (result.getData().getAction() == 3) {
                    // Action 3 shows the same logout dialog on every response and does not check
                    // or set isAuthing.
                    CommomDialog.getDefault().setTitle("温馨提示").setContent(result.getMsg()).setLeftText("确定").setShowOneBtn(true).setDiaCancelable(false)
                            .setLeftClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    YfAPI.getInstance().logout(mContext);
                                    CommomDialog.getDefault().dismiss();

                                }
                            })
                            .show(mContext.getFragmentManager(), "tuichuyouxi");
                }
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
        // Fires once after 120000 ms; the task calls startXintiaoTimer, which sends a new request
        // and schedules the next run, forming a repeating chain.
        mXintiaoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startXintiaoTimer();
            }
        }, 2 * 60 * 1000);

    }

    /**
     * 开始计时器
     */
    private void startTimer() {
        // Resets mCnt to 0, so the countdown always restarts from the beginning.
        cancelTimer();

        if (mTimer == null) {
            mTimer = new Timer();
        }

        // Ticks start at once and repeat every 100 ms. Tick 28 (about 2.7 s) marks the icon small
        // so clicks are ignored, and tick 30 swaps the drawable and stops the timer.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                if (mCnt == 28) {
                    // 变为小图标
                    mIsFloatViewSmall = true;
                }
                if (mCnt >= 30) {
                    setIconSmall();
                    cancelTimer();
                }
            }
        }, 0, 100);
    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        // Called from both the timer thread and the UI thread; mCnt is reset even when no timer
        // exists.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mCnt = 0;
    }

    private void cancleXintiaoTimer() {
        if (mXintiaoTimer != null) {
            mXintiaoTimer.cancel();
            mXintiaoTimer = null;
        }
    }

    /**
     * 小图标
     */
    public void setIconSmall() {
        // May run on the countdown thread, so the view changes are posted to the button's queue
        // instead of being made here.
        drawable = resources.getDrawable(Utils.addRInfo("drawable", floatSmall));
        mFloatView.post(new Runnable() {
            @Override
            public void run() {
                if (isPopInRight) {
                    getContentView().measure(0, 0);
                    // When docked right, only 7/22 of the width stays on screen; e.g. width 132 on
                    // a 1080 px screen gives x = 1080 − 42 = 1038.
                    update(Utils.getScreenWidth(mContext) - getContentView().getWidth() * 7 / 22, inScreenY, -1, -1);

                }

                mFloatView.setBackgroundResource(Utils.addRInfo("drawable", floatSmall));
                // Cancels again so a countdown started between scheduling and running this post
                // cannot shrink the icon a second time.
                cancelTimer();

                mIsFloatViewSmall = true;


            }
        });


    }

    /**
     * 大图标
     */
    private void setIconBig() {
        drawable = resources.getDrawable(Utils.addRInfo("drawable", floatBig));
        YfSDK.getInstance().runOnMainThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mFloatView.setBackground(drawable);
                }
                if (isPopInRight) {
                    // When docked right, the popup moves back so the full-size icon fits inside
                    // the right edge.
                    update(Utils.getScreenWidth(mContext) - getContentView().getWidth(), inScreenY, -1, -1);
                }
                mIsFloatViewSmall = false;
            }
        });

    }

    /**
     * 关闭悬浮窗，停止计时器并重置位置
     */
    public void onDestroyFloatView() {
        // Timers and the popup are touched only after startFloatView has set a context; position
        // fields are reset in every case.
        if (mContext != null) {
            if (isShowing()) {
                dismiss();
            }
            cancelTimer();
            cancleXintiaoTimer();
        }
        startX = 0;
        startY = 0;
        desX = 0;
        desY = 0;
        //存放，控件在窗口中初始位置
        inScreenX = 0;
        inScreenY = 0;
    }

    /**
     * 在屏幕左侧、高度一半的位置显示悬浮窗
     */
    public void showPop() {
        // Shows at x 0 and half the screen height, only when the anchor exists and the popup is
        // not already visible.
        if (mParentView != null && !isShowing()) {

            YfSDK.getInstance().runOnMainThread(mContext, new Runnable() {
                @Override
                public void run() {
                    showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, 0, Utils.getScreenHeight(mContext) / 2);

                }
            });


        }
    }

    /**
     * 隐藏悬浮按钮
     */
    public void ondismiss() {
        // Hides only the button; the popup and both timers keep running. Does nothing before
        // startFloatView.
        if (mFloatView != null) {
            LogUtil.e("dravilix", "ondissmiss");
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 重新显示悬浮按钮
     */
    public void resumePop() {
        if (mFloatView != null) {
            LogUtil.e("dravilix", "resumePop");
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据 MotionEvent event的动作判断是否要切换为小图标
     *
     * @param event
     * @return boolean
     */
    private boolean hintByAction(MotionEvent event) {
        // Shrinks only when the drag started within one view width of an edge and moved toward
        // that edge by more than a quarter but less than a full width; e.g. width 120, start 50,
        // release at 10 moves 40 (over 30, under 120), so it shrinks.
        boolean changFlag = false;
        //判断是否在最边上，距离消失最少有多少距离
        if (startX < getContentView().getWidth()) {
            //消失在窗口左边
            if ((startX - event.getRawX()) > (getContentView().getWidth() / 4) && (startX - event.getRawX()) < getContentView().getWidth()) {
                setIconSmall();
                changFlag = true;
            }
        } else if (startX > Utils.getScreenWidth(mContext) - getContentView().getWidth()) {
            //消失在窗口右边
            if ((event.getRawX() - startX) > (getContentView().getWidth() / 4) && (event.getRawX() - startX) < getContentView().getWidth()) {
                setIconSmall();
                changFlag = true;
            }
        }
        return changFlag;
    }

    /**
     * float view 回到x屏幕左侧或者右侧
     * 先获取popupWindow当前位置，然后根据屏幕宽度的一半进行判断
     */
    public void floatViewToGo() {
        int[] contentLocation = new int[2];
        this.getContentView().getLocationOnScreen(contentLocation);
        // Compares the content's left edge on screen with half the screen width (>> 1 halves it)
        // to choose the nearer side.
        if (contentLocation[0] < (Utils.getScreenWidth(mContext) >> 1)) {
            inScreenX = 0;
            //左回到左侧
            this.update(0, inScreenY, -1, -1);
            isPopInRight = false;
        } else {
            //回到右侧
            this.getContentView().measure(0, 0);
            // On the right, inScreenX becomes the screen width so drag offsets in onTouch are
            // measured from the right edge.
            inScreenX = Utils.getScreenWidth(mContext);
            this.update(Utils.getScreenWidth(mContext) - getContentView().getWidth(), inScreenY, -1, -1);
            isPopInRight = true;
        }
    }
}
