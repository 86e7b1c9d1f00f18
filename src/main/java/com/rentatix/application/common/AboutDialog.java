/*
 * Shows a single application-modal About window whose background is an image loaded from a
 * preference-configurable classpath path, or white when no image is found. The window is sized to
 * fit the image and centred on the primary monitor. Up to three button groups (left, centre,
 * right) are built from registered widget definitions and pinned along the bottom edge. Each
 * button or link runs the definition's "select" callback. The background colour and image belong
 * to the shell and are freed when it is disposed.
 */
package com.rentatix.application.common;

import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.IApplication;
import com.rentatix.claptz.common.ui.Toolkit;
import com.rentatix.claptz.common.widget.IWidgetDefinition;
import com.rentatix.claptz.common.widget.IWidgetDefinitionContainer;
import com.rentatix.claptz.common.widget.WidgetDefinitionRegistry;

import de.obvara.swt.context.IShellProvider;
import de.obvara.tools.event.wrapper.RequestEvent;
import de.obvara.tools.facade.FacadeTools;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.reflect.IMethodHandler;
import de.obvara.tools.string.Converter;
import de.obvara.tools.swt.SWTTools;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog implements IShellProvider {

	// the About dialog
	private static AboutDialog aboutDialog;
	/**
	 * Created in open() from getBackgroundColor() and disposed by the shell's dispose listener;
	 * used as the background of every button and link.
	 */
	private Color bgColor;
	/**
	 * First frame of the background image; it stays null when the resource is missing, and
	 * createComposite then falls back to inherited backgrounds.
	 */
	private Image img;
	public static final String PREF_PATHABOUTBG = "pathAboutBg";
	public static final String PREF_COLORABOUTBG = "colorAboutBg";
	private static final MessageBundle Msg = PACKAGE.Messages;

	private Shell aboutShell;
	private String aboutBackgroundPath;
	
	/**
	 * Opens at most one dialog at a time: if the previous one is still open, the call returns
	 * without creating another or bringing it to the front.
	 */
	public static void show() {
		if (aboutDialog != null && !aboutDialog.isDisposed()) {
			return;
		}
		aboutDialog = new AboutDialog();
		aboutDialog.open();
	}
	
	public AboutDialog() {
		super();
	}
	
	/**
	 * Builds a one-column grid of controls inside aboutShell, one per child definition of
	 * widgetDefinition, and returns it for open() to position.
	 */
	protected Composite createComposite(final Composite parent, final IWidgetDefinition widgetDefinition) {
		final Composite buttons = new Composite(aboutShell, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		SWTTools.configureLayout(gridLayout, false);
		buttons.setLayout(gridLayout);
		// Paint events on the group are passed on to the parent as well, so the shell's own
		// painting also runs for this area.
		buttons.addListener(SWT.Paint, new Listener() {

			@Override
			public void handleEvent(Event event) {
				parent.notifyListeners(event.type, event);
			}
		});
		// Redraws the part of the background image that lies under the group at its own origin, so
		// the group looks transparent. For example, bounds (20,150,80,40) copies image pixels
		// 20..99 by 150..189.
		PaintListener listener = new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				Rectangle bounds = buttons.getBounds();
				e.gc.drawImage(img, bounds.x, bounds.y, bounds.width, bounds.height, 0, 0, bounds.width, bounds.height);

			}
		};
		if (img == null) {
			buttons.setBackgroundMode(SWT.INHERIT_DEFAULT);
		} else {
			buttons.addPaintListener(listener);
		}
		
		IWidgetDefinition[] widgets = widgetDefinition.getWidgetDefinitions();
		for (int j = 0; j < widgets.length; j++) {
			final IWidgetDefinition widget = widgets[j];
			String type = widget.getType();
			// The callback is looked up at click time, and the event is passed as a facade under
			// "event" and as the raw RequestEvent under both "jevent" and "jEvent". Any exception
			// goes to the toolkit handler instead of reaching the SWT event loop.
			SelectionAdapter selectionAdapter = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					IMethodHandler callback = widget.getCallback("select");
					try {
						RequestEvent requestEvent = new RequestEvent(AboutDialog.this); 
						Args args = Args.create();
						args.put("event", FacadeTools.createFacade(requestEvent));
						args.put("jevent", requestEvent);
						args.put("jEvent", requestEvent);
						callback.invoke(AboutDialog.this, args);
					} catch (Exception ex) {
						Toolkit.get().handleException(ex);
					}
				}
			};

			// Definitions of type "label" become clickable links at their natural size; all other
			// types become buttons stretched to the column width.
			if ("label".equals(type)) {
				Link link = new Link(buttons, SWT.NONE);
				link.setText(widget.getLabel());
				link.addSelectionListener(selectionAdapter);
				link.setBackground(bgColor);
				link.setLayoutData(new GridData(0, 0, false, false));
			}
			else {
				Button button = new Button(buttons, SWT.NONE);
				button.setText(widget.getLabel());
				button.addSelectionListener(selectionAdapter);
				button.setBackground(bgColor);
				button.setLayoutData(new GridData(SWT.FILL, 0, true, false));
			}
		}
		return buttons;
	}
	
	public void dispose() {
		if (aboutShell != null && !aboutShell.isDisposed()) {
			aboutShell.dispose();
		}

	}
	
	/**
	 * Resolved once and then cached, so a preference change is seen only by a new dialog;
	 * setAboutBackgroundPath can set the path beforehand.
	 */
	public String getAboutBackgroundPath() {
		if (aboutBackgroundPath == null) {
			String defaultPath = "/images/splash.png"; //$NON-NLS-1$
			IApplication application = Application.get();
			if (application instanceof IPreferencesSupport){
				defaultPath = ((IPreferencesSupport) application).getPreferences().get(PREF_PATHABOUTBG, defaultPath);
			}
			aboutBackgroundPath = defaultPath;
		}
		return aboutBackgroundPath;
	}
	
	/**
	 * Read fresh on each call. Open() uses entries 0 to 2 of the converted array as red, green and
	 * blue.
	 */
	protected int[] getBackgroundColor() {
		String defaultColor = "190;225;99"; //$NON-NLS-1$
		IApplication application = Application.get();
		if (application instanceof IPreferencesSupport){
			defaultColor = ((IPreferencesSupport) application).getPreferences().get(PREF_COLORABOUTBG, defaultColor);
		}
		return Converter.asIntArray(defaultColor);
		
	}
	
	public Shell getShell() {
		return aboutShell;
	}

	public boolean isDisposed() {
		return aboutShell == null || aboutShell.isDisposed();
	}
	
	public void open() {

		// The colour and dispose listener are set up only when a new shell is created, so each
		// shell gets exactly one Color to free.
		if (aboutShell == null || aboutShell.isDisposed()) {
			aboutShell = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.APPLICATION_MODAL);
			SWTTools.configureShell(aboutShell);
			int[] bgColor = getBackgroundColor();
			AboutDialog.this.bgColor = new Color(aboutShell.getDisplay(), 
			        bgColor[0], 
					bgColor[1], 
					bgColor[2]);
			aboutShell.addDisposeListener(new DisposeListener() {
				
				@Override
				public void widgetDisposed(DisposeEvent e) {
					// Frees resources the shell owns, and resets img so a missing image on a later
					// open is handled correctly.
					AboutDialog.this.bgColor.dispose();
					if (img != null) {
						img.dispose();
						img = null;
					}
				}
			});
		}
		aboutShell.setLayout(new FormLayout());
		String appName = ((CommonApplication)Application.get()).getTitle();
		aboutShell.setText(Msg.getString("AboutDialog.TitleAbout", appName));
		aboutShell.setSize(300, 200);


		// Resolved from the classpath; if no resource is found, the shell gets a white background
		// instead.
		InputStream aboutImageStream = getClass().getResourceAsStream(getAboutBackgroundPath());
		if (aboutImageStream != null) {

			ImageLoader loader = new ImageLoader();
			ImageData[] datas = loader.load(aboutImageStream);
			img = new Image(aboutShell.getDisplay(), datas[0]);
			try {
				aboutImageStream.close();
			} catch (IOException ex) {
			}
			aboutShell.addPaintListener(new PaintListener() {

				public void paintControl(PaintEvent event) {
					event.gc.drawImage(img, 0, 0);

				}
			});

			int hdiff = aboutShell.getSize().x - aboutShell.getClientArea().width;
			int vdiff = aboutShell.getSize().y - aboutShell.getClientArea().height;
			// Adds the window trim to the image size so the client area matches the image exactly.
			// For example, shell 300 wide with client 290 gives hdiff 10, so a 400-pixel image
			// gives a 410-pixel shell.
			aboutShell.setSize(img.getImageData().width + hdiff, img.getImageData().height + vdiff);
		} else {

			aboutShell.setBackground(aboutShell.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		}
		Point size = aboutShell.getSize();
		Rectangle rect = aboutShell.getDisplay().getPrimaryMonitor().getClientArea();
		// Centres within the primary monitor's usable area. For example, width 1920 at x 0 with a
		// 410-wide shell gives left (1920-410)/2 = 755.
		int pointLeft = rect.x + (rect.width - size.x) / 2;   
		int pointTop = rect.y + (rect.height - size.y) / 2;
		aboutShell.setLocation(pointLeft, pointTop);

		IWidgetDefinitionContainer widgetRegistry = WidgetDefinitionRegistry.get();
		IWidgetDefinition leftWidgetDefinition = widgetRegistry.getWidgetDefinition("com.rentatix.widget.dialog.about/content/left");
		IWidgetDefinition centerWidgetDefinition = widgetRegistry.getWidgetDefinition("com.rentatix.widget.dialog.about/content/center");
		IWidgetDefinition rightWidgetDefinition = widgetRegistry.getWidgetDefinition("com.rentatix.widget.dialog.about/content/right");

		Composite composite;
		if (!leftWidgetDefinition.isEmpty()) {
			composite = createComposite(aboutShell, leftWidgetDefinition);
			FormData data = new FormData();
			// All three groups sit 15 pixels above the bottom; left and right groups are inset 10
			// pixels from their edges.
			data.bottom = new FormAttachment(100, -15);
			data.left = new FormAttachment(0, 10);
			composite.setLayoutData(data);
		}
		if (!centerWidgetDefinition.isEmpty()) {
			composite = createComposite(aboutShell, centerWidgetDefinition);
			FormData data = new FormData();
			data.bottom = new FormAttachment(100, -15);
			// Integer percentages 33 and 66 put the centre group in the middle third, with 5
			// pixels of padding on each side.
			data.left = new FormAttachment(100 / 3, 5);
			data.right = new FormAttachment(2 * 100 / 3, -5);
			composite.setLayoutData(data);
		}

		if (!rightWidgetDefinition.isEmpty()) {
			composite = createComposite(aboutShell, rightWidgetDefinition);
			FormData data = new FormData();
			data.bottom = new FormAttachment(100, -15);
			data.right = new FormAttachment(100, -10);
			composite.setLayoutData(data);
		}

		aboutShell.open();
	}

	public void setAboutBackgroundPath(String aboutBackgroundPath) {
		this.aboutBackgroundPath = aboutBackgroundPath;
	}
	
}
