/*
 * Keeps the current shape style (border color, border width and fill color) for each application
 * window and keeps it in step with the selection of that window's viewer. Construction records the
 * instance in a static field. install publishes a supplier for the style registry, and uninstall
 * writes the template and the registry back to preferences. Both are restored lazily, once, on
 * first access. The set methods change the window's style and then push the value into every
 * selected item through the contributed border or fill features. selectionChanged works the other
 * way, reading the common values of the selection into the window's style. Both paths end by
 * firing an attribute-changed event for ATTR_SHAPE_STYLE.
 */
package com.rentatix.instrument.modification;

import com.rentatix.application.contribution.FeatureContributionTools;
import com.rentatix.application.pdf.undo.DocumentSession;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.model.IViewPart;
import com.rentatix.claptz.common.ui.ISelection;
import com.rentatix.claptz.common.ui.ISelectionSupport;
import com.rentatix.claptz.common.ui.SelectionTools;

import de.obvara.app.activity.common.IComponent;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.platform.cwt.color.awt.AwtColorTools;
import de.obvara.processor.document.model.IViewer;
import de.obvara.tools.event.AttributeChangedEvent;
import de.obvara.tools.event.Event;
import de.obvara.tools.event.EventDispatcher;
import de.obvara.tools.event.EventType;
import de.obvara.tools.event.INotificationListener;
import de.obvara.tools.event.INotificationSupport;
import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.preferences.IPreferences;
import de.obvara.tools.preferences.IPreferencesSupport;
import de.obvara.tools.preferences.IPreferencesSyncher;
import de.obvara.tools.preferences.PreferencesFactory;
import de.obvara.tools.preferences.PreferencesTools;
import de.obvara.tools.string.Converter;
import de.obvara.tools.swt.ShapeStyle;
import de.obvara.tools.yalf.api.ILogger;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Comparator;

