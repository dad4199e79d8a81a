/*
 * Source of the info text that the presenter passes to showInfo.
 */
package com.app.constraints.settings;

public interface TextProvider {

    String getText();
}
