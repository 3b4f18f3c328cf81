/* aa.h: SLB (ANSI C) control information returned by lfInit */
/**
@see AAHEAD
@see aaInit
*/
class AAHDCTL {
	/** the index of the label in the header */
	int aaidx;
	/** A flag stating whether or not the frequency distribution is maintained */
	boolean freqDist;
	/** A flag stating whether or not this is a primary index
            and the primary DP and the index DP have identical lifetimes,
	    so locators references will never dangle.&nbsp;
            aaInit sets repeatLocators.         
	    @see dpcCreateLF
	    @see dpcDeleteRec
	    @see dpcUpdate
	    @see dpRelease
	    @see dpRetrieve
	    @see dpReadBlock
	*/
	boolean repeatLocators;
}
