/*
 * Stand-in for the index (ad) server that WelcomeActivity asks at server.example:8192: it answers
 * /Android/AndroidHandler.ashx?type=getindex with Status 200 and Obj.adlist, each entry's PicUrl
 * pointing at a placeholder picture that it serves too. It listens on this machine only; the
 * setting -Djdk.net.hosts.file=hosts maps server.example to it. Not part of the app's classes.
 */
package indexserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import javax.imageio.ImageIO;

public class IndexServer {
	public static final int PORT = 8192;
	/** One solid colour a picture; picture i is (i + 1) * 16 pixels square. */
	private static final Color[] PICTURES = { Color.RED, Color.GREEN, Color.BLUE };

	/** While set, this text is answered instead of the index, as a failing server would. */
	public volatile String answer;
	private final HttpServer server;

	public IndexServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/Android/AndroidHandler.ashx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				String text = answer;
				if (text == null) {
					text = "type=getindex".equals(query) ? index() : "{\"Status\":404,\"Obj\":{}}";
				}
				send(exchange, "application/json; charset=utf-8", text.getBytes("UTF-8"));
			}
		});
		server.createContext("/ad/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring("/ad/".length());
				int i = Integer.parseInt(name.replace(".png", ""));
				int size = (i + 1) * 16;
				BufferedImage picture = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < size; x++) {
					for (int y = 0; y < size; y++) {
						picture.setRGB(x, y, PICTURES[i].getRGB());
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(picture, "png", png);
				send(exchange, "image/png", png.toByteArray());
			}
		});
		server.start();
	}

	private static String index() {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < PICTURES.length; i++) {
			list.append(i == 0 ? "" : ",").append("{\"PicUrl\":\"http://server.example:")
					.append(PORT).append("/ad/").append(i).append(".png\"}");
		}
		return "{\"Status\":200,\"Obj\":{\"adlist\":[" + list + "]}}";
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public void stop() {
		server.stop(0);
	}
}
