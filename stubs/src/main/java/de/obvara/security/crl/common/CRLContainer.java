// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.crl.common;

import de.obvara.security.crl.ICRL;
import de.obvara.security.crl.ICRLContainer;
import de.obvara.security.crl.IRemoteAccessInfo;
import de.obvara.security.crl.remote.RemoteAccessTools;
import de.obvara.tools.locator.ILocator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * CRLs kept in a folder. A folder with a "container.xml" (the names, files and download addresses
 * of its CRLs) may be changed, updated and saved; a folder of plain CRL files (.crl, .der, .pem)
 * is shown as it is and may not be changed.
 */
public class CRLContainer implements ICRLContainer {

	public static final String FILE_CONTAINER = "container.xml"; //$NON-NLS-1$

	/**
	 * Read the CRLs of the folder.
	 * 
	 * @throws IOException
	 *             when the folder is missing or its container.xml can't be read
	 */
	public static CRLContainer createFromLocator(ILocator locator) throws IOException {
		if (!locator.isDirectory()) {
			throw new IOException("no CRL folder '" + locator.getFullName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		CRLContainer container = new CRLContainer(locator, true);
		ILocator file = locator.getChild(FILE_CONTAINER);
		if (file.exists()) {
			container.load(file);
		} else {
			for (ILocator child : locator.listLocators(null)) {
				String name = child.getLocalName();
				String lower = name.toLowerCase();
				if (lower.endsWith(".crl") || lower.endsWith(".der") || lower.endsWith(".pem")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					container.crls.add(new CRL(container, name.substring(0, name.lastIndexOf('.')), name));
				}
			}
			container.modifiable = container.crls.isEmpty();
		}
		return container;
	}

	/**
	 * An empty container that saves into the folder.
	 */
	public static CRLContainer createNew(ILocator locator) {
		return new CRLContainer(locator, true);
	}

	private final List<ICRL> crls = new CopyOnWriteArrayList<ICRL>();

	private final ILocator locator;

	private boolean modifiable;

	protected CRLContainer(ILocator locator, boolean modifiable) {
		this.locator = locator;
		this.modifiable = modifiable;
	}

	public boolean containsName(String name) {
		return getCRL(name) != null;
	}

	public ICRL createCRL(String name) {
		String base = name.replaceAll("[^A-Za-z0-9_.-]", "_"); //$NON-NLS-1$ //$NON-NLS-2$
		String fileName = base + ".crl"; //$NON-NLS-1$
		for (int i = 2; fileExists(fileName); i++) {
			fileName = base + "_" + i + ".crl"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		CRL crl = new CRL(this, name, fileName);
		crls.add(crl);
		return crl;
	}

	private boolean fileExists(String fileName) {
		if (locator.getChild(fileName).exists()) {
			return true;
		}
		for (ICRL crl : crls) {
			if (fileName.equals(((CRL) crl).getFileName())) {
				return true;
			}
		}
		return false;
	}

	public ICRL getCRL(String name) {
		for (ICRL crl : crls) {
			if (crl.getName() != null && crl.getName().equals(name)) {
				return crl;
			}
		}
		return null;
	}

	public List<ICRL> getCRLs() {
		return crls;
	}

	public ILocator getLocator() {
		return locator;
	}

	public boolean hasPermissionModify() {
		return modifiable;
	}

	public boolean hasPermissionUpdate() {
		return modifiable;
	}

	protected void load(ILocator file) throws IOException {
		try (InputStream in = file.getInputStream()) {
			SAXReader reader = new SAXReader();
			Document document = reader.read(in);
			for (Iterator<?> it = document.getRootElement().elementIterator("crl"); it.hasNext();) { //$NON-NLS-1$
				Element element = (Element) it.next();
				CRL crl = new CRL(this, element.attributeValue("name"), element.attributeValue("file")); //$NON-NLS-1$ //$NON-NLS-2$
				for (Iterator<?> urls = element.elementIterator("url"); urls.hasNext();) { //$NON-NLS-1$
					IRemoteAccessInfo info = RemoteAccessTools.createAccessInfo(((Element) urls.next()).getTextTrim());
					if (info != null) {
						crl.getAccessInfos().add(info);
					}
				}
				crls.add(crl);
			}
		} catch (DocumentException e) {
			throw new IOException(file.getFullName() + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Remove the CRL and its file.
	 */
	public void removeCRL(ICRL crl) {
		crls.remove(crl);
		if (crl instanceof CRL) {
			ILocator file = locator.getChild(((CRL) crl).getFileName());
			if (file instanceof de.obvara.tools.locator.FileLocator) {
				((de.obvara.tools.locator.FileLocator) file).getFile().delete();
			}
		}
	}

	/**
	 * Write container.xml; a container that may not be changed is not written.
	 */
	public void save() throws IOException {
		if (!modifiable) {
			return;
		}
		Element root = DocumentHelper.createElement("crls"); //$NON-NLS-1$
		for (ICRL crl : crls) {
			Element element = root.addElement("crl"); //$NON-NLS-1$
			element.addAttribute("name", crl.getName()); //$NON-NLS-1$
			element.addAttribute("file", ((CRL) crl).getFileName()); //$NON-NLS-1$
			for (IRemoteAccessInfo info : crl.getAccessInfos()) {
				element.addElement("url").setText(RemoteAccessTools.getUrl(info)); //$NON-NLS-1$
			}
		}
		try (OutputStream out = locator.getChild(FILE_CONTAINER).getOutputStream()) {
			XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
			writer.write(DocumentHelper.createDocument(root));
			writer.flush();
		}
	}
}
