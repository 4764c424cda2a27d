/*
 * Loads each public static String field from the localized messages bundle when the class
 * initializes.
 */
package com.telsalix.team.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	public static String OperationProgressMonitorDialog_OperationFailed;

	static {
		NLS.initializeMessages("com.telsalix.team.ui.messages", Messages.class);
	}
}
