/*
 * Stand-in for the Bluetooth test instrument (the rapid-test card reader). It reads what the app
 * writes: the wake byte 0xF0 and 10-byte commands 0xBB cmd p0..p6 0xFF, where cmd 0 asks for the
 * instrument info, cmd 1 for a detection of card type p0 (0 渗滤, 1 金标) and cmd 2 for the picture
 * chunk at offset p0..p3 (little-endian). It answers each with a 1024-byte frame 0xBB cmd ...:
 *  - info: model (bytes 8..27), serial (28..57), version (58..67), NUL-padded; battery level at 68;
 *  - detection: card type at 2, error code at 3, three little-endian floats at 8, 12, 16
 *    (original, grey, white), the grey value in the middle;
 *  - picture: the offset at 2..5, then up to 1014 pixels of the 100×100 grey picture from byte 8.
 * Each frame is built from the fields below (set them from a test at any time) and the command.
 * With silent set it reads commands but answers nothing; a chunk past the picture's end gets no
 * answer either. Every command read is kept in commands.
 * Use: Instrument yiqi = new Instrument(); yiqi.grey = 12.5f;
 *      ShadowStandInDevice.bond("00:11:22:33:44:55", "HX-Reader", yiqi);
 */
package com.elmefen.hexagonblue.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Instrument extends BluetoothStandIn {

	public volatile String model = "HX-100";
	public volatile String serial = "HX1000001";
	public volatile String version = "V1.0";
	/** Battery level 0 (low) .. 4 (full). */
	public volatile int battery = 4;
	/** Detection result: error code (0 none, 1 no card, 2 wrong card type, 3 low battery, 4 other). */
	public volatile int error;
	public volatile float original = 0f, grey = 100f, white = 255f;
	/** The 100×100 grey picture, row by row. */
	public volatile byte[] picture = new byte[10000];
	public volatile boolean silent;
	/** The 10-byte commands read, in order. */
	public final List<byte[]> commands = new CopyOnWriteArrayList<>();

	@Override
	protected void serve(OutputStream out) throws IOException {
		while (true) {
			if (next() != 0xBB) {
				continue; // the wake byte 0xF0, or noise before a frame
			}
			byte[] command = new byte[10];
			command[0] = (byte) 0xBB;
			for (int i = 1; i < 10; i++) {
				command[i] = (byte) next();
			}
			if (command[9] != (byte) 0xFF) {
				continue;
			}
			commands.add(command);
			byte[] frame = silent ? null : answer(command);
			if (frame != null) {
				out.write(frame);
				out.flush();
			}
		}
	}

	private byte[] answer(byte[] command) {
		ByteBuffer frame = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		frame.put(0, (byte) 0xBB).put(1, command[1]);
		switch (command[1]) {
		case 0:
			text(frame, 8, model, 20);
			text(frame, 28, serial, 30);
			text(frame, 58, version, 10);
			frame.put(68, (byte) battery);
			break;
		case 1:
			frame.put(2, command[2]).put(3, (byte) error);
			frame.putFloat(8, original).putFloat(12, grey).putFloat(16, white);
			break;
		case 2:
			int offset = ByteBuffer.wrap(command, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			byte[] pic = picture;
			if (offset < 0 || offset >= pic.length) {
				return null;
			}
			frame.putInt(2, offset);
			frame.position(8);
			frame.put(pic, offset, Math.min(1014, pic.length - offset));
			break;
		default:
			return null;
		}
		return frame.array();
	}

	private static void text(ByteBuffer frame, int at, String value, int size) {
		byte[] b = Arrays.copyOf(value.getBytes(StandardCharsets.US_ASCII), size);
		frame.position(at);
		frame.put(b);
	}
}
