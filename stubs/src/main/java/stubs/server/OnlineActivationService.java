// Stand-in for the online activation service, which the activation wizard asks; it listens on 127.0.0.1 only and refuses every request.
package stubs.server;

import de.obvara.biz.ws.server.onlineactivation.OnlineActivation;
import de.obvara.biz.ws.server.onlineactivation.OnlineActivationException;
import de.obvara.biz.ws.server.onlineactivation.OnlineActivationFault;
import de.obvara.web.service.common.Args;

import java.net.InetSocketAddress;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;

/**
 * The SOAP service {@link OnlineActivation} at <code>http://127.0.0.1:port/OnlineActivation</code>.
 * It knows no product key, so it answers every activation with the fault "key invalid" and issues
 * no license. Start it with {@link #start(int)} or from the command line:
 * <code>OnlineActivationService &lt;port&gt;</code>, which prints the address to set as the
 * argument <code>serviceAddress</code> of the online activation.
 */
public class OnlineActivationService implements OnlineActivation {

	public static void main(String[] args) throws Exception {
		Server server = start(Integer.parseInt(args[0]));
		System.out.println(address(server));
		server.join();
	}

	/**
	 * Jetty on 127.0.0.1:port (0 for any) with the service published by CXF.
	 */
	public static Server start(int port) throws Exception {
		Bus bus = BusFactory.newInstance().createBus();
		CXFNonSpringServlet servlet = new CXFNonSpringServlet();
		servlet.setBus(bus);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(servlet), "/*");
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setBus(bus);
		factory.setServiceClass(OnlineActivation.class);
		factory.setServiceBean(new OnlineActivationService());
		factory.setAddress("/OnlineActivation"); //$NON-NLS-1$
		factory.create();
		Server server = new Server(new InetSocketAddress("127.0.0.1", port)); //$NON-NLS-1$
		server.setHandler(context);
		server.start();
		return server;
	}

	/**
	 * The address of the service of a started server.
	 */
	public static String address(Server server) {
		return "http://127.0.0.1:" + server.getURI().getPort() + "/OnlineActivation"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public byte[] activate(String productKey, Args properties) throws OnlineActivationException {
		throw new OnlineActivationException("product key '" + productKey + "' is not known to this activation service", //$NON-NLS-1$ //$NON-NLS-2$
				new OnlineActivationFault(RC_KEY_INVALID));
	}
}
