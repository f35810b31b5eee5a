package com.solsavo.scm_mobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Not a test by name (surefire skips it): the app's start that {@link Launch} runs. Prints the screen, then reads
 * commands until end of input: show | click ID | type ID TEXT | back | shot FILE.png
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {
    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.start();
        System.out.print(app.screenText());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] cmd = line.trim().split("\\s+", 3);
            try {
                switch (cmd[0]) {
                    case "show": break;
                    case "click": app.click(cmd[1]); break;
                    case "type": app.type(cmd[1], cmd.length > 2 ? cmd[2] : ""); break;
                    case "back": app.back(); break;
                    case "shot": app.shot(cmd[1]); System.out.println("saved " + cmd[1]); continue;
                    case "": continue;
                    default: System.out.println("commands: show | click ID | type ID TEXT | back | shot FILE.png"); continue;
                }
                System.out.print(app.screenText());
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
        }
        app.stop();
    }
}
