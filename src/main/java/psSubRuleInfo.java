import java.util.StringTokenizer;

/**
* Holds specific information for a range associated with a field.
*/
class psSubRuleInfo {
	String field;
	String value;
	boolean enabled;

	private static final String tVal = "EeTt";

	/**
	* Parse the following: field,value,enabledEntry
	* where field is the field name, value is a string format
	* of the value associated to the field selection, and
	* enabledEntry starts with E or T (either case) if enabled.
	*/
	public boolean parse(String parmStr) {
		// For "size, 10 ,true": field is "size", value "10" (trimmed), and enabled true. Fewer
		// than three tokens gives false; extra tokens are ignored.
		boolean ok = true;
		StringTokenizer st = new StringTokenizer(parmStr, ",");
		try {
			field = st.nextToken();
			value = (st.nextToken()).trim();
			String tmp = st.nextToken();
			// Only the first character counts, and neither field nor this token is trimmed, so "
			// true" is not enabled.
			enabled = (tVal.indexOf(tmp.charAt(0)) != -1);
			DEBUG.print("Parsed psSubRuleInfo:" + field + "," +
			value + ","  + tmp);
		} catch (Exception e) {
			ok = false;
		}
		return ok;
	}

	public psSubRuleInfo() {
	}
}
