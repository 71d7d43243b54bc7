/*
 * Runs a Qt-backed Android service that keeps a small overlay window, showing a title and a
 * meeting ID, above other apps, and can also put itself in the foreground with an ongoing
 * notification. Callers never bind to it; they send intents, built by the static helpers or
 * elsewhere, and onStartCommand dispatches each action to text updates, show(), hide() or the
 * notification code. onCreate must run first, since it inflates the view, builds the shared layout
 * params and fetches the window manager that later steps use. The window can be dragged by touch,
 * and a tap on it, on its close button or on the notification opens MontageActivity. Orientation
 * changes are sent on to listeners as a broadcast.
 */
package com.norletor.smartmirror;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.selvelio.MontageActivity;

import org.qtproject.qt5.android.bindings.QtService;

public class MontageService extends QtService {
    public static final String TAG = "com.norletor.smartmirror.MontageService";
    /**
     * Action of the broadcast sent from onConfigurationChanged; NEW_ROTATION_VALUE is the extra
     * key that carries the new Configuration orientation int.
     */
    static final String NEW_ROTATION_UPDATE = "MontageService.NEW_ROTATION_UPDATE";
    static final String NEW_ROTATION_VALUE = "MontageService.NEW_ROTATION_VALUE";

    /**
     * Each action string below is matched in onStartCommand's switch; an action that matches none
     * of them does nothing and returns START_NOT_STICKY.
     */
    final static String ACTION_START_FOREGROUND = "com.norletor.smartmirror.MontageService.ACTION_START_FOREGROUND";
    final static String ACTION_STOP_FOREGROUND = "com.norletor.smartmirror.MontageService.ACTION_STOP_FOREGROUND";
    public final static String ACTION_START = "com.norletor.smartmirror.MontageService.ACTION_START";
    public final static String ACTION_SHOW = "com.norletor.smartmirror.MontageService.ACTION_SHOW";
    public final static String ACTION_HIDE = "com.norletor.smartmirror.MontageService.ACTION_HIDE";
    public final static String ACTION_UPDATE_STRINGS = "com.norletor.smartmirror.MontageService.ACTION_UPDATE_STRINGS";

    public final static String INTENT_EXTRA_FLOATING_WINDOW_TITLE = "com.norletor.smartmirror.MontageService.INTENT_EXTRA_FLOATING_WINDOW_TITLE";
    /**
     * Holds the same key string as INTENT_EXTRA_FLOATING_WINDOW_TITLE, so an extra put under
     * either name is read under the other; ACTION_START_FOREGROUND reads the notification title
     * through the window-title key.
     */
    public final static String INTENT_EXTRA_NOTIFICATION_TITLE = "com.norletor.smartmirror.MontageService.INTENT_EXTRA_FLOATING_WINDOW_TITLE";
    public final static String INTENT_EXTRA_FLOATING_WINDOW_MEETING_ID = "com.norletor.smartmirror.MontageService.INTENT_EXTRA_FLOATING_WINDOW_MEETING_ID";
    public final static String INTENT_EXTRA_NOTIFICATION_TEXT = "com.norletor.smartmirror.MontageService.INTENT_EXTRA_NOTIFICATION_TEXT";
    /**
     * A fixed ID means each createNotification call posts to the same slot, replacing the
     * foreground notification rather than adding another.
     */
    public final static int NOTIFICATION_ID = 1;
    public final static String CHANNEL_NAME = "MontageServiceForegroundChannel";
    public final static String CHANNEL_ID = "11111";

    private TextView mFloatingWindowTitle;
    private TextView mFloatingWindowMeetingID;

    private View mFloatingWindowView;
    private View mFloatingWindowTexts;
    private WindowManager mWindowManager;
    /**
     * Shared by onCreate, show() and the drag handler; the drag handler writes x and y here, so
     * show() after hide() re-adds the window where it was last dragged.
     */
    private WindowManager.LayoutParams params;
    /**
     * Display width in pixels, read once in onCreate and used for the initial right-edge placement
     * and the drag clamp.
     */
    private int mScreenWidth;
    private String notificationTitle;
    private String notificationText;
    private String mTitle;
    private String mMeetingID;

