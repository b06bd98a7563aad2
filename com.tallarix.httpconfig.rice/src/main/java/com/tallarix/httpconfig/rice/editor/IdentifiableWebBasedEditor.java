/*
 * Web editor variant whose createEditor hook supplies the identifiable embedded editor, so the
 * page follows identifier changes and closure.
 */
package com.tallarix.httpconfig.rice.editor;

public class IdentifiableWebBasedEditor extends BasicWebBasedEditor {

	public static final String ID = "com.tallarix.httpconfig.rice.editor.IdentifiableWebBasedEditor";
		
	@Override
	protected EmbeddedWebBasedEditor createEditor() {		
		return new IdentifiableEmbeddedWebBasedEditor();
	}
	
	@Override
	public void dispose() {			
		super.dispose();
	}
}
