// Stand-in for the RICE dashboard suite (host, not available): an object that can show an embedded editor; IEmbeddedEditorProviderSWT says how.
package com.tallarix.rice.dashboardsuite.editor;

public interface IEmbeddedEditorProvider {
}