public class ModificationEnvironment implements IPreferencesSupport,
		IPreferencesSyncher, INotificationSupport {
	private static final ILogger Log = PACKAGE.Log;

	/**
	 * The single active {@link ModificationEnvironment}
	 */
	private static ModificationEnvironment ACTIVE;

	/**
	 * Preference keys. PREF_STYLES holds the JAXB XML of the whole style registry and goes through
	 * PreferencesTools.getLarge/putLarge instead of plain get/put.
	 */
	private static final String PREF_BORDERCOLOR = "borderColor";
	private static final String PREF_BORDERWIDTH = "borderWidth";
	private static final String PREF_FILLCOLOR = "fillColor";
	private static final String PREF_STYLES = "styles";

	/**
	 * Returns the most recently constructed instance, or null if none has been constructed yet.
	 */
	public static ModificationEnvironment get() {
		return ACTIVE;
	}

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * Defaults used in two places: preferencesInit seeds them into the "DEFAULT" view, and
	 * preferencesRestore falls back to them when a stored color parses to null or to fewer than
	 * three components. The fill default is null and is passed as it is to
	 * PreferencesTools.toString and AwtColorTools.toColor.
	 */
	private static int[] DEFAULT_BORDERCOLOR = new int[] { 0, 0, 0 };
	private static float DEFAULT_BORDERWIDTH = 1f;
	private static int[] DEFAULT_FILLCOLOR = null;

	// the key of the window attribute holding the window's shape style
	public static final Object ATTR_SHAPE_STYLE = new Object();

	/**
	 * Events go out with this instance as source, to the listeners registered through
	 * add/removeNotificationListener.
	 */
	private EventDispatcher dispatcher = new EventDispatcher(this);

	// the preferences for this component
	private IPreferences preferences;

	// the ShapeStyle that is initially assigned to new item styles and reset on
	// start
	private ShapeStyle shapeStyleTemplate;

	private IShapeStyleRegistry shapeStyleRegistry;

	/**
	 * Set to true before preferencesRestore runs, so preferencesRestoreChecked restores at most
	 * once and every later call returns at once.
	 */
	private boolean restored = false;

	/**
	 * Each new instance replaces ACTIVE, so get() follows the last one built.
	 */
	public ModificationEnvironment() {
		super();
		ACTIVE = this;
	}

	@Override
	public void addNotificationListener(EventType eventType,
			INotificationListener l) {
		dispatcher.addNotificationListener(eventType, l);
	}

	/**
	 * Opens the root preference node named by getPreferencesName and writes the defaults through
	 * its restrict("DEFAULT") view before returning the node. Subclasses change the node name or
	 * defaults by overriding getPreferencesName or preferencesInit.
	 */
	protected IPreferences createPreferences() {
		String providerClassName = getPreferencesName();
		IPreferences prefs = PreferencesFactory.get().getRoot()
				.node(providerClassName);
		preferencesInit(prefs.restrict("DEFAULT"));
		return prefs;
	}

	/**
	 * Get the border color currently active for {@code applicationWindow}
	 */
	public float[] getBorderColor(IApplicationWindow applicationWindow) {
		// Without a window the result is black {0, 0, 0} instead of a lookup.
		if (applicationWindow == null) {
			return new float[] { 0, 0, 0 };
		}
		return AwtColorTools.toFloatArray(getShapeStyle(applicationWindow)
				.getBorderColor());
	}

	/**
	 * Get the active BORDER_WIDTH attribute. This is the default value for new
	 * draw operations.
	 * 
	 * @return The border width to be used
	 */
	public float getBorderWidth(IApplicationWindow applicationWindow) {
		// Without a window the width is 0.
		if (applicationWindow == null) {
			return 0;
		}
		return getShapeStyle(applicationWindow).getBorderWidth();
	}

	/**
	 * Get the fill color currently active for {@code applicationWindow}
	 */
	public float[] getFillColor(IApplicationWindow applicationWindow) {
		if (applicationWindow == null) {
			return new float[] { 0, 0, 0 };
		}
		return AwtColorTools.toFloatArray(getShapeStyle(applicationWindow)
				.getInnerColor());
	}

	@Override
	final public IPreferences getPreferences() {
		// The node is created on first call and cached. The method is final, so subclasses hook in
		// through createPreferences helpers instead.
		if (preferences == null) {
			preferences = createPreferences();
		}
		return preferences;
	}

	protected String getPreferencesName() {
		return "com.rentatix.application.pdf.modification";
	}

	/**
	 * Get the {@link ShapeStyle} currently active for {@code applicationWindow}
	 * 
	 * @param applicationWindow
	 * @return The currently active {@link ShapeStyle}
	 */
	public ShapeStyle getShapeStyle(IApplicationWindow applicationWindow) {
		// A null window yields null, unlike the color and width getters, which substitute a value.
		if (applicationWindow == null) {
			return null;
		}
		ShapeStyle shapeStyle = (ShapeStyle) applicationWindow
				.getAttribute(ATTR_SHAPE_STYLE);
		// On first access a window gets its own copy of the template, stored as a window
		// attribute. Later changes to that window's style don't touch the template, and changes to
		// the template don't reach windows that already hold a style.
		if (shapeStyle == null && getShapeStyleTemplate() != null) {
			shapeStyle = getShapeStyleTemplate().copy();
			applicationWindow.setAttribute(ATTR_SHAPE_STYLE, shapeStyle);
		}
		return shapeStyle;
	}

	protected IShapeStyleRegistry getShapeStyleRegistry() {
		// Both accessors trigger the one-time restore, so callers always see restored values.
		preferencesRestoreChecked();
		return shapeStyleRegistry;
	}

	protected ShapeStyle getShapeStyleTemplate() {
		preferencesRestoreChecked();
		return shapeStyleTemplate;
	}

	@PostConstruct
	public void install() {
		// Registers a supplier instead of the registry itself, so restoring from preferences is
		// deferred until someone first asks for the registry.
		ShapeStyleRegistry.set(() -> getShapeStyleRegistry());
	}

	/**
	 * A hook to customize the feature lookup of {@link IBorderSupport}
	 */
	protected IBorderSupport lookupBorderFeature(Object item,
			IApplicationWindow applicationWindow) {
		// The feature is looked up by feature id, item and the window's subject. A null result
		// means the item does not support borders, which the supports* checks rely on.
		return (IBorderSupport) FeatureContributionTools.lookupFeatureImpl(
				ModificationFeatures.BORDER, item, applicationWindow
						.getSubject());
	}

	/**
	 * A hook to customize the feature lookup of {@link IFillSupport}
	 */
	protected IFillSupport lookupFillFeature(Object item,
			IApplicationWindow applicationWindow) {
		return (IFillSupport) FeatureContributionTools
				.lookupFeatureImpl(ModificationFeatures.FILL, item,
						applicationWindow.getSubject());
	}

	protected void preferencesInit(IPreferences prefs) {
		// Writes the fill color, border color and border width defaults under the same keys that
		// preferencesRestore reads.
		prefs.put(PREF_FILLCOLOR,
				PreferencesTools.toString(DEFAULT_FILLCOLOR));
		prefs.put(PREF_BORDERCOLOR,
				PreferencesTools.toString(DEFAULT_BORDERCOLOR));
		prefs.put(PREF_BORDERWIDTH, DEFAULT_BORDERWIDTH);
	}

	public void preferencesRestore() {
		// Every restore starts from a fresh template and an empty registry, discarding what was
		// held before.
		shapeStyleTemplate = new ShapeStyle();
		shapeStyleRegistry = new ShapeStyleRegistryImpl();
		IPreferences pref = getPreferences();
		int[] rgb = Converter.asIntArray(pref.get(PREF_FILLCOLOR));
		// A stored color that doesn't yield at least three components, for example one that parses
		// to two values, is replaced by the default.
		if (rgb == null || rgb.length < 3) {
			rgb = DEFAULT_FILLCOLOR;
		}
		shapeStyleTemplate.setInnerColor(AwtColorTools.toColor(rgb));
		// border
		rgb = Converter.asIntArray(pref.get(PREF_BORDERCOLOR));
		if (rgb == null || rgb.length < 3) {
			rgb = DEFAULT_BORDERCOLOR;
		}
		shapeStyleTemplate.setBorderColor(AwtColorTools.toColor(rgb));
		shapeStyleTemplate.setBorderWidth(pref.getFloat(PREF_BORDERWIDTH));
		String registry = PreferencesTools.getLarge(pref, PREF_STYLES, null);
		// The stored XML, when present, replaces the empty registry. If unmarshalling fails, the
		// failure is logged and the empty registry from above is kept.
		if (registry != null) {
			try {
				JAXBContext jc = JAXBContext
						.newInstance(ShapeStyleRegistryImpl.class);
				Unmarshaller unmarshaller = jc.createUnmarshaller();
				ByteArrayInputStream bais = new ByteArrayInputStream(registry
						.getBytes());
				shapeStyleRegistry = (IShapeStyleRegistry) unmarshaller
						.unmarshal(bais);
			} catch (JAXBException e) {
				Log.warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * Lazy entry point used by the template and registry accessors and by setShapeStyle.
	 */
	protected void preferencesRestoreChecked() {
		if (restored) {
			return;
		}
		restored = true;
		preferencesRestore();
	}

	public void preferencesStore() {
		IPreferences prefs = getPreferences();
		// Going through the accessor forces a restore first, so storing without any earlier use
		// writes the restored values back unchanged.
		ShapeStyle s = getShapeStyleTemplate();
		prefs.put(PREF_BORDERCOLOR,
				PreferencesTools.toString(AwtColorTools.toIntArray(s
						.getBorderColor())));
		prefs.put(PREF_BORDERWIDTH, s.getBorderWidth());
		prefs.put(PREF_FILLCOLOR,
				PreferencesTools.toString(AwtColorTools.toIntArray(s
						.getInnerColor())));
		// The registry is serialized with the same JAXB class that preferencesRestore unmarshals,
		// and stored under PREF_STYLES.
		if (getShapeStyleRegistry() != null) {
			try {
				JAXBContext jc = JAXBContext
						.newInstance(ShapeStyleRegistryImpl.class);
				Marshaller m = jc.createMarshaller();
				StringWriter writer = new StringWriter();
				m.marshal(getShapeStyleRegistry(), writer);
				PreferencesTools.putLarge(prefs, PREF_STYLES,
						writer.toString());
			} catch (JAXBException e) {
				Log.warn(e.getMessage(), e);
			}
		}
	}

	@Override
	public void removeNotificationListener(EventType eventType,
			INotificationListener l) {
		dispatcher.removeNotificationListener(eventType, l);
	}

	/**
	 * Synchronize this {@link ModificationEnvironment} attributes to a changed
	 * selection.
	 * 
	 * @param selection
	 * @param applicationWindow
	 */
	public void selectionChanged(ISelection selection,
			IApplicationWindow applicationWindow) {
		// The three updates are independent, so a selection can update its colors but not its
		// width. At most one event is fired, with null old and new values, so listeners must
		// re-read the style from getShapeStyle.
		boolean changed = false;
		if (supportsBorderColor(selection, applicationWindow)) {
			updateBorderColor(selection, applicationWindow);
			changed = true;
		}
		if (supportsFillColor(selection, applicationWindow)) {
			updateFillColor(selection, applicationWindow);
			changed = true;
		}
		// supportsLineWidth tests the border feature, the same one supportsBorderColor tests.
		if (supportsLineWidth(selection, applicationWindow)) {
			updateBorderWidth(selection, applicationWindow);
			changed = true;
		}
		if (changed) {
			triggerChanged(ATTR_SHAPE_STYLE, null, null);
		}
	}

	/**
	 * Set the border color for subsequent draw operations.
	 * 
	 * Modifies the {@link ISelectionSupport} {@code selection}
	 * 
	 * @param applicationWindow
	 * @param rgb
	 */
	public void setBorderColor(IApplicationWindow applicationWindow,
			float[] rgb) {
		if (applicationWindow == null) {
			return;
		}
		// The window style is updated first because updateSelectionBorderColor reads the new color
		// back from it for each item.
		getShapeStyle(applicationWindow).setBorderColor(AwtColorTools.toColor(rgb));
		Object subject = applicationWindow.getSubject();
		if (subject instanceof IViewer && subject instanceof ISelectionSupport) {
			IViewer viewer = (IViewer) subject;
			ISelection selection = ((ISelectionSupport) viewer).getSelection();
			if (supportsBorderColor(selection, applicationWindow)) {
				// Marks a synch point in the document session before any item changes.
				setSynchpoint(viewer, "various");
				updateSelectionBorderColor(selection, applicationWindow);
			}
			// Unlike setFillColor and setBorderWidth, the redraw here happens whenever the subject
			// is a selection-supporting viewer, even if the selection lacks the border feature.
			if (((IViewPart) viewer).getComponent() != null) {
				((IComponent) ((IViewPart) viewer).getComponent()).redraw();
			}
		}
		// The event fires even when the subject is not a viewer, since the window style itself
		// changed.
		triggerChanged(ATTR_SHAPE_STYLE, null, null);
	}

	/**
	 * Set the border width for subsequent draw operations.
	 * 
	 * Modifies the {@link ISelectionSupport} {@code selection}
	 * 
	 * @param applicationWindow
	 * @param width
	 */
	public void setBorderWidth(IApplicationWindow applicationWindow, float width) {
		if (applicationWindow == null) {
			return;
		}
		// Updated before the selection so updateSelectionBorderWidth writes this width to every
		// selected item.
		getShapeStyle(applicationWindow).setBorderWidth(width);
		Object subject = applicationWindow.getSubject();
		if (subject instanceof IViewer && subject instanceof ISelectionSupport) {
			IViewer viewer = (IViewer) subject;
			ISelection selection = ((ISelectionSupport) viewer).getSelection();
			if (supportsLineWidth(selection, applicationWindow)) {
				setSynchpoint(viewer, "various");
				updateSelectionBorderWidth(selection, applicationWindow);
				if (((IViewPart) viewer).getComponent() != null) {
					((IComponent) ((IViewPart) viewer).getComponent())
							.redraw();
				}
			}
		}
		triggerChanged(ATTR_SHAPE_STYLE, null, null);
	}

	/**
	 * Set the fill color for subsequent draw operations.
	 * 
	 * Modifies the {@link ISelectionSupport} {@code selection}
	 * 
	 * @param applicationWindow
	 * @param rgb
	 */
	public void setFillColor(IApplicationWindow applicationWindow, float[] rgb) {
		if (applicationWindow == null) {
			return;
		}
		// Updated before the selection so updateSelectionFillColor writes this color to every
		// selected item.
		getShapeStyle(applicationWindow).setInnerColor(AwtColorTools.toColor(rgb));
		Object subject = applicationWindow.getSubject();
		if (subject instanceof IViewer && subject instanceof ISelectionSupport) {
			IViewer viewer = (IViewer) subject;
			ISelection selection = ((ISelectionSupport) viewer).getSelection();
			if (supportsFillColor(selection, applicationWindow)) {
				setSynchpoint(viewer, "various");
				updateSelectionFillColor(selection, applicationWindow);
				if (((IViewPart) viewer).getComponent() != null) {
					((IComponent) ((IViewPart) viewer).getComponent())
							.redraw();
				}
			}
		}
		triggerChanged(ATTR_SHAPE_STYLE, null, null);
	}

	public void setShapeStyle(IApplicationWindow applicationWindow,
			ShapeStyle shapeStyle) {
		if (applicationWindow == null) {
			return;
		}
		if (shapeStyle == null) {
			return;
		}
		// Restoring first stops a later lazy restore from replacing the template assigned just
		// below.
		preferencesRestoreChecked();
		// A copy is stored, so later changes to the caller's object don't alter the template.
		shapeStyleTemplate = shapeStyle.copy();
		// Each of the three setters fires its own event and can set its own synch point, so
		// listeners receive three events.
		setFillColor(applicationWindow, AwtColorTools.toFloatArray(shapeStyle
				.getInnerColor()));
		setBorderColor(applicationWindow, AwtColorTools.toFloatArray(shapeStyle
				.getBorderColor()));
		setBorderWidth(applicationWindow, shapeStyle.getBorderWidth());
	}

	/**
	 * Takes the document session of the viewer's PDF document and records a synch point labelled
	 * with the edit message formatted with text. All callers here pass "various".
	 */
	protected void setSynchpoint(IViewer viewer, String text) {
		DocumentSession.get(
				((PDDocument) viewer.getDocument().getImpl()).cosGetDoc())
				.synchpoint(
						viewer,
						Msg.getString(
								"ModificationInstrument.actionLabel.edit", //$NON-NLS-1$
								text));
	}

	protected boolean supportsBorderColor(ISelection selection,
			final IApplicationWindow applicationWindow) {
		// Checks the selection with SelectionTools.check, using a test per item for whether a
		// border feature is found for it in this window.
		return SelectionTools.check(selection, new SelectionTools.ISelectionCheck() {

			@Override
			public boolean accept(Object next) {
				return lookupBorderFeature(next, applicationWindow) != null;
			}

		});
	}

	protected boolean supportsFillColor(ISelection selection,
			final IApplicationWindow applicationWindow) {
		// Same check as supportsBorderColor, but with the fill feature.
		return SelectionTools.check(selection, new SelectionTools.ISelectionCheck() {

			@Override
			public boolean accept(Object next) {
				return lookupFillFeature(next, applicationWindow) != null;
			}

		});
	}

	protected boolean supportsLineWidth(ISelection selection,
			final IApplicationWindow applicationWindow) {
		return SelectionTools.check(selection, new SelectionTools.ISelectionCheck() {

			@Override
			public boolean accept(Object next) {
				return lookupBorderFeature(next, applicationWindow) != null;
			}

		});
	}

	protected void triggerChanged(Object attribute, Object oldValue,
			Object newValue) {
		// Wraps the values in an AttributeChangedEvent with this instance as source and sends it
		// through the dispatcher.
		triggerEvent(new AttributeChangedEvent(this, attribute, oldValue,
				newValue));
	}

	protected void triggerEvent(Event event) {
		dispatcher.triggerEvent(event);
	}

	@PreDestroy
	public void uninstall() {
		// Called on shutdown through @PreDestroy, so the template and registry are written back to
		// preferences.
		preferencesStore();
	}

	protected void updateBorderColor(ISelection selection,
			final IApplicationWindow applicationWindow) {
		// Precondition: every selected item has a border feature, because perform dereferences the
		// lookup result without a check. selectionChanged makes sure of this by calling
		// supportsBorderColor first.
		SelectionTools.Attribute attribute = SelectionTools.getCommonAttribute(selection,
				new SelectionTools.ISelectionPerformer() {

					@Override
					public Object perform(Object next) {
						return lookupBorderFeature(next, applicationWindow)
								.getBorderColor(next);
					}
				}, new Comparator() {

					@Override
					public int compare(Object e1, Object e2) {
						// Only equality counts: element-wise equal arrays give 0 and anything else
						// gives 1. For example {1, 0, 0} against {1, 0, 0} gives 0, and against
						// {0, 0, 1} gives 1.
						return Arrays.equals((float[]) e1, (float[]) e2) ? 0
								: 1;
					}

				});
		float[] rgb = null;
		// When the selection has no common color, rgb stays null and that null goes to
		// AwtColorTools.toColor.
		if (!attribute.isUndefined()) {
			rgb = (float[]) attribute.getValue();
		}
		getShapeStyle(applicationWindow).setBorderColor(AwtColorTools.toColor(rgb));
	}

	protected void updateBorderWidth(ISelection selection,
			final IApplicationWindow applicationWindow) {
		// No comparator is passed here. The widths are boxed as Float, and an undefined result
		// becomes width 0.
		SelectionTools.Attribute attribute = SelectionTools.getCommonAttribute(selection,
				new SelectionTools.ISelectionPerformer() {

					@Override
					public Object perform(Object next) {
						IBorderSupport borderSupport = lookupBorderFeature(
								next, applicationWindow);
						return Float.valueOf(borderSupport.getLineWidth(next));
					}
				});
		float lineWidth = 0;
		if (!attribute.isUndefined()) {
			lineWidth = ((Float) attribute.getValue()).floatValue();
		}
		getShapeStyle(applicationWindow).setBorderWidth(lineWidth);
	}

	protected void updateFillColor(ISelection selection,
			final IApplicationWindow applicationWindow) {
		// Precondition: every selected item has a fill feature, which selectionChanged checks
		// first through supportsFillColor.
		SelectionTools.Attribute attribute = SelectionTools.getCommonAttribute(selection,
				new SelectionTools.ISelectionPerformer() {

					@Override
					public Object perform(Object next) {
						return lookupFillFeature(next, applicationWindow)
								.getFillColor(next);
					}
				}, new Comparator() {

					@Override
					public int compare(Object e1, Object e2) {
						return Arrays.equals((float[]) e1, (float[]) e2) ? 0
								: 1;
					}

				});
		float[] rgb = null;
		if (!attribute.isUndefined()) {
			rgb = (float[]) attribute.getValue();
		}
		getShapeStyle(applicationWindow).setInnerColor(AwtColorTools.toColor(rgb));
	}

	protected void updateSelectionBorderColor(ISelection selection,
			final IApplicationWindow applicationWindow) {
		// Writes the window style's border color into each selected item. The style is read again
		// for each item, and a border feature is assumed for every item.
		SelectionTools.perform(selection, new SelectionTools.ISelectionPerformer() {

			@Override
			public Object perform(Object next) {
				lookupBorderFeature(next, applicationWindow).setBorderColor(
						next,
						AwtColorTools.toFloatArray(getShapeStyle(
								applicationWindow).getBorderColor()));
				return null;
			}
		});
	}

	protected void updateSelectionBorderWidth(ISelection selection,
			final IApplicationWindow applicationWindow) {
		// Writes the window style's border width into each selected item. Every item must have a
		// border feature.
		SelectionTools.perform(selection, new SelectionTools.ISelectionPerformer() {

			@Override
			public Object perform(Object next) {
				lookupBorderFeature(next, applicationWindow).setLineWidth(
						next,
						getShapeStyle(applicationWindow).getBorderWidth());
				return null;
			}
		});
	}

	protected void updateSelectionFillColor(ISelection selection,
			final IApplicationWindow applicationWindow) {
		// Writes the window style's fill color into each selected item. Every item must have a
		// fill feature.
		SelectionTools.perform(selection, new SelectionTools.ISelectionPerformer() {

			@Override
			public Object perform(Object next) {
				lookupFillFeature(next, applicationWindow).setFillColor(next,
						AwtColorTools.toFloatArray(getShapeStyle(
								applicationWindow).getInnerColor()));
				return null;
			}
		});
	}
}
