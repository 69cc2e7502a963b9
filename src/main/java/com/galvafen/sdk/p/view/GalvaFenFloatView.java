/*
 * A draggable floating button drawn in its own window above the app. initView prepares the image
 * and the window parameters, and show and hide add and remove the view through WindowManager. On a
 * touch, onTouchEvent records where the finger pressed inside the view. Each move or release then
 * places the window so that point stays under the finger, posting the update through a Handler. A
 * release that has moved less than controlledSpace pixels on both axes counts as a click and goes
 * to the listener stored by setOnClickListener.
 */
package com.galvafen.sdk.p.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvafen.sdk.utils.GalvaFenResourceUtil;

public class GalvaFenFloatView extends ImageView {
    private Context context;
    private int screenWidth, screenHeight;
    // 控件X,Y轴偏移量，最好获取showView的宽高
    private float mTouchX, mTouchY, x, y, startX, startY;
    // 控件区域位置偏移量
    private int controlledSpace = 10;
    // 控件的显示标记
    boolean isShow = false;
    // 控件的WindowManager对象
    private WindowManager windowManager;
    // 控件的LayoutParams参数
    private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
    // 保存点击事件
    private View.OnClickListener mClickListener;
    // Handler刷新View位置
    private Handler handler = new Handler();

    private int imgId;

    /**
     * This constructor does not call initView. windowManager and the window parameters stay unset
     * until initView runs, and show, hide and dragging all rely on them.
     */
    public GalvaFenFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalvaFenFloatView(Context context) {
        super(context);
        this.initView(context);

    }

    /**
     * Must run before show, hide or any touch, since addView and updateViewLayout both use the
     * windowManager and parameters set here.
     */
    public void initView(Context context) {
        imgId = GalvaFenResourceUtil.getDrawable(context, "xy_btn_user_center_float");
        this.windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setImageResource(imgId);
        // The window takes no key focus. With FLAG_NOT_TOUCH_MODAL, touches outside its bounds go
        // to the windows behind it, so the app stays usable while the button floats.
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        windowManagerParams.format = PixelFormat.TRANSLUCENT; // 背景透明
        // FLAG_NOT_FOCUSABLE 不可聚焦
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;
        // WRAP_CONTENT sizes the window to the image, so only the button area receives touches.
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Keeps imgId in step with the shown image, which calling setImageResource directly would not
     * do.
     */
    public void setImgResource(int id) {
        this.imgId = id;
        setImageResource(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // frame.top is used as the status bar height. Subtracting it turns raw screen y into the
        // window y used with top-left gravity; for example, raw y 450 with a 50 px bar gives y
        // 400.
        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are the finger's offset inside the view, so the view is dragged by
                // the point pressed rather than jumping to its corner. startX and startY are raw
                // screen positions kept for the click test.
                mTouchX = event.getX();
                mTouchY = event.getY();
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Moves once more on release, so the view ends at the final finger position.
                updateViewPosition();
                // The click test compares raw positions. Pressed at (100, 200) and released at
                // (105, 207) is a click, since both differ by less than 10. Released at (115,
                // 200), the view only moves.
                mTouchY = mTouchX = 0f;
                // 移动距离在阈值内视为点击
                if (Math.abs(x - startX) < controlledSpace
                        && Math.abs(event.getRawY() - startY) < controlledSpace) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                }
                break;
        }
        // Returning true consumes every event, so ImageView's own click handling never runs and
        // clicks come only from the test above.
        return true;
    }

    /**
     * isShow guards both calls, so removeView runs only on an added view and addView never adds
     * the view twice.
     */
    public void hide() {
        if (isShow) {
            windowManager.removeView(this);
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            windowManager.addView(this, windowManagerParams);
            isShow = true;
        }
    }

    /**
     * Stores the listener instead of passing it to the superclass, so only the click test in
     * onTouchEvent invokes it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    private void updateViewPosition() {
        // Posted runnables carry what 0, so any pending position update is dropped and only the
        // newest one runs. The position is taken when it is posted, so resetting the touch
        // offsets on ACTION_UP does not move the view.
        final int newX = (int) (x - mTouchX);
        // Example: raw x 300 with a press 20 px into the view gives newX 280, and y 400 with a 30
        // px offset gives newY 370.
        final int newY = (int) (y - mTouchY);
        handler.removeMessages(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 更新浮动窗口位置参数
                windowManagerParams.x = newX;
                windowManagerParams.y = newY;
                // 刷新显示
                windowManager.updateViewLayout(GalvaFenFloatView.this,
                        windowManagerParams);
            }
        });
    }
}
