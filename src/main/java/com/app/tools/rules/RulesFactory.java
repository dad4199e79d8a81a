package com.app.tools.rules;

import androidx.documentfile.provider.DocumentFile;

/**
 * Gives the folder a track's file goes to, chosen from the track's rules.
 */
public interface RulesFactory<T> {

    DocumentFile create(T rules);
}
