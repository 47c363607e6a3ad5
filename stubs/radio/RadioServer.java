/*
 * Stand-in for the radio's server, which can't be had here. It serves the two addresses of the
 * playback config (src/main/assets/playback.properties) on this machine: load_url answers
 * SongLoader with songs from a catalogue file, and report_url records PlayReporter's reports.
 * Run it by hand from the project root: java stubs/radio/RadioServer.java stubs/catalogue.csv
 */
package radio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Serves a catalogue of songs per channel and keeps the reports it receives.
 */
public class RadioServer
{
	/**
	 * Every report received so far, as its form fields, in the order they arrived.
	 */
	public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/**
	 * Reads the catalogue (lines of channel,id,name,singer,primary path,secondary path) and starts
	 * listening on the address and port that the playback config names.
	 */
	public static HttpServer start(String catalogueFile) throws IOException
	{
		final Map<String, List<String[]>> catalogue = new HashMap<String, List<String[]>>();
		for (String line : Files.readAllLines(Paths.get(catalogueFile), StandardCharsets.UTF_8))
		{
			String[] song = line.split(",");
			if (song.length == 6)
				catalogue.computeIfAbsent(song[0], k -> new ArrayList<String[]>()).add(song);
		}

		Properties config = new Properties();
		FileInputStream in = new FileInputStream("src/main/assets/playback.properties");
		config.load(in);
		in.close();
		URI loadUrl = URI.create(config.getProperty("load_url"));
		URI reportUrl = URI.create(config.getProperty("report_url"));

		HttpServer server = HttpServer.create(new InetSocketAddress(loadUrl.getHost(), loadUrl.getPort()), 0);
		// Answers with the count songs of the channel after position start, as a JSON array.
		server.createContext(loadUrl.getPath(), exchange ->
		{
			Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
			List<String[]> songs = catalogue.getOrDefault(query.get("channel"), Collections.<String[]>emptyList());
			int from = Math.min(Integer.parseInt(query.get("start")) + 1, songs.size());
			int to = Math.min(from + Integer.parseInt(query.get("count")), songs.size());
			StringBuilder json = new StringBuilder("[");
			for (String[] song : songs.subList(from, to))
			{
				json.append(json.length() > 1 ? "," : "").append(String.format("{\"id\":\"%s\",\"name\":\"%s\",\"singer\":\"%s\",\"primary\":\"%s\",\"secondary\":\"%s\"}",
						escape(song[1]), escape(song[2]), escape(song[3]), escape(song[4]), escape(song[5])));
			}
			answer(exchange, json.append("]").toString());
		});
		server.createContext(reportUrl.getPath(), exchange ->
		{
			Map<String, String> report = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			System.out.println("report " + report);
			reports.add(report);
			answer(exchange, "ok");
		});
		server.start();
		return server;
	}

	private static Map<String, String> parseForm(String form)
	{
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form == null ? new String[0] : form.split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return fields;
	}

	private static String escape(String text)
	{
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void answer(HttpExchange exchange, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(args[0]);
		System.out.println("radio server stand-in listening on " + server.getAddress());
	}
}
