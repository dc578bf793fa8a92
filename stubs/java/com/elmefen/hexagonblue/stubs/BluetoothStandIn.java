/*
 * Stand-in base for the Bluetooth devices the app talks to (the test instrument and the receipt
 * printer), which are not here. Each connection the app opens to a stand-in's address gets one
 * thread that reads what the app writes on its socket and answers on the same socket, until the
 * app closes it. Sockets come from ShadowStandInDevice; subclasses give serve().
 */
package com.elmefen.hexagonblue.stubs;

import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BluetoothStandIn {

	/** Serves one connection: reads the app's bytes with next(), writes answers to out. */
	protected abstract void serve(OutputStream out) throws IOException;

	private final ThreadLocal<Connection> connection = new ThreadLocal<>();

	/** The next byte the app wrote; ends serve() with EOFException once the app closed the socket. */
	protected int next() throws IOException {
		Connection c = connection.get();
		for (int waits = 0; c.in.available() == 0; waits++) {
			if (c.opened && !c.socket.isConnected()) {
				throw new EOFException("socket closed");
			}
			c.opened |= c.socket.isConnected();
			try {
				Thread.sleep(waits < 200 ? 2 : 20); // slower once quiet
			} catch (InterruptedException e) {
				throw new EOFException("stopped");
			}
		}
		return c.in.read();
	}

	/** Wires a new socket the app got for this stand-in's address. */
	void attach(BluetoothSocket socket) {
		ShadowBluetoothSocket shadow = Shadow.extract(socket);
		Connection c = new Connection(socket, shadow.getOutputStreamSink());
		OutputStream out = shadow.getInputStreamFeeder();
		Thread t = new Thread(() -> {
			connection.set(c);
			try {
				serve(out);
			} catch (IOException e) {
				// the app closed the connection
			}
		}, getClass().getSimpleName());
		t.setDaemon(true);
		t.start();
	}

	private static final class Connection {
		final BluetoothSocket socket;
		final InputStream in;
		boolean opened;

		Connection(BluetoothSocket socket, InputStream in) {
			this.socket = socket;
			this.in = in;
		}
	}
}
