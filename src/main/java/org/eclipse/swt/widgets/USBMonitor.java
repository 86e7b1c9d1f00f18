/*
 * Watches Windows device-change messages in a Shell subclass, calling overridable hooks when a
 * device arrives or finishes removal. After a removal it reads the broadcast header behind lParam,
 * and when the removed volume's drive letter prefixes the working directory, it logs a warning and
 * halts the JVM.
 */
package org.eclipse.swt.widgets;

import de.obvara.nativec.api.NativeTools;
import de.obvara.os.win.device.DEV_BROADCAST_HDR;
import de.obvara.os.win.device.DEV_BROADCAST_VOLUME;
import de.obvara.tools.environment.file.FileEnvironment;

import java.util.logging.Level;
import java.util.logging.Logger;

public class USBMonitor extends Shell {
	/**
	 * Windows message id and the wParam event codes it carries; only arrival and remove-complete
	 * are acted on.
	 */
	public static int WM_DEVICECHANGE = 0x219;
	public static int DBT_CONFIGCHANGECANCELED = 0x19;
	public static int DBT_CONFIGCHANGED = 0x18;
	public static int DBT_CUSTOMEVENT = 0x8006;
	public static int DBT_DEVICEARRIVAL = 0x8000;
	public static int DBT_DEVICEQUERYREMOVE = 0x8001;
	public static int DBT_DEVICEQUERYREMOVEFAILED = 0x8002;
	public static int DBT_DEVICEREMOVECOMPLETE = 0x8004;
	public static int DBT_DEVICEREMOVEPENDING = 0x8003;
	public static int DBT_DEVICETYPESPECIFIC = 0x8005;
	public static int DBT_DEVNODES_CHANGED = 0x7;
	public static int DBT_QUERYCHANGECONFIG = 0x17;
	public static int DBT_USERDEFINED = 0xFFFF;

	public USBMonitor() {
		super();
	}

	public USBMonitor(Display display, Shell parent, int style, int handle, boolean embedded) {
		super(display, parent, style, handle, embedded);
	}

	public USBMonitor(Display display) {
		super(display);
	}

	public USBMonitor(Display display, int style) {
		super(display, style);
	}

	public USBMonitor(int style) {
		super(style);
	}

	public USBMonitor(Shell parent) {
		super(parent);
	}

	public USBMonitor(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Returns 0 for every message, whatever branch is taken.
	 */
	int callWindowProc(int hwnd, int msg, int wParam, int lParam) {
		if (msg == WM_DEVICECHANGE) {
			if (wParam == DBT_DEVICEARRIVAL) {
				onDeviceArrival();
			} else if (wParam == DBT_DEVICEREMOVECOMPLETE) {
				onDeviceRemoveComplete();
				// The generic header is read first so the volume-specific structure is only mapped
				// when the device type says it is a volume.
				DEV_BROADCAST_HDR deviceHeader = DEV_BROADCAST_HDR.META.createNative(NativeTools.toHandle(lParam));
				if (deviceHeader.isBroadcastVolume()) {
					// we have a broadcast volume header
					DEV_BROADCAST_VOLUME deviceBroadcast = DEV_BROADCAST_VOLUME.META.createNative(NativeTools
							.toHandle(lParam));
					char devChar = deviceBroadcast.getDriveLetter();
					// Matches a prefix such as "f:" against a lowercased path like "f:\work".
					if (FileEnvironment.get().getWorkingDir().getAbsolutePath().toLowerCase().startsWith(
							devChar + ":")) {
						// the removed volume holds the working directory, so
						// the process is stopped at once
						Logger logger = Logger.getLogger("USBMonitor");
						logger.log(Level.WARNING, "device containing working dir removed");
						// halt(0) skips shutdown hooks and exits with status 0.
						Runtime.getRuntime().halt(0);

					}
				}
			}
			// all messages which have not been filtered above are forwarded to
			// the base class
			return 0;
		}
		return 0;
	}

	protected void onDeviceArrival() {
	// to be overwritten
	}

	/**
	 * Runs before the working-directory check, so it runs even when the process is halted right
	 * after.
	 */
	protected void onDeviceRemoveComplete() {
	// to be overwritten
	}

}
