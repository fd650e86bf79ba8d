/*
 * Stand-in for the zip code data server that DataInfoService pages its rows from
 * (http://data.example/ZipCode, which cannot be reached here), on the JDK's own HTTP server.
 * A POST to /ZipCode/ZipCodeServlet with the body {"startDownloadPos": N} is answered with a JSON
 * array of the next rows whose zipcode_id is N or more, in ascending id order, PAGE_SIZE at a time;
 * once none is left, with [{"zipcode_id":-1}]. The rows come from zipcode.csv beside this file
 * (id,areaname,zip,code; UTF-8), read at start.
 *
 * Start: java stubs/server/dataserver/DataServer.java [port, default 18080] [data file]
 */
package dataserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataServer {

	static final int PAGE_SIZE = 5;
	static final Pattern START = Pattern.compile("\"startDownloadPos\"\\s*:\\s*(-?\\d+)");

	public static HttpServer start(int port, Path data) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isBlank()) {
				rows.add(line.split(","));
			}
		}
		rows.sort(Comparator.comparingInt(row -> Integer.parseInt(row[0])));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ZipCode/ZipCodeServlet", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher matcher = START.matcher(body);
			if (!matcher.find()) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			int startDownloadPos = Integer.parseInt(matcher.group(1));
			StringBuilder page = new StringBuilder("[");
			int count = 0;
			for (String[] row : rows) {
				if (Integer.parseInt(row[0]) >= startDownloadPos && count < PAGE_SIZE) {
					page.append(count++ == 0 ? "" : ",")
							.append("{\"zipcode_id\":").append(row[0])
							.append(",\"zipcode_areaname\":").append(quote(row[1]))
							.append(",\"zipcode_zip\":").append(quote(row[2]))
							.append(",\"zipcode_code\":").append(quote(row[3])).append('}');
				}
			}
			if (count == 0) {
				page.append("{\"zipcode_id\":-1}");
			}
			byte[] answer = page.append(']').toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/dataserver/zipcode.csv");
		start(port, data);
		System.out.println("data server on http://127.0.0.1:" + port + "/ZipCode, rows from " + data);
	}
}
