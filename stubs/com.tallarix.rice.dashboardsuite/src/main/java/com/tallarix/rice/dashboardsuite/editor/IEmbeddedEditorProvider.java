// Stand-in for the RICE host: an object that can show an embedded editor; IEmbeddedEditorProviderSWT says how.
package com.tallarix.rice.dashboardsuite.editor;

public interface IEmbeddedEditorProvider {
}
