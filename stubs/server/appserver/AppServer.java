/*
 * Stand-in for the maker's app server (not its code): serves the files of a folder by the
 * request's path, whatever the host, so that it answers requests in proxy form too. With
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> the app's unchanged URLs reach it.
 * Run: java stubs/server/appserver/AppServer.java <port> stubs/appdata
 */
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class AppServer {

	/** Starts serving folder on 127.0.0.1:port (0 picks a free port); returns the server. */
	public static HttpServer start(int port, Path folder) throws Exception {
		Path root = folder.toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(root) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("App server on 127.0.0.1:" + server.getAddress().getPort());
	}
}
