/*
 * Finds cameras on the local network over UDP. startSearchLANCamera opens a broadcast socket and
 * hands it to a background thread, which sends a fixed probe and parses each reply into a map
 * added to localCameraIp, with the did also added to localCameraset. The socket field is the
 * shared stop signal, and closing it through stopSearchLanCamera ends the thread. Start and stop
 * are both synchronized, and start always stops any running search first, so only one socket is
 * live.
 */
package vstc.GENIUS.data;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 局域网摄像机搜索：向局域网广播搜索包，记录每台应答的摄像机（did、ip、端口）。
 * 应答格式 "deviceid=...;port=...;"；广播地址由设置 lan.search.addr 指定。
 */
public class LANCamera {
	private static final byte[] SEARCH_PACKET = "SEARCH_CAMERA".getBytes();

	/** 搜索到的摄像机：cameraid, camera_addr, camera_port, camera_type, camera_new, camera_version */
	public static List<Map<String, Object>> localCameraIp = new CopyOnWriteArrayList<Map<String, Object>>();
	/** 曾在局域网内应答过的摄像机 did */
	public static Set<String> localCameraset = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Socket of the running search, or null; each start replaces it.
	 */
	private static DatagramSocket socket;

	public static synchronized void startSearchLANCamera() {
		stopSearchLanCamera();
		try {
			final DatagramSocket s = new DatagramSocket();
			s.setBroadcast(true);
			// A one-second receive timeout lets the loop leave receive and send the probe again.
			s.setSoTimeout(1000);
			socket = s;
			new Thread("lan-search") {
				@Override
				public void run() {
					search(s);
				}
			}.start();
		} catch (IOException e) {
			// When opening the socket fails, no search runs and stop has nothing to close.
			socket = null;
		}
	}

	public static synchronized void stopSearchLanCamera() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/**
	 * Clears only the list; dids found earlier stay in localCameraset.
	 */
	public static void cleanIp() {
		localCameraIp.clear();
	}

	/** 每秒重发一次搜索包，直到 socket 被关闭 */
	private static void search(DatagramSocket s) {
		try {
			String searchAddr = System.getProperty("lan.search.addr", "255.255.255.255:8600");
			String host = searchAddr.substring(0, searchAddr.lastIndexOf(':'));
			int port = Integer.parseInt(searchAddr.substring(searchAddr.lastIndexOf(':') + 1));
			InetAddress addr = InetAddress.getByName(host);
			byte[] buf = new byte[512];
			while (!s.isClosed()) {
				s.send(new DatagramPacket(SEARCH_PACKET, SEARCH_PACKET.length, addr, port));
				try {
					// Drains replies until a full second passes with none, so the next probe goes
					// out only after a quiet second.
					while (true) {
						DatagramPacket reply = new DatagramPacket(buf, buf.length);
						s.receive(reply);
						// Converts the reply to a String before the next receive, because buf is
						// reused for every packet.
						addCamera(new String(reply.getData(), 0, reply.getLength()), reply.getAddress().getHostAddress());
					}
				} catch (SocketTimeoutException next) {
				}
			}
		} catch (IOException | RuntimeException closed) {
		}
	}

	private static void addCamera(String reply, String ip) {
		String did = null;
		// Port stays 80 when the reply has no port entry.
		int port = 80;
		// For "deviceid=CAM1;port=81;" this yields did CAM1 and port 81; parts with no '=' are
		// skipped.
		for (String part : reply.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) continue;
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (key.equals("deviceid")) {
				did = value;
			} else if (key.equals("port")) {
				try {
					port = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					// A non-numeric port drops the whole reply, did included.
					return;
				}
			}
		}
		if (did == null || did.isEmpty()) return;
		// A did already in the list is ignored, so replies to later probes add nothing new.
		for (Map<String, Object> map : localCameraIp) {
			if (did.equals(map.get("cameraid"))) return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cameraid", did);
		map.put("camera_addr", ip);
		map.put("camera_port", port);
		map.put("camera_type", 0);
		map.put("camera_new", 0);
		map.put("camera_version", "");
		localCameraIp.add(map);
		localCameraset.add(did);
	}
}
