/**
   An AAFREQ is a structure that corresponds to an entry in the
   DIX0 table for a given field.
*/
class AAFREQ {
	/** aaval index for this field in this record type */
	int aaval;

	/** number of records of this type with this in this field.<br>
        Special values (under dpcUpdate) can be used to indicate that this field
	has been actually deleted, or that the aaval has been deleted, that
	this aaval is irrelevant for this field, etc.
     */
	int count;

	/** This returns the size in bytes of this structure. */
	public static final int sizeof() {
		return 4;
	}
}