    /**
     * ACTION_START only sets the two texts; the window stays detached until an ACTION_SHOW intent
     * arrives.
     */
    public static void start(Context context,String windowTitle, String meetingID){
        Log.i(TAG, "start()");
        Intent intent = new Intent(context, MontageService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(INTENT_EXTRA_FLOATING_WINDOW_TITLE, windowTitle);
        intent.putExtra(INTENT_EXTRA_FLOATING_WINDOW_MEETING_ID, meetingID);

        context.startService(intent);
    }
    /**
     * The window title argument becomes the notification title; the notification itself is posted
     * by createNotification when onStartCommand handles ACTION_START_FOREGROUND.
     */
    public static void startForeground(Context context, String windowTitle, String notificationText) {
        Log.i(TAG, "startForeground()");
        Intent intent = new Intent(context, MontageService.class);
        intent.setAction(ACTION_START_FOREGROUND);
        intent.putExtra(INTENT_EXTRA_FLOATING_WINDOW_TITLE, windowTitle);
        intent.putExtra(INTENT_EXTRA_NOTIFICATION_TEXT, notificationText);

        context.startService(intent);
    }
    /**
     * onStartCommand answers this action by calling Service.stopForeground(true), which is not
     * this static overload taking a Context.
     */
    public static void stopForeground(Context context){
        Log.i(TAG, "stopForeground()");
        Intent intent = new Intent(context, MontageService.class);
        intent.setAction(ACTION_STOP_FOREGROUND);
        context.startService(intent);
    }

    /**
     * Calling addView while the view is already attached throws, and the catch only prints the
     * trace, so a repeated ACTION_SHOW does not stop the service.
     */
    public void show(){
        Log.d(TAG, "show()");
        if (mWindowManager != null && mFloatingWindowView!=null) {
            try {
                mWindowManager.addView(mFloatingWindowView, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Detaches the overlay without discarding it; the view and params stay in fields so show() can
     * attach them again, and removing a view that is not attached throws into the catch.
     */
    public void hide(){
        Log.d(TAG, "hide()");
        if (mWindowManager != null && mFloatingWindowView!=null) {
            try {
                mWindowManager.removeView(mFloatingWindowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        Log.i(TAG, ">onCreate() - MontageService!");
        super.onCreate();

        // Inflated with a null parent because the view is attached to the window manager, not to a
        // view hierarchy.
        LayoutInflater inflater = LayoutInflater.from(this);
        mFloatingWindowView = inflater.inflate(R.layout.layout_floating_window, null);
        mFloatingWindowTexts = mFloatingWindowView.findViewById(R.id.floating_window_texts);
        mFloatingWindowTitle = mFloatingWindowTexts.findViewById(R.id.title);
        mFloatingWindowMeetingID = mFloatingWindowTexts.findViewById(R.id.meetingID);

        mFloatingWindowTitle.setText(mTitle);
        mFloatingWindowMeetingID.setText(mMeetingID);

        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O onward, and older releases
        // use TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        int LAYOUT_FLAG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;

        // Measuring with UNSPECIFIED gives the view's natural size before it is attached, which
        // the start position needs.
        mFloatingWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mFloatingWindowView.getMeasuredWidth();
        mFloatingWindowView.getMeasuredHeight();

        // start in the top right corner
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // With LEFT gravity x is the left edge: a 1080-pixel screen and a 300-pixel view give x =
        // 780, so the right edge meets the screen edge.
        params.x = mScreenWidth - width;
        params.y = 0;

        ImageView closeButton = mFloatingWindowView.findViewById(R.id.close_btn);
        // The close button opens MontageActivity and does not hide the window or stop the service;
        // NEW_TASK is required to start an activity from a service context.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MontageService.this, MontageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ImageView floatingIcon = mFloatingWindowView.findViewById(R.id.floating_window_icon);
        // Touches on the window body drive both dragging and tapping; a child with its own click
        // listener, such as the close button, takes its taps first.
        mFloatingWindowView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            // Holds the previous event's action so ACTION_UP can tell a tap (DOWN directly
            // followed by UP) from the end of a drag.
            private int lastAction;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //remember the initial position.
                        initialX = params.x;
                        initialY = params.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Returning true on DOWN is what keeps the MOVE and UP events of this
                        // gesture coming to this listener.
                        lastAction = event.getAction();
                        return true;
                    case MotionEvent.ACTION_UP:
                        //As we implemented on touch listener with ACTION_MOVE,
                        //we have to check if the previous action was ACTION_DOWN
                        //to identify if the user clicked the view or not.
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                            // A single MOVE event, even a one-pixel jitter, turns the gesture into
                            // a drag and skips this launch.
                            Intent intent = new Intent(MontageService.this, MontageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        lastAction = event.getAction();
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        //Calculate the X and Y coordinates of the view.
                        if (initialX + mFloatingWindowView.getMeasuredWidth() > mScreenWidth) {
                            // Only the gesture's starting X is pulled back so the right edge sits
                            // on the screen edge; the resulting x still follows the finger.
                            initialX = mScreenWidth - mFloatingWindowView.getMeasuredWidth();
                        }

                        // The offset is measured from where the gesture started, not from the last
                        // event, so rounding does not build up: start x 780, with the touch moving
                        // from rawX 500 to 450, gives x = 730.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        // Touches only reach an attached view, so the view is attached whenever
                        // this update runs.
                        mWindowManager.updateViewLayout(mFloatingWindowView, params);
                        lastAction = event.getAction();
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed and leave lastAction
                // unchanged.
                return false;
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so all control goes through
        // startService intents.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The broadcast has no package or permission set; listeners register for
        // NEW_ROTATION_UPDATE and read a Configuration.ORIENTATION_* value.
        Intent updateRotationIntent = new Intent();
        updateRotationIntent.setAction(NEW_ROTATION_UPDATE);
        updateRotationIntent.putExtra(NEW_ROTATION_VALUE, newConfig.orientation);
        sendBroadcast(updateRotationIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        String action = intent.getAction();
        // Nothing is dispatched without an action or a window manager; START_REDELIVER_INTENT asks
        // the system to redeliver this intent if the process is killed, while handled intents
        // return START_NOT_STICKY.
        if (action == null || mWindowManager == null) {
            return START_REDELIVER_INTENT;
        }
        switch (action){
            case ACTION_START_FOREGROUND:
                Log.i(TAG, "ACTION_START_FOREGROUND");
                // Both values go into fields because createNotification reads them from there
                // rather than from the intent.
                notificationTitle = intent.getStringExtra(INTENT_EXTRA_FLOATING_WINDOW_TITLE);
                notificationText = intent.getStringExtra(INTENT_EXTRA_NOTIFICATION_TEXT);
                createNotification();
                break;

            case ACTION_STOP_FOREGROUND:
                Log.i(TAG, "ACTION_STOP_FOREGROUND");
                // Removes the notification and leaves foreground state, but the service and its
                // overlay keep running.
                stopForeground(true);
                break;
            case ACTION_SHOW:
                Log.i(TAG, "ACTION_SHOW");
                String windowTitle = intent.getStringExtra(INTENT_EXTRA_FLOATING_WINDOW_TITLE);
                String meetingID = intent.getStringExtra(INTENT_EXTRA_FLOATING_WINDOW_MEETING_ID);
                mFloatingWindowTitle.setText(windowTitle);
                mFloatingWindowMeetingID.setText(meetingID);
                show();
                break;
            case ACTION_UPDATE_STRINGS:
                Log.i(TAG, "ACTION_UPDATE_STRINGS");
                // windowTitle and meetingID are declared in the ACTION_SHOW case; all cases share
                // one switch scope, so later cases reuse them, and putting braces around that case
                // would stop these lines compiling.
                windowTitle = intent.getStringExtra(INTENT_EXTRA_FLOATING_WINDOW_TITLE);
                meetingID = intent.getStringExtra(INTENT_EXTRA_FLOATING_WINDOW_MEETING_ID);
                mFloatingWindowTitle.setText(windowTitle);
                mFloatingWindowMeetingID.setText(meetingID);
                break;
            case ACTION_HIDE:
                Log.i(TAG, "ACTION_HIDE");
                hide();
                break;

            case ACTION_START:{
                Log.i(TAG, "ACTION_START");
                windowTitle = intent.getStringExtra(INTENT_EXTRA_FLOATING_WINDOW_TITLE);
                meetingID = intent.getStringExtra(INTENT_EXTRA_FLOATING_WINDOW_MEETING_ID);
                mFloatingWindowTitle.setText(windowTitle);
                mFloatingWindowMeetingID.setText(meetingID);
                break;
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Reads notificationTitle and notificationText, so they must be set first, then makes the
     * service a foreground service with the built notification.
     */
    private void createNotification() {
        Intent notificationIntent = new Intent(this, MontageActivity.class);

        PendingIntent intent;
        // FLAG_IMMUTABLE exists from Android M onward and newer releases require a mutability flag
        // on PendingIntents, so older releases get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setAutoCancel(false)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setContentIntent(intent)
                .setOngoing(true);
        // startForeground rejects a notification without a small icon on every release.
        notificationBuilder.setSmallIcon(R.drawable.ic_status_notification);
        // From Oreo onward a channel must exist before posting; creating one again with the same
        // ID on each call does not add a duplicate. Below Oreo the priority does the job of the
        // channel importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        } else {
            // pre Oreo
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        Notification notification = notificationBuilder.build();
        // These flags stop the notification from being swiped away or cleared by the user.
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        // Resolves to Service.startForeground(int, Notification), not to the static helper of the
        // same name.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy(){
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        if (mFloatingWindowView != null) {
            // the view may never have been added, or already removed by hide()
            try {
                // Removes the overlay here so it does not stay on screen after the service is
                // destroyed.
                mWindowManager.removeView(mFloatingWindowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
