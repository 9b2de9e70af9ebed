// Replacement for the app's own server (not available here): answers sps_base?cid=..&rid=<rid>&<params> on 127.0.0.1 with the JSON the app's parsers read.
package server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* The server behind R.string.sps_base (http://127.0.0.1:8099/sps). Every request is a GET on /sps whose
* query holds cid, rid and the rid's parameters; the answer is computed by {@link Answers} from the
* network (data/network.json) and the server's data (stubs/server/data/status.json).
* The web pages the app links to are under /pages: planned.html is made from the planned works,
* the others are the files of stubs/server/data/pages (a folder's page is its index.html).
* Run: java -cp gson.jar:classes server.AppServer [port] [network data dir] [server data dir]
*/
public final class AppServer {
  public static final String PATH = "/sps";
  private static final String PAGES = "/pages/";

  private final HttpServer http;
  private final ExecutorService pool;
  final Answers answers;
  private final Path pages;

  private AppServer(int port, Path networkDir, Path serverDataDir) throws IOException {
    answers = new Answers(new Network(networkDir.resolve("network.json"), serverDataDir.resolve("status.json")));
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    pages = serverDataDir.resolve("pages").toAbsolutePath().normalize();
    http.createContext(PATH, this::handle);
    http.createContext(PAGES, this::page);
    pool = Executors.newFixedThreadPool(4);
    http.setExecutor(pool);
    http.start();
  }

  /** Starts on 127.0.0.1:port (0 = any free port) with the data of the repository at the working directory. */
  public static AppServer start(int port) throws IOException {
    return start(port, Paths.get("data"), Paths.get("stubs", "server", "data"));
  }

  public static AppServer start(int port, Path networkDir, Path serverDataDir) throws IOException {
    return new AppServer(port, networkDir, serverDataDir);
  }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  public int port() {
    return http.getAddress().getPort();
  }

  /** The value R.string.sps_base takes for this server. */
  public String baseUrl() {
    return "http://127.0.0.1:" + port() + PATH;
  }

  /** The clock the answers are computed at (the system clock unless a test sets one). */
  public void setClock(Clock clock) {
    answers.clock = clock;
  }

  static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    if (raw == null) return q;
    // the app's params may start with "&" (bus) and so leave empty pairs
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return q;
  }

  private void handle(HttpExchange ex) throws IOException {
    int code = 200;
    JsonElement body;
    try {
      if (!PATH.equals(ex.getRequestURI().getPath()) || !"GET".equals(ex.getRequestMethod())) {
        throw new Answers.Fail(404, "NOT_FOUND", "no such resource");
      }
      body = answers.answer(query(ex.getRequestURI().getRawQuery()));
    } catch (Answers.Fail f) {
      code = f.status;
      body = Answers.error(f.code, f.getMessage());
    } catch (RuntimeException e) {
      code = 500;
      body = Answers.error("SERVER_ERROR", String.valueOf(e));
    }
    send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
  }

  private void page(HttpExchange ex) throws IOException {
    String name = ex.getRequestURI().getPath().substring(PAGES.length());
    Path file = pages.resolve(name.isEmpty() || name.endsWith("/") ? name + "index.html" : name).normalize();
    int code = 200;
    byte[] bytes;
    if (name.equals("planned.html")) {
      bytes = answers.plannedPage().getBytes(StandardCharsets.UTF_8);
    } else if (file.startsWith(pages) && Files.isRegularFile(file)) {
      bytes = Files.readAllBytes(file);
    } else {
      code = 404;
      bytes = "<html><body><p>No such page.</p></body></html>".getBytes(StandardCharsets.UTF_8);
    }
    send(ex, code, "text/html; charset=utf-8", bytes);
  }

  private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
    Path net = Paths.get(args.length > 1 ? args[1] : "data");
    Path own = Paths.get(args.length > 2 ? args[2] : "stubs/server/data");
    AppServer server = start(port, net, own);
    System.out.println("App server on " + server.baseUrl() + " (Ctrl-C stops it)");
  }
}
