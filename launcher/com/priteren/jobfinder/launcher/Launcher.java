/*
 * Calls StandInServer.start() first and then runs AppHost through JUnitCore in the same JVM. It
 * prints each failure's stack trace to standard error and exits with 0 when every test passed and
 * 1 otherwise.
 */
package com.priteren.jobfinder.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.StandInServer;

/**
 * The app's start here: the stand-in servers, then the app under Robolectric, the host that stands
 * in for a device (AppHost).
 */
public class Launcher {
	public static void main(String[] args) throws Exception {
		StandInServer.start();
		Result result = JUnitCore.runClasses(AppHost.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon thread behind.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
