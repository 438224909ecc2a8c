/*
 * Stand-in for the update server (a host that is not rebuilt here). It serves the two documents the
 * app's update checks read, as ../shared/DEVICE.md (A.7.3) describes them, and the files they point to:
 *   any path with /update/app/       the app document in XUpdate's default format:
 *                                    {"Code":0,"Msg":"","UpdateStatus","VersionCode","VersionName",
 *                                     "ModifyContent","DownloadUrl","ApkSize","ApkMd5"}
 *   any path with /update/firmware/  the firmware document the app's FirmwareUpdateParser reads:
 *                                    {"VersionName","VersionCode","apkSize","isIgnorable","DownloadUrl",
 *                                     "ModifyContent","hasUpdate","UpdateStatus"}
 *   /download/<name>                 the bytes of a file the documents point to
 * It binds 127.0.0.1 only. Run on its own: java standin.update.UpdateServer [port] (default 8099); the
 * app reaches it once its "update_server" setting is http://127.0.0.1:<port> (see SettingSPUtils).
 */
package standin.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class UpdateServer {
    public int appVersionCode = 1;
    public String appVersionName = "1.0";
    public String appContent = "";
    public String firmwareVersionName = "1.2";
    public int firmwareVersionCode = 12;
    public String firmwareContent = "";
    public byte[] download = "update".getBytes(StandardCharsets.UTF_8);
    /** Paths asked for, in order. */
    public final List<String> requests = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("update stand-in on " + server.base());
    }

    public UpdateServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            requests.add(path);
        }
        byte[] out;
        int code = 200;
        if (path.contains("/update/app/")) {
            out = json("{\"Code\":0,\"Msg\":\"\",\"UpdateStatus\":1,\"VersionCode\":" + appVersionCode
                    + ",\"VersionName\":" + quote(appVersionName) + ",\"ModifyContent\":" + quote(appContent)
                    + ",\"DownloadUrl\":" + quote(base() + "/download/app.apk") + ",\"ApkSize\":" + (download.length / 1024)
                    + ",\"ApkMd5\":\"\"}");
        } else if (path.contains("/update/firmware/")) {
            out = json("{\"VersionName\":" + quote(firmwareVersionName) + ",\"VersionCode\":" + firmwareVersionCode
                    + ",\"apkSize\":" + download.length + ",\"isIgnorable\":false,\"DownloadUrl\":"
                    + quote(base() + "/download/firmware.bin") + ",\"ModifyContent\":" + quote(firmwareContent)
                    + ",\"hasUpdate\":true,\"UpdateStatus\":1}");
        } else if (path.startsWith("/download/")) {
            out = download;
        } else {
            code = 404;
            out = json("Not found");
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
