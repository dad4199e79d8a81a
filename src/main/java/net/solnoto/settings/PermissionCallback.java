/*
 * Receives a new permission state as a boolean; EqualizerFactory hands one to the controller it
 * builds.
 */
package net.solnoto.settings;

public interface PermissionCallback {

	void onPermissionChanged(boolean enabled);
}
