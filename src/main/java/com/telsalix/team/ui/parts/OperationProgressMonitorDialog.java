/*
 * Runs a long operation under a time-triggered progress dialog that can be cancelled, and turns
 * any failure into an error status for the user. Callers build it with a parent shell and call
 * runInBackground; cancellation ends quietly, while other errors are logged and shown under the
 * plug-in id.
 */
package com.telsalix.team.ui.parts;

import com.telsalix.team.ui.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.operations.TimeTriggeredProgressMonitorDialog;
import org.eclipse.ui.statushandlers.StatusManager;

public class OperationProgressMonitorDialog extends
		TimeTriggeredProgressMonitorDialog {

	public OperationProgressMonitorDialog(Shell parent) {
		// The delay is the workbench progress service's long-operation time.
		this(parent, PlatformUI.getWorkbench().getProgressService()
				.getLongOperationTime());
	}

	protected OperationProgressMonitorDialog(Shell parent, int delayTime) {
		super(parent, delayTime);
		// Border and title only, with no close or resize trim.
		setShellStyle(getDefaultOrientation() | SWT.BORDER | SWT.TITLE);
		setCancelable(true);
	}

	public void runInBackground(IRunnableWithProgress runnable) {
		try {
			// Forks the runnable off the UI thread with cancel enabled.
			run(true, true, runnable);
		} catch (OperationCanceledException e) {
			// Cancellation is not reported
		} catch (InterruptedException e) {
			// Cancellation is not reported
		} catch (InvocationTargetException e) {
			// Unwraps the runnable's own exception so the status carries the real cause, then both
			// logs and shows it.
			StatusManager
					.getManager()
					.handle(
							new Status(
									IStatus.ERROR,
									"com.telsalix.team.ui",
									Messages.OperationProgressMonitorDialog_OperationFailed,
									e.getTargetException()), StatusManager.LOG | StatusManager.SHOW);
		} catch (RuntimeException e) {
			// Unchecked exceptions get the same error status, with the exception itself as its
			// cause.
			StatusManager
					.getManager()
					.handle(
							new Status(
									IStatus.ERROR,
									"com.telsalix.team.ui",
									Messages.OperationProgressMonitorDialog_OperationFailed,
									e), StatusManager.LOG | StatusManager.SHOW);
		}
	}

}
