/*
 * Checks two data links end to end through a SensorDevice. One is a file link that replays a text
 * file line by line and appends writes to it. The other is a TCP link that connects out to a local
 * ServerSocket and carries bytes both ways. Each test builds the device with the device helper,
 * binds a Recorder, and starts it. It then waits for frames and the connect state, writes through
 * blockWrite, and stops the device in finally.
 */
package com.tj.cn.baseframework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Links carrying data between a transport and a device's observers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreLinkTest {

    /** Records the frames and states a device publishes. */
    static class Recorder extends SensorDeviceObserver {
        /**
         * Thread-safe lists, because notifications can arrive while the test thread polls and
         * reads them.
         */
        final List<String> frames = new CopyOnWriteArrayList<>();
        final List<Integer> states = new CopyOnWriteArrayList<>();
        /**
         * Released by the first CONNECT state; later CONNECT states only add to states.
         */
        final CountDownLatch connected = new CountDownLatch(1);

        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            // Every state type is recorded in order, whether or not it is CONNECT.
            states.add(state.getType());
            if (state.getType() == DeviceStateEnum.CONNECT.getType()) {
                connected.countDown();
            }
        }

        @Override
        public void deviceFrameNotify(SensorDeviceFrame frame) {
            frames.add(frame.getWrapper().toString());
        }

        /**
         * Polls every 10 ms until n frames arrive or ms pass, and returns whether at least n came,
         * so callers assert instead of hanging.
         */
        boolean awaitFrames(int n, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (frames.size() < n && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            return frames.size() >= n;
        }
    }

    private static SensorDevice device(String key, AbsCommunication client, Recorder recorder) {
        // The empty braces make an anonymous subclass of SensorDevice; the strategy and the bound
        // observer both use the name core.
        SensorDevice device = new SensorDevice(key, client, new MultiSensorStrategy("core")) {
        };
        device.bindDeviceObserver("core", recorder);
        return device;
    }

    @Test
    public void fileLinkReplaysLinesToTheDeviceObserverAndConnects() throws Exception {
        File file = File.createTempFile("core-replay", ".txt");
        Files.write(file.toPath(), "$GPGGA,1\n$GPGGA,2\n".getBytes(StandardCharsets.UTF_8));
        // address "path:interval-ms"
        ConnectionParam param = new ConnectionParam(file.getPath() + ":20");
        param.setActive(true);
        Recorder recorder = new Recorder();
        SensorDevice device = device("FILE_DEV", new ImpFile("FILE_DEV", param), recorder);
        device.start();
        try {
            // Each line becomes one frame without its newline: two frames within 5 s, in file
            // order.
            assertTrue(recorder.awaitFrames(2, 5000));
            assertEquals("$GPGGA,1", recorder.frames.get(0));
            assertEquals("$GPGGA,2", recorder.frames.get(1));
            // the link reports connect, so writes reach the file
            assertTrue(recorder.connected.await(5, TimeUnit.SECONDS));
            StringWrapper line = new StringWrapper();
            line.setData("$CMD\n");
            // blockWrite must report success only after the link has connected, which is awaited
            // just above.
            assertTrue(device.blockWrite(line));
        } finally {
            device.stop();
        }
        // The file is read after stop, and the written $CMD line must be in it along with the
        // replayed lines.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("$CMD"));
    }

    @Test
    public void tcpLinkCarriesBytesBothWays() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of 1 and bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ConnectionParam param = new ConnectionParam("127.0.0.1:" + server.getLocalPort());
            param.setActive(true);
            // serial type 1: ImpTcpServer connects as a client
            param.setSerialType(1);
            Recorder recorder = new Recorder();
            SensorDevice device = device("TCP_DEV", new ImpTcpServer("TCP_DEV", param), recorder);
            device.start();
            // accept runs after start, so the device's outgoing connect waits in the backlog until
            // then.
            try (Socket peer = accept(server)) {
                assertTrue(recorder.connected.await(5, TimeUnit.SECONDS));
                OutputStream out = peer.getOutputStream();
                out.write("RTCM-1".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                long end = System.currentTimeMillis() + 5000;
                // TCP can split the six bytes over several frames, so the frames are joined and
                // compared as one string.
                while (String.join("", recorder.frames).length() < 6 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
                assertEquals("RTCM-1", String.join("", recorder.frames));

                ByteWrapper gga = new ByteWrapper();
                gga.setBytes("$GPGGA,3\r\n".getBytes(StandardCharsets.US_ASCII));
                assertTrue(device.blockWrite(gga));
                // observers decode a send's state from its code
                assertSame(DeviceStateEnum.SENDOK, DeviceStateEnum.int2map(DeviceStateEnum.SENDOK.getType()));
                // $GPGGA,3\r\n is exactly 10 bytes. The loop reads until all 10 arrive or the
                // stream ends, since one read may return fewer.
                byte[] buf = new byte[10];
                InputStream in = peer.getInputStream();
                int n = 0;
                while (n < buf.length) {
                    int r = in.read(buf, n, buf.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                assertEquals("$GPGGA,3\r\n", new String(buf, 0, n, StandardCharsets.US_ASCII));
            } finally {
                device.stop();
            }
        }
    }

    /**
     * 5 s timeouts on accept and on reads make a silent device fail the test instead of hanging
     * it.
     */
    private static Socket accept(ServerSocket server) throws Exception {
        server.setSoTimeout(5000);
        Socket s = server.accept();
        s.setSoTimeout(5000);
        return s;
    }
}
