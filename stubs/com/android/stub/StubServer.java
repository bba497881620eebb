/*
 * 替代服务器（stub）：应用的服务器在这里无法获得，这是它在本机回环地址上的一个小型替代实现，
 * 按应用代码读取的协议作答，数据来自自身状态和数据文件。
 *   java stubs/com/android/stub/StubServer.java PORT DATAFILE FOLDER
 * - m=register：按 imei 分配 uid（新 imei 得到新 uid），XML 作答
 * - m=jr_ad_home_ads&fmt=json：{"error":"0","data":数据文件}，数据文件中的 {stub} 换成本服务器地址
 * - m=config：配置 XML，nexttime 为一天后，每个命令一个指向本服务器的 item
 * - 其他命令（GET、POST、multipart）：<info type="命令" error="0"/>
 * - 缺少所需参数或 uid 未注册的请求：400 和错误 info
 * - 不带 m 的路径：FOLDER 下的文件，没有则 404
 * 每个回答带 Content-Source 头；请求接受 gzip 时接口回答用 gzip 压缩。
 */
package com.android.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StubServer implements HttpHandler {

    private static final String CONTENT_SOURCE = "www.origin-server.example";
    private static final String[] REGISTER_PARAMS = {"imei", "ver", "channel", "key", "tagversion"};
    private static final String[] REGULAR_PARAMS = {"uid", "ver", "channel", "key"};
    private static final String[] COMMANDS = {"register", "config", "jr_ad_home_ads"};

    private final HttpServer mServer;
    private final File mDataFile;
    private final File mFolder;
    private final Map<String, String> mUidByImei = new HashMap<String, String>();
    private final List<String> mCommands = new ArrayList<String>();

    public StubServer(int port, File dataFile, File folder) throws IOException {
        mDataFile = dataFile;
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        server.start();
        System.out.println("stub server on " + server.getBaseUrl() + "/api");
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** 已收到的接口命令，按顺序 */
    public synchronized List<String> getCommands() {
        return new ArrayList<String>(mCommands);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            readAll(exchange.getRequestBody());
            exchange.getResponseHeaders().set("Content-Source", CONTENT_SOURCE);
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            String command = params.get("m");
            if (command == null) {
                serveFile(exchange);
                return;
            }
            synchronized (this) {
                mCommands.add(command);
            }
            answerCommand(exchange, command, params);
        } finally {
            exchange.close();
        }
    }

    private void answerCommand(HttpExchange exchange, String command, Map<String, String> params)
            throws IOException {
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (command.equals("register")) {
            String missing = missing(params, REGISTER_PARAMS);
            if (missing != null) {
                sendError(exchange, command, missing);
                return;
            }
            String uid;
            synchronized (this) {
                uid = mUidByImei.get(params.get("imei"));
                if (uid == null) {
                    uid = String.valueOf(10001 + mUidByImei.size());
                    mUidByImei.put(params.get("imei"), uid);
                }
            }
            send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><info type=\"register\" error=\"0\"/>"
                    + "<register uid=\"" + uid + "\"/></root>");
            return;
        }
        String missing = missing(params, REGULAR_PARAMS);
        if (missing == null && !isRegistered(params.get("uid"))) {
            missing = "registered uid";
        }
        if (missing == null && command.equals("jr_ad_home_ads") && !"json".equals(params.get("fmt"))) {
            missing = "fmt=json";
        }
        if (missing != null) {
            sendError(exchange, command, missing);
        } else if (command.equals("jr_ad_home_ads")) {
            String data = new String(Files.readAllBytes(mDataFile.toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, "{\"error\":\"0\",\"data\":" + data.replace("{stub}", self) + "}");
        } else if (command.equals("config")) {
            String next = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>");
            sb.append("<info type=\"config\" error=\"0\" nexttime=\"").append(next).append("\"/>");
            for (String cmd : COMMANDS) {
                sb.append("<item m=\"").append(cmd).append("\" url=\"").append(self)
                        .append(exchange.getRequestURI().getPath()).append("\"/>");
            }
            send(exchange, 200, sb.append("</root>").toString());
        } else {
            send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><info type=\"" + command
                    + "\" error=\"0\"/></root>");
        }
    }

    private synchronized boolean isRegistered(String uid) {
        return mUidByImei.containsValue(uid);
    }

    private static String missing(Map<String, String> params, String[] names) {
        for (String name : names) {
            if (params.get(name) == null || params.get(name).isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private void sendError(HttpExchange exchange, String command, String missing) throws IOException {
        send(exchange, 400, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><info type=\"error\" error=\"1\" detail=\""
                + command + " needs " + missing + "\"/></root>");
    }

    private void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(bytes);
            gzip.close();
            bytes = bos.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(mFolder, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(mFolder.getCanonicalPath())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        OutputStream os = exchange.getResponseBody();
        Files.copy(file.toPath(), os);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                            URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void readAll(InputStream is) throws IOException {
        byte[] buffer = new byte[4096];
        while (is.read(buffer) != -1) {
        }
    }
}
