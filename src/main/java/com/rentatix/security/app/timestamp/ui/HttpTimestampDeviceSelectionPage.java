/*
 * A wizard page that lists the timestamp devices known to the provider and writes the picked
 * device's id into the wizard arguments under argName. When the page is not required, an extra
 * null entry stands for adding no timestamp. The page is hidden when the provider lists no
 * devices. pageVisible preselects the device whose id is already in the arguments, and
 * isPageComplete demands a resolvable choice only when required is set. required is read when the
 * list is built, so changing it afterwards does not add or remove the null entry.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.security.common.AbstractSecurityWizardPage;

import de.obvara.security.device.common.CommonDevice;
import de.obvara.security.device.timestamp.device.TimestampDeviceProvider;
import de.obvara.swt.control.list.IListElementFactory;
import de.obvara.swt.control.list.SimpleListElement;
import de.obvara.swt.control.list.SingleSelectListComposite;
import de.obvara.tools.collection.ListTools;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.common.PresentationWrapper;

import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lists the available timestamp services for selection
 * 
 * 
 */
public class HttpTimestampDeviceSelectionPage extends
		AbstractSecurityWizardPage {

	protected static final MessageBundle Msg = PACKAGE.Messages;

	private SingleSelectListComposite cDevices;

	private String argName;

	private boolean required;

	public HttpTimestampDeviceSelectionPage() {
		super(HttpTimestampDeviceSelectionPage.class.getName());
		setTitle("Zeitstempeldienst Auswahl");
		setDescription("Wählen sie einen Zeitstempeldienst");
		setMayBeSkipped(true);
	}

	@Override
	protected Composite createControlBodyScrolled(Composite parent) {
		cDevices = new SingleSelectListComposite(parent, SWT.NONE);
		cDevices.setListElementFactory(new IListElementFactory() {

			public Control createControl(Composite parent, Object data) {
				CommonDevice device = (CommonDevice) data;
				SimpleListElement elem = new SimpleListElement(parent, SWT.NONE);
				PresentationWrapper wrapper = PresentationWrapper.create(device);
				// The null entry gets fixed label and description texts, while a real device gets
				// its id as the default label, used when it has no presentation label of its own.
				if (device == null) {
					wrapper.setDefaultLabel("- Kein Zeitstempel -");
					wrapper
							.setDefaultDescription("Dieser Signatur kein Zeitstempel hinzufügen");
				} else {
					wrapper.setDefaultLabel(device.getId());
				}
				elem.setPresentation(wrapper.getLabel(), wrapper
						.getDescription());
				return elem;
			}
		});
		cDevices.setComparator(new Comparator<CommonDevice>() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.util.Comparator#compare(java.lang.Object,
			 * java.lang.Object)
			 */
			public int compare(CommonDevice o1, CommonDevice o2) {
				// The null entry sorts before every device. Devices are ordered case-insensitively
				// by the same label shown in the list, so "beta" comes before "Gamma".
				if (o1 == null) {
					return -1;
				}
				if (o2 == null) {
					return 1;
				}
				PresentationWrapper wrapper1 = PresentationWrapper.create(o1);
				wrapper1.setDefaultLabel(o1.getId());
				PresentationWrapper wrapper2 = PresentationWrapper.create(o2);
				wrapper2.setDefaultLabel(o2.getId());
				return wrapper1.getLabel().compareToIgnoreCase(
						wrapper2.getLabel());
			}

		});
		List list = ListTools.toList(TimestampDeviceProvider.PROVIDER
				.listDevices(null));
		if (!isRequired()) {
			// The null entry is added only when no device is required, giving the user a way to
			// choose no timestamp.
			list.add(null);
		}
		cDevices.setListData(list);
		cDevices.addOpenListener(new INotificationListener() {
			public void handleEvent(Event event) {
				// Opening an entry advances the wizard as if Next had been pressed.
				doNextPressed();
			}
		});
		return cDevices;
	}

	public String getArgName() {
		return argName;
	}

	/**
	 * @return the id of the selected service or null
	 */
	public String getSelectedService() {
		// Before the controls exist there is no selection to read, so null is returned. Choosing
		// the null entry also yields null.
		if (cDevices == null) {
			return null;
		}
		CommonDevice device = (CommonDevice) cDevices.getSelection();
		if (device == null) {
			return null;
		}
		return device.getId();
	}

	@Override
	public boolean isHidden() {
		// Queries the provider on every call and hides the page exactly when its device iterator
		// is empty.
		return !TimestampDeviceProvider.PROVIDER.listDevices(null).hasNext();
	}

	/**
	 * Returns <code>false</code> if a service is required but none has been
	 * selected.
	 */
	@Override
	public boolean isPageComplete() {
		// When not required, the page is always complete. On the current page the live selection
		// decides, while on any other page the id stored in the arguments must still resolve to a
		// device.
		if (!isRequired()) {
			return true;
		}
		if (isCurrentPage()) {
			return getSelectedService() != null;
		} else {
			String id = ArgTools.getString(getWizard().getArgs(), getArgName(),
					null);
			CommonDevice device = TimestampDeviceProvider.PROVIDER
					.lookupDevice(id);
			return device != null;
		}
	}

	public boolean isRequired() {
		return required;
	}

	@Override
	protected boolean pageCommit() {
		// Stores null when nothing or the null entry is selected, which isPageComplete treats as
		// missing when required.
		getArgs().put(getArgName(), getSelectedService());
		return super.pageCommit();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		if (cDevices == null) {
			return;
		}
		String id = ArgTools.getString(getWizard().getArgs(), getArgName(),
				null);
		CommonDevice device = TimestampDeviceProvider.PROVIDER
				.lookupDevice(id);
		// An id that is absent or no longer resolves falls back to selecting the first entry.
		if (device != null) {
			cDevices.selectObject(device);
		} else {
			cDevices.selectFirst();
		}
	}

	public void setArgName(String argName) {
		this.argName = argName;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

}
