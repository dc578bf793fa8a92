/*
 * Stand-in wiring for Bluetooth devices: a shadow of BluetoothDevice that gives every
 * createRfcommSocketToServiceRecord / createInsecureRfcommSocketToServiceRecord call a fresh
 * socket served by the stand-in registered for the device's address (Robolectric's own
 * ShadowBluetoothDevice hands out one shared static socket for all devices).
 * Use: @Config(shadows = ShadowStandInDevice.class) on the test, then
 *   Instrument yiqi = new Instrument();
 *   ShadowStandInDevice.bond("00:11:22:33:44:55", "HX-Reader", yiqi);   // a bonded device
 * A device that is not bonded (for discovery) comes from ShadowStandInDevice.device(...).
 */
package com.elmefen.hexagonblue.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Implements(BluetoothDevice.class)
public class ShadowStandInDevice extends ShadowBluetoothDevice {

	private static final Map<String, BluetoothStandIn> STAND_INS = new ConcurrentHashMap<>();

	@RealObject
	private BluetoothDevice device;

	/** The device at this address with this name, served by standIn (not bonded). */
	public static BluetoothDevice device(String address, String name, BluetoothStandIn standIn) {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		((ShadowBluetoothDevice) Shadow.extract(d)).setName(name);
		STAND_INS.put(address, standIn);
		return d;
	}

	/** As device(...), and adds it to the adapter's bonded devices (in the order bonded). */
	public static BluetoothDevice bond(String address, String name, BluetoothStandIn standIn) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice d = device(address, name, standIn);
		Set<BluetoothDevice> bonded = new LinkedHashSet<>();
		if (adapter.getBondedDevices() != null) {
			bonded.addAll(adapter.getBondedDevices());
		}
		bonded.add(d);
		shadowOf(adapter).setBondedDevices(bonded);
		return d;
	}

	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		BluetoothStandIn standIn = STAND_INS.get(device.getAddress());
		if (standIn != null) {
			standIn.attach(socket);
		}
		return socket;
	}

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
		return createRfcommSocketToServiceRecord(uuid);
	}
}
