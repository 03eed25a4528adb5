/*
 * Makes the phone visible as a UPnP media server and serves its local files over HTTP, so a
 * renderer can fetch a file by its path. The constructor builds the LocalDevice once; startServer
 * and stopServer manage one NanoHTTPD instance, guarded by the object's lock so that a start and a
 * stop do not interleave. Each request is answered straight from disk: a missing or unreadable
 * file gives 404, a bytes Range gives 206 or 416, and anything else streams the whole file with
 * 200.
 */
package com.vallelia.shadow.DLNA.dms;

import android.content.Context;
import android.os.Build;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.Service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

/**
 * 手机本地媒体服务：注册到 UPnP 注册表的 MediaServer 设备，以及 8192 端口上的 HTTP 文件服务，
 * 请求路径就是文件的绝对路径（支持 Range，电视可以拖动进度）。
 */
public class MediaServer {
    /**
     * The fixed HTTP port. Any URL that points a renderer at this server has to use the same
     * number.
     */
    public static final int PORT = 8192;
    private final LocalDevice mDevice;
    private FileServer mServer;

    public MediaServer(Context context) {
        // nameUUIDFromBytes is deterministic, so the same package and device model always give the
        // same UDN, and the device keeps its identity across restarts.
        String udn = "uuid:" + UUID.nameUUIDFromBytes(
                (context.getPackageName() + ":" + Build.MODEL).getBytes(StandardCharsets.UTF_8));
        // The device is registered with an empty service list. Only its identity and details are
        // advertised; files are served by the HTTP server instead.
        mDevice = new LocalDevice(udn, "urn:schemas-upnp-org:device:MediaServer:1",
                new DeviceDetails(Build.MODEL, Build.MANUFACTURER, Build.MODEL), new ArrayList<Service>());
    }

    public LocalDevice getDevice() {
        return mDevice;
    }

    /**
     * 已在运行时什么也不做；端口被占用时抛出消息为 "Address already in use" 的 IOException。
     */
    public synchronized void startServer() throws IOException {
        // isAlive lets a server that has died be replaced, while a second start on a running
        // server does nothing.
        if (mServer != null && mServer.isAlive()) {
            return;
        }
        FileServer server = new FileServer();
        try {
            // The true argument runs the listener as a daemon thread, so it does not keep the
            // process alive on its own.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (BindException e) {
            // Stops the half-started instance before rethrowing, so that no socket or thread is
            // left behind from the failed attempt.
            server.stop();
            // Only the "in use" case is rewrapped with a fixed message that callers can match.
            // Other bind errors propagate unchanged, since BindException is already an
            // IOException.
            if (e.getMessage() != null && e.getMessage().contains("Address already in use")) {
                throw new IOException("Address already in use", e);
            }
            throw e;
        }
        // mServer is assigned only after a successful start, so a failed start leaves the previous
        // state, and stopServer has nothing new to stop.
        mServer = server;
    }

    public synchronized void stopServer() {
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
    }

    private static class FileServer extends NanoHTTPD {
        FileServer() {
            super(PORT);
        }

        @Override
        public Response serve(IHTTPSession session) {
            // The request URI is used directly as an absolute file path; for example,
            // "/sdcard/Movies/a.mp4" serves that file.
            File file = new File(session.getUri());
            if (!file.isFile() || !file.canRead()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
            String mime = getMimeTypeForFile(file.getName());
            long length = file.length();
            // NanoHTTPD stores header names in lower case, which is why "range" is looked up
            // rather than "Range".
            String range = session.getHeaders().get("range");
            try {
                Response response;
                if (range != null && range.startsWith("bytes=")) {
                    // 只取第一段："a-b"、"a-" 或末尾 n 字节 "-n"
                    String spec = range.substring(6).split(",")[0].trim();
                    int dash = spec.indexOf('-');
                    long start;
                    long end;
                    // Suffix form "-n": with length 1000, "-300" gives 700-999, and "-5000" is
                    // clamped to start 0.
                    if (dash == 0) {
                        start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                        end = length - 1;
                    } else {
                        start = Long.parseLong(spec.substring(0, dash));
                        // An open end ("500-") runs to the last byte, and an end past the file is
                        // clamped. With length 1000, "500-" and "500-2000" both give 500-999.
                        end = dash == spec.length() - 1 ? length - 1
                                : Math.min(Long.parseLong(spec.substring(dash + 1)), length - 1);
                    }
                    if (start >= length || start > end) {
                        response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                        response.addHeader("Content-Range", "bytes */" + length);
                        return response;
                    }
                    InputStream in = new FileInputStream(file);
                    long skipped = 0;
                    // skip may skip fewer bytes than asked, so it is repeated until the stream
                    // sits at start.
                    while (skipped < start) {
                        skipped += in.skip(start - skipped);
                    }
                    // The body length is inclusive: 0-499 sends 500 bytes, with the header "bytes
                    // 0-499/1000".
                    response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, end - start + 1);
                    response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                } else {
                    response = newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), length);
                }
                response.addHeader("Accept-Ranges", "bytes");
                return response;
            } catch (NumberFormatException e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Bad Range");
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
            }
        }
    }
}
