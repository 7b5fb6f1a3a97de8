// Stand-in for the B4A runtime's File keyword and its stream types, on java (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for the B4A runtime's File keyword and its stream types, on java.io. Folders:
 * DirDefaultExternal is the app's external files folder, DirInternalCache its cache folder, DirAssets the APK's assets (read through AssetManager).
 */
public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirDefaultExternal() {
        java.io.File d = BA.applicationContext.getExternalFilesDir(null);
        d.mkdirs();
        return d.getAbsolutePath();
    }

    public static String getDirInternalCache() {
        return BA.applicationContext.getCacheDir().getAbsolutePath();
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static boolean getExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String Combine(String dir, String name) {
        return new java.io.File(dir, name).toString();
    }

    public static boolean Exists(String dir, String name) {
        if (ASSETS.equals(dir)) {
            try {
                open(dir, name).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return new java.io.File(dir, name).exists();
    }

    public static boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    public static long LastModified(String dir, String name) {
        return new java.io.File(dir, name).lastModified();
    }

    private static InputStream open(String dir, String name) throws IOException {
        if (ASSETS.equals(dir))
            return BA.applicationContext.getAssets().open(name);
        return new FileInputStream(new java.io.File(dir, name));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
    }

    public static String ReadString(String dir, String name) throws IOException {
        try (InputStream in = open(dir, name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(new java.io.File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void Copy(String dirSource, String nameSource, String dirTarget, String nameTarget) throws IOException {
        try (InputStream in = open(dirSource, nameSource);
                OutputStream out = new FileOutputStream(new java.io.File(dirTarget, nameTarget))) {
            copy(in, out);
        }
    }

    /** Copies everything from {@code in} to {@code out}, then closes {@code in} (not {@code out}). */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try {
            copy(in, out);
        } finally {
            in.close();
        }
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        w.setObject(open(dir, name));
        return w;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws FileNotFoundException {
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(new java.io.File(dir, name), append));
        return w;
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public int BytesAvailable() throws IOException {
            return getObject().available();
        }

        /** Reads up to {@code maxCount} bytes into {@code buffer} at {@code start}; returns the count (-1 at the end). */
        public int ReadBytes(byte[] buffer, int start, int maxCount) throws IOException {
            return getObject().read(buffer, start, maxCount);
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void WriteBytes(byte[] buffer, int start, int length) throws IOException {
            getObject().write(buffer, start, length);
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    /** Writes UTF-8 text to a stream. */
    public static class TextWriterWrapper extends AbsObjectWrapper<BufferedWriter> {
        public void Initialize(OutputStream out) {
            setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
        }

        public void WriteLine(String text) throws IOException {
            getObject().write(text + "\n");
        }

        public void Flush() throws IOException {
            getObject().flush();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    /** Reads UTF-8 text from a stream. */
    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
        public void Initialize(InputStream in) {
            setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }

        /** The remaining lines, as a List of strings. */
        public List ReadList() throws IOException {
            ArrayList<Object> lines = new ArrayList<>();
            for (String line; (line = getObject().readLine()) != null;)
                lines.add(line);
            List l = new List();
            l.setObject(lines);
            return l;
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
