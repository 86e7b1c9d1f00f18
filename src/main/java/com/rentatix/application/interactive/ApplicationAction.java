/*
 * Decides, per action name, whether an application command is enabled and what it does when run.
 * isEnabled finds the window and subject, from the request event first and then from the active
 * window. It then tests the subject's type or its undo or location history. perform takes the
 * window from the call arguments and hands off to that window's command methods, to a static
 * dialog, or to the application itself. A name matched by neither method is enabled by default,
 * performs nothing and yields null. The action never reports a checked state.
 */
package com.rentatix.application.interactive;

import com.rentatix.application.common.AboutDialog;
import com.rentatix.application.common.CommonApplication;
import com.rentatix.application.location.LocationManager;
import com.rentatix.application.undo.UndoManager;
import com.rentatix.claptz.application.model.Application;
import com.rentatix.claptz.application.model.ApplicationTools;
import com.rentatix.claptz.application.model.IApplicationWindow;
import com.rentatix.claptz.application.processor.IViewer;
import com.rentatix.claptz.common.document.processor.IDocumentProcessor;
import com.rentatix.claptz.common.license.swt.LicenseDialog;
import com.rentatix.claptz.common.logging.swt.LogFilesDialog;
import com.rentatix.claptz.common.preferences.swt.PreferencesTools;
import com.rentatix.claptz.stage.main.Stage;

import de.obvara.tools.action.NamedAction;
import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.event.wrapper.EventTools;
import de.obvara.tools.event.wrapper.IRequestEvent;
import de.obvara.tools.functor.FunctorInvocationException;
import de.obvara.tools.functor.IFunctorCall;

import java.util.HashSet;

public class ApplicationAction extends NamedAction {

	/**
	 * Always false, so every named action acts as a plain command rather than a toggle.
	 */
	public boolean isChecked(IFunctorCall run) {
		return false;
	}

