/*
 * Puts a full-width floating band holding one back button at the bottom of the screen, above other
 * apps. Building the object adds the band to the window manager at once. A tap brings this app's
 * task back to the front and then removes the band. After removal, isValid reports false, so an
 * owner can see that the band is gone and build a new one.
 */
package com.selvelio.backbar;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The overlay drawn on screen is mFrameLayout, which holds the inflated layout; this View instance
 * only carries the context and the state.
 */
public class BackBarOverlay extends View {
    private static final Logger logger = LoggerFactory.getLogger(BackBarOverlay.class);

    private Context mContext;
    private WindowManager mWindowManager;
    private android.widget.FrameLayout mFrameLayout;
    /**
     * Set true when the band is added and false once destroy removes it.
     */
    private boolean isValid;

    public BackBarOverlay(Context context) {
        super(context);
        logger.debug("[constructor()]");
        this.mContext = context;

        mFrameLayout = new FrameLayout(mContext);
        isValid = true;
        addToWindowManager();
    }

    private void addToWindowManager() {
        logger.debug("[addToWindowManager()]");

        // WRAP_CONTENT height makes the band only as tall as the inflated layout.
        // FLAG_NOT_TOUCH_MODAL sends touches outside the band on to the windows behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // Anchor the overlay at the bottom of the screen
        params.gravity = Gravity.BOTTOM;
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mFrameLayout, params);

        final LayoutInflater inflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated straight into the frame that is already attached, so
        // R.id.imageView must exist in floating_back_button for the lookup below.
        inflater.inflate(R.layout.floating_back_button, mFrameLayout);

        ImageView img = (ImageView)mFrameLayout.findViewById(R.id.imageView);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("[BackBarOverlay.onClick] Click on back button!");
                // The task is moved first, then the band is removed, so the button goes away as
                // the app comes back.
                moveBack(mContext);
                destroy();
            }
        });
    }

    public void destroy() {
        logger.debug("[destroy()]");

        // removeView needs the frame to still be attached, so this runs at most once for each
        // overlay.
        mWindowManager.removeView(mFrameLayout);
        isValid = false;
    }

    protected void moveBack(Context context) {
        logger.debug("[moveBack()]");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE puts no cap on the list. Every task whose base activity name
            // contains this package name is moved to the front, not just the first one found.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
            for(int i=0; i< taskInfo.size(); i++){
                if(taskInfo.get(i).baseActivity.toShortString().contains(context.getPackageName())){
                    am.moveTaskToFront(taskInfo.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                    logger.debug("Activity found, going back!");
                }
            }
        } else {
            // Below API 11 nothing is moved; only this error is logged.
            logger.error("[moveBack()] This library is designed to work on API 11 or upper.");
        }
    }


    public boolean isValid() {
        return isValid;
    }
}
