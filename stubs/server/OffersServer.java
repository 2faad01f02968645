package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the offers and push registration server, on the JDK's HTTP server on this
 * machine. A GET answers the JSON array of the offers file it was started with, or a file
 * beside that file when the path's last part names one (offer icons); anything else is taken
 * with 200. Every request is recorded as "METHOD /path[?query][ body]".
 */
public final class OffersServer {
	private final HttpServer server;
	private final Path offersFile;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public OffersServer(int port, Path offersFile) throws IOException {
		this.offersFile = offersFile;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** The requests received so far, oldest first. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
		byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
		if ("GET".equals(exchange.getRequestMethod())) {
			Path path = Path.of(exchange.getRequestURI().getPath());
			Path beside = path.getFileName() == null ? null : offersFile.resolveSibling(path.getFileName().toString());
			answer = Files.readAllBytes(beside != null && Files.isRegularFile(beside) ? beside : offersFile);
		}
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}
}
