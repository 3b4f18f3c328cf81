/*
 * Process-wide static registry: the table is created on the first put, and gets before that return
 * null.
 */
import java.util.Hashtable;

class FtrProp
{
	private static Hashtable propList;

	public static Object putProp(String key, Object data) {
		if (propList == null) {
			propList = new Hashtable();
		}
		DEBUG.msg(3, "Ftr Put Prop: " + key);
		return propList.put(key, data);
	}

	public static Object getProp(String key) {
		DEBUG.msg(3, "Ftr Get Prop: " + key);
		if (propList == null) return null;
		return propList.get(key);
	}
}
