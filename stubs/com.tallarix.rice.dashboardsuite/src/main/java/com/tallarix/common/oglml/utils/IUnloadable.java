// Stand-in for the maker's oglml utilities: a part that can free its controls while hidden.
package com.tallarix.common.oglml.utils;

public interface IUnloadable {
	public boolean isUnloadable();

	public void unload() throws UnloadableException;

	public void reload() throws UnloadableException;

	public boolean isUnloaded();
}
