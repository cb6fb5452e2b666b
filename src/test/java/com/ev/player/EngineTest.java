/*
 * Robolectric tests of playback through the streaming engines, the announcement, the exit dialog,
 * the About screen, voice-assistant broadcasts and the home key, all driven through TvBox. Engine
 * callbacks are imitated by posting TVBusEvent objects on the default EventBus, and voice commands
 * are sent as "etv.ai.msg" broadcasts. Quitting is checked by refusing System.exit through a
 * temporary SecurityManager, so the test JVM keeps running.
 */
package com.ev.player;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenex.liveplus.activity.AboutActivity;
import com.ev.player.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.security.Permission;

import tv.bus.model.TVBusEvent;
import tvbox.TvBox;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Base of the test backend's live stream URLs.
     */
    private static final String LIVE = "http://127.0.0.1:18686/live/";
    private TvBox box;
    /**
     * Set by the SecurityManager in quits when an exit is requested.
     */
    private boolean exited;

    @After
    public void off() {
        if (box != null) box.shutdown();
    }

    private String text(String id) {
        return ((TextView) box.find(id)).getText().toString();
    }

    private boolean shown(String id) {
        try {
            // find throws IllegalArgumentException for an id that is not in the current window,
            // and that case counts as not shown.
            return box.find(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void tvbus(String event, String json) {
        // Delivered the same way engine callbacks are, to every subscriber of TVBusEvent.
        EventBus.getDefault().post(new TVBusEvent(event, json));
    }

    private void ai(String type, String id) {
        // channelid is null for commands that carry no channel.
        box.broadcast(new Intent("etv.ai.msg").putExtra("type", type).putExtra("channelid", id));
    }

    /** Runs r with System.exit refused; checks it was asked for. */
    private void quits(Runnable r) {
        exited = false;
        System.setSecurityManager(new SecurityManager() {
            // Granting every other permission is what lets the finally block remove this manager
            // again.
            @Override public void checkPermission(Permission p) { }
            // Throwing here stops System.exit from ending the test JVM.
            @Override public void checkExit(int status) { exited = true; throw new SecurityException("exit"); }
        });
        try {
            r.run();
        } catch (SecurityException e) {
            // System.exit refused
        } finally {
            System.setSecurityManager(null);
        }
        // settle lets work queued before the refused exit run, so checks such as isFinishing see
        // its effects.
        box.settle();
        assertTrue("System.exit called", exited);
    }

    @Test
    public void tvbusChannelPlaysAndReportsStatus() {
        box = TvBox.boot("201");
        box.waitSeconds(1); // the engine reports asynchronously
        assertEquals(LIVE + "hunan", box.playing());
        box.waitSeconds(3);
        // After 3 s the speed label shows a whole number of kb/s.
        assertTrue(text("buffer_prompt"), text("buffer_prompt").matches("\\d+ kb/s"));
        // onStop with errno -104 shows a retry text and the error view, unlike errno -5 in
        // engineStatusBranches, which does neither.
        tvbus("onStop", "{\"errno\":-104}");
        assertEquals("-104 Retry...", text("buffer_prompt"));
        assertTrue(shown("show_error"));
    }

    @Test
    public void forceChannelPlaysLocalStreamWithSpeed() {
        box = TvBox.boot("202");
        box.waitSeconds(3);
        assertEquals("http://127.0.0.1:9906/zjws", box.playing());
        String speed = text("buffer_prompt");
        // The pattern [1-9]\d* rules out 0 and leading zeros, so the local stream must be
        // delivering data.
        assertTrue(speed, speed.matches("[1-9]\\d* kb/s"));
    }

    @Test
    public void announcementScrollsInMarquee() {
        box = TvBox.boot(null);
        assertTrue(shown("tv_admsg"));
        assertEquals("欢迎收看直播，本公告为测试数据", text("tv_admsg"));
    }

    @Test
    public void exitDialogCancelsAndQuitsSavingChannel() {
        box = TvBox.boot("203");
        Activity player = box.top();
        box.key("DPAD_CENTER"); // closes the first-run tips
        box.key("BACK");
        // The exit dialog's QR code image must already be loaded when the dialog opens.
        assertNotNull(((ImageView) box.find("iv_exit_qrcode")).getDrawable());
        assertTrue(shown("iv_exit_qrcode"));
        box.click("tv_cancel");
        assertFalse(shown("iv_exit_qrcode"));
        box.key("BACK");
        // Confirming exit requests System.exit and finishes the player.
        quits(() -> box.click("tv_exit"));
        assertTrue(player.isFinishing());
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(TvBox.app());
        // Both values are read back as strings from the same preferences file that
        // SharedPreferencesUtils uses.
        assertEquals("2", prefs.GetData("channel_classifyid"));
        assertEquals("2", prefs.GetData("channel_index"));
    }

    @Test
    public void menuAndDisclaimerOpenAbout() {
        box = TvBox.boot(null);
        box.key("DPAD_CENTER");
        box.key("MENU");
        assertTrue(box.top() instanceof AboutActivity);
        // MENU opens About without the disclaimer.
        assertFalse(shown("about_disclaimer"));
        box.key("BACK");
        assertTrue(box.top() instanceof MyPlayerActivity);
        // With no list open, BACK brings up the exit dialog, whose tv_disclaimer opens About with
        // the disclaimer shown.
        box.key("BACK");
        box.click("tv_disclaimer");
        assertTrue(box.top() instanceof AboutActivity);
        assertTrue(shown("about_disclaimer"));
    }

    @Test
    public void aiVoiceCommands() {
        box = TvBox.boot(null);
        box.key("DPAD_CENTER");
        ai("A5", null);
        assertEquals("收藏成功", box.latestToast());
        // A3 moves to CCTV-2's stream and A2 moves back to CCTV-1's; each switch gets 2.5 s.
        ai("A3", null);
        box.waitSeconds(2.5);
        assertEquals(LIVE + "cctv2.ts", box.playing());
        ai("A2", null);
        box.waitSeconds(2.5);
        assertEquals(LIVE + "cctv1.m3u8", box.playing());
        // A1 with channel id 13 plays that channel, and type X with 301 also plays the channel it
        // names.
        ai("A1", "13");
        box.waitSeconds(1);
        assertEquals(LIVE + "dfws.m3u8", box.playing());
        ai("X", "301");
        box.waitSeconds(1);
        assertEquals(LIVE + "jlp.m3u8", box.playing());
        // back opens the exit dialog, and exit quits the app.
        ai("back", null);
        box.waitSeconds(1);
        assertTrue(shown("iv_exit_qrcode"));
        Activity player = box.top();
        quits(() -> ai("exit", null));
        assertTrue(player.isFinishing());
    }

    @Test
    public void homeKeyEndsTheApp() {
        box = TvBox.boot(null);
        Activity player = box.top();
        // Only the homekey reason quits; recentapps leaves the player running.
        box.broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertFalse(player.isFinishing());
        quits(() -> box.broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")));
        assertTrue(player.isFinishing());
    }

    @Test
    public void engineStatusBranches() throws Exception {
        box = TvBox.boot("201");
        box.waitSeconds(1); // the engine reports asynchronously
        tvbus("onPrepared", "{\"hls\":\"" + LIVE + "jlp.m3u8\"}"); // no http: nothing new plays
        box.waitSeconds(1);
        assertEquals(LIVE + "hunan", box.playing());
        // download_rate 64000 is shown divided by 1000, as 64 kb/s.
        tvbus("onInfo", "{\"buffer\":50,\"download_rate\":64000}");
        assertEquals("64 kb/s", text("buffer_prompt"));
        // With errno -5 the number is shown as a rate and no error view appears.
        tvbus("onStop", "{\"errno\":-5}");
        assertEquals("-5 kb/s", text("buffer_prompt"));
        assertFalse(shown("show_error"));
        box.key("DPAD_CENTER");
        box.key("1"); // number 12: the ForceTV channel
        box.key("2");
        box.waitSeconds(4);
        assertEquals("http://127.0.0.1:9906/zjws", box.playing());
        // the engine drops the channel: query_chan_info answers without <channel>
        new URL("http://127.0.0.1:9906/api?func=stop_all_chan").openStream().close();
        // Once the engine has stopped the channel, the next status check shows 0 kb/s within 3 s.
        box.waitSeconds(3);
        assertEquals("0 kb/s", text("buffer_prompt"));
    }
}
