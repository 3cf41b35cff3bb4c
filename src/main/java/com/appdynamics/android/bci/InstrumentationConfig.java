/*
 * Holds the options that steer instrumentation: a set of class exclusion regexes over
 * slash-separated class names, plus three boolean switches. A static block joins the built-in
 * exclusion strings into one anchored pattern, and each new instance starts with that pattern.
 * addExcludedClasses turns dot-separated globs into further anchored patterns.
 */
package com.appdynamics.android.bci;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class InstrumentationConfig {
	private static Pattern ootbExclusionPattern;
	private static final Set<String> ootbExclusionPatternStrings = new HashSet<String>(Arrays.asList(new String[] { 
		"org/apache/http/.*",
		"java/net/URLConnection/.*",
		"java/net/HttpURLConnection/.*",
		"javax/net/ssl/HttpsURLConnection/.*"
		}));

	static {
		// Builds ^(?:a|b|...)$ from the built-in strings, so a name is excluded only if it fully
		// matches one alternative, for example org/apache/http/client/HttpClient; the set's
		// iteration order does not change what matches.
		StringBuilder ootbPattern = new StringBuilder();
		ootbPattern.append("^(?:");
		Boolean first = true;
		for (String pat : ootbExclusionPatternStrings) {
			if (first)
				first = false;
			else
				ootbPattern.append('|');
			ootbPattern.append(pat);
		}
		ootbPattern.append(")$");
		ootbExclusionPattern = Pattern.compile(ootbPattern.toString());
	}

	/**
	 * After construction exclusionPatterns always contains the built-in pattern, while
	 * exclusionStrings holds only the unanchored regex text of patterns added through
	 * addExcludedClasses.
	 */
	private Set<Pattern> exclusionPatterns = new HashSet<Pattern>();
	private Set<String> exclusionStrings = new HashSet<String>();

	private boolean dynamicInfoPointsEnabled = false;
	private boolean dynamicInfoPointsIncludeDbgStmtsInBytecode = false;
	private boolean webViewCallbackCrashReportingEnabled = false;

	public InstrumentationConfig() {
		exclusionPatterns.add(ootbExclusionPattern);
	}

	/**
	 * Converts a trimmed glob into regex text: '.' becomes '/', a single '*' becomes [^/]* (one
	 * name segment), '**' becomes .* and consumes both stars, '?' becomes '.', '$' is escaped and
	 * other characters are copied. Example: com.foo.* gives com/foo/[^/]*, which matches
	 * com/foo/Bar but not com/foo/sub/Bar; com.foo.** gives com/foo/.*, which matches both.
	 */
	private String glob2regex(String glob) {
		String s = glob.trim();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '.':
				sb.append('/');
				break;
			case '*':
				if (i + 1 == s.length() || s.charAt(i + 1) != '*') {
					sb.append("[^/]*");
				} else if (s.charAt(i + 1) == '*') {
					sb.append(".*");
					i++;
				}
				break;
			case '?':
				sb.append('.');
				break;
			case '$':
				sb.append("\\$");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A null pattern is ignored. Adding the same glob twice stores one string but two Pattern
	 * objects, since Pattern compares by identity.
	 */
	public void addExcludedClasses(String pattern) {
		if (pattern != null) {
			String regexPattern = glob2regex(pattern);
			Pattern pat = Pattern.compile("^" + regexPattern + "$");
			exclusionPatterns.add(pat);
			exclusionStrings.add(regexPattern);
		}
	}

	/**
	 * Returns the live set, not a copy, so changes made by callers affect this configuration.
	 */
	public Set<Pattern> getExclusionPatterns() {
		return exclusionPatterns;
	}

	public Set<String> getExclusionStrings() {
		return exclusionStrings;
	}

	public boolean isDynamicInfoPointsEnabled() {
		return dynamicInfoPointsEnabled;
	}

	public void setDynamicInfoPointsEnabled(boolean dynamicInfoPointsEnabled) {
		this.dynamicInfoPointsEnabled = dynamicInfoPointsEnabled;
	}

	public boolean isDynamicInfoPointsIncludeDbgStmtsInBytecode() {
		return dynamicInfoPointsIncludeDbgStmtsInBytecode;
	}

	public void setDynamicInfoPointsIncludeDbgStmtsInBytecode(boolean shouldEnable) {
		this.dynamicInfoPointsIncludeDbgStmtsInBytecode = shouldEnable;
	}

	public boolean isWebViewCallbackCrashReportingEnabled() {
		return webViewCallbackCrashReportingEnabled;
	}

	public void setWebViewCallbackCrashReportingEnabled(boolean enable) {
		webViewCallbackCrashReportingEnabled = enable;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("InstrumentationConfig{");
		sb.append("dynamicInfoPointsEnabled=").append(dynamicInfoPointsEnabled);
		sb.append(", dynamicInfoPointsIncludeDbgStmtsInBytecode=").append(dynamicInfoPointsIncludeDbgStmtsInBytecode);
		sb.append(", webViewCallbackCrashReportingEnabled=").append(webViewCallbackCrashReportingEnabled);
		sb.append(", ootbExclusionPatternStrings=").append(ootbExclusionPatternStrings.toString());
		sb.append(", exclusionStrings=").append(exclusionStrings.toString());
		sb.append('}');
		return sb.toString();
	}
}
