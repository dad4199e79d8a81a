/*
 * Formats exceptions and forwards log messages by numeric level, with the static enabled flag
 * choosing the route. When enabled, levels 1 to 3 go to fix.log() and nowhere else. When disabled,
 * levels 1 and 3 are also sent as analytics events, and every message is written through LogWriter
 * with a one-letter level name. The exception helpers build a framed text block with the message
 * and stack trace and log it at level 3.
 */
package com.app;

import java.util.Map;

import net.solnoto.analytics.EventLogger;

import unnamed.fix;

public class Logger {

	public static boolean enabled;

	public static void logException(Object sender, Throwable e) {
		logExceptionWithMessage(sender, "", e);
	}

	public static void logExceptionWithMessage(Object sender, String msg, Throwable e) {
		try {
			StringBuilder str = new StringBuilder();

			str.append("\n====== EXCEPTION ======\n");
			str.append(msg).append("\n");

			if (!Tools.isEmptyText(e.getMessage())) {
				str.append(e.getMessage()).append("\n");
			}

			StackTraceElement[] arr = e.getStackTrace();
			for (final StackTraceElement stackTraceElement : arr) {
				str.append(stackTraceElement.toString()).append("\n");
			}

			str.append("==== END EXCEPTION ===="); str.append("\n");
			// Tagged by the sender's class name; only this variant also passes the raw throwable
			// to LogWriter.writeException when logging is disabled.
			if (sender != null) writeLog(3, sender.getClass().toString(), str.toString());
			else writeLog(3, "", str.toString());
			if (!enabled) {
				LogWriter.writeException(e);
			}
		} catch (final Exception lex) {
			// A failure while formatting, such as a null throwable, is reported here instead of
			// being rethrown.
			lex.printStackTrace();
			LogWriter.writeException(lex);
		}
		
	}

	public static void logExceptionForTag(String tag, Exception ex) {
		logExceptionForTagWithMessage(tag, "", ex);
	}

	public static void logExceptionForTagWithMessage(String tag, String msg, Exception ex) {
		try {
			StringBuilder str = new StringBuilder();

			str.append("\n====== EXCEPTION ======\n");
			str.append(msg).append("\n");

			if (!Tools.isEmptyText(ex.getMessage())) {
				str.append(ex.getMessage()).append("\n");
			}

			StackTraceElement[] arr = ex.getStackTrace();
			for (final StackTraceElement stackTraceElement : arr) {
				str.append(stackTraceElement.toString()).append("\n");
			}

			str.append("==== END EXCEPTION ===="); str.append("\n");
			if (tag != null) writeLog(3, tag, str.toString());
			else writeLog(3, "", str.toString());
		} catch (final Exception lex) {
			lex.printStackTrace();
			LogWriter.writeException(lex);
		}
	}

	public static void logDebug(String tag, String msg) {
		writeLog(1, tag, msg);
	}

	public static void logInfo(String prefix, String msg) {
		writeLog(2, prefix, msg);
	}

	/**
	 * When enabled, level 0 is dropped entirely because writeLog has no branch for it; when
	 * disabled, values outside 0 to 3 are written as "?".
	 */
	public static void log(int level, String prefix, String msg) {
		writeLog(level, prefix, msg);
	}

	// Levels: 0 - verbose, 1 - debug, 2 - info, 3 - error
	private static void writeLog(int level, String prefix, String msg) {
		if (enabled) {
			if (level == 1) {
				String tag = "Logger " + prefix;
				fix.log();
			} else if (level == 2) {
				String tag = "Logger " + prefix;
				fix.log();
			} else if (level == 3) {
				String tag = "Logger " + prefix;
				fix.log();
			}
		} else {

            // Отправляем аналитику ошибок
            if (level == 1 || level == 3) {
                reportToAnalytics(level, prefix, msg);
            }

            LogWriter.write(levelName(level), prefix, msg);
		}
	}

	private static void reportToAnalytics(int level, String prefix, String msg){

        EventLogger analyticsLogger = App.instance.getEventLogger();
        if(analyticsLogger != null){

            String action = prefix;
            String category = "DebugAction";
            String label = msg;
            Map<String,String> param = new androidx.collection.ArrayMap<>();


            // Errors become category "Error" with action "CatchException"; debug messages keep the
            // prefix as the action under "DebugAction"; the message travels under the key "param".
            if(level == 3){
                action = "CatchException";
                category = "Error";
            }

            param.put("param", label);

            analyticsLogger.logEvent(category, action, param);
        }

    }

	public static void logNote(String text) {
		if (enabled) {
			// Toasts appear only in enabled mode; otherwise the note is dropped.
			Tools.showToast(text, false);
		}
	}

	private static String levelName(int level) {
		String res = "?";
		switch (level) {
		case 0:
			res = "V";
			break;

		case 1:
			res = "D";
			break;

		case 2:
			res = "I";
			break;

		case 3:
			res = "E";
			break;
		}
		return res;
	}
}
