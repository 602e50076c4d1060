/*
 * Stand-in for the Vitamio player library's native-library check. The stand-in player hands on to
 * the platform's media stack, which needs no extra libraries, so the check always passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
