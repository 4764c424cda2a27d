/*
 * Tests OperationProgressMonitorDialog.runInBackground on one shared SWT display, with PlatformUI
 * and StatusManager statically mocked so the dialog sees an 800 ms long-operation time and reports
 * to a recordable manager. The assertions after each call rely on runInBackground returning only
 * once the runnable has finished. main runs one dialog per argument, splitting the number into 100
 * ms steps.
 */
package com.telsalix.team.ui.parts;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;
import org.junit.Test;

/** Mocks stand in for the Eclipse workbench; main is the example. */
public class OperationProgressMonitorDialogTest {

	/**
	 * Declared before the static block so it already exists when getDisplay is stubbed to return
	 * it.
	 */
	static final Display display = new Display();

	static {
		mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
		when(PlatformUI.getWorkbench().getDisplay()).thenReturn(display);
		when(PlatformUI.getWorkbench().getProgressService().getLongOperationTime()).thenReturn(800);
		mockStatic(StatusManager.class, RETURNS_DEEP_STUBS);
	}

	public static void main(String[] args) {
		for (String arg : args) {
			new OperationProgressMonitorDialog(new Shell(display)).runInBackground(monitor -> {
				// "1000" gives 10 steps of 100 ms; anything under 100 gives none.
				int steps = Integer.parseInt(arg) / 100;
				monitor.beginTask(arg, steps);
				for (int i = 0; i < steps; i++) {
					if (monitor.isCanceled())
						throw new OperationCanceledException();
					Thread.sleep(100);
					monitor.worked(1);
				}
			});
		}
		System.out.println(mockingDetails(StatusManager.getManager()).getInvocations());
	}

	@Test
	public void opensOffTheDisplayThreadAfterTheDelayWithoutCloseBox() {
		var dialog = new OperationProgressMonitorDialog(new Shell(display));
		boolean[] seen = new boolean[3];
		dialog.runInBackground(monitor -> {
			seen[0] = Display.getCurrent() == null;
			monitor.beginTask("", 2);
			Thread.sleep(100);
			monitor.worked(1);
			// At about 100 ms, before the 800 ms long-operation time, the dialog should still be
			// hidden; syncExec keeps the widget read on the display thread.
			display.syncExec(() -> seen[1] = dialog.getShell().isVisible());
			Thread.sleep(1500);
			monitor.worked(1);
			// Masking both bits requires a title with no close box.
			display.syncExec(() -> seen[2] = dialog.getShell().isVisible()
					&& (dialog.getShell().getStyle() & (SWT.TITLE | SWT.CLOSE)) == SWT.TITLE);
		});
		assertArrayEquals(new boolean[] { true, false, true }, seen);
	}

	@Test
	public void reportsFailureButNotCancellation() {
		var manager = StatusManager.getManager();
		// The static mock is shared, so calls left by earlier runs are cleared first.
		clearInvocations(manager);
		var dialog = new OperationProgressMonitorDialog(new Shell(display));
		dialog.runInBackground(monitor -> { throw new OperationCanceledException(); });
		verifyNoInteractions(manager);
		var failure = new IllegalStateException();
		dialog.runInBackground(monitor -> { throw failure; });
		verify(manager).handle(argThat((IStatus status) -> status.matches(IStatus.ERROR)
				&& status.getException() == failure && status.getMessage().equals("The operation failed.")),
				eq(StatusManager.LOG | StatusManager.SHOW));
	}
}
