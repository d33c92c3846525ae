/* Stand-in for the host client's managed settings API, which is not to be had here. */
package com.ibm.rcp.managedsettings;

import java.util.prefs.Preferences;

/** Settings are kept as the user's Java preferences, one node per qualifier. */
public class ManagedSettingsScope {

	public Preferences getNode(String qualifier) {
		return Preferences.userRoot().node(qualifier);
	}
}
