// Stand-in for the RandomAccessFile library's B4XSerializator (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.objects.collections.Map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the RandomAccessFile library's B4XSerializator: objects to bytes and back, in a
 * small format of its own (a type tag, then the value), used only between the app's own sides.
 * Handles null, strings, numbers (int, long, double), booleans, lists and maps of these.
 */
public class B4XSerializator {
    private static final int NULL = 0, STRING = 1, INT = 2, LONG = 3, DOUBLE = 4, BOOLEAN = 5,
            LIST = 6, MAP = 7;

    public byte[] ConvertObjectToBytes(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write(new DataOutputStream(bytes), value);
        return bytes.toByteArray();
    }

    public Object ConvertBytesToObject(byte[] data) throws IOException {
        return read(new DataInputStream(new ByteArrayInputStream(data)));
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof String) {
            out.writeByte(STRING);
            out.writeUTF((String) value);
        } else if (value instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) value);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof java.util.List) {
            java.util.List<?> list = (java.util.List<?>) value;
            out.writeByte(LIST);
            out.writeInt(list.size());
            for (Object item : list) {
                write(out, item);
            }
        } else if (value instanceof java.util.Map) {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) value;
            out.writeByte(MAP);
            out.writeInt(map.size());
            for (java.util.Map.Entry<?, ?> e : map.entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else {
            // Arrays (byte arrays included), floats, shorts, bytes and user-defined types all end
            // here with an IOException in this stub, unlike B4XSerializator, which also serializes
            // arrays and user-defined types.
            throw new IOException("cannot serialize " + value.getClass().getName());
        }
    }

    private static Object read(DataInputStream in) throws IOException {
        switch (in.readByte()) {
            case NULL:
                return null;
            case STRING:
                return in.readUTF();
            case INT:
                return in.readInt();
            case LONG:
                return in.readLong();
            case DOUBLE:
                return in.readDouble();
            case BOOLEAN:
                return in.readBoolean();
            case LIST: {
                int n = in.readInt();
                java.util.List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case MAP: {
                int n = in.readInt();
                Map.MyMap map = new Map.MyMap();
                for (int i = 0; i < n; i++) {
                    map.put(read(in), read(in));
                }
                return map;
            }
            default:
                throw new IOException("not serialized data");
        }
    }
}
