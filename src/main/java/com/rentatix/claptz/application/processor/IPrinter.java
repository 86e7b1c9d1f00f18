package com.rentatix.claptz.application.processor;

import com.rentatix.claptz.common.document.processor.IDocumentProcessor;

import javax.print.PrintService;

/**
 * The ARG_ constants are argument keys for this processor. getAwtPrintService exposes the
 * javax.print service behind it.
 */
public interface IPrinter extends IDocumentProcessor {

	public static final String ARG_TOPBORDER = "topBorder";

	public static final String ARG_BOTTOMBORDER = "bottomBorder";

	/**
	 * Fixed job name. ARG_JOBNAMETEMPLATE below builds one from the document's path or base name.
	 */
	public static final String ARG_JOBNAME = "jobName";

	/**
	 * The template is an expression to retrieve the name of the print job.
	 * Inside this expression the following tokens are replaced:
	 * <ul>
	 * <li><code>$name</code>: The full path of the document.
	 * <li><code>$filename</code> : The base name of the document.
	 * </ul>
	 */
	public static final String ARG_JOBNAMETEMPLATE = "jobNameTemplate";

	public static final String ARG_LEFTBORDER = "leftBorder";

	public static final String ARG_PRINTER_NAME = "printerName";

	public static final String ARG_REORIENT = "reorient";

	public static final String ARG_SCALEFACTOR = "scaleFactor";

	public static final String ARG_SCALEWHEN = "scaleWhen";

	public static final String ARG_RIGHTBORDER = "rightBorder";

	public static final String ARG_FIRST_PAGE = "firstPage";

	public static final String ARG_LAST_PAGE = "lastPage";

	/**
	 * Same string as ILoader.ARG_SILENT.
	 */
	public static final String ARG_SILENT = "silent";

	public static final String ARG_SYNCH = "synch";

	public static final String ARG_AREA = "area";

	/**
	 * The print service of the printer.
	 * 
	 * @return {@link PrintService}
	 */
	public PrintService getAwtPrintService();

}
