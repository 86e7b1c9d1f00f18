package com.rentatix.platform.launch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An {@link ILauncher} that keeps one stage per profile directory. The first stage holds a lock on
 * {@value #LOCK_FILE} and serves later starts on a socket whose port it writes into
 * {@value #PORT_FILE}; a later start sends its arguments there and exits with the returned code. The
 * host is read from the system property {@value #PROP_HOST} (default 127.0.0.1).
 */
public class SocketLauncher implements ILauncher {

	/** The system property that names the host the first stage listens on. */
	public static final String PROP_HOST = "stage.launch.host";

	/** The lock file in the profile directory. */
	public static final String LOCK_FILE = ".stage.lock";

	/** The file in the profile directory that holds the port. */
	public static final String PORT_FILE = ".stage.port";

	private static final Logger Log = Logger.getLogger(SocketLauncher.class.getPackage().getName());

	private static final int TRIES = 20;

	private static final int TIMEOUT = 10000;

	private final ILaunchSupport support;

	private boolean registered;

	private FileLock lock;

	private ServerSocket server;

	/**
	 * Create the launcher of a stage.
	 * 
	 * @param support
	 *            The stage that is launched.
	 */
	public SocketLauncher(ILaunchSupport support) {
		this.support = support;
	}

	/**
	 * No splash screen is shown by this launcher, so there is nothing to hide.
	 */
	public void hideSplash() {
		// no splash screen
	}

	public synchronized void registerRelaunchListener() {
		if (registered) {
			return;
		}
		registered = true;
		File dir = support.getProfileDir();
		try {
			Files.createDirectories(dir.toPath());
			// the lock keeps its channel open for the life of the process
			lock = FileChannel.open(new File(dir, LOCK_FILE).toPath(), StandardOpenOption.CREATE,
					StandardOpenOption.WRITE).tryLock();
		} catch (OverlappingFileLockException e) {
			Log.fine("profile " + dir + " is already locked in this process");
			return;
		} catch (IOException e) {
			Log.log(Level.WARNING, "cannot lock profile " + dir + ", no single instance check", e);
			return;
		}
		if (lock != null) {
			serve(dir);
		} else {
			handOver(dir);
		}
	}

	/**
	 * First stage: listen for later starts and publish the port.
	 */
	private void serve(File dir) {
		Path portFile = new File(dir, PORT_FILE).toPath();
		try {
			server = new ServerSocket(0, 50, getHost());
			Files.writeString(portFile, server.getLocalPort() + "\n", StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.log(Level.WARNING, "cannot serve later starts for profile " + dir, e);
			return;
		}
		Thread thread = new Thread(this::acceptLoop, "stage relaunch listener");
		thread.setDaemon(true);
		thread.start();
		Log.fine("serving later starts on port " + server.getLocalPort());
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(TIMEOUT);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				String[] args = new String[in.readInt()];
				for (int i = 0; i < args.length; i++) {
					args[i] = in.readUTF();
				}
				socket.setSoTimeout(0);
				int rc = support.relaunch(args);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				out.writeInt(rc);
				out.flush();
			} catch (IOException | RuntimeException e) {
				Log.log(Level.WARNING, "relaunch request failed", e);
			}
		}
	}

	/**
	 * Later start: send the arguments to the first stage and exit with its result.
	 */
	private void handOver(File dir) {
		String[] args = support.getCommandline() == null ? null : support.getCommandline().getArgs();
		if (args == null) {
			args = new String[0];
		}
		int rc;
		Path portFile = new File(dir, PORT_FILE).toPath();
		try (Socket socket = connect(portFile)) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(args.length);
			for (String arg : args) {
				out.writeUTF(arg);
			}
			out.flush();
			rc = new DataInputStream(socket.getInputStream()).readInt();
		} catch (IOException | RuntimeException e) {
			Log.log(Level.WARNING, "cannot hand over to the running stage of profile " + dir
					+ ", starting anyway", e);
			return;
		}
		Log.info("arguments handed over to the running stage, exiting with " + rc);
		System.exit(rc);
	}

	/**
	 * Connect to the first stage. It may still be starting, so the port file is read and the
	 * connection tried a few times.
	 */
	private static Socket connect(Path portFile) throws IOException {
		for (int i = 1;; i++) {
			Socket socket = new Socket();
			try {
				int port = Integer.parseInt(Files.readAllLines(portFile, StandardCharsets.UTF_8).get(0).trim());
				socket.connect(new InetSocketAddress(getHost(), port), TIMEOUT);
				return socket;
			} catch (IOException | RuntimeException e) {
				socket.close();
				if (i >= TRIES) {
					throw e;
				}
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("interrupted", e);
			}
		}
	}

	private static InetAddress getHost() throws IOException {
		return InetAddress.getByName(System.getProperty(PROP_HOST, "127.0.0.1"));
	}
}
