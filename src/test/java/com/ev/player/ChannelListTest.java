package com.ev.player;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ev.player.model.Model_LiveProgram;
import com.ev.player.util.AjaxUtil;
import com.ev.player.util.DbUtil;
import com.yby.live.v6.xingyun.R;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import tvbox.TvBox;

import static org.junit.Assert.*;

/** The channel list, favourites, the locked category, timeshift and the first-run tips. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
    private TvBox box;

    @After
    public void tearDown() {
        // Shutting down after every test keeps one test's app from running into the next. box
        // stays null in the test that never boots.
        if (box != null) box.shutdown();
    }

    private void boot(String tag) {
        if (box != null) box.shutdown();
        box = TvBox.boot(tag);
    }

    private static String s(int id) {
        // Reads resource text, so assertions follow the string resources instead of copying them.
        return TvBox.app().getString(id);
    }

    private boolean shown(String id) {
        // isShown is true only if the view and every ancestor are visible, so a view inside a
        // hidden list counts as hidden.
        return box.find(id).isShown();
    }

    private String text(String id) {
        return ((TextView) box.find(id)).getText().toString();
    }

    private int count(String list) {
        // Uses the adapter count, so rows scrolled off screen are counted too.
        return ((ListView) box.find(list)).getCount();
    }

    /** The texts of row i of a list, as its adapter draws it (also rows scrolled off). */
    private String row(String list, int i) {
        ListView l = (ListView) box.find(list);
        // A null convertView makes the adapter build a fresh row. trim drops the space that texts
        // adds after the last TextView, e.g. "1 " + "CCTV-1 " gives "1 CCTV-1".
        return texts(l.getAdapter().getView(i, null, l)).trim();
    }

    private String selected(String list) {
        // Reads the row at the list's selected position, which follows key focus moves.
        return row(list, ((ListView) box.find(list)).getSelectedItemPosition());
    }

    private static String texts(View v) {
        // Invisible and gone views drop out together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView subclass, such as a Button, counts, and each text is followed by one space.
        if (v instanceof TextView t) return t.getText() + " ";
        String s = "";
        // Walks depth first in child order, so texts come out in layout order.
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) s += texts(g.getChildAt(i));
        return s;
    }

    private String toast() {
        String t = box.latestToast();
        // Robolectric's toast record is cleared after each read, so a later check is not satisfied
        // by a toast left over from an earlier step.
        ShadowToast.reset();
        return t;
    }

    private boolean dialogOpen() {
        // Only the most recently created dialog is checked, and a dismissed dialog reports false.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Lets time pass until the selected channel's EPG has come (or the no-EPG text shows). */
    private void waitEpg() {
        box.waitSeconds(0.5);
        // Polls every 0.25 s while txt_epg1 is still shown, for at most 40 rounds, so the whole
        // wait is capped at 10.5 s. It does not fail on timeout; the assertions after it do.
        for (int i = 0; i < 40 && shown("txt_epg1"); i++) box.waitSeconds(0.25);
    }

    private void number(String digits) {
        // Each digit is sent as a separate key, e.g. "31" sends 3 and then 1.
        for (char c : digits.toCharArray()) box.key(String.valueOf(c));
        // The 4 s pause lets number entry end and the channel change before the next check.
        box.waitSeconds(4);
    }

    private void fill(String field, String text) {
        // Focus comes first so that the typed text goes into this field.
        box.find(field).requestFocus();
        box.type(text);
    }

    /** From the open list (channels focused): to the favourites category. */
    private void openFavourites() {
        // From the channels, LEFT moves to the categories and one UP reaches favourites at row 0,
        // so this expects the current category to be row 1; the assertion catches any other
        // starting point.
        box.key("DPAD_LEFT");
        box.key("DPAD_UP");
        box.waitSeconds(1);
        assertEquals("收藏", selected("lv_leftmenu"));
    }

    private static List<String> dbIds() {
        // Ids come in the order the database returns them and are compared directly against
        // ordered expected lists.
        return new DbUtil(TvBox.app()).GetAllChannelIDList().stream().map(Model_LiveProgram::getId).toList();
    }

    @Test
    public void channelListShowsCategoriesChannelsEpgAndPlaysTheChoice() {
        // A fresh boot shows the first-run tips, so the first CENTER is spent on them and the
        // second opens the list.
        boot(null);
        box.key("DPAD_CENTER"); // only closes the first-run tips
        assertFalse(shown("rl_first_tiplay"));
        assertFalse(shown("linear_list"));
        box.key("DPAD_CENTER");
        waitEpg();
        assertTrue(shown("linear_list"));
        assertEquals("收藏", row("lv_leftmenu", 0));
        assertEquals("央视频道", selected("lv_leftmenu"));
        assertEquals(3, count("lv_rightprogram"));
        assertTrue(selected("lv_rightprogram").startsWith("1 CCTV-1"));
        assertTrue(shown("lv_epgmenu"));
        assertEquals(24, count("lv_epgmenu"));
        assertEquals("00:00 午夜新闻", row("lv_epgmenu", 0));

        // Moves down to CCTV-2, which has no EPG. The title shows position over count, and the EPG
        // list gives way to the txt_epg2 text.
        box.key("DPAD_DOWN");
        waitEpg();
        assertEquals("央视频道(2/3)", text("tv_title"));
        assertFalse(shown("lv_epgmenu"));
        assertTrue(shown("txt_epg2"));
        assertEquals(s(R.string.timeshift_txt1), text("txt_epg2"));

        // CENTER plays the selected channel and closes the list, and the new stream starts within
        // 1.5 s.
        box.key("DPAD_CENTER");
        box.waitSeconds(1.5);
        assertFalse(shown("linear_list"));
        assertTrue(box.playing().endsWith("/live/cctv2.ts"));

        box.key("DPAD_CENTER");
        assertTrue(shown("linear_list"));
        assertTrue(selected("lv_rightprogram").startsWith("2 CCTV-2"));
        // With the list open, BACK only closes it: the window is still the activity's own rather
        // than an exit dialog, and playback goes on.
        box.key("BACK");
        assertFalse(shown("linear_list"));
        assertSame(box.top().getWindow().getDecorView(), box.window()); // no exit dialog
        assertTrue(box.playing().endsWith("/live/cctv2.ts"));
    }

    @Test
    public void favouritesAddPersistOnlyWhenOfferedAndRemove() {
        boot(null);
        box.key("DPAD_CENTER");
        box.key("DPAD_CENTER");
        box.waitSeconds(1);
        // A long press on the selected channel adds it to favourites.
        box.longPress();
        assertEquals(s(R.string.tips1), toast());
        openFavourites();
        assertEquals(1, count("lv_rightprogram"));
        assertTrue(row("lv_rightprogram", 0).startsWith("1 CCTV-1"));
        // a favourite whose id the backend no longer offers
        new DbUtil(TvBox.app()).SaveChannel(new Model_LiveProgram(1, "Gone", "live", "http://127.0.0.1:18686/live/gone.m3u8",
                null, "", "99", "", "1", "999", 0, "", "", 0, 0));
        // The row is written straight to the database and appears after the one the app saved.
        assertEquals(List.of("101", "999"), dbIds());

        boot(null); // restart: the DB stays
        // The next start removes 999 and keeps 101.
        assertEquals(List.of("101"), dbIds());
        // The tips were seen on the first boot, so one CENTER now opens the list.
        box.key("DPAD_CENTER");
        box.waitSeconds(1);
        openFavourites();
        assertEquals(1, count("lv_rightprogram"));
        assertTrue(row("lv_rightprogram", 0).startsWith("1 CCTV-1"));
        // RIGHT moves focus from the favourites category to its channel, where a second long press
        // removes the channel from both the list and the database.
        box.key("DPAD_RIGHT");
        box.longPress();
        assertEquals(s(R.string.tips2), toast());
        assertEquals(0, count("lv_rightprogram"));
        assertEquals(List.of(), dbIds());
    }

    @Test
    public void lockedCategoryPasswordIsSetAskedAndModified() {
        String wrong = s(R.string.password_wrong);
        boot(null);
        box.key("DPAD_CENTER");
        // With the tips closed, the digits go straight to channel 31. Its category has no password
        // yet, so the dialog opens in setting mode with two inputs and no modify button.
        number("31");
        assertTrue(dialogOpen());
        assertEquals(s(R.string.password_setting), text("pwd_title"));
        assertFalse(shown("pwd_modify"));
        // OK with both fields empty is refused.
        box.click("pwd_ok");
        assertEquals(s(R.string.password_not_null), toast());
        fill("pwd_input1", "1234");
        // A second entry that differs from the first is refused.
        fill("pwd_input2", "12");
        box.click("pwd_ok");
        assertEquals(s(R.string.password_not_match), toast());
        fill("pwd_input2", "1234");
        // Matching entries save the password, close the dialog and play channel 31.
        box.click("pwd_ok");
        box.waitSeconds(1.5);
        assertFalse(dialogOpen());
        assertTrue(box.playing().endsWith("/live/sm1.m3u8"));

        number("32"); // asked now
        assertEquals(s(R.string.input_password), text("pwd_title"));
        // Asking mode shows a single input.
        assertFalse(shown("pwd_input2"));
        fill("pwd_input1", "0000");
        box.click("pwd_ok");
        assertEquals(wrong, toast());
        // Modify checks the current password first, so it also fails while 0000 is in the field.
        box.click("pwd_modify");
        assertEquals(wrong, toast());
        fill("pwd_input1", "1234");
        // With the right password, modify switches the dialog back to setting mode for a new one.
        box.click("pwd_modify");
        assertEquals(s(R.string.password_setting), text("pwd_title"));
        fill("pwd_input1", "5678");
        fill("pwd_input2", "5678");
        // Saving 5678 also opens channel 32.
        box.click("pwd_ok");
        box.waitSeconds(1.5);
        assertTrue(box.playing().endsWith("/live/sm2.m3u8"));

        number("31"); // the old password no longer opens it
        fill("pwd_input1", "1234");
        box.click("pwd_ok");
        assertEquals(wrong, toast());
        fill("pwd_input1", "5678");
        box.click("pwd_ok");
        box.waitSeconds(1.5);
        assertFalse(dialogOpen());
        assertTrue(box.playing().endsWith("/live/sm1.m3u8"));
    }

    @Test
    public void timeshiftMarksLastFourHoursPlaysFromStartAndBackGoesLive() {
        String mark = s(R.string.item_timeshift_mark);
        // Booting with "103" starts on CCTV-5; the first CENTER closes the tips and the second
        // opens the list on that channel.
        boot("103");
        box.key("DPAD_CENTER");
        box.key("DPAD_CENTER");
        waitEpg();
        assertTrue(selected("lv_rightprogram").startsWith("3 CCTV-5"));
        assertTrue(shown("lv_epgmenu"));
        LocalTime now = LocalTime.now();
        // Minutes since midnight, e.g. 10:30 gives 630.
        int n = now.getHour() * 60 + now.getMinute();
        for (int i = 0; i < count("lv_epgmenu"); i++) { // marked iff now-4h <= start <= now (edges: a minute's slack)
            String r = row("lv_epgmenu", i);
            int s = Integer.parseInt(r.substring(0, 2)) * 60 + Integer.parseInt(r.substring(3, 5));
            // Rows within one minute of either edge are skipped because the clock can tick between
            // drawing and checking. For example, with n = 630 a 06:30 row (390) is skipped, 07:00
            // (420) must be marked and 11:00 (660) must not. Before 04:00 the lower edge is
            // negative, so every row up to now is marked.
            if (Math.abs(s - n) > 1 && Math.abs(s - n + 240) > 1) assertEquals(r, s >= n - 240 && s <= n, r.endsWith(mark));
        }

        // The test relies on row k starting at k:00. That start lies one to two hours back, or is
        // midnight before 01:00, so it is inside the four-hour window.
        int k = Math.max(0, now.getHour() - 1); // the entry starting at k:00
        assertTrue(row("lv_epgmenu", k).endsWith(mark));
        // RIGHT moves focus into the EPG list, and k DOWN presses reach row k.
        box.key("DPAD_RIGHT");
        for (int i = 0; i < k; i++) box.key("DPAD_DOWN");
        box.key("DPAD_CENTER");
        // The expected starttime is today's k:00 in the device time zone as epoch seconds; the
        // on-screen clock starts there too, e.g. k = 9 shows 09:00:00.
        long start = LocalDate.now().atTime(k, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertTrue(box.playing(), box.playing().endsWith("/timeshift/cctv5.m3u8?starttime=" + start));
        assertEquals(String.format("%02d:00:00", k), text("osd_time"));

        box.key("BACK"); // hides the control bar
        box.key("BACK");
        // The second BACK leaves timeshift with a toast and returns to the live stream.
        assertEquals(s(R.string.str_timeshift_end), toast());
        box.waitSeconds(1.5);
        assertTrue(box.playing().endsWith("/live/cctv5.m3u8"));
    }

    @Test
    public void firstRunTipsShowOnceAndHideAfterTenSeconds() {
        boot(null);
        assertTrue(shown("rl_first_tiplay"));
        // The tips hide by themselves after 10 s.
        box.waitSeconds(10);
        assertFalse(shown("rl_first_tiplay"));
        // The tips show only on the first run, so after a restart they stay hidden.
        boot(null);
        assertFalse(shown("rl_first_tiplay"));
        box.key("DPAD_CENTER"); // not taken by the tips
        assertTrue(shown("linear_list"));
    }

    @Test
    public void epgRequestForAnUnknownChannelFailsWithTheHttpCode() {
        // Only the backend runs here; no app is booted, so tearDown has nothing to shut down.
        BackendServer.start(18686);
        // A one-element array lets the anonymous callback store the code, since a captured local
        // must be effectively final.
        final int[] code = {0};
        AjaxUtil.doGetUrl_OKHTTP("999", new AjaxUtil.PostCallback2() {
            public void Success(String body, String sid) {
                fail(body);
            }

            public void Failure(String body, String sid, int c) {
                code[0] = c;
            }
        });
        // Checked right after the call, so this relies on the callback having run by the time
        // doGetUrl_OKHTTP returns; a code of 0 means it had not.
        assertEquals(404, code[0]);
    }
}
