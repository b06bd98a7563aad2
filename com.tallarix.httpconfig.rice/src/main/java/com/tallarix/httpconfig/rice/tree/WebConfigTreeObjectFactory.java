/*
 * Picks the node class from the "equipmentType" setting: "web-generic" gives an editable
 * CSWebConfigTreeObject and "structure" gives CSStructureTreeObject. Null settings or any other
 * type give null.
 */
package com.tallarix.httpconfig.rice.tree;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.rice.dashboardsuite.tree.ICSTreeObjectFactory;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;

public class WebConfigTreeObjectFactory implements ICSTreeObjectFactory
{

	public TreeObject getTreeObject(ConnectionSettings cs)
	{
		if (cs==null)
			return null;
		String type = cs.getSetting("equipmentType");
		if ("web-generic".equals(type))
		{
			return new CSWebConfigTreeObject(cs);
		}
		if ("structure".equals(type))
		{
			return new CSStructureTreeObject(cs);
		}
		return null;
	}	

}
