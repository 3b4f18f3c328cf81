class UHL
 {
 /**
  Class UHL represents a record of type UHL, used to store Unique Hit
  Locations in a given document.
 */

	// fields

	int ul_tokenId;
	int ul_index;
	int ul_sequence;
 }
