/*
 * Stand-in for the Bluetooth receipt printer. It keeps every byte the app sends and answers the
 * version query (ESC ',' = 0x1B 0x2C, the app's DY_Vison handshake) with two bytes, its version
 * major.minor. text() gives what was printed as GB2312 text with the ESC/GS style commands the app
 * uses (ESC @, ESC ',', ESC M n, ESC E n, ESC a n, ESC 3 n, GS ! n) taken out.
 * Use: Printer dayinji = new Printer(); ShadowStandInDevice.bond("66:55:44:33:22:11", "BT-Printer", dayinji);
 *      ... dayinji.text().contains("检测结果:...")
 */
package com.elmefen.hexagonblue.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class Printer extends BluetoothStandIn {

	public volatile byte[] version = { 1, 0 };
	private final ByteArrayOutputStream text = new ByteArrayOutputStream();
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	@Override
	protected void serve(OutputStream out) throws IOException {
		while (true) {
			int b = next();
			received.write(b);
			if (b == 0x1B) {
				int c = next();
				received.write(c);
				if (c == 0x2C) {
					out.write(version);
					out.flush();
				} else if (c != '@') {
					received.write(next()); // ESC M/E/a/3 n
				}
			} else if (b == 0x1D) {
				received.write(next()); // GS !
				received.write(next()); // n
			} else {
				text.write(b);
			}
		}
	}

	/** Everything sent, commands included. */
	public byte[] received() {
		return received.toByteArray();
	}

	/** The printed text (commands taken out), decoded as GB2312. */
	public String text() {
		return new String(text.toByteArray(), Charset.forName("GB2312"));
	}
}
