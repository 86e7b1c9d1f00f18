/*
 * Lets a wizard user pick a registered timestamp service, or a "no timestamp" entry. The list
 * shows the registry's services plus one null element, with the null element ordered before the
 * services. When the page is shown, it preselects the service named in the wizard args under
 * argName. On commit, it writes the chosen service id (or null) back under the same name. The page
 * is hidden when the registry has no services, and opening a list entry acts like pressing Next.
 */
package com.rentatix.security.app.timestamp.ui;

import com.rentatix.security.common.AbstractSecurityWizardPage;

import de.obvara.security.app.timestamp.ITimestampService;
import de.obvara.security.app.timestamp.TimestampServiceRegistry;
import de.obvara.swt.control.list.IListElementFactory;
import de.obvara.swt.control.list.SimpleListElement;
import de.obvara.swt.control.list.SingleSelectListComposite;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.presentation.common.PresentationWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TimestampServiceSelectionPage extends AbstractSecurityWizardPage {

	final static protected MessageBundle Msg = PACKAGE.Messages;

	private SingleSelectListComposite cServices;

	private String argName;

	public TimestampServiceSelectionPage() {
		super(TimestampServiceSelectionPage.class.getName());
		setTitle("Zeitstempeldienst Auswahl");
		setDescription("Wählen sie einen Zeitstempeldienst");
		setMayBeSkipped(true);
	}

	@Override
	protected Composite createControlBodyScrolled(Composite parent) {
		cServices = new SingleSelectListComposite(parent, SWT.NONE);
		cServices
				.setListElementFactory(new IListElementFactory() {
					// Each list element is built from a PresentationWrapper whose default label is
					// the service id, so the id is the fallback label; the null element gets a
					// fixed label and description instead.
					public Control createControl(Composite parent,
							Object object) {
						ITimestampService element = (ITimestampService) object;
						SimpleListElement cElement = new SimpleListElement(
								parent, SWT.NONE);
						PresentationWrapper wrapper = PresentationWrapper.create(element);
						if (element == null) {
							wrapper.setDefaultLabel("- Kein Zeitstempel -");
							wrapper.setDefaultDescription("Dieser Signatur kein Zeitstempel hinzufügen");
						} else {
							wrapper.setDefaultLabel(element.getId());
						}
						cElement.setPresentation(
								wrapper.getLabel(), 
								wrapper.getDescription());
						return cElement;
					}
				});
		cServices
				.setComparator(new Comparator<ITimestampService>() {
					// Orders the null entry before any service (-1 for a null left side) and
					// orders services by their presentation label, ignoring case, with the id as
					// fallback label.
					public int compare(ITimestampService o1,
							ITimestampService o2) {
						if ( o1 == null ) {
							return -1;
						}
						if ( o2 == null ) {
							return 1;
						}
						PresentationWrapper wo1 = PresentationWrapper.create(o1);
						wo1.setDefaultLabel(o1.getId());
						PresentationWrapper wo2 = PresentationWrapper.create(o2);
						wo2.setDefaultLabel(o2.getId());
						return wo1.getLabel().compareToIgnoreCase(
								wo2.getLabel());
					}
				});
		List<ITimestampService> list = new ArrayList<ITimestampService>(
				Arrays.asList(TimestampServiceRegistry.get().getServices()));
		// The null element is the "no timestamp" choice; selecting it makes getSelectedService
		// return null.
		list.add(null);
		cServices.setListData(list);
		cServices.addOpenListener(new INotificationListener() {
			public void handleEvent(Event event) {
				doNextPressed();
			}
		});
		return cServices;
	}

	public String getArgName() {
		return argName;
	}

	public String getSelectedService() {
		// Before createControlBodyScrolled has run there is no list, so no selection is reported.
		if (cServices == null) {
			return null;
		}
		ITimestampService service = (ITimestampService) cServices.getSelection();
		if (service == null) {
			return null;
		}
		return service.getId();
	}

	@Override
	public boolean isHidden() {
		// With zero registered services the only choice would be "no timestamp", so the page is
		// not shown.
		return TimestampServiceRegistry.get().getServices().length == 0;
	}

	@Override
	protected boolean pageCommit() {
		// Stores the selected service id, or null for "no timestamp", under argName, so setArgName
		// must have been called before commit.
		getArgs().put(getArgName(), getSelectedService());
		return super.pageCommit();
	}

	@Override
	protected void pageVisible() {
		super.pageVisible();
		if (cServices == null) {
			return;
		}
		// The stored value is a service id, which is resolved back to a service through the
		// registry.
		String aliasName = ArgTools.getString(getWizard().getArgs(),
				getArgName(), null);
		ITimestampService service = TimestampServiceRegistry.get().lookupService(aliasName);
		if (service != null) {
			cServices.selectObject(service);
		} else {
			// Used when the arg is absent or the registry yields no service for it.
			cServices.selectFirst();
		}

	}

	public void setArgName(String argName) {
		this.argName = argName;
	}
}
