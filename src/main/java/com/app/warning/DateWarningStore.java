/*
 * Combines warning writing and reading into one store type.
 */
package com.app.warning;

public interface DateWarningStore extends WarningWriter, WarningReader {
}
