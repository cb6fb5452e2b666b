/*
 * The start command's runner: boots the TV box stand-in with an optional channel id (-Dtag=ID) and reads remote-control
 * commands from stdin, one a line, printing the screen after each (see README). Screen size and the box's shadows
 * are set in src/test/resources/robolectric.properties.
 */
package tvbox;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        TvBox box = TvBox.boot(System.getProperty("tag"));
        System.out.println(box.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+", 3);
            try {
                switch (a[0]) {
                    case "" -> { continue; }
                    case "long" -> box.longPress();
                    case "click" -> box.click(a[1]);
                    case "type" -> box.type(line.trim().substring(5));
                    case "ai" -> box.broadcast(new Intent("etv.ai.msg").putExtra("type", a[1]).putExtra("channelid", a.length > 2 ? a[2] : null));
                    case "home" -> box.broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                    case "wait" -> box.waitSeconds(Double.parseDouble(a[1]));
                    case "shot" -> box.shot(a[1]);
                    default -> box.key(a[0]);
                }
                System.out.println(box.screen());
            } catch (RuntimeException e) {
                System.out.println("?? " + e);
            }
        }
    }
}
