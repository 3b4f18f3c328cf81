import java.util.StringTokenizer;
import java.util.Vector;

/**
* Responsible for handling the field specific information used for
* ranges.
*/
class psRuleInfo {
	public String value;
	public Vector subInfo;

	/**
	* Parse out generic search parameters for the field.
	*/
	public boolean parse(String parmStr) {
		// Format is "value;sub;sub...". Without sub-rules only ">=" or "<=" are accepted. Parsing
		// stops at the first bad sub-rule and returns false, keeping the earlier ones. An empty
		// string makes nextToken throw and gives false.
		boolean ok = true;
		StringTokenizer st;
		try {
			st = new StringTokenizer(parmStr, ";");
			value = st.nextToken();
			DEBUG.print("Parsing psRuleInfo for value: " + value);
			if (st.hasMoreTokens()) {
				// Reused across calls, so a second parse appends to the earlier sub-rules.
				if (subInfo == null)
					subInfo = new Vector();
				do {
					psSubRuleInfo sri = new psSubRuleInfo();
					ok = sri.parse(st.nextToken());
					if (ok)
						subInfo.addElement(sri);
					else
						break;
				} while (st.hasMoreTokens());
				subInfo.trimToSize();
			} else {
			    return (value.equals(">=") || value.equals("<="));
			}
		} catch (Exception e) {
			ok = false;
		}
		return ok;
	}

	public psRuleInfo() {
		value = "";
		subInfo = null;
	}
}
