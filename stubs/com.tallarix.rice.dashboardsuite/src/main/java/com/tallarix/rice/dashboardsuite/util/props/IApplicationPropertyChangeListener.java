// Stand-in for the RICE host: an OSGi service told when one of the application properties it names changes.
package com.tallarix.rice.dashboardsuite.util.props;

import java.beans.PropertyChangeEvent;

public interface IApplicationPropertyChangeListener {
	public String[] getPropertyNames();

	public void propertyChange(PropertyChangeEvent event);
}
