/*
 * Robolectric tests of casting through DlnaManager against the TV that TvHost.start runs. play
 * reports success, then a failure once that TV stops; the media server serves whole files and byte
 * ranges on port 8192 and logs a connect success when its port is already taken; setMute reaches
 * the TV's RenderingControl service. Each test first re-enables ButterKnife clicks and starts a
 * TV. tearDown stops the TV and any media server DlnaManager still holds, because the DlnaManager
 * singleton carries it into later tests.
 */
package com.vallelia.shadow.DLNA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.vallelia.shadow.DLNA.Info.PlayItem;
import com.vallelia.shadow.DLNA.callback.ControlCallback;
import com.vallelia.shadow.DLNA.dms.MediaServer;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.host.TvHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.tv.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TvStandIn tv;

    @Before
    public void setUp() throws IOException {
        // The debounce flag is static, so if an earlier test's click left it off, this test's
        // clicks would be swallowed.
        AndroidHost.reenableClicks();
        tv = TvHost.start();
    }

    @After
    public void tearDown() {
        tv.stop();
        // The server lives on inside the singleton; stopping it frees port 8192 for the next test.
        MediaServer server = DlnaManager.getInstance().getMediaServer();
        if (server != null) {
            server.stopServer();
        }
    }

    @Test
    public void playCallsBackSuccessThenFailureOnceTheTvIsGone() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TvHost.connect(activity);
        String path = tmp.newFile("beach.jpg").getAbsolutePath();
        PlayItem item = new PlayItem();
        item.setPath(path);
        // Capacity 4 leaves room for the callbacks of both plays; each poll takes them in order.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        DlnaManager.getInstance().play(item, callback(results), 2);

        assertEquals("success", results.poll(5, TimeUnit.SECONDS));

        // With the TV gone, the second play must end in fail, and it is given a longer wait than
        // the success.
        tv.stop();
        DlnaManager.getInstance().play(item, callback(results), 2);
        String failure = results.poll(10, TimeUnit.SECONDS);
        assertTrue(failure, failure.startsWith("fail "));
    }

    @Test
    public void mediaServerServesFilesAndRangesAndTakesABusyPortAsConnected() throws Exception {
        File video = tmp.newFile("clip.mp4");
        // Byte i holds i cast to a byte, so a range read back can be compared position by position
        // with Arrays.copyOfRange.
        byte[] bytes = new byte[1000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        DlnaManager manager = DlnaManager.getInstance();
        manager.setMediaServer(new MediaServer(RuntimeEnvironment.getApplication()));
        manager.start(RuntimeEnvironment.getApplication());
        // A second start while the server runs must not break it: the requests below still
        // succeed.
        manager.start(RuntimeEnvironment.getApplication());

        HttpURLConnection whole = get(video.getAbsolutePath(), null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("video/mp4", whole.getContentType());
        assertEquals(1000, whole.getInputStream().readAllBytes().length);
        // bytes=990- is an open range, so the answer is 206 with the last ten bytes, 990 through
        // 999 of 1000.
        HttpURLConnection part = get(video.getAbsolutePath(), "bytes=990-");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 990-999/1000", part.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(bytes, 990, 1000), part.getInputStream().readAllBytes());
        // Offset 1000 lies past the last byte (999), so the range cannot be satisfied and the
        // answer is 416.
        assertEquals(416, get(video.getAbsolutePath(), "bytes=1000-").getResponseCode());

        manager.getMediaServer().stopServer();
        ShadowLog.clear();
        // Holding PORT open makes the next start find it busy; it must still log connect_succeed
        // and not connect_error under the UMPostUtils tag.
        try (ServerSocket busy = new ServerSocket(MediaServer.PORT)) {
            manager.start(RuntimeEnvironment.getApplication());
            assertTrue(logged("onEventMap connect_succeed"));
            assertFalse(logged("onEventMap connect_error"));
        }
        // After the socket closes, a new start binds the port and serves the file again.
        manager.start(RuntimeEnvironment.getApplication());
        assertEquals(200, get(video.getAbsolutePath(), null).getResponseCode());
    }

    private static ControlCallback callback(BlockingQueue<String> results) {
        return new ControlCallback() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void fail(String msg) {
                results.add("fail " + msg);
            }
        };
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMPostUtils")) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private static HttpURLConnection get(String path, String range) throws IOException {
        // The file's absolute path becomes the URL path on loopback port 8192; HttpURLConnection
        // only connects when a response is read.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8192" + path).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    @Test
    public void setMuteGoesToTheTvsRenderingControl() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TvHost.connect(activity);
        DlnaPlayControl control = DlnaPlayControl.getInstance();
        ControlPoint real = control.getControlPoint();
        BlockingQueue<ServiceType> sentTo = new ArrayBlockingQueue<>(1);
        // Records the service type each action targets instead of sending it, so setMute's
        // callback is caught before any network call.
        ControlPoint recorder = new ControlPoint(null) {
            @Override
            public void execute(ActionCallback callback) {
                sentTo.add(callback.getActionInvocation().getService().getServiceType());
            }
        };
        control.setControlPoint(recorder);
        // The real control point is put back in finally, so a setMute that throws does not leave
        // the recorder in the shared DlnaPlayControl for other tests.
        try {
            DlnaManager.getInstance().setMute(true, null);
        } finally {
            control.setControlPoint(real);
            recorder.shutdown();
        }
        assertEquals(new UDAServiceType("RenderingControl"), sentTo.poll());
    }
}
