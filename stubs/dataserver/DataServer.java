package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's data server, serving a folder on this machine:
 * <ul>
 * <li>GET /listupdates.php?lastfile=NAME answers &lt;files&gt;&lt;file name="..."/&gt;...&lt;/files&gt;, the data
 * files of the folder (the .xml files but debug.xml) whose names sort after NAME;</li>
 * <li>GET /data/PATH returns the file PATH of the folder (data files, and pictures under
 * ldpi/, mdpi/ and hdpi/).</li>
 * </ul>
 * Run it with: java stubs/dataserver/DataServer.java [folder] [port] (stubs/data and 8642 by default).
 */
public class DataServer {

	public static final int PORT = 8642;

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/listupdates.php", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String lastFile = "";
			if (query != null && query.startsWith("lastfile=")) {
				lastFile = URLDecoder.decode(query.substring("lastfile=".length()), StandardCharsets.UTF_8);
			}
			StringBuilder xml = new StringBuilder("<files>");
			for (String name : filesAfter(folder, lastFile)) {
				xml.append("<file name=\"").append(name).append("\"/>");
			}
			send(exchange, 200, xml.append("</files>").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/data/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring("/data/".length());
			File file = new File(folder, path).getCanonicalFile();
			if (!file.toPath().startsWith(folder.getCanonicalFile().toPath()) || !file.isFile()) {
				send(exchange, 404, new byte[0]);
			} else {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			}
		});
		server.start();
		return server;
	}

	/** The data files of the folder whose names sort after lastFile, in name order. */
	static List<String> filesAfter(File folder, String lastFile) {
		String[] names = folder.list((dir, name) -> name.endsWith(".xml") && !name.equals("debug.xml"));
		List<String> after = new ArrayList<String>();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				if (name.compareTo(lastFile) > 0) {
					after.add(name);
				}
			}
		}
		return after;
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		start(folder, port);
		System.out.println("Data server on http://localhost:" + port + "/ serving " + folder);
	}
}
