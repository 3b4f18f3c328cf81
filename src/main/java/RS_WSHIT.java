/**
 * One search hit: its locator and the word count at that locator.
 */
class RS_WSHIT 
{
	RS_HL wh_locator;      /* Locator for hit */
	int wh_count;        /* Word count at that locator */
}
