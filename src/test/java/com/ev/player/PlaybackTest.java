/*
 * Drives the player app end to end on Robolectric through TvBox. Each test boots the box, then
 * presses remote keys or sends broadcasts and lets time pass. It then checks which URL is playing
 * and what the named views show. The box field holds the one running instance. boot shuts any
 * earlier box down before starting a new one, and tearDown powers the last one off, so no activity
 * or engine work carries into the next test. Every expected stream URL points at the loopback
 * backend on port 18686, which url builds.
 */
package com.ev.player;

import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.eldenex.common.util.DbUtil;
import com.ev.player.util.SharedPreferencesUtils;
import com.jupiter.http.InterfaceConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tvbox.TvBox;

import static com.jupiter.http.InterfaceConfig.PARAM;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private TvBox box;

    @After
    public void tearDown() {
        if (box != null) box.shutdown();
    }

    /** Boots the box; with closeTips the first key (which only closes the first-run tips) is pressed. */
    private void boot(String tag, boolean closeTips) {
        if (box != null) box.shutdown();
        box = TvBox.boot(tag);
        if (closeTips) box.key("DPAD_CENTER");
    }

    private static String url(String file) {
        return "http://127.0.0.1:18686/live/" + file;
    }

    private String text(String id) {
        return ((TextView) box.find(id)).getText().toString();
    }

    private String shown(String id) {
        // On failure the message carries the whole screen dump, so a missing view shows what was
        // on screen instead.
        assertTrue(id + " not shown:\n" + box.screen(), box.find(id).isShown());
        return text(id);
    }

    private void keysThenWait(double seconds, String... keys) {
        for (String k : keys) box.key(k);
        // All keys go in back to back before one wait, so a two-digit number like 9 then 9 lands
        // inside a single entry window.
        box.waitSeconds(seconds);
    }

    private static String md5(String s) throws Exception {
        // Gives lower-case hex of the MD5 of the UTF-8 bytes, which is always 32 characters, so
        // substring(8, 24) below takes the middle 16.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void appStartFillsDeviceParamsAndKeys() throws Exception {
        boot(null, false);
        assertEquals(url("cctv1.m3u8"), box.playing());
        // Six upper-case hex pairs joined by colons; the value itself is the assertion message, so
        // a bad MAC shows in the failure.
        assertTrue(PARAM.MAC_LAN, PARAM.MAC_LAN.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertFalse(PARAM.CPUID.isEmpty());
        assertFalse(PARAM.CPUKEY.isEmpty());
        assertEquals(PARAM.CPUKEY.toLowerCase(), PARAM.CPUKEY);
        assertEquals(Build.MODEL, PARAM.MODEL);
        assertEquals("1", PARAM.APP_VERSION);
        assertEquals("com.yby.live.v6.xingyun", PARAM.APP_PKG);
        // DbUtil.KEY must be the lower-case middle 16 hex characters of MD5(MAC followed by CPU
        // key), while KEY_1 and KEY_2 use the same slice but in upper case.
        assertEquals(md5(PARAM.MAC_LAN + PARAM.CPUKEY).substring(8, 24), DbUtil.KEY);
        assertEquals(md5(InterfaceConfig.KEY_0).substring(8, 24).toUpperCase(), InterfaceConfig.KEY_1);
        assertEquals(md5(PARAM.MAC_LAN).substring(8, 24).toUpperCase(), InterfaceConfig.KEY_2);
    }

    @Test
    public void launchPlaysFirstChannelThenTheLastWatched() {
        boot(null, false);
        assertEquals(url("cctv1.m3u8"), box.playing());
        assertEquals("CCTV-1 综合", shown("v_right_name"));
        // on the first run the tips overlay stands in for the banner; the banner holds the channel
        assertEquals("1", text("channel_order"));
        assertEquals("CCTV-1 综合", text("channel_name"));

        SharedPreferencesUtils prefs = new SharedPreferencesUtils(TvBox.app());
        // Stores a last-watched position; the next boot is expected to resume it, which here is
        // the channel numbered 13.
        prefs.SaveData("channel_classifyid", "2");
        prefs.SaveData("channel_index", "2");
        boot(null, false);
        assertEquals(url("dfws.m3u8"), box.playing());
        assertEquals("13", text("channel_order")); // the banner, shown for 2 s, held this channel
        assertEquals("东方卫视", text("channel_name"));
        assertEquals("东方卫视", shown("v_right_name"));
    }

    @Test
    public void upDownSwitchInTheCategoryAfterTheTimer() {
        boot(null, true);
        box.key("DPAD_DOWN");
        assertEquals("2", shown("channel_order"));
        // The banner already shows 2 right after the key, but the URL only changes once this wait
        // has passed the switch timer.
        box.waitSeconds(2.5);
        assertEquals(url("cctv2.ts"), box.playing());
        keysThenWait(2.5, "DPAD_UP");
        assertEquals(url("cctv1.m3u8"), box.playing());
    }

    @Test
    public void digitsPlayThatNumberOrTellThereIsNone() {
        boot(null, true);
        box.key("1");
        box.key("3");
        assertEquals("13", shown("number_swich"));
        // Long enough for digit entry to time out and play channel 13.
        box.waitSeconds(3.5);
        assertEquals(url("dfws.m3u8"), box.playing());

        keysThenWait(3.5, "9", "9");
        assertEquals("没有此频道", shown("no_channel"));
        assertEquals(url("dfws.m3u8"), box.playing());
        box.waitSeconds(3);
        // Read with text rather than shown because the view may already be hidden; only its
        // emptied text is checked.
        assertEquals("", text("no_channel"));
    }

    @Test
    public void leftRightSwitchLines() {
        boot(null, true);
        keysThenWait(1, "DPAD_RIGHT");
        assertEquals(url("cctv1_2.m3u8"), box.playing());
        assertEquals("正在切换线路2-2", box.latestToast());
        keysThenWait(1, "DPAD_LEFT");
        assertEquals(url("cctv1.m3u8"), box.playing());
        assertEquals("正在切换线路1-2", box.latestToast());

        // Channel 2 has a single line, so RIGHT is refused with a toast and playback stays on
        // cctv2.ts.
        keysThenWait(3.5, "2");
        box.key("DPAD_RIGHT");
        assertEquals("当前频道没有可切换的线路", box.latestToast());
        assertEquals(url("cctv2.ts"), box.playing());
    }

    @Test
    public void channelsAndLinesWrapRoundBothWays() {
        boot(null, true);
        keysThenWait(1, "DPAD_LEFT");
        assertEquals(url("cctv1_2.m3u8"), box.playing());
        keysThenWait(1, "DPAD_RIGHT");
        assertEquals(url("cctv1.m3u8"), box.playing());

        // UP from the first channel wraps to the last one in the category, cctv5, and DOWN from
        // there wraps to CCTV-1.
        keysThenWait(2.5, "DPAD_UP");
        assertEquals(url("cctv5.m3u8"), box.playing());
        keysThenWait(2.5, "DPAD_DOWN");
        assertEquals(url("cctv1.m3u8"), box.playing());
    }

    @Test
    public void httpChannelShowsTheReceiveRate() throws Exception {
        boot(null, true);
        box.waitSeconds(2.5);
        // The first rate sample after boot must already read digits followed by " kb/s".
        assertTrue(shown("buffer_prompt"), shown("buffer_prompt").matches("\\d+ kb/s"));
        // 8 MB through loopback: the next 2 s sample shows a rate of hundreds of kb/s
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket in = new Socket(ss.getInetAddress(), ss.getLocalPort()); Socket out = ss.accept()) {
            new Thread(() -> {
                try (out) {
                    out.getOutputStream().write(new byte[8 << 20]);
                } catch (IOException ignored) {
                }
            }).start();
            in.getInputStream().readAllBytes();
        }
        int max = 0;
        // 40 samples of 0.1 s span 4 s, enough to cover a full 2 s sampling window after the
        // burst; the highest reading must exceed 500.
        for (int i = 0; i < 40; i++) {
            box.waitSeconds(0.1);
            max = Math.max(max, Integer.parseInt(text("buffer_prompt").split(" ")[0]));
        }
        assertTrue("max rate " + max, max > 500);
    }

    @Test
    public void macIpOverlayShowsAfterFiveSecondsForFive() {
        boot(null, false);
        // The tips are left open here. The overlay is hidden at boot, shown after 5 s, and hidden
        // again 5 s later, so 11 s in total is past its end.
        assertFalse(box.find("info_show_timer").isShown());
        box.waitSeconds(5);
        assertEquals("MAC:" + PARAM.MAC_LAN + "  IP:127.0.0.1", shown("info_show_timer"));
        box.waitSeconds(6);
        assertFalse(box.find("info_show_timer").isShown());
    }

    @Test
    public void tagExtraOpensThatChannelElseTheFirst() {
        // Tag 203 opens the channel playing dfws.m3u8, while an unknown tag such as 999 falls back
        // to the first channel.
        boot("203", false);
        assertEquals(url("dfws.m3u8"), box.playing());
        assertEquals("东方卫视", shown("v_right_name"));
        boot("999", false);
        assertEquals(url("cctv1.m3u8"), box.playing());
    }

    @Test
    public void upDownInFavouritesMovesAmongTheFavourites() {
        boot(null, true);
        box.broadcast(new Intent("etv.ai.msg").putExtra("type", "A5")); // favourites: CCTV-1, CCTV-2
        // DOWN plus the timer makes CCTV-2 the playing channel before the second broadcast.
        keysThenWait(2.5, "DPAD_DOWN");
        box.broadcast(new Intent("etv.ai.msg").putExtra("type", "A5"));
        boot(null, false); // favourites read back from the DB
        // OK opens the list, LEFT moves to the categories and UP selects favourites.
        keysThenWait(0.5, "DPAD_CENTER", "DPAD_LEFT", "DPAD_UP"); // the list, on the favourites category
        keysThenWait(1, "DPAD_RIGHT");
        // screen() brackets the selected row, so this presses DOWN until CCTV-2 is selected; the
        // bound of 5 stops the loop if the row never appears.
        for (int i = 0; i < 5 && !box.screen().contains("[2 CCTV-2"); i++) box.key("DPAD_DOWN");
        keysThenWait(1, "DPAD_CENTER");
        assertEquals(url("cctv2.ts"), box.playing());
        // UP from CCTV-2 inside the favourites category must land on CCTV-1, the other favourite.
        keysThenWait(2.5, "DPAD_UP");
        assertEquals(url("cctv1.m3u8"), box.playing());
    }
}
