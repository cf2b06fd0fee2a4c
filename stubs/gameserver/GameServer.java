/*
 * Stand-in for the game's own server, which the plug-in posts to (AndroidSDKBase):
 * POST /login/check/{channel}/{game} with {"uid","token"} answers errcode "0" with the account,
 * a session token and the uid, or errcode "1" when uid, token or game is missing;
 * POST /order/add answers a new order id for the posted game, or "" when the product or a
 * positive price is missing. It listens over HTTPS at the address given, config.json's url, with
 * the key of the javax.net.ssl.keyStore that the build makes (pom.xml).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	private static final AtomicLong orders = new AtomicLong();

	public static HttpServer start(String address) throws IOException, GeneralSecurityException {
		String[] hostPort = address.split(":");
		HttpsServer server = HttpsServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/login/check/", GameServer::checkLogin);
		server.createContext("/order/add", GameServer::addOrder);
		server.start();
		return server;
	}

	private static void checkLogin(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String channel = path.length > 3 ? path[3] : "";
		String game = path.length > 4 ? path[4] : "";
		try {
			JSONObject request = read(exchange);
			String uid = request.optString("uid");
			String token = request.optString("token");
			JSONObject answer = new JSONObject();
			if (uid.isEmpty() || token.isEmpty() || game.isEmpty()) {
				answer.put("errcode", "1");
				answer.put("errinfo", "uid, token and game are required");
			} else {
				answer.put("errcode", "0");
				answer.put("errinfo", "");
				answer.put("account", channel + "_" + uid);
				answer.put("token", UUID.nameUUIDFromBytes((game + ":" + uid + ":" + token).getBytes(StandardCharsets.UTF_8)).toString());
				answer.put("sdkuuid", uid);
				answer.put("time", System.currentTimeMillis() / 1000);
			}
			send(exchange, 200, answer.toString());
		} catch (JSONException e) {
			send(exchange, 400, "");
		}
	}

	private static void addOrder(HttpExchange exchange) throws IOException {
		try {
			JSONObject request = read(exchange);
			double price;
			try {
				price = Double.parseDouble(request.optString("price"));
			} catch (NumberFormatException e) {
				price = 0;
			}
			String order = "";
			if (price > 0 && !request.optString("productId").isEmpty()) {
				order = request.optString("sdkname") + "-" + request.optString("gameId") + "-" + orders.incrementAndGet();
			}
			JSONObject answer = new JSONObject();
			answer.put("order", order);
			answer.put("extra", "null");
			send(exchange, 200, answer.toString());
		} catch (JSONException e) {
			send(exchange, 400, "");
		}
	}

	private static JSONObject read(HttpExchange exchange) throws IOException, JSONException {
		return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
