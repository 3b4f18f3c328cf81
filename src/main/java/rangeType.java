/**
* An enumeration of the types of ranges that can be searched on.
*/
class rangeType {
	/** Date range. */
	public final static int DATE = 0;

	/** Numeric range. */
	public final static int NUMERIC = 1;
}
