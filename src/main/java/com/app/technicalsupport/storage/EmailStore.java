/*
 * Persists the email the user last entered on the support form.
 */
package com.app.technicalsupport.storage;

public interface EmailStore {
    void saveEmail(String userEmail);

    String getEmail();
}
