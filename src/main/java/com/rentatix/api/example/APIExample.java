package com.rentatix.api.example;

import com.rentatix.api.http.CodeExitServlet;
import com.rentatix.api.launcher.StageLauncher;
import com.rentatix.api.launcher.StageLauncherException;
import com.rentatix.api.webservice.CallService;
import com.rentatix.api.webservice.impl.GenericAPIServiceImpl;
import com.rentatix.claptz.common.document.DocumentTools;
import com.rentatix.claptz.common.document.IDocument;
import com.rentatix.claptz.common.processor.ProcessorOutlet;
import com.rentatix.claptz.hlapi.CommonHLAPI;
import com.rentatix.claptz.hlapi.IDocumentHandle;

import de.obvara.tools.functor.Args;

import java.io.File;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * The embedded stage and the API hosts: starts the stage on <code>stage/</code> through
 * {@link StageLauncher}, opens a PDF through the high level API and saves it elsewhere, puts the
 * servlets (<code>/api/*</code>, <code>/functor/*</code>, <code>/xmlrpc</code>) and the SOAP service
 * (<code>/soap/call</code>) into Jetty and CXF on 127.0.0.1, and stops all when Enter is pressed.
 * <p>
 * Arguments: <code>port profiledir [in.pdf out.pdf]</code>.
 */
public class APIExample extends CommonHLAPI {

	public static void main(String[] args) throws Exception {
		StageLauncher launcher = launch(new File("stage"), new File(args[1]));
		if (args.length > 3) {
			new APIExample().copyDocument(new File(args[2]), new File(args[3]));
			System.out.println("saved " + args[3]);
		}
		GenericAPIServiceImpl service = new GenericAPIServiceImpl();
		Server server = startHosts(Integer.parseInt(args[0]), service);
		System.out.println("listening on http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
		System.in.read();
		server.stop();
		service.stop();
		launcher.shutdown();
		System.out.println("stopped");
	}

	/**
	 * Start the stage below baseDir (no main; the example runs from the project folder), wait until it
	 * runs and start its processors.
	 */
	public static StageLauncher launch(File baseDir, File profileDir) throws InterruptedException,
			StageLauncherException {
		StageLauncher launcher = StageLauncher.get();
		launcher.setBaseDir(baseDir);
		launcher.setProfileDir(profileDir);
		launcher.addOption("nolaunch");
		launcher.launch();
		launcher.await();
		// what a main starts: the processors that the code exits of the functor servlet run; without
		// stage/ no instrument installed them
		if (ProcessorOutlet.get() == null) {
			throw new StageLauncherException("no stage below " + baseDir.getAbsolutePath());
		}
		ProcessorOutlet.get().start();
		return launcher;
	}

	/**
	 * Jetty on 127.0.0.1:port (0 for any) with the servlets and the SOAP service.
	 */
	public static Server startHosts(int port, GenericAPIServiceImpl service) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(com.rentatix.api.http.GenericAPIServlet.class, "/api/*");
		ServletHolder functor = context.addServlet(CodeExitServlet.class, "/functor/*");
		functor.setInitParameter(CodeExitServlet.INITPARAM_SERVICEFUNCTOR,
				"<codeexit type=\"processor\" source=\"com.rentatix.claptz.common.processor.common.EchoProcessorFactory\"/>");
		context.addServlet(com.rentatix.api.xmlrpc.GenericAPIServlet.class, "/xmlrpc");
		Bus bus = BusFactory.newInstance().createBus();
		CXFNonSpringServlet cxf = new CXFNonSpringServlet();
		cxf.setBus(bus);
		context.addServlet(new ServletHolder(cxf), "/soap/*");
		server.setHandler(context);
		service.start();
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setBus(bus);
		factory.setServiceClass(CallService.class);
		factory.setServiceBean(service);
		factory.setAddress("/call");
		factory.create();
		server.start();
		return server;
	}

	/**
	 * Open the document in through the high level API and save it as out.
	 */
	public void copyDocument(File in, File out) throws Exception {
		IDocumentHandle handle = createDocumentHandle(DocumentTools.load(in));
		try {
			getDocument(handle).invoke(IDocument.METHOD_SAVE, Args.createNamed("locator", out.getAbsolutePath()));
		} finally {
			release(handle);
		}
	}
}
