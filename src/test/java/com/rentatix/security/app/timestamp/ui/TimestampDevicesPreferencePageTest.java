package com.rentatix.security.app.timestamp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentatix.application.interactive.WindowStage;
import com.rentatix.claptz.common.properties.swt.PropertiesTools;

import de.obvara.security.device.IDevice;
import de.obvara.security.device.common.CommonDevice;
import de.obvara.security.device.httptimestamp.device.HttpTimestampDevice;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The timestamp devices page adds, edits and removes an HTTP timestamp device; what it
 * applies is kept in the profile and is there again after a restart. The properties dialog is
 * answered by the test. Runs under Xvfb.
 */
class TimestampDevicesPreferencePageTest {

	@TempDir
	File root;

	/**
	 * The page, with the properties dialog answered by setting the URL given.
	 */
	static class Page extends TimestampDevicesPreferencePage {

		String id;

		String url;

		@Override
		protected boolean editService(CommonDevice device) {
			// the properties dialog of the page has the device's pages to show
			assertTrue(PropertiesTools.hasProperties(device));
			device.setId(id);
			((HttpTimestampDevice) device).setUrl(url);
			return true;
		}

		/**
		 * Select the device in the page's list, as a click does.
		 */
		void select(Shell shell, String deviceId) {
			org.eclipse.swt.widgets.List list = WindowStage.find(shell, org.eclipse.swt.widgets.List.class).get(0);
			list.select(java.util.Arrays.asList(list.getItems()).indexOf(device(deviceId).getLabel()));
		}
	}

	static HttpTimestampDevice device(String id) {
		for (Object device : de.obvara.tools.collection.ListTools.toList(TimestampDeviceProvider.PROVIDER.listDevices(null))) {
			if (id.equals(((IDevice) device).getId())) {
				return (HttpTimestampDevice) device;
			}
		}
		return null;
	}

	/**
	 * Start the program on the profile, run the action on the page and apply it, end the program.
	 */
	static void onPage(File profile, String id, String url, java.util.function.BiConsumer<Page, Shell> action)
			throws Exception {
		WindowStage window = new WindowStage(profile);
		try {
			window.onDisplay(() -> {
				Shell shell = new Shell();
				Page page = new Page();
				page.id = id;
				page.url = url;
				page.createControl(shell);
				action.accept(page, shell);
				page.pageApply();
				shell.dispose();
				return null;
			});
		} finally {
			window.stop();
		}
	}

	static String urlAfterRestart(File profile, String id) throws Exception {
		WindowStage window = new WindowStage(profile);
		try {
			HttpTimestampDevice device = device(id);
			return device == null ? null : device.getUrl();
		} finally {
			window.stop();
		}
	}

	@Test
	void aDeviceAddedEditedAndRemovedIsKeptInTheProfile() throws Exception {
		File profile = new File(root, "profile");
		onPage(profile, "office", "http://127.0.0.1:22001/tsa", (page, shell) -> page.elementAdd());
		assertEquals("http://127.0.0.1:22001/tsa", urlAfterRestart(profile, "office"));
		onPage(profile, "office", "http://127.0.0.1:22002/tsa", (page, shell) -> {
			page.select(shell, "office");
			page.elementEdit();
		});
		assertEquals("http://127.0.0.1:22002/tsa", urlAfterRestart(profile, "office"));
		onPage(profile, "office", null, (page, shell) -> {
			page.select(shell, "office");
			page.elementDelete();
		});
		assertNull(urlAfterRestart(profile, "office"));
	}
}
