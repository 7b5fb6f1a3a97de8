// Stand-in for the HttpUtils2 library's HttpJob class (stubs/: not the real library); what it does is told above the class.
package HH.Gateway;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * Stand-in for the HttpUtils2 library's HttpJob class (B4X class module): one HTTP request run on a
 * background thread with HttpURLConnection (HTTPS trusted through the JVM's default trust store),
 * then "jobdone" raised with the job through the BA given to _initialize, on the main thread.
 */
public class httpjob {
    public String _username = "";
    public String _password = "";
    public boolean _success;
    private BA ba;
    private byte[] response;

    /** One file part of a multipart request (HttpJob's MultipartFileData type). */
    public static class _multipartfiledata {
        public String Dir;
        public String FileName;
        public String KeyName;
        public String ContentType;

        public void Initialize() {
        }
    }

    public String _initialize(BA ba, String name, Object target) {
        this.ba = ba;
        return "";
    }

    public String _download(String link) {
        start("GET", link, null, null);
        return "";
    }

    public String _poststring(String link, String text) {
        start("POST", link, "application/x-www-form-urlencoded",
                () -> text.getBytes(StandardCharsets.UTF_8));
        return "";
    }

    /** Standard multipart/form-data: the name/values first, then each file part. */
    public String _postmultipart(String link, Map nameValues, List files) {
        String boundary = "---------------------------" + System.nanoTime();
        start("POST", link, "multipart/form-data; boundary=" + boundary, () -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (nameValues != null && nameValues.IsInitialized()) {
                for (java.util.Map.Entry<?, ?> e : nameValues.getObject().entrySet()) {
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            if (files != null && files.IsInitialized()) {
                for (Object o : files.getObject()) {
                    _multipartfiledata fd = (_multipartfiledata) o;
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fd.KeyName
                            + "\"; filename=\"" + fd.FileName + "\"\r\nContent-Type: " + fd.ContentType
                            + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    body.write(Files.readAllBytes(new java.io.File(fd.Dir, fd.FileName).toPath()));
                    body.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return body.toByteArray();
        });
        return "";
    }

    public String _getstring() {
        return new String(response, StandardCharsets.UTF_8);
    }

    public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _getinputstream() {
        anywheresoftware.b4a.objects.streams.File.InputStreamWrapper in =
                new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
        in.setObject(new ByteArrayInputStream(response));
        return in;
    }

    public String _release() {
        response = null;
        return "";
    }

    private void start(String method, String link, String contentType, Callable<byte[]> body) {
        _success = false;
        response = null;
        Thread t = new Thread(() -> {
            try {
                // A web server such as Apache serves a path with doubled slashes (the app asks for
                // "//ConfLocal.json" while its account folders are still empty) as the plain path;
                // the JDK server under standin.FileServer refuses it, so they are merged here.
                URL url = new URL(link.replaceAll("([^:/])//+", "$1/"));
                // Only this machine is ever contacted: another address fails as unreachable.
                if (!InetAddress.getByName(url.getHost()).isLoopbackAddress()) {
                    throw new ConnectException("unreachable: " + url.getHost());
                }
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(30000);
                c.setReadTimeout(30000);
                c.setRequestMethod(method);
                if (_username != null && _username.length() > 0) {
                    String auth = _username + ":" + _password;
                    c.setRequestProperty("Authorization", "Basic "
                            + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
                }
                if (body != null) {
                    byte[] data = body.call();
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", contentType);
                    c.setFixedLengthStreamingMode(data.length);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(data);
                    }
                }
                int code = c.getResponseCode();
                InputStream in = code >= 200 && code < 300 ? c.getInputStream() : c.getErrorStream();
                byte[] data = in == null ? new byte[0] : in.readAllBytes();
                c.disconnect();
                response = data;
                _success = code >= 200 && code < 300;
                if (!_success) {
                    android.util.Log.w("httpjob", link + ": HTTP " + code);
                }
            } catch (Exception e) {
                android.util.Log.w("httpjob", link + ": " + e);
            }
            ba.raiseEventFromDifferentThread(this, null, 0, "jobdone", true, new Object[] {this});
        });
        t.setDaemon(true);
        t.start();
    }
}
