/*
 * Holds one search outcome; error stays 16 until a search sets it.
 */
import java.util.Vector;

class FtrInfo {
	int db;
	int error;
	Vector result = null;
	int docCount;
	int hitCount;
	public FtrInfo() {error = 16;}
}
