/*
 * Process-wide singleton that sends LAN smart-device control packets through a bound AutoService.
 * reInit binds the service and stores its binder once it connects. The toggle methods build a
 * plug, bulb or curtain packet and hand it to the binder. destroy unbinds. A packet sent while no
 * binder is held is not queued.
 */
package vstc.GENIUS.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.net.InetAddress;

import elle.home.protocol.BasicPacket;
import elle.home.protocol.PlugControlPacket;
import elle.home.publicfun.DataExchange;
import vstc.GENIUS.service.AutoService;

/**
 * 局域网单品（灯、插座、窗帘）的开关控制，控制包交给 AutoService 发送
 */
public class SmartHomeUtils {

	/**
	 * Command byte for bulb on/off packets; CMD_CURTAIN plays the same role for curtain actions.
	 */
	public static final byte CMD_BULB = 0x21;
	public static final byte CMD_CURTAIN = 0x50;

	/**
	 * Eager singleton. Its context and binder live across reInit and destroy calls.
	 */
	private static SmartHomeUtils instance = new SmartHomeUtils();
	private Context mContext;
	private AutoService.AutoBinder autoBinder;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder arrives asynchronously after bindService, so autoBinder stays null until
			// this runs.
			autoBinder = (AutoService.AutoBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			autoBinder = null;
		}
	};

	public static SmartHomeUtils getInstance() {
		return instance;
	}

	/** 绑定 AutoService，之后的控制包由它发送 */
	public void reInit(Context context) {
		// Unbinds any earlier binding first, so repeated reInit calls keep at most one connection.
		destroy();
		mContext = context.getApplicationContext();
		mContext.bindService(new Intent(mContext, AutoService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void destroy() {
		if (mContext != null) {
			// unbindService throws when the connection is not bound. That error is logged and
			// ignored.
			try {
				mContext.unbindService(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mContext = null;
		autoBinder = null;
	}

	private void send(BasicPacket packet, boolean isRemote) {
		// Both flags are set on every packet before it is queued.
		packet.setPacketRemote(isRemote);
		packet.setImportance(2);
		if (autoBinder != null) {
			autoBinder.addPacketToSend(packet);
		}
	}

	public void togglePlugSwitch(boolean open, InetAddress ip, int port, boolean isRemote, long mac) {
		PlugControlPacket packet = new PlugControlPacket(ip, port);
		if (open) {
			// The mac is packed into eight bytes for the packet.
			packet.plugOn(DataExchange.longToEightByte(mac), null);
		} else {
			packet.plugOff(DataExchange.longToEightByte(mac), null);
		}
		send(packet, isRemote);
	}

	public void toggleBulbSwitch(boolean open, InetAddress ip, int port, boolean isRemote, long mac) {
		BasicPacket packet = new BasicPacket(ip, port);
		// The payload is a single byte: 1 for on, 0 for off.
		packet.pack(CMD_BULB, DataExchange.longToEightByte(mac), new byte[]{(byte) (open ? 1 : 0)});
		send(packet, isRemote);
	}

	/** action：1 打开，2 关闭，3 暂停 */
	public void toggleCurtainSwitch(int action, InetAddress ip, int port, boolean isRemote, long mac) {
		BasicPacket packet = new BasicPacket(ip, port);
		// action is cast to a byte, and values 1..3 pass through unchanged.
		packet.pack(CMD_CURTAIN, DataExchange.longToEightByte(mac), new byte[]{(byte) action});
		send(packet, isRemote);
	}
}
