package com.app.tools.rules;

import androidx.documentfile.provider.DocumentFile;

/**
 * Picks where a download goes from the track's rules (for example a plain download folder or the
 * app's own cache for tracks that may only be kept for offline listening).
 */
public interface RulesFactory<T> {
    DocumentFile create(T rules);
}
