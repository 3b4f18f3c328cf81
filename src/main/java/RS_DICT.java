/**
 * Dictionary entry; di_sliderPosition places di_symbol within the whole dictionary.
 */
class RS_DICT
{
	int di_count;
	String di_symbol;
	int di_sliderPosition; // Position of current word 
												 // relative complete dictionary 
}
