/*
 * An extension point installer for the stage tests. For each installed element it appends the
 * element's name attribute to the static INSTALLED list, so a test can compare which items were
 * installed and in what order. StageFixture.base clears the list.
 */
package com.rentatix.claptz.stage.main;

import com.rentatix.claptz.stage.extension.ExtensionPointInstallerAdapter;
import com.rentatix.claptz.stage.extension.IExtension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Element;

/**
 * Records the attribute "name" of each element "item" it installs.
 */
public class RecordingInstaller extends ExtensionPointInstallerAdapter {

	/**
	 * A copy-on-write list lets the stage add entries and the test read them without extra
	 * locking.
	 */
	public static final List<String> INSTALLED = new CopyOnWriteArrayList<String>();

	@Override
	protected void basicInstall(IExtension extension, Element element) {
		INSTALLED.add(element.attributeValue("name"));
	}
}
