/**
 * Counts for one region; REGION keeps one copy for primary data and one for update data.
 */
class RDATA 
{
	int nLocAttrs;		// region locator attribute count
	LOCDEFP locAttrs;	// region locator attributes
	int locSize;			// size of locator (+ sub-attributes)
	int uniqueWords;		// total words in region
	int nLocators;		// locators in region
}
