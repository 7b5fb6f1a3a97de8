// Stand-in for the RandomAccessFile library's AsyncStreams (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the RandomAccessFile library's AsyncStreams (plain mode, on java.io streams): a
 * reader thread raises "<event>_newdata(bytes)" for whatever arrives, "<event>_terminated" when the
 * other side closes and "<event>_error" on a failure, all on the main thread; writes are queued to
 * a writer thread.
 */
public class AsyncStreams {
    private BA ba;
    private String eventName;
    private InputStream in;
    private OutputStream out;
    private ExecutorService writer;
    private volatile boolean closed;

    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase();
        this.in = in;
        this.out = out;
        closed = false;
        writer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        Thread reader = new Thread(this::readLoop);
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop() {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                raise("_newdata", Arrays.copyOf(buffer, n));
            }
            if (!closed) {
                raise("_terminated");
            }
        } catch (IOException e) {
            failed(e);
        }
    }

    private void failed(IOException e) {
        if (!closed) {
            ba.setLastException(e);
            raise("_error");
        }
    }

    private void raise(String event, Object... params) {
        ba.raiseEventFromDifferentThread(this, null, 0, eventName + event, false, params);
    }

    public void Write(byte[] data) {
        byte[] copy = data.clone();
        writer.execute(() -> {
            try {
                out.write(copy);
                out.flush();
            } catch (IOException e) {
                failed(e);
            }
        });
    }

    public void Close() throws IOException {
        closed = true;
        writer.shutdown();
        in.close();
        out.close();
    }

    public boolean IsInitialized() {
        return in != null;
    }
}
