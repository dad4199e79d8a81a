/*
 * Supplies the confirmation request that identifies this device.
 */
package com.app.tools.identity;

import com.app.authorization.model.ConfirmRequest;

public interface IdentityProvider {

    ConfirmRequest getIdentity();
}
