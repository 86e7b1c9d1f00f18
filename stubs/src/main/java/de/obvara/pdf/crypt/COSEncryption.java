// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.crypt;

/**
 * The encryption dictionary of a PDF document; PDFBox keeps it for the stand-ins.
 */
public class COSEncryption {
}
