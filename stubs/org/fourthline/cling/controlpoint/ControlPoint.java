/*
 * Part of a small replacement for the Cling UPnP library (org.fourthline.cling), which no registry
 * serves; written from this app's callers. The control point finds devices (SSDP M-SEARCH, then
 * each answer's LOCATION description read over HTTP into the registry) and sends SOAP actions to
 * their services. All network work runs on its own threads, and so do the registry and action
 * callbacks. Actions go out one at a time in the order they were executed.
 *
 * Where the search goes: the system property cling.ssdp.target ("host:port"), by default the SSDP
 * multicast group 239.255.255.250:1900. Runs and tests set it to a loopback address.
 *
 * A remote device stays in the registry for the max-age its answer gave; then its description is
 * read again, and the device is removed when that fails.
 */
package org.fourthline.cling.controlpoint;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.registry.Registry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Finds UPnP devices and runs their actions as a concrete class built straight from a Registry,
 * whereas Cling's ControlPoint is an interface implemented by ControlPointImpl and set up from the
 * UpnpService configuration. Here the constructor starts the maintenance timer at once, and the
 * thread pools run until shutdown. searchNow sends one M-SEARCH, collects answers for MX plus one
 * second, and hands each new LOCATION to a discovery thread that reads it into the registry.
 * invoke builds the SOAP envelope, posts it, and reports the answer as success or failure.
 */
public class ControlPoint {
    private static final String TAG = "ControlPoint";
    public static final String SSDP_TARGET_PROPERTY = "cling.ssdp.target";
    public static final String SSDP_DEFAULT_TARGET = "239.255.255.250:1900";
    private static final int MX_SECONDS = 3;
    private static final int TIMEOUT_MS = 5000;
    private static final int MAINTENANCE_SECONDS = 10;

    private final Registry registry;
    private final ExecutorService discovery = Executors.newCachedThreadPool(daemon("cling-discovery"));
    private final ExecutorService actions = Executors.newSingleThreadExecutor(daemon("cling-action"));
    private final ScheduledExecutorService maintenance =
            Executors.newSingleThreadScheduledExecutor(daemon("cling-maintenance"));

    public ControlPoint(Registry registry) {
        this.registry = registry;
        maintenance.scheduleWithFixedDelay(this::maintain, MAINTENANCE_SECONDS, MAINTENANCE_SECONDS,
                TimeUnit.SECONDS);
    }

    /** Searches for all devices (ST ssdp:all) and adds each one that answers to the registry. */
    public void search() {
        discovery.execute(this::searchNow);
    }

    /**
     * Returns nothing, whereas Cling's execute returns a Future for the running action.
     */
    public void execute(ActionCallback callback) {
        actions.execute(() -> invoke(callback));
    }

    public void shutdown() {
        maintenance.shutdownNow();
        discovery.shutdownNow();
        actions.shutdownNow();
    }

