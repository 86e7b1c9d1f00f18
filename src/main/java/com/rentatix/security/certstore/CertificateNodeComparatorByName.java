/*
 * Orders certificate nodes by a collation of their names for the default locale. The ascending
 * flag keeps or reverses the collator's result.
 */
package com.rentatix.security.certstore;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders certificate nodes by their names, as a reader compares them.
 * 
 */
public class CertificateNodeComparatorByName implements
		Comparator<ICertificateNode> {

	public static final CertificateNodeComparatorByName ASCENDING = new CertificateNodeComparatorByName(
			true);

	private final boolean ascending;

	private final Collator collator = Collator.getInstance();

	protected CertificateNodeComparatorByName(boolean ascending) {
		this.ascending = ascending;
	}

	public int compare(ICertificateNode o1, ICertificateNode o2) {
		int result = collator.compare(String.valueOf(o1.getName()), String
				.valueOf(o2.getName()));
		// When descending, the sign is flipped, so a collator result of 1 becomes -1 and the
		// larger name sorts first.
		return ascending ? result : -result;
	}
}
