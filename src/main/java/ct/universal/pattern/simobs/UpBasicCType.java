/*
 * Maps C builtin type spellings to enum constants. fromName normalises a name and matches it
 * against the C spellings, not the constant names.
 */
package ct.universal.pattern.simobs;

import java.util.Arrays;

public enum UpBasicCType {

	VOID("void"),
	BOOL("bool"),
	SIGNED_CHAR("char"),
	SIGNED_SHORT_INT("short"),
	SIGNED_INT("int"),
	SIGNED_LONG_INT("long"),
	SIGNED_LONG_LONG_INT("long long"),
	UNSIGNED_CHAR("unsigned char"),
	UNSIGNED_SHORT_INT("unsigned short"),
	UNSIGNED_INT("unsigned int"),
	UNSIGNED_LONG_INT("unsigned long"),
	UNSIGNED_LONG_LONG_INT("unsigned long long"),
	FLOAT("float"),
	DOUBLE("double"),
	LONG_DOUBLE("long double");

	private String name;

	private UpBasicCType(String name) {
		this.name = name;
	}

	public String getCString() {
		return this.name;
	}

	/**
	 * Underscores become spaces and a leading "signed " is removed: "signed_short" becomes
	 * "short", giving SIGNED_SHORT_INT. "SIGNED_INT" becomes "SIGNED INT", which matches no
	 * spelling, so the result is null. A null name throws NullPointerException.
	 */
	public static UpBasicCType fromName(String name) {
		String searchString = name.replaceAll("_", " ");
		if(searchString.startsWith("signed ")) {
			// 7 is the length of "signed ", including its trailing space.
			searchString = searchString.substring(7);
		}

		final String finalSearchString = searchString;
		// The C spellings are all distinct, so findAny finds at most one match.
		return Arrays.stream(UpBasicCType.values()).filter(e -> e.name.equals(finalSearchString)).findAny()
				.orElse(null);
	}

}
