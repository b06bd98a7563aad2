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
			CSWebConfigTreeObject treeObj = new CSWebConfigTreeObject(cs);
		
			return treeObj;
		}
		if ("structure".equals(type))
		{
			CSStructureTreeObject treeObj = new CSStructureTreeObject(cs);			
			return treeObj;			
		}
		return null;
	}	

}
