package com.rentatix.document.pdf;

import com.rentatix.claptz.common.document.CommonDocument;
import com.rentatix.claptz.common.document.DocumentLocatorFactory;
import com.rentatix.claptz.common.document.IDocumentType;
import com.rentatix.claptz.common.document.IPagedDocument;
import com.rentatix.claptz.common.processor.ProcessorTools;

import de.obvara.pdf.pd.PDDocument;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.reflect.ObjectCreationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A PDF document; its impl is a {@link PDDocument}. The object model methods "save" and "Viewer"
 * are declared in the instrument XML and performed by the static methods below.
 */
public class PDFDocument extends CommonDocument implements IPagedDocument {

	private static final Logger Log = PACKAGE.Log;

	/**
	 * The object model method "Printer", which DocumentPrinterFactory calls: a new
	 * {@link PDFPrinter} for this document, with the call's args.
	 */
	public static Object performPrinter(IFunctorCall call) throws ObjectCreationException {
		IArgs args = call.getArgs().copy();
		args.put("document", call.getReceiver()); //$NON-NLS-1$
		return ProcessorTools.createProcessor(PDFPrinterFactory.ID, args);
	}

	/**
	 * The object model method "save": write the document to the locator in the arg "locator", or
	 * to its own locator. Saving elsewhere moves the document to the new locator.
	 */
	public static Object performSave(IFunctorCall call) throws IOException {
		PDFDocument document = (PDFDocument) call.getReceiver();
		ILocator locator = ArgTools.getLocator(call.getArgs(), "locator", //$NON-NLS-1$
				document.getLocator(), DocumentLocatorFactory.get());
		document.save(locator);
		return null;
	}

	/**
	 * The object model method "view", which shows a document extracted from another: a started
	 * {@link PDFViewer} for the receiver.
	 */
	public static Object performView(IFunctorCall call) throws ObjectCreationException {
		IArgs args = call.getArgs().copy();
		args.put("document", call.getReceiver()); //$NON-NLS-1$
		return ProcessorTools.startProcessor(PDFViewerFactory.ID, args);
	}

	/**
	 * The object model method "Viewer": a new {@link PDFViewer} from {@link PDFViewerFactory} for
	 * the document in the call's args.
	 */
	public static Object performViewer(IFunctorCall call) throws ObjectCreationException {
		return ProcessorTools.createProcessor(PDFViewerFactory.ID, call.getArgs());
	}

	protected PDFDocument(IDocumentType type, ILocator locator, PDDocument pdDocument) {
		super(type, locator, pdDocument);
	}

	@Override
	protected void closeImpl() {
		try {
			getPDDocument().close();
		} catch (IOException e) {
			Log.log(Level.FINE, "closing " + getLongName(), e); //$NON-NLS-1$
		}
	}

	public int getPageCount() {
		return getPDDocument().getPageCount();
	}

	public PDDocument getPDDocument() {
		return (PDDocument) getImpl();
	}

	/**
	 * Write the document to locator; a locator other than the document's own becomes its
	 * locator. The document is unchanged afterwards.
	 */
	protected void save(ILocator locator) throws IOException {
		OutputStream os = locator.getOutputStream();
		try {
			getPDDocument().save(os);
		} finally {
			os.close();
		}
		setLocator(locator);
		setChanged(false);
	}

	@Override
	public void setChanged(boolean changed) {
		super.setChanged(changed);
	}

	@Override
	public void setLocator(ILocator locator) {
		super.setLocator(locator);
	}
}
