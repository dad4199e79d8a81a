/*
 * Data operations behind the support form: the saved email, sending a message and building the
 * device report.
 */
package com.app.technicalsupport.data;

public interface SupportInteractor {
    String getEmail();

    io.reactivex.Completable sendMessage(String email, String problem, String source);

    String buildSupportInfo(String source);
}
