/*
 * Converts between bytes, hex text, charset strings and ints with standard Java classes; each
 * instance keeps its own byte order for ints.
 */
package anywheresoftware.b4a.agraham.byteconverter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the ByteConverter library: hex and string conversions and ints from bytes (4 bytes
 * each, big endian unless LittleEndian is set).
 */
public class ByteConverter {
    private boolean littleEndian;

    public void setLittleEndian(boolean value) {
        littleEndian = value;
    }

    /** Upper-case hex, two digits per byte. */
    public String HexFromBytes(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public byte[] HexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public int[] IntsFromBytes(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data)
                .order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        int[] ints = new int[data.length / 4];
        buffer.asIntBuffer().get(ints);
        return ints;
    }

    public byte[] StringToBytes(String text, String charset) throws Exception {
        return text.getBytes(charset);
    }

    public String StringFromBytes(byte[] data, String charset) throws Exception {
        return new String(data, charset);
    }
}
