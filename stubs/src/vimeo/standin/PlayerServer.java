/*
 * Stand-in for Vimeo's player server, which can't be had here. It listens on 127.0.0.1 and, for
 * GET /video/<id>/config, answers the JSON that JsonParser reads (request.files.progressive, each
 * entry with url, width and height), built from the video files in <folder>/<id>/ whose names
 * give their size, such as 640x360.mp4. It serves those files at the urls it lists.
 * Run: java -cp target/classes vimeo.standin.PlayerServer <port> <folder>
 */
package vimeo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerServer {
    private static final Pattern PATH = Pattern.compile("/video/([0-9]+)/(config|([0-9]+)x([0-9]+)\\.[a-z0-9]+)");
    private final HttpServer server;

    public PlayerServer(int port, final File folder) throws IOException {
        // Listens only on the loopback address and over plain http, unlike Vimeo's player, which
        // is reached over https from other machines; a port of 0 lets the system pick a free one,
        // and getAddress then reports that port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/video/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
                File videoFolder = matcher.matches() ? new File(folder, matcher.group(1)) : null;
                byte[] body = null;
                if (videoFolder != null && matcher.group(2).equals("config")) {
                    body = config(videoFolder, matcher.group(1)).getBytes("UTF-8");
                } else if (videoFolder != null && new File(videoFolder, matcher.group(2)).isFile()) {
                    body = Files.readAllBytes(new File(videoFolder, matcher.group(2)).toPath());
                }
                exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                }
                exchange.close();
            }
        });
        server.start();
    }

    private String config(File videoFolder, String id) {
        StringBuilder files = new StringBuilder();
        String[] names = videoFolder.list();
        if (names != null) {
            for (String name : names) {
                Matcher matcher = PATH.matcher("/video/" + id + "/" + name);
                if (!matcher.matches() || matcher.group(3) == null) continue;
                files.append(files.length() > 0 ? "," : "")
                        .append("{\"url\":\"").append(getAddress()).append("/video/").append(id).append('/').append(name)
                        .append("\",\"width\":").append(matcher.group(3))
                        .append(",\"height\":").append(matcher.group(4)).append('}');
            }
        }
        return "{\"request\":{\"files\":{\"progressive\":[" + files + "]}}}";
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PlayerServer server = new PlayerServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at " + server.getAddress());
    }
}
