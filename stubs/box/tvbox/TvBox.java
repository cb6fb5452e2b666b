/*
 * Stand-in for the TV box (its screen and remote control) on Robolectric: it starts the backend stand-in, runs
 * MyApplication, the launcher and the activities they start, presses keys, passes time, delivers the key events that
 * the app injects through Instrumentation, and tells what the screen shows. Used by the start command and the tests.
 */
package tvbox;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.input.InputManagerGlobal;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.eldenex.liveplus.activity.SplashActivity;
import com.ev.player.MyPlayerActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVideoView;

import backend.BackendServer;
import com.tvbus.engine.TVCore;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

public class TvBox {
    public static TvBox current;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public MediaPlayer player;
    private int toasts;

    /** Input the app injects (Instrumentation.sendKeySync) reaches the foreground window. */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class Input extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // Unlike the platform, which sends injected events through the system input pipeline,
            // this stub only posts the key to the main looper for the foreground window and
            // reports success for every event.
            new Handler(Looper.getMainLooper()).post(() -> current.dispatch((KeyEvent) event));
            return true;
        }
    }

    /** The box's network counters: bytes received on all its interfaces (/proc/net/dev). */
    @Implements(TrafficStats.class)
    public static class Net extends ShadowTrafficStats {
        @Implementation
        protected static long getTotalRxBytes() {
            long sum = 0;
            try {
                for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
                    if (line.contains(":")) sum += Long.parseLong(line.split(":")[1].trim().split("\\s+")[0]);
                }
            } catch (Exception e) {
                return TrafficStats.UNSUPPORTED;
            }
            return sum;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // Ignores uid and returns the whole host's received bytes, unlike Android, where the
            // count covers only that uid's traffic.
            return getTotalRxBytes();
        }
    }

    /** Powers the box on: backend, application, launcher; returns a second after a channel plays (or a dialog asks). */
    public static TvBox boot(String tag) {
        BackendServer.start(18686);
        TvBox box = current = new TvBox();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 300));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> box.player = mp);
        Intent launch = new Intent(app(), SplashActivity.class);
        if (tag != null) launch.putExtra("TAG", tag);
        box.start(launch);
        for (int i = 0; i < 150 && !(box.top() instanceof MyPlayerActivity && (box.playing() != null || box.dialog() != null)); i++) {
            box.waitSeconds(0.1);
        }
        box.waitSeconds(1);
        return box;
    }

    /** Powers the box off: the activities are destroyed, as when the system ends the app. */
    public void shutdown() {
        TVCore.getInstance().stop(); // the engine ends with the box: none of its events is left on the looper
        waitSeconds(0.3);
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (top() != null) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, starts the activities asked for and closes the finished ones. */
    public void settle() {
        ShadowLooper.idleMainLooper();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            start(next);
            ShadowLooper.idleMainLooper();
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        }
        if (!stack.isEmpty() && window().findFocus() == null) window().restoreDefaultFocus(); // a new window takes focus
    }

    /** Time passes: real time for the app's threads and timers, and the same on the main looper's clock. */
    public void waitSeconds(double seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
        settle();
    }

    private PopupWindow popup() {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The root view of the window in front: popup, dialog or activity. */
    public View window() {
        if (popup() != null) return popup().getContentView().getRootView();
        if (dialog() != null) return dialog().getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    /** A remote-control key, pressed and released. */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown key " + name);
        dispatch(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        dispatch(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }

    void dispatch(KeyEvent event) {
        try { // a key leaves touch mode, as the system's input dispatch does
            Method leave = ViewRootImpl.class.getDeclaredMethod("ensureTouchMode", boolean.class);
            leave.setAccessible(true);
            leave.invoke(window().getViewRootImpl(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        boolean handled = popup() != null ? window().dispatchKeyEvent(event)
                : dialog() != null ? dialog().dispatchKeyEvent(event) : top().dispatchKeyEvent(event);
        View focus = window().findFocus();
        int dir = switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT;
            default -> 0;
        };
        if (!handled && dir != 0 && focus != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            View next = focus.focusSearch(dir);
            if (next != null) next.requestFocus(dir);
        }
    }

    /** A long press of OK on the selected row of the focused list. */
    public void longPress() {
        View focus = window().findFocus();
        ListView list = (ListView) focus;
        int pos = list.getSelectedItemPosition();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getSelectedView(), pos, list.getItemIdAtPosition(pos));
        settle();
    }

    public View find(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View v = window().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on screen");
        return v;
    }

    public void click(String idName) {
        find(idName).performClick();
        settle();
    }

    public void type(String text) {
        EditText field = (EditText) window().findFocus();
        field.setText(text);
        field.setSelection(text.length());
        settle();
    }

    public void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        settle();
    }

    /** The URL the playing player has open. */
    public String playing() {
        for (View v : views(top().getWindow().getDecorView())) {
            if (v instanceof VideoView && v.isShown() && shadowOf((VideoView) v).getCurrentVideoState() == ShadowVideoView.START) {
                return shadowOf((VideoView) v).getVideoPath();
            }
        }
        return player instanceof IjkMediaPlayer ijk && ijk.isPlaying() ? ijk.getDataSource() : null;
    }

    public String latestToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(t.getView());
    }

    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup g && !(g instanceof ListView)) {
                for (int c = 0; c < g.getChildCount(); c++) all.add(g.getChildAt(c));
            }
        }
        return all;
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root)) {
            if (v instanceof TextView t && v.getVisibility() == View.VISIBLE && t.getText().length() > 0) sb.append(sb.length() > 0 ? " " : "").append(t.getText());
        }
        return sb.toString();
    }

    /** What the screen shows now. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        for (View v : views(window())) {
            if (!v.isShown() || v.getId() <= 0) continue;
            String name = v.getResources().getResourceEntryName(v.getId());
            if (v instanceof TextView t && t.getText().length() > 0) sb.append("  ").append(name).append(": ").append(t.getText()).append('\n');
            if (v instanceof ListView list) {
                sb.append("  ").append(name).append(list.hasFocus() ? " (focused)" : "").append(":");
                for (int i = 0; i < list.getChildCount(); i++) {
                    boolean sel = list.getFirstVisiblePosition() + i == list.getSelectedItemPosition();
                    sb.append(sel ? " [" : " | ").append(texts(list.getChildAt(i))).append(sel ? "]" : "");
                }
                sb.append('\n');
            }
        }
        if (popup() != null) sb.append("  (popup open)\n");
        if (dialog() != null) sb.append("  (dialog open)\n");
        if (ShadowToast.shownToastCount() > toasts) sb.append("  toast: ").append(latestToast()).append('\n');
        toasts = ShadowToast.shownToastCount();
        return sb.append("  playing: ").append(playing()).toString();
    }

    /** A picture of the screen (the activity, and a popup or dialog over it). */
    public void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        View front = window();
        if (front != root) {
            canvas.translate((root.getWidth() - front.getWidth()) / 2f, (root.getHeight() - front.getHeight()) / 2f);
            front.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
