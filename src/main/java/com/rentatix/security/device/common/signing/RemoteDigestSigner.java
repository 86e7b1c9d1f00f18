package com.rentatix.security.device.common.signing;

import com.rentatix.claptz.common.processor.IProcessorFactory;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

/**
 * A {@link RemoteDigestSigner} provides access to a remote service. It has to be configured to provide information
 * on where to reach such a service.
 */
public abstract class RemoteDigestSigner extends CommonDigestSigner {
    /**
     * IArgs key for the port of the remote service.
     */
    public static final String ARG_PORT = "port";
    /**
     * IArgs key for the server name of the remote service.
     */
    public static final String ARG_HOST = "host";

    /**
     * @param args     The configuration args used to configures this instance.
     * @param nullPort The value to return if no valid port information could be retrieved from configuration.
     * @return The port information from args or <code>nullPort</code> if no such value could be determined.
     */
    public static int getPort(IArgs args, int nullPort) {
        // Falls back to nullPort when args carry no usable port, so the caller picks the default.
        return ArgTools.getInt(args, ARG_PORT, nullPort);
    }

    /**
     * @param args The configuration args used to configures this instance.
     * @return The server name information from args or the empty string if no such value could be determined.
     */
    public static String getServer(IArgs args) {
        // Yields the empty string rather than null when no host is configured.
        return ArgTools.getString(args, ARG_HOST, ""); //$NON-NLS-1$
    }

    /** the port the remote service is listening on. */
    private int port;
    /** the hostname or ip address of the remote service. */
    private String server;

    /**
     * create a {@link RemoteDigestSigner}.
     *
     * @param config
     *            The context this instance will get created in.
     */
    public RemoteDigestSigner(IProcessorFactory config) {
        super(config);
    }

    /**
     * Both "server" and "host" are aliases for the configured server. The port is returned as
     * text, and any other key goes to the superclass.
     */
    @Override
    protected Object evaluateLocal(String key, IArgs args) throws EvaluationException {
        if ("server".equals(key)) {
            return getServer();
        }
        if ("host".equals(key)) {
            return getServer();
        }
        if ("port".equals(key)) {
            // An unset port field stays at Java's default of 0, so this yields "0". For example,
            // 8080 yields "8080".
            return String.valueOf(getPort());
        }
        return super.evaluateLocal(key, args);
    }

    /**
     * @return the port the remote service is listening on.
     */
    public int getPort() {
        return port;
    }

    /**
     * @return the server hostname or ip address of the remote service.
     */
    public String getServer() {
        // Returns null until setServer is called, unlike the static getServer, which falls back to
        // the empty string.
        return server;
    }

    /**
     * Set the port the remote service is listening on.
     *
     * @param port
     *            The new port the remote service is listening on.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Set the hostname or ip address of the remote service.
     *
     * @param server
     *            The new the hostname or ip address of the remote service.
     */
    public void setServer(String server) {
        this.server = server;
    }

}
