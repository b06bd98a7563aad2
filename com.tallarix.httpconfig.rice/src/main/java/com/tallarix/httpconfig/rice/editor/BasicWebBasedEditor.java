/*
 * Workbench editor part that delegates its browser content to an EmbeddedWebBasedEditor and keeps
 * the part's name, busy state and icon in step with that browser. Title events and unload or
 * reload calls all go through updateTitle, which moves itself onto the UI thread when needed and
 * prefixes "^" while the content is unloaded. It never becomes dirty and has no save. Closing is
 * posted asynchronously, and disposal notifies the delayed input before disposing the embedded
 * editor.
 */
package com.tallarix.httpconfig.rice.editor;

import com.tallarix.common.oglml.utils.IUnloadable;
import com.tallarix.common.oglml.utils.UnloadableException;
import com.tallarix.rice.dashboardsuite.editor.IDelayedInput;

import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class BasicWebBasedEditor extends EditorPart implements IUnloadable {

	public static final String ID = "com.tallarix.httpconfig.rice.editor.BasicWebBasedEditor";
	/**
	 * Created by the overridable createEditor during construction, before any subclass constructor
	 * body has run.
	 */
	private EmbeddedWebBasedEditor editor = createEditor();
	/**
	 * Last title reported by the browser, or the embedded editor's title at creation; used by
	 * updateTitle.
	 */
	private String currentTitle;
	private PropertyChangeListener listener;

	public BasicWebBasedEditor() {
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		// The input is handed to the embedded editor before createPartControl, which builds the
		// browser.
		editor.init(input);
	}

	public void createPartControl(Composite parent) {
		editor.createPartControl(parent);
		editor.getBrowser().addProgressListener(new ProgressListener() {
			public void changed(ProgressEvent event) {
				// For example, 3 of 10 units loaded shows busy; 10 of 10 clears it.
				showBusy(event.current < event.total);
			}

			public void completed(ProgressEvent event) {
				showBusy(false);
			}
		});
		editor.getBrowser().addTitleListener(new TitleListener(){
			public void changed(TitleEvent event) {
				// Update the part title.
				currentTitle = event.title;
				updateTitle();
				// Notifies the workbench so tabs re-read the part title.
				firePropertyChange(IWorkbenchPartConstants.PROP_TITLE);
			}});

		// Seeds the title before any title event arrives.
		currentTitle = editor.getTitle();
		updateTitle();
	}

	/**
	 * Safe to call from any thread: off the UI thread Display.getCurrent() is null, so the call is
	 * reposted to the browser's display; it is dropped if there is no editor or browser yet.
	 */
	public void updateTitle() {
		if(Display.getCurrent() == null) {
			if(editor != null && editor.getBrowser() != null) {
				editor.getBrowser().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						updateTitle();
					}
				});
			}
		} else {
			if (isUnloaded()) {
				// Marks unloaded content, e.g. "Status" becomes "^Status".
				setPartName("^" + currentTitle);
			} else {
				setPartName(currentTitle);
			}
		}
	}

	@Override
	public void dispose() {
		((IDelayedInput)getEditorInput()).editorClosed();
		// The input is told first, so it sees the close before the browser is disposed.
		editor.dispose();
	}

	public void closeEditor() {
		// Asking a disposed widget for its display would throw, so an already-closed browser is
		// left alone.
		if(editor.getBrowser().isDisposed()){
			return;
		}
		// Posted so the page closes the editor on the UI thread, after the current call returns.
		editor.getBrowser().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				getSite().getWorkbenchWindow().getActivePage()
				.closeEditor(BasicWebBasedEditor.this, true);
			}
		});
	}

	public void setFocus() {
		editor.setFocus();
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		Object adapted = super.getAdapter(adapter);
		// Falls back to the editor input, which lets callers reach the wrapped element through
		// this part.
		if(adapted == null && getEditorInput() instanceof IAdaptable) {
			adapted = ((IAdaptable)getEditorInput()).getAdapter(adapter);
		}
		return adapted;
	}

	@Override
	public Image getTitleImage() {
		// The browser's icon wins; otherwise the default part image is used.
		Image imageCache = editor.getTitleImage();
		if(imageCache != null) {
			return imageCache;
		}
		return super.getTitleImage();
	}

	protected EmbeddedWebBasedEditor getEditor() {
		return editor;
	}

	protected EmbeddedWebBasedEditor createEditor() {
		return new EmbeddedWebBasedEditor();
	}

	@Override
	public boolean isUnloadable() {
		// The editor is null only if createEditor returned null.
		if(editor != null) {
			return editor.isUnloadable();
		}
		return true; // Not started yet.
	}

	@Override
	public void unload() throws UnloadableException {
		if(editor != null) {
			editor.unload();
			updateTitle();
		}
	}

	@Override
	public void reload() throws UnloadableException {
		if(editor != null) {
			editor.reload();
			updateTitle();
		}
	}

	@Override
	public boolean isUnloaded() {
		if(editor != null) {
			return editor.isUnloaded();
		}
		return false; // Not started yet.
	}
}
