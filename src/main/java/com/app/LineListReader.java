/*
 * Reads a text file into a list of distinct, trimmed, non-empty lines, keeping the order of first
 * occurrence.
 */
package com.app;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Чтение списка строчной структуры в список.
 */
public class LineListReader {

	private ArrayList<String> lines = new ArrayList<String>();

	public LineListReader() {
	}

	public ArrayList<String> getLines() {
		return lines;
	}

	public ArrayList<String> readUniqueLines(String pathToLocalLinesFile) {

		// The returned list is the same object getLines exposes, so each call discards the
		// previous result.
		lines.clear();

		try {
			File localFile = new File(pathToLocalLinesFile);

			if (localFile.exists()) {

				FileInputStream fstream = new FileInputStream(localFile);
				DataInputStream in = new DataInputStream(fstream);
				InputStreamReader reader = new InputStreamReader(in);
				BufferedReader br = new BufferedReader(reader);

				String line = "";
				while ((line = br.readLine()) != null) {
					// For example, the lines " a", "a ", "" and "b" yield [a, b]; the
					// InputStreamReader decodes with the platform default charset.
					line = line.trim();

					if ((line.length() > 0) && (!lines.contains(line))) {

						lines.add(line);
					}
				}

				br.close();
				reader.close();
				in.close();
				fstream.close();
			}
		} catch (Exception e) {
			// A missing file gives an empty list; on a read error, the lines gathered so far are
			// kept.
			Logger.logException(this, e);
		}

		return lines;
	}
}
