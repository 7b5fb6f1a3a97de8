// Stand-in for the B4A Network library's Socket (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.jalle007.wificonnect.WiFiConnect;
import anywheresoftware.b4a.phone.Phone;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the B4A Network library's Socket (on java.net.Socket): Connect runs on a background
 * thread and raises "<event>_connected(success)" on the main thread. An address of the simulated
 * network (stubs/network.json, property gateway.network.file) with an "at" host:port is reached
 * there. The nested ServerSocket only gives the device's address, taken from the Wi-Fi stand-in.
 */
public class SocketWrapper {
    private String eventName;
    private Socket socket;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase();
        socket = new Socket();
    }

    public void Connect(BA ba, String host, int port, int timeout) {
        Socket s = socket;
        Thread t = new Thread(() -> {
            boolean success = false;
            try {
                InetSocketAddress address = new InetSocketAddress(host, port);
                // A device of the simulated network is reached at its loopback stand-in
                org.json.JSONObject device = Phone.simulatedDevice(host);
                String at = device == null ? null : device.optString("at", null);
                if (at != null) {
                    address = new InetSocketAddress(at.split(":")[0], Integer.parseInt(at.split(":")[1]));
                }
                // Only this machine is ever contacted: another address fails as unreachable.
                if (address.isUnresolved() || !address.getAddress().isLoopbackAddress()) {
                    throw new ConnectException("unreachable: " + host);
                }
                s.connect(address, timeout);
                success = true;
            } catch (Exception e) {
                ba.setLastException(e);
            }
            ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_connected", false,
                    new Object[] {success});
        });
        t.setDaemon(true);
        t.start();
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public void Close() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public boolean IsInitialized() {
        return socket != null;
    }

    /** Stand-in for the Network library's ServerSocket: the app uses it only for its address. */
    public static class ServerSocketWrapper {
        public String GetMyIP() {
            return WiFiConnect.currentIp();
        }

        public void Close() {
        }
    }
}