    private static ThreadFactory daemon(String name) {
        AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    /**
     * Devices enter the registry only through answers to this search. Cling also adds devices from
     * their multicast NOTIFY alive announcements and drops them on byebye, and this stub never
     * listens for either.
     */
    private void searchNow() {
        String target = System.getProperty(SSDP_TARGET_PROPERTY, SSDP_DEFAULT_TARGET);
        int colon = target.lastIndexOf(':');
        String message = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + target + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: " + MX_SECONDS + "\r\n"
                + "ST: ssdp:all\r\n\r\n";
        byte[] bytes = message.getBytes(StandardCharsets.US_ASCII);
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress host = InetAddress.getByName(target.substring(0, colon));
            socket.send(new DatagramPacket(bytes, bytes.length, host, Integer.parseInt(target.substring(colon + 1))));
            long deadline = System.currentTimeMillis() + (MX_SECONDS + 1) * 1000L;
            Set<String> locations = new HashSet<>();
            byte[] buffer = new byte[4096];
            long left;
            while ((left = deadline - System.currentTimeMillis()) > 0) {
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                Map<String, String> headers = parseHeaders(
                        new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                final String location = headers.get("location");
                if (location == null || !locations.add(location)) {
                    continue;
                }
                final int maxAge = parseMaxAge(headers.get("cache-control"));
                discovery.execute(() -> {
                    try {
                        registry.addDevice(readDevice(new URL(location), maxAge));
                    } catch (Exception e) {
                        Log.w(TAG, "device description " + location + ": " + e);
                    }
                });
            }
        } catch (Exception e) {
            Log.w(TAG, "search to " + target + ": " + e);
        }
    }

    /** A device whose max-age ran out stays only if its description can still be read. */
    private void maintain() {
        // Cling's registry maintenance removes a remote device once its max-age expires, without
        // reading its description again. Here the description is read again, and the device is
        // removed only when that read throws.
        for (RemoteDevice device : registry.getExpiredRemoteDevices(System.currentTimeMillis())) {
            try {
                registry.addDevice(readDevice(device.getDescriptorURL(), device.getMaxAgeSeconds()));
            } catch (Exception e) {
                registry.removeDevice(device);
            }
        }
    }

    private static Map<String, String> parseHeaders(String message) {
        Map<String, String> headers = new HashMap<>();
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static int parseMaxAge(String cacheControl) {
        if (cacheControl != null) {
            String value = cacheControl.toLowerCase(Locale.ROOT).replaceAll(".*max-age\\s*=\\s*(\\d+).*", "$1");
            if (value.matches("\\d+")) {
                return Integer.parseInt(value);
            }
        }
        return 1800;
    }

    private static RemoteDevice readDevice(URL location, int maxAge) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) location.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        Document doc;
        try (InputStream in = connection.getInputStream()) {
            doc = parse(in);
        } finally {
            connection.disconnect();
        }
        Element root = doc.getDocumentElement();
        URL base = location;
        String urlBase = childText(root, "URLBase");
        if (urlBase != null && !urlBase.isEmpty()) {
            base = new URL(urlBase);
        }
        Element device = child(root, "device");
        if (device == null) {
            throw new IOException("no device element");
        }
        List<Service> services = new ArrayList<>();
        Element serviceList = child(device, "serviceList");
        if (serviceList != null) {
            for (Node n = serviceList.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "service".equals(n.getLocalName())) {
                    Element s = (Element) n;
                    ServiceType type = ServiceType.valueOf(childText(s, "serviceType"));
                    String controlURL = childText(s, "controlURL");
                    if (type != null && controlURL != null) {
                        services.add(new Service(type, new URL(base, controlURL)));
                    }
                }
            }
        }
        DeviceDetails details = new DeviceDetails(childText(device, "friendlyName"),
                childText(device, "manufacturer"), childText(device, "modelName"));
        return new RemoteDevice(childText(device, "UDN"), childText(device, "deviceType"), details, services,
                location, maxAge);
    }

    private void invoke(ActionCallback callback) {
        ActionInvocation invocation = callback.getActionInvocation();
        Service service = invocation.getService();
        UpnpResponse response = null;
        String failure;
        try {
            if (service == null || service.getControlURL() == null) {
                throw new IOException("service has no control URL");
            }
            String serviceType = service.getServiceType().toString();
            String name = invocation.getActionName();
            StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                    .append(" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                    .append("<u:").append(name).append(" xmlns:u=\"").append(serviceType).append("\">");
            for (Map.Entry<String, String> arg : invocation.getInput().entrySet()) {
                body.append('<').append(arg.getKey()).append('>').append(escape(arg.getValue()))
                        .append("</").append(arg.getKey()).append('>');
            }
            body.append("</u:").append(name).append("></s:Body></s:Envelope>");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

            HttpURLConnection connection = (HttpURLConnection) service.getControlURL().openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + name + "\"");
            connection.setFixedLengthStreamingMode(bytes.length);
            Document doc = null;
            try {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                int code = connection.getResponseCode();
                response = new UpnpResponse(code, connection.getResponseMessage());
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    try (InputStream answerBody = in) {
                        doc = parse(answerBody);
                    } catch (Exception e) {
                        doc = null;
                    }
                }
            } finally {
                connection.disconnect();
            }
            Element answer = doc == null ? null : find(doc.getDocumentElement(), name + "Response");
            if (response.getStatusCode() == 200 && answer != null) {
                failure = null;
            } else {
                Element code = doc == null ? null : find(doc.getDocumentElement(), "errorCode");
                Element description = doc == null ? null : find(doc.getDocumentElement(), "errorDescription");
                failure = code != null
                        ? "Error: " + code.getTextContent() + " "
                        + (description == null ? "" : description.getTextContent()) + " (HTTP " + response + ")"
                        : "Error: HTTP " + response;
            }
        } catch (Exception e) {
            failure = "Connection error: " + e.getMessage();
        }
        if (failure == null) {
            callback.success(invocation);
        } else {
            Log.w(TAG, invocation.getActionName() + " failed: " + failure);
            callback.failure(invocation, response, failure);
        }
    }

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? null : e.getTextContent().trim();
    }

    /** The first element with this local name at or below the given one. */
    private static Element find(Element from, String localName) {
        if (localName.equals(from.getLocalName())) {
            return from;
        }
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element found = find((Element) n, localName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
