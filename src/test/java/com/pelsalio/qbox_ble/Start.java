package com.pelsalio.qbox_ble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import qbox.stubs.ApiServer;
import qbox.stubs.QboxBox;

/**
 * The start (README): the app as a phone starts it. Robolectric creates AppContext; the API replacement and the
 * box stand-in are attached; the activity of the manifest's MAIN/LAUNCHER intent starts; each screen shown is printed
 * and a PNG of the last one is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer api = ApiServer.startForApp();
        new QboxBox().attach();
        Phone phone = new Phone().launch();
        // The condition never holds, so this only lets the app run until the 3000 ms limit before
        // the screenshot is taken.
        phone.waitFor(() -> false, 3000);
        // The "start.png" system property overrides the output path; without it the file goes to
        // target/start.png.
        System.out.println("png: " + phone.png(new File(System.getProperty("start.png", "target/start.png"))));
        api.stop();
    }
}
