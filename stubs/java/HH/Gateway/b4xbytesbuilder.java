// Stand-in for the B4XCollections library's B4XBytesBuilder class (stubs/: not the real library); what it does is told above the class.
package HH.Gateway;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for the B4XCollections library's B4XBytesBuilder class: a growing byte buffer
 * (append, clear, length, copy from an offset to the end).
 */
public class b4xbytesbuilder {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public String _initialize(BA ba) {
        buffer.reset();
        return "";
    }

    public b4xbytesbuilder _append(byte[] data) {
        buffer.write(data, 0, data.length);
        return this;
    }

    public String _clear() {
        buffer.reset();
        return "";
    }

    public int _getlength() {
        return buffer.size();
    }

    public byte[] _subarray(int start) {
        byte[] all = buffer.toByteArray();
        return Arrays.copyOfRange(all, start, all.length);
    }
}
