/*
 * Stateless helpers used when casting. buildMetadata writes the XML a renderer receives with a
 * media URL, getStringTime converts a player position into a seek target, and getIPAddress picks
 * the address that URLs for the phone's own files are built on.
 */
package com.vallelia.shadow.DLNA.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 投屏工具：DIDL-Lite 元数据、Seek 时间串、本机局域网地址
 */
public class DlnaUtils {
    /**
     * Indexed by the type code, in step with MIME_KINDS. A type outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] UPNP_CLASSES = {
            "object.item.videoItem", "object.item.audioItem.musicTrack", "object.item.imageItem.photo"};
    private static final String[] MIME_KINDS = {"video", "audio", "image"};

    /**
     * 生成一个媒体项的 DIDL-Lite 元数据（CurrentURIMetaData）。type：0 视频，1 音频，2 图片；
     * title、creator 可为 null。
     */
    public static String buildMetadata(String url, String id, String title, String size, String creator, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
                .append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
                .append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">")
                .append("<item id=\"").append(escape(id)).append("\" parentID=\"0\" restricted=\"1\">")
                .append("<dc:title>").append(escape(title)).append("</dc:title>");
        // When creator is null, the whole dc:creator element is left out rather than written
        // empty.
        if (creator != null) {
            sb.append("<dc:creator>").append(escape(creator)).append("</dc:creator>");
        }
        sb.append("<upnp:class>").append(UPNP_CLASSES[type]).append("</upnp:class>")
                .append("<res protocolInfo=\"http-get:*:").append(MIME_KINDS[type]).append("/*:*\">")
                .append(escape(url)).append("</res></item></DIDL-Lite>");
        return sb.toString();
    }

    /**
     * Seek 目标时间 H:MM:SS。pos 是播放页传来的值：毫秒进度乘以 1000。
     */
    public static String getStringTime(long pos) {
        // The divisor undoes both the ×1000 and milliseconds. For example, 90,500 ms arrives as
        // 90,500,000, which is 90 s, giving "0:01:30". Fractions of a second are dropped.
        long seconds = pos / 1000000L;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 本机局域网地址（电视从这个地址取文件）：已启用的非回环网卡上的第一个 IPv4 地址，WLAN 网卡
     * 优先；一个也没有时是回环地址。
     */
    public static String getIPAddress(boolean useIPv4) throws Exception {
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        List<NetworkInterface> ordered = new ArrayList<>();
        for (NetworkInterface ni : interfaces) {
            // Two passes put every wlan interface ahead of the rest, and each group keeps the
            // order the system listed it in.
            if (ni.getName().startsWith("wlan")) {
                ordered.add(ni);
            }
        }
        for (NetworkInterface ni : interfaces) {
            if (!ni.getName().startsWith("wlan")) {
                ordered.add(ni);
            }
        }
        for (NetworkInterface ni : ordered) {
            if (!ni.isUp() || ni.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                // Only IPv4 addresses are taken, and the first one found on an up, non-loopback
                // interface wins.
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "127.0.0.1";
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // "&" is replaced first so the entities added afterwards are not escaped again. For
        // example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