	@SuppressWarnings("nls")
	public boolean isEnabled(IFunctorCall run) {
		// the event's window and target take precedence over the active window and its subject
		IRequestEvent event = EventTools.getJEvent(run.getArgs());
		IApplicationWindow applicationWindow = null;
		Object subject = null;
		// A source that is not an IApplicationWindow is ignored, but the target is always taken
		// from the event, even when it is null.
		if (event != null) {
			if (event.getSource() instanceof IApplicationWindow) {
				applicationWindow = (IApplicationWindow) event.getSource();
			}
			subject = event.getTarget();
		}
		// The active window from the factory is the fallback; it can still be null when no window
		// is active, and then subject stays null too.
		if (applicationWindow == null) {
			applicationWindow = Application.get().getApplicationWindowFactory().getActive();
		}
		// The window's own subject is used only when the event supplied no target, so an event
		// target overrides what the window shows.
		if (applicationWindow != null && subject == null) {
			subject = applicationWindow.getSubject();
		}
		// Names are compared in turn and the first match decides; any name not listed below falls
		// through to the final return of true.
		String name = getName();
		// Save, save as, close and print need a document processor as subject; instanceof is false
		// for null, so a missing subject disables them.
		if ("com.rentatix.action.application.save".equals(name)) {
			return subject instanceof IDocumentProcessor;
		}
		if ("com.rentatix.action.application.saveas".equals(name)) {
			return subject instanceof IDocumentProcessor;
		}
		if ("com.rentatix.action.application.close".equals(name)) {
			return subject instanceof IDocumentProcessor;
		}
		// Clear history, exit and application close are enabled even with no window or subject.
		if ("com.rentatix.action.application.clearhistory".equals(name)) {
			return true;
		}
		if ("com.rentatix.action.application.print".equals(name)) {
			return subject instanceof IDocumentProcessor;
		}
		if ("com.rentatix.action.application.appexit".equals(name)) {
			return true;
		}
		if ("com.rentatix.action.application.appclose".equals(name)) {
			return true;
		}
		// The navigation, zoom and size actions ask isViewerActive, which inspects the window's
		// subject rather than the event target. For example, an event whose target is a viewer, in
		// a window whose subject is not, gives false.
		if ("com.rentatix.action.application.documentproperties".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.first".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.previous".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.application.goto".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.next".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.last".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.application.zoom".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.zoomin".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.zoomout".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.sizeoriginal".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.sizefitall".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		if ("com.rentatix.action.application.sizefitwidth".equals(name)) {
			return isViewerActive(applicationWindow);
		}
		// Enabled only when the subject is a document processor whose document has an UndoManager
		// with at least one undo step; a document without a manager stays disabled.
		if ("com.rentatix.action.application.undo".equals(name)) {
			boolean enable = false;
			if (subject instanceof IDocumentProcessor) {
				UndoManager undoManager = UndoManager.get(((IDocumentProcessor) subject).getDocument());
				if (undoManager != null) {
					enable = undoManager.hasUndos();
				}
			}
			return enable;

		}
		// Mirrors undo, but tests for redo steps on the same manager.
		if ("com.rentatix.action.application.redo".equals(name)) {
			boolean enable = false;
			if (subject instanceof IDocumentProcessor) {
				UndoManager undoManager = UndoManager.get(((IDocumentProcessor) subject).getDocument());
				if (undoManager != null) {
					enable = undoManager.hasRedos();
				}
			}
			return enable;
		}
		// Backward and forward need a subject with attribute support that carries a
		// LocationManager; without one the action is disabled.
		if ("com.rentatix.action.application.backward".equals(name)) {
			boolean enable = false;
			if (subject instanceof IAttributeSupport) {
				LocationManager history = LocationManager.get((IAttributeSupport) subject);
				if (history != null) {
					enable = history.hasBackwards();
				}
			}
			return enable;
		}
		if ("com.rentatix.action.application.forward".equals(name)) {
			boolean enable = false;
			if (subject instanceof IAttributeSupport) {
				LocationManager history = LocationManager.get((IAttributeSupport) subject);
				if (history != null) {
					enable = history.hasForwards();
				}
			}
			return enable;
		}
		return true;
	}

	/**
	 * True only for a non-null window whose current subject is an IViewer; a null window or any
	 * other subject gives false.
	 */
	protected boolean isViewerActive(IApplicationWindow applicationWindow) {
		if (applicationWindow == null) {
			return false;
		}
		Object model = applicationWindow.getSubject();
		if (model instanceof IViewer) {
			return true;
		}
		return false;
	}

	/**
	 * Dispatches the named command and returns null in every case, including for names it does not
	 * match.
	 */
	@SuppressWarnings("nls")
	public Object perform(IFunctorCall run) throws FunctorInvocationException {
		// A null window casts to null without error, so the dialog, exit and activate branches,
		// which never touch the window, still run; every other subject needs this cast to succeed.
		InteractiveApplicationWindow applicationWindow = (InteractiveApplicationWindow) ApplicationTools
				.getApplicationWindow(run.getArgs());
		String name = getName();
		// The license, log and about dialogs are shown through static calls, independent of any
		// window.
		if ("com.rentatix.action.application.showlicenses".equals(name)) {
			LicenseDialog.showLicenses();
		} else if ("com.rentatix.action.application.showlog".equals(name)) {
			LogFilesDialog.show();
		} else if ("com.rentatix.action.application.showabout".equals(name)) {
			AboutDialog.show();
		} else if ("com.rentatix.action.application.documentproperties".equals(name)) {
			applicationWindow.cmdDocumentProperties();
		} else if ("com.rentatix.action.application.newwindow".equals(name)) {
			applicationWindow.cmdNewWindow();
		} else if ("com.rentatix.action.application.create".equals(name)) {
			applicationWindow.cmdCreate();
		} else if ("com.rentatix.action.application.open".equals(name)) {
			applicationWindow.cmdOpen();
		} else if ("com.rentatix.action.application.save".equals(name)) {
			applicationWindow.cmdSave();
		} else if ("com.rentatix.action.application.saveas".equals(name)) {
			applicationWindow.cmdSaveAs();
		} else if ("com.rentatix.action.application.close".equals(name)) {
			applicationWindow.cmdClose();
		} else if ("com.rentatix.action.application.clearhistory".equals(name)) {
			applicationWindow.cmdClearHistory();
		} else if ("com.rentatix.action.application.print".equals(name)) {
			applicationWindow.cmdPrint();
		} else if ("com.rentatix.action.application.appexit".equals(name)) {
			// Exit first asks the application whether stopping is allowed, passing a new empty
			// set, and calls stop only when that answer is true.
			if (Application.get().stopRequested(new HashSet<>())) {
				Application.get().stop();
			}
		} else if ("com.rentatix.action.application.appclose".equals(name)) {
			applicationWindow.cmdAppClose();
		} else if ("com.rentatix.action.application.first".equals(name)) {
			applicationWindow.cmdFirst();
		} else if ("com.rentatix.action.application.previous".equals(name)) {
			applicationWindow.cmdPrevious();
		} else if ("com.rentatix.action.application.next".equals(name)) {
			applicationWindow.cmdNext();
		} else if ("com.rentatix.action.application.last".equals(name)) {
			applicationWindow.cmdLast();
		} else if ("com.rentatix.action.application.zoomin".equals(name)) {
			applicationWindow.cmdZoomIn();
		} else if ("com.rentatix.action.application.zoomout".equals(name)) {
			applicationWindow.cmdZoomOut();
		} else if ("com.rentatix.action.application.sizeoriginal".equals(name)) {
			applicationWindow.cmdSizeOriginal();
		} else if ("com.rentatix.action.application.sizefitall".equals(name)) {
			applicationWindow.cmdSizeFitAll();
		} else if ("com.rentatix.action.application.sizefitwidth".equals(name)) {
			applicationWindow.cmdSizeFitWidth();
		} else if ("com.rentatix.action.application.undo".equals(name)) {
			applicationWindow.undo();
		} else if ("com.rentatix.action.application.redo".equals(name)) {
			applicationWindow.redo();
		} else if ("com.rentatix.action.application.backward".equals(name)) {
			applicationWindow.cmdBackward();
		} else if ("com.rentatix.action.application.forward".equals(name)) {
			applicationWindow.cmdForward();
		} else if ("com.rentatix.action.application.activate".equals(name)) {
			((CommonApplication) Application.get()).wakeUp();
		} else if ("com.rentatix.action.application.openpreferences".equals(name)) {
			// Without a window the preferences open with a null parent component; the current
			// stage name is passed along with it.
			PreferencesTools.openPreferences(applicationWindow == null ? null : applicationWindow.getComponent(),
					Stage.get().getName());
		}
		return null;
	}

}
