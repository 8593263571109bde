/*
 * The start of the app as a user starts it on a phone: the stand-in server on this machine, the
 * app under Robolectric from its launcher activity, and the steps of the file named by -Dsteps
 * (one a line: tap ID-or-TEXT | type ID TEXT | swipe left|right | back | wait SECONDS | tapmap TEXT; {sms} stands for
 * the code of the last text message the server sent). Run by scripts/start.sh.
 */
package standin.driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.server.ParkingServer;

@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        ParkingServer server = ParkingServer.start(Integer.getInteger("port", 18080));
        try {
            PhoneDriver phone = new PhoneDriver(System.out).launch();
            String steps = System.getProperty("steps");
            if (steps != null && !steps.isEmpty()) {
                for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
                    // The code is read again for every line, just before that line runs, so each
                    // step gets whatever code the server sent most recently.
                    phone.step(line.replace("{sms}", String.valueOf(server.state().lastCode())));
                }
            }
        } finally {
            server.stop();
        }
    }
}
