// Stand-in for the maker's de.obvara.security library, which no registry serves.
package de.obvara.security.standard.validation;

import de.obvara.security.validation.IInfo;
import de.obvara.security.validation.IInfoSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of {@link Info} rows, in the order they are added.
 */
public class InfoSet implements IInfoSet {

	private final List<IInfo> infos = new ArrayList<IInfo>();

	private String textLabel;

	private String titleLabel;

	public void addInfo(IInfo info) {
		infos.add(info);
	}

	/**
	 * Add all rows of another set (none for null).
	 */
	public void addInfos(IInfoSet infoSet) {
		if (infoSet != null) {
			infos.addAll(infoSet.getInfos());
		}
	}

	public List<IInfo> getInfos() {
		return infos;
	}

	public String getTextLabel() {
		return textLabel;
	}

	public String getTitleLabel() {
		return titleLabel;
	}

	/**
	 * @return the number of rows
	 */
	public int size() {
		return infos.size();
	}

	public void setTextLabel(String textLabel) {
		this.textLabel = textLabel;
	}

	public void setTitleLabel(String titleLabel) {
		this.titleLabel = titleLabel;
	}
}
