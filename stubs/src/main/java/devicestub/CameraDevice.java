package devicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for a network camera on the LAN (a device): answers the LAN search datagram
 * ("deviceid=...;port=...;") and the CGI paths the app calls over HTTP on 127.0.0.1:
 * get_status.cgi, get_camera_params.cgi, snapshot.cgi, wifi_scan.cgi, get_wifi_scan_result.cgi,
 * set_wifi.cgi. Login is checked against the camera's password (user/pwd or loginuse/loginpas).
 */
public final class CameraDevice {

	private static final List<CameraDevice> devices = new CopyOnWriteArrayList<CameraDevice>();
	private static DatagramSocket searchSocket;

	public final String id;
	public volatile String password;
	public final String version;
	/** router networks the camera sees */
	public final List<String> routers = new ArrayList<String>();
	/** what set_wifi.cgi stored: ssid, wpa_psk */
	public final Map<String, String> wifi = new HashMap<String, String>();
	private final HttpServer server;

	/** Starts a camera on a free local HTTP port. */
	public CameraDevice(String id, String password, String version) throws IOException {
		this.id = id;
		this.password = password;
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		devices.add(this);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** host:port of this camera, the value for the settings that point a fixed device address here */
	public String address() {
		return "127.0.0.1:" + port();
	}

	public void stop() {
		devices.remove(this);
		server.stop(0);
	}

	/** Answers search datagrams for all started cameras; returns host:port for lan.search.addr. */
	public static synchronized String startSearchResponder() throws IOException {
		if (searchSocket == null) {
			final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
			searchSocket = socket;
			Thread t = new Thread("camera-search") {
				@Override
				public void run() {
					byte[] buf = new byte[64];
					try {
						while (true) {
							DatagramPacket req = new DatagramPacket(buf, buf.length);
							socket.receive(req);
							if (!new String(req.getData(), 0, req.getLength()).equals("SEARCH_CAMERA")) continue;
							for (CameraDevice d : devices) {
								byte[] reply = ("deviceid=" + d.id + ";port=" + d.port() + ";").getBytes();
								socket.send(new DatagramPacket(reply, reply.length, req.getSocketAddress()));
							}
						}
					} catch (IOException closed) {
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
		return "127.0.0.1:" + searchSocket.getLocalPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String pwd = q.containsKey("pwd") ? q.get("pwd") : q.get("loginpas");
		String user = q.containsKey("user") ? q.get("user") : q.get("loginuse");
		if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
		byte[] body;
		String type = "text/plain";
		if (!"admin".equals(user) || !password.equals(pwd)) {
			body = "var result=\"Auth Failed\";\r\n".getBytes();
		} else if (path.equals("/get_status.cgi")) {
			body = ("var deviceid=\"" + id + "\";\r\nvar sys_ver=\"" + version + "\";\r\n").getBytes();
		} else if (path.equals("/get_camera_params.cgi")) {
			// These camera parameters are fixed values, so they never change whatever the app
			// sets.
			body = "var resolution=0;\r\nvar brightness=128;\r\nvar contrast=128;\r\n".getBytes();
		} else if (path.equals("/snapshot.cgi")) {
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			// Every snapshot is the same blank 32x24 JPEG, not a picture from a camera.
			ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
			body = jpg.toByteArray();
			type = "image/jpeg";
		} else if (path.equals("/wifi_scan.cgi")) {
			body = "var support_correct=0;\r\n".getBytes();
		} else if (path.equals("/get_wifi_scan_result.cgi")) {
			StringBuilder s = new StringBuilder("var ap_number=" + routers.size() + ";\r\n");
			for (int i = 0; i < routers.size(); i++) {
				s.append("var ap_ssid[").append(i).append("]=\"").append(routers.get(i)).append("\";\r\n")
						.append("var ap_mac[").append(i).append("]=\"00:11:22:33:44:").append(10 + i).append("\";\r\n")
						.append("var ap_security[").append(i).append("]=4;\r\n")
						.append("var ap_mode[").append(i).append("]=0;\r\n");
			}
			body = s.toString().getBytes("UTF-8");
		} else if (path.equals("/set_wifi.cgi")) {
			synchronized (wifi) {
				wifi.put("ssid", q.get("ssid"));
				wifi.put("wpa_psk", q.get("wpa_psk"));
				wifi.notifyAll();
			}
			body = "var result=\"ok\";\r\n".getBytes();
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}
}
