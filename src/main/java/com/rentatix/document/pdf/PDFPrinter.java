package com.rentatix.document.pdf;

import com.rentatix.claptz.common.document.processor.CommonDocumentProcessor;
import com.rentatix.claptz.common.processor.IProcessorFactory;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.reporter.Reporter;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

import org.apache.pdfbox.printing.PDFPageable;

/**
 * Prints a {@link PDFDocument} through Java printing, PDFBox drawing the pages. The default print
 * service gets the job (after the print dialog, unless the arg "silent" is true). Where the machine
 * has no printer, the pages go to a PostScript file: the arg "file", or
 * {@code <profile>/print/<document>.ps}. The result is the file written, or null.
 */
public class PDFPrinter extends CommonDocumentProcessor {

	private static final MessageBundle Msg = PACKAGE.Messages;

	public static final String ARG_FILE = "file"; //$NON-NLS-1$

	public static final String ARG_SILENT = "silent"; //$NON-NLS-1$

	private static final String POSTSCRIPT = "application/postscript"; //$NON-NLS-1$

	protected PDFPrinter(IProcessorFactory factory, PDFDocument document) {
		super(factory, document);
	}

	@Override
	protected void basicRun() throws Exception {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(getDocument().getShortName());
		job.setPageable(new PDFPageable(((PDFDocument) getDocument()).getPDDocument().getPDFBoxDocument()));
		PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
		if (printer != null) {
			job.setPrintService(printer);
			if (!ArgTools.getBool(getArgs(), ARG_SILENT, false) && !job.printDialog()) {
				cancel();
				return;
			}
			job.print();
			ok();
			return;
		}
		File file = getFile();
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			job.setPrintService(createFileService(os));
			job.print();
		}
		setResult(file);
		Reporter.get().reportStatus(Msg.getString("PDFPrinter.PrintedToFile", file.getPath()), 0); //$NON-NLS-1$
		ok();
	}

	/**
	 * The Java print service that writes PostScript to os.
	 */
	protected static StreamPrintService createFileService(OutputStream os) throws IOException {
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory
				.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, POSTSCRIPT);
		if (factories.length == 0) {
			throw new IOException(Msg.getString("PDFPrinter.NoPrinter")); //$NON-NLS-1$
		}
		return factories[0].getPrintService(os);
	}

	/**
	 * The file that takes the print where there is no printer.
	 */
	protected File getFile() {
		String name = ArgTools.getString(getArgs(), ARG_FILE, null);
		if (name != null && name.length() > 0) {
			return new File(name);
		}
		return new File(new File(Stage.get().getProfileDir(), "print"), //$NON-NLS-1$
				getDocument().getShortName() + ".ps"); //$NON-NLS-1$
	}
}
