// Stand-in for the jMQTT library's MqttClient, handing the work to Paho's MqttAsyncClient (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Stand-in for the jMQTT library's MqttClient, handing the work to Paho's MqttAsyncClient (memory
 * persistence). Raises on the main thread "<event>_connected(success)", "<event>_disconnected" (after
 * a lost connection or Close) and "<event>_messagearrived(topic, payload)".
 */
public class MqttAsyncClientWrapper {
    private BA ba;
    private String eventName;
    private MqttAsyncClient client;

    public void Initialize(BA ba, String eventName, String serverURI, String clientId) throws MqttException {
        this.ba = ba;
        this.eventName = eventName.toLowerCase();
        client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                raise("_disconnected");
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                raise("_messagearrived", topic, message.getPayload());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    private void raise(String event, Object... params) {
        ba.raiseEventFromDifferentThread(this, null, 0, eventName + event, false, params);
    }

    public void Connect2(MqttConnectOptions options) throws MqttException {
        client.connect(options, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                raise("_connected", true);
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                ba.setLastException(e instanceof Exception ? (Exception) e : new Exception(e));
                raise("_connected", false);
            }
        });
    }

    public void Subscribe(String topic, int qos) throws MqttException {
        client.subscribe(topic, qos);
    }

    public void Publish2(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        client.publish(topic, payload, qos, retained);
    }

    public boolean getConnected() {
        return client != null && client.isConnected();
    }

    /** Disconnects and closes on a background thread, then raises "_disconnected" if it was connected. */
    public void Close() {
        MqttAsyncClient c = client;
        if (c == null) {
            return;
        }
        Thread t = new Thread(() -> {
            boolean wasConnected = c.isConnected();
            try {
                if (wasConnected) {
                    c.disconnect(0).waitForCompletion();
                }
                c.close();
            } catch (MqttException e) {
                android.util.Log.w("MqttClient", "close: " + e);
            }
            if (wasConnected) {
                raise("_disconnected");
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Stand-in for the jMQTT library's MqttConnectOptions, on Paho's MqttConnectOptions. */
    public static class MqttConnectOptionsWrapper {
        private MqttConnectOptions options;

        /**
         * Empty strings go to Paho as they are, so an empty user name and password are still sent
         * when connecting, unlike jMQTT, where empty strings mean that no credentials are needed.
         */
        public void Initialize(String user, String password) {
            options = new MqttConnectOptions();
            options.setUserName(user);
            options.setPassword(password.toCharArray());
        }

        public void SetLastWill(String topic, byte[] payload, int qos, boolean retained) {
            options.setWill(topic, payload, qos, retained);
        }

        public MqttConnectOptions getObject() {
            return options;
        }
    }
}
