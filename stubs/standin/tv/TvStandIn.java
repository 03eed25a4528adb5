/*
 * TV stand-in: a plain stand-in for a DLNA TV (a UPnP MediaRenderer), a device this project cannot
 * hold. Everything listens on 127.0.0.1 only and it fetches nothing:
 *  - a UDP socket on an ephemeral port that answers SSDP M-SEARCH with the LOCATION of its
 *    description (and start() points the control point's search at it through the system
 *    property cling.ssdp.target = "127.0.0.1:<udp port>"; stop() leaves it pointing there);
 *  - an HTTP server on an ephemeral port with the device description (friendlyName "TV stand-in",
 *    AVTransport and RenderingControl) and the two services' control URLs, which answer each known
 *    action with its SOAP response and any other action with a SOAP fault (401 Invalid Action).
 * Every action received is kept (actions(), await()) and printed to System.out as
 * "[TV stand-in] <action> {<argument>=<value>, ...}".
 */
package standin.tv;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import fi.iki.elonen.NanoHTTPD;

/**
 * Imitates a UPnP MediaRenderer on 127.0.0.1. start() builds it and points the control point's
 * SSDP search at its UDP port. A daemon thread answers matching M-SEARCH requests with the
 * location of the HTTP description. SOAP posts to the two control URLs are parsed and recorded
 * under the actions lock, which wakes await(), and are answered with an empty response or a 401
 * fault.
 */
public class TvStandIn {
    public static final String FRIENDLY_NAME = "TV stand-in";
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final List<String> AVT_ACTIONS = Arrays.asList("SetAVTransportURI", "Play", "Pause", "Stop", "Seek");
    private static final List<String> RC_ACTIONS = Arrays.asList("SetMute");

    /** One action as the TV received it: its name and its arguments in order. */
    public static class Action {
        public final String name;
        public final Map<String, String> args;

        Action(String name, Map<String, String> args) {
            this.name = name;
            this.args = Collections.unmodifiableMap(args);
        }

        @Override
        public String toString() {
            return name + " " + args;
        }
    }

    private final String udn = "uuid:" + UUID.randomUUID();
    private final List<Action> actions = new ArrayList<>();
    private final Http http;
    private final DatagramSocket udp;

    public static TvStandIn start() throws IOException {
        TvStandIn tv = new TvStandIn();
        System.setProperty(ControlPoint.SSDP_TARGET_PROPERTY, "127.0.0.1:" + tv.udp.getLocalPort());
        return tv;
    }

    private TvStandIn() throws IOException {
        http = new Http();
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::answerSearches, "tv-standin-ssdp");
        thread.setDaemon(true);
        thread.start();
    }

    public List<Action> actions() {
        synchronized (actions) {
            return new ArrayList<>(actions);
        }
    }

    /** The first action of this name received (also before the call), or null after timeoutMs. */
    public Action await(String actionName, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (actions) {
            while (true) {
                for (Action action : actions) {
                    if (action.name.equals(actionName)) {
                        return action;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    actions.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    public void stop() {
        http.stop();
        udp.close();
    }

    private String location() {
        return "http://127.0.0.1:" + http.getListeningPort() + "/description.xml";
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (!request.startsWith("M-SEARCH")) {
                continue;
            }
            String st = "";
            for (String line : request.split("\r\n")) {
                if (line.toUpperCase(Locale.ROOT).startsWith("ST:")) {
                    st = line.substring(3).trim();
                }
            }
            if (!st.equals("ssdp:all") && !st.equals("upnp:rootdevice") && !st.equals(DEVICE_TYPE)
                    && !st.equals(AVT) && !st.equals(RC) && !st.equals(udn)) {
                continue;
            }
            // For ssdp:all this sends one response, naming the device type. A UPnP device answers
            // that search with a separate response for the root device, its UDN, its device type
            // and each of its services.
            String answerSt = st.equals("ssdp:all") ? DEVICE_TYPE : st;
            String answer = "HTTP/1.1 200 OK\r\n"
                    + "CACHE-CONTROL: max-age=1800\r\n"
                    + "EXT:\r\n"
                    + "LOCATION: " + location() + "\r\n"
                    + "SERVER: Java/1 UPnP/1.0 TvStandIn/1\r\n"
                    + "ST: " + answerSt + "\r\n"
                    + "USN: " + (answerSt.equals(udn) ? udn : udn + "::" + answerSt) + "\r\n\r\n";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            try {
                udp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private String description() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + FRIENDLY_NAME + "</friendlyName>"
                + "<manufacturer>stand-in</manufacturer><modelName>TvStandIn</modelName>"
                + "<UDN>" + udn + "</UDN><serviceList>"
                + service(AVT, "AVTransport") + service(RC, "RenderingControl")
                + "</serviceList></device></root>";
    }

    /**
     * The SCPD and event URLs listed here are not served: serve() answers them with 404 Not Found,
     * whereas a UPnP device returns its service descriptions and accepts event subscriptions.
     */
    private static String service(String type, String name) {
        return "<service><serviceType>" + type + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:" + name + "</serviceId>"
                + "<SCPDURL>/" + name + "/scpd.xml</SCPDURL>"
                + "<controlURL>/" + name + "/control</controlURL>"
                + "<eventSubURL>/" + name + "/event</eventSubURL></service>";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                + body + "</s:Body></s:Envelope>";
    }

    private NanoHTTPD.Response control(NanoHTTPD.IHTTPSession session, String serviceType, List<String> known)
            throws Exception {
        int length = Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"));
        byte[] body = session.getInputStream().readNBytes(length);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element call = null;
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                for (Node m = n.getFirstChild(); m != null && call == null; m = m.getNextSibling()) {
                    if (m instanceof Element) {
                        call = (Element) m;
                    }
                }
            }
        }
        if (call == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, "no action");
        }
        Map<String, String> args = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                args.put(n.getLocalName(), n.getTextContent());
            }
        }
        String name = call.getLocalName();
        Action action = new Action(name, args);
        System.out.println("[TV stand-in] " + action);
        synchronized (actions) {
            actions.add(action);
            actions.notifyAll();
        }
        if (!known.contains(name)) {
            NanoHTTPD.Response fault = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR,
                    "text/xml; charset=\"utf-8\"", envelope("<s:Fault><faultcode>s:Client</faultcode>"
                            + "<faultstring>UPnPError</faultstring><detail>"
                            + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
                            + "<errorCode>401</errorCode><errorDescription>Invalid Action</errorDescription>"
                            + "</UPnPError></detail></s:Fault>"));
            return fault;
        }
        // Every known action succeeds with an empty response, whatever its arguments, and changes
        // no playback or volume state, unlike a renderer, which returns output arguments where the
        // action defines them.
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/xml; charset=\"utf-8\"",
                envelope("<u:" + name + "Response xmlns:u=\"" + serviceType + "\"></u:" + name + "Response>"));
    }

    private class Http extends NanoHTTPD {
        Http() {
            super("127.0.0.1", 0);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            try {
                if (Method.GET.equals(session.getMethod()) && uri.equals("/description.xml")) {
                    return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=\"utf-8\"", description());
                }
                if (Method.POST.equals(session.getMethod()) && uri.equals("/AVTransport/control")) {
                    return control(session, AVT, AVT_ACTIONS);
                }
                if (Method.POST.equals(session.getMethod()) && uri.equals("/RenderingControl/control")) {
                    return control(session, RC, RC_ACTIONS);
                }
            } catch (Exception e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
    }
}
