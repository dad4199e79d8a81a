/*
 * Serializable backup payload of kind 2 holding search strings; toString prints the Search label
 * and then each string on its own line.
 */
package com.app.backup.data;

public final class SearchBackupObject implements BackupObject {

    private static final long serialVersionUID = -1325971630058246897L;
    private final String[] mSearchList;

    public SearchBackupObject(String[] searchList) {
        mSearchList = searchList;
    }

    public String[] getSearchList() {
        return mSearchList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Search: ");
        // For a list of "a" and "b", the result is "Search: a\nb\n".
        for (String search : mSearchList) {
            builder.append(search);
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public int getBackupType() {
        return 2;
    }
}
