// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.signature.verification;

import de.obvara.security.standard.validation.VSDigest;
import de.obvara.security.validation.IDocumentChange;

import java.util.ArrayList;
import java.util.List;

/**
 * The digest check of a PDF signature over the revision it signs, with the changes made to the
 * document after that revision: change level 0 without changes, 1 when the signer permits them
 * all, else 2. A digest that does not match is level 2.
 */
public class VSPDFDigest extends VSDigest {

	private final List<IDocumentChange> changes;

	private final int changeLevel;

	public VSPDFDigest(String algorithmName, byte[] referenceDigest, byte[] calculatedDigest,
			List<PDFDocumentChange> changes, int permission, List<String> lockedFields) {
		super(algorithmName, referenceDigest, calculatedDigest);
		this.changes = new ArrayList<IDocumentChange>(changes);
		int level = changes.isEmpty() ? 0 : 1;
		for (PDFDocumentChange change : changes) {
			if (!change.isPermitted(permission, lockedFields)) {
				level = 2;
			}
		}
		changeLevel = isValid() ? level : 2;
	}

	@Override
	public int getChangeLevel() {
		return changeLevel;
	}

	@Override
	public List<IDocumentChange> getSubsequentChanges() {
		return changes;
	}
}
