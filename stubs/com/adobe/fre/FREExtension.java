// Stand-in for the Adobe AIR runtime's FREExtension (no registry serves the runtime): the entry
// point that AIR loads from the extension, with only the members that this project uses.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
