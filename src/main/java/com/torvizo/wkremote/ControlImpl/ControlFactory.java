/*
 * Builds a connected remote-control implementation for a device address. Each public entry point
 * resolves a BaseControlImpl subclass through ControlRegistry, by display name, name, device keys
 * or numeric id, and hands it to tryCreate. tryCreate instantiates the class, sets the address and
 * keeps the instance only if connect() succeeds. Automatic creation tries the registered classes
 * in turn. If none connects, it asks the device over UDP which implementation to use. Failures
 * come back as a null result.
 */
package com.torvizo.wkremote.ControlImpl;

import com.torvizo.wkremote.util.ControlRegistry;
import com.torvizo.wkremote.util.ServiceDiscovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Iterator;

public class ControlFactory {
    private static boolean isReady(BaseControlImpl controlImpl) {
        // connect() runs only for a non-null instance, and its result decides whether tryCreate
        // keeps or discards the instance.
        return null != controlImpl && controlImpl.connect();
    }

    private static BaseControlImpl tryCreate(Class<? extends BaseControlImpl> cls, InetAddress targetAddress) {
        BaseControlImpl result = null;
        if (null != cls) {
            try {
                // newInstance needs an accessible no-argument constructor. Any exception here, in
                // setDeviceAddress or in connect is printed, and the method returns null.
                BaseControlImpl controlImpl = cls.newInstance();
                controlImpl.setDeviceAddress(targetAddress);
                if (isReady(controlImpl)) {
                    result = controlImpl;
                } else {
                    // An instance that failed to connect is disconnected before it is dropped, so
                    // it can release whatever it opened during the attempt.
                    controlImpl.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static BaseControlImpl createForClassName(String className, InetAddress targetAddress) {
        Class<? extends BaseControlImpl> cls = ControlRegistry.getClassByDisplayName(className);
        return tryCreate(cls, targetAddress);
    }

    public static BaseControlImpl createForName(String implName, InetAddress targetAddress) {
        Class<? extends BaseControlImpl> cls = ControlRegistry.getClassByName(implName);
        return tryCreate(cls, targetAddress);
    }

    public static BaseControlImpl createForKeys(String model, String board, String hardware, InetAddress targetAddress) {
        Class<? extends BaseControlImpl> cls = ControlRegistry.detectClass(model, board, hardware);
        return tryCreate(cls, targetAddress);
    }

    public static BaseControlImpl createForType(int implType, InetAddress targetAddress) {
        Class<? extends BaseControlImpl> cls = ControlRegistry.getClassById(implType);
        return tryCreate(cls, targetAddress);
    }

    public static BaseControlImpl createAuto(InetAddress targetAddress) {
        return AutoCreate(targetAddress);
    }

    public static BaseControlImpl createForTypeWithClass(int implType, InetAddress targetAddress, Class<? extends BaseControlImpl> cls) {
        BaseControlImpl controlImpl = null;

        // 2: auto-detect, 5: use the given class
        switch (implType) {
            case 2:
                controlImpl = AutoCreate(targetAddress);
                break;
            case 5:
                controlImpl = tryCreate(cls, targetAddress);
                break;
            // Ids other than 2 and 5 fall through here and return null.
            default:
                break;
        }

        return controlImpl;
    }

    private static BaseControlImpl AutoCreate(InetAddress targetAddress) {
        // Locking on the class object serialises auto-detection, so two auto-detections never
        // probe or bind the discovery port at the same time.
        synchronized (ControlFactory.class) {
            BaseControlImpl controlImpl = null;
            String discoveryResult = null;
            Iterator<Class<? extends BaseControlImpl>> it = ControlRegistry.getAllClasses().iterator();
            while (it.hasNext()) {
                Class<? extends BaseControlImpl> cls = it.next();
                // The interrupt flag is checked before each connect attempt. A cancelled caller
                // stops between attempts and gets null without reaching the UDP fallback.
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                controlImpl = tryCreate(cls, targetAddress);
                if (null != controlImpl) {
                    break;
                }
            }

            // Only when no registered class connected directly does the factory ask the device
            // itself over UDP.
            if (null == controlImpl) {
                ServiceDiscovery serviceDiscovery = new ServiceDiscovery();
                try (DatagramChannel channel = DatagramChannel.open()) {
                    channel.configureBlocking(true);
                    channel.socket().setSoTimeout(3 * 1000);
                    // Address reuse is set before bind because it only affects binding. The socket
                    // then listens on local port 1988 with a 3 s receive timeout.
                    channel.socket().setReuseAddress(true);
                    channel.socket().bind(new InetSocketAddress(1988));
                    serviceDiscovery.sendRequest(targetAddress, channel);
                    ByteBuffer echoBuffer = ByteBuffer.allocate(1024);
                    DatagramPacket echoPacket = new DatagramPacket(echoBuffer.array(), echoBuffer.capacity());
                    // A timeout or any other IOException skips decoding, which leaves
                    // discoveryResult null when it is passed to resolveClass.
                    channel.socket().receive(echoPacket);
                    ((Buffer) echoBuffer).position(echoPacket.getLength());
                    ((Buffer) echoBuffer).flip();
                    // The position was set to the received length and then flipped, so the buffer
                    // spans only the reply. A 37-byte datagram gives position 0 and limit 37, and
                    // the rest of the 1024-byte array is not decoded. A reply that is not valid
                    // UTF-8 makes decode throw a CharacterCodingException, which the IOException
                    // handler catches.
                    Charset charset = Charset.forName("utf-8");
                    CharsetDecoder decoder = charset.newDecoder();
                    discoveryResult = decoder.decode(echoBuffer).toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Class<? extends BaseControlImpl> cls = serviceDiscovery.resolveClass(discoveryResult);
                // release() runs after resolveClass whether or not the exchange succeeded.
                serviceDiscovery.release();
                controlImpl = tryCreate(cls, targetAddress);
            }

            return controlImpl;
        }
    }
}
