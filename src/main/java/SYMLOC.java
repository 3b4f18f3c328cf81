/**
 ***************************************************************************
 * Symbol Location Management
 ***************************************************************************
 */
class SYMLOC {
	// Symbol Information

	int sl_count;	// RH_HITCOUNT
	int	sl_locAddress;	// RH_LOCATION &&
	int	sl_symAddress;	// Address of Symbol
	int	sl_symMaxBlock; // Max. number of block to search for this symbol
    byte sl_dri;
	/**
	* The aa value
	*/
	int	sl_aaval;
	// This member specific to this Symbol Object
	int sl_type;
	Object sl_data;

	// Memory Locations
	byte sl_symBlock[]; // Where this symbol found in memory

	// This is Index table
	int sl_symIdxs[];
	int sl_idxIdx;	// Index of symIdxs[] where the symbol Exists

	// Firsttext Objects
	FTR ftr;

	public SYMLOC( FTR ftr )
	{
		this.ftr = ftr;
		sl_data = null;
	}

	/**
	 * Advances to the entry after the current symbol, as located by sl_symAddress. It needs a
	 * prior findSymbol, which the asserts check. If no further block exists it returns with
	 * sl_data null, so ISNULL() reports the end.
	 */
	public SYMLOC nextSymbol()
	{
		RS_DBH dbh = ftr.getDB();
		byte work[] = new byte [DP.MAX_WORD];
		DIRBLK db = new DIRBLK( sl_type );
		int block;
		int offset;
		int rdi;

       FtrException.assert_( sl_symBlock != null );
       FtrException.assert_( sl_data != null );

		// Once the symbol has been retrived, the symbol value is in the
		// database record.  The SYMBOL() member retrives this value.  We must
		// copy it to the WORK area so that the location of the symbol in
		// memory may be adjusted (this is the data used by CDxxx().
		if( sl_type <= 1 )
			SYMBOLRAW().getBytes( 0, SYMBOLRAW().length(), work, 0 );
		// Cleared before any early return, so running off the last block leaves ISNULL() true.
		sl_data = null;

		// get block, and offset in block
		block = sl_symAddress / DP.REC_SIZE;
		offset = sl_symAddress % DP.REC_SIZE;

		// get this symbol
		db.set( new PTR( sl_symBlock, offset ) );
		// Skips past the current entry to the one that follows it.
		db.set( offset += db.sizeof() );

		// check if offset is past entry overflow.  This condition can occur past
		// another condition check below.
		if( ( DP.REC_SIZE - offset ) < 12 || db.locOffset == -1 )
		{
			// Find next block of word ( and possible the next word )
			if( block++ >= sl_symMaxBlock || sl_symBlock[CD.REC_LAST] == 0 )
				return this;
			rdi = (int) CD.DRI_TO_RDI( sl_dri );
			// Overwrites sl_symBlock in place, so any earlier PTR into it now sees the new record.
			LRU.lruIO(	dbh.ftrSymH[rdi].handle,
					LRU_CONSTANT.LRU_READ,
					dbh.ftrSymH[rdi].base +  block * DP.REC_SIZE,
					sl_symBlock,
					0,
					DP.REC_SIZE );
			db.set( 0 );
		}

		if( sl_type <= 1 )
		{
			General.memcpy( 	work,
								((TEXTWORD)db.data).offset,
								((TEXTWORD)db.data).fragment,
								0,
								((TEXTWORD)db.data).length );

			// Set the last wordc character to NULL because of CDxxx()
			work[((TEXTWORD)db.data).offset + ((TEXTWORD)db.data).length] = 0;
		}

		loadSym( db, block, work );
		return this;
	}

	/**
	 * Positions on the first entry that is not smaller than the search value and returns the
	 * comparison (<0, 0, >0). It returns 1 with bit 30 of sl_aaval set when the region has no
	 * entries, and throws FtrException(25) for an unknown region.
	 */
	public int findSymbol(String data, int dataLen, int []aactrl )
	{
		byte work[] = new byte [DP.MAX_WORD];
		int rdi = (int) CD.DRI_TO_RDI( sl_dri );
		// The mask assumes MAX_REGIONS is a power of two.
		int dri = sl_dri & (DP.MAX_REGIONS-1);
		RS_DBH dbh = ftr.getDB();
		REGION region = ftr.getRegion( dri );
		float	real = 0;
		int int32 = 0;
		int	type;
		int currentBlock;
		int length;
		int	count;
		boolean	lastBlock;
		int eqlCount;
		int	compLen;
		int	compare = 0;
		float	realNum;
		int intNum;
		int dbIndex;
		int subIdxBytes = 0;
		int dataLenUTF8;
		int aaval = 0;
		int aoff = 0;
		PTR p, item;
		DIRBLK db;
		boolean isSubRegion;
    	boolean checkWord;
    	boolean firstAavalMatch;
    	boolean backupBlock;
    	int currentAaval;
    	int currentDri;
    	int dxpDri = 0;
    	boolean aavalExit;
    	int dxpAaval;
		/* Make sure we have a valid region manager pointer */
		if( region == null )
			throw new FtrException( 25 );

		// Set Region Type
		type = (int)region.regionType;

		// If Normal symbol search, and the string is empty then set the
		// length of validated expression to 1.  This is done for symbols
		// which expect a wildcard type search.  Without this, an error will
		// be produced indicating that the search is invalid.
		if( dataLen <= 0 && ( data == null || charAt(data,0) != '*' ) )
			dataLen = 1;

		// Check if the search is a sub region
		if( ( isSubRegion = ( region.sub_aaidx >= 0 ) ) == true )
		{
			// How much index for the value.
			subIdxBytes = (region.sub_aaLength + 3 ) / 8;

			// Get property of the attribute if aastring contains the { prop }
			if( charAt(data,0) == '{' )
			{
				int endPrefix = data.indexOf('}');

				// If { but } doesn't found, then we must process as normal symbol
				// search.
				if( endPrefix != -1 )
				{
					// A "{n}" prefix gives the aa value and is cut from the search text: "{3}abc"
					// with dataLen 6 leaves aaval 3, dataLen 3, data "abc". A non-numeric n throws
					// NumberFormatException.
					aaval = new Integer( data.substring( 1, endPrefix ) ).intValue();
					if( ( dataLen -= endPrefix + 1 ) == 0 )
						dataLen = 1;
					data = data.substring( endPrefix + 1 );
				}
			}
			else if( aactrl != null )
			{
				aaval = 0;

				// Find out in which index we can find our aa index value
				aoff = Comp.findRelat( aactrl, region.sub_aaidx, DP.MAX_ATTRS );

				// If we found it then continue to find aa value
				int idx;
				if( ( idx = aactrl[aoff] & 0x1f ) == region.sub_aaidx )
				{
					if( ( aactrl[aoff] & 0x80 ) != 0 )
					{
						int val;

						// loop from zero to n'th bit on
						for( val = aactrl[aoff + 1]; val != 0 ; val >>= 1 )
							aaval++;
					}
					else if( ( aactrl[aoff] & 0x40 ) != 0 )
					{
						aaval=aactrl[aoff + 1];
						// Document and paragraph values take their high 16 bits from the next
						// word.
						if( idx == DP.A_DOC || idx == DP.A_PAR )
							aaval |= (aactrl[aoff + 2] << 16);
					}
				}
			}
			else
				aaval = sl_aaval;
		}
		else
			aaval = -1;

		// Sentinel; later replaced by the aa value and the status bits 28 to 30.
		sl_aaval = 0x80000000;

		// Parse the search value only if it is not a string type.
		if( type <= 1 )
		{
		}
		else if( type == 2 || type == 6 )
		{
			// With dataLen 1, empty text searches from the lowest value and char 255 from the
			// highest. charAt returns 0 past the end, so empty text does not throw here.
			if( dataLen == 1 && data.length() == 0 )
				real = -Float.MAX_VALUE; /* infinitely small number */
			else if( dataLen == 1 && charAt(data, 0) == 255 )
				real = Float.MAX_VALUE; /* infinitely large number */
			else
				real = (new Float( data.substring( 0, dataLen ) )).floatValue();
		}
		else
		{
			if( dataLen == 1 && data.length() == 0 )
				int32 = Integer.MIN_VALUE;
			else if( dataLen == 1 && charAt(data, 0 ) == 255 )
				int32 = Integer.MAX_VALUE;
			else
				int32 = new Integer( data.substring( 0, dataLen ) ).intValue();
		}

		// get the relative length
		dataLenUTF8 = UTF8.UnicodeUTF8Length( data, dataLen );

		//* search low order filter index for probable match set
	    p = new PTR( dbh.ftrSymIdxIdxMem[rdi] );
		count = 0;
		dxpAaval = -1;
		currentAaval = -1;
		currentDri = -1;

		// In-memory index of index blocks, sorted by region (high nibble of byte 1), then aa
		// value, then key. Each entry is followed by a 3-byte block number, hence the step of
		// length + 3. A zero length ends the table.
		while( ( length = p.getAsInt(0) ) != 0 && ( dxpDri = General.LRSHIFT(p.get(1),4) ) <= dri )
		{
			if( dxpDri == dri )
			{
				if( isSubRegion )
				{
					dxpAaval = getSubValue( new PTR( p, 1 ), subIdxBytes, region.sub_aaLength );

					// Record the aa value, and check if it is bigger than search value
					// If so then break out of search loop
					if( dxpAaval > aaval )
						break;
					checkWord = (dxpAaval == aaval );
				}
				else
					checkWord = true;

				if( checkWord )
				{
					item = new PTR( p, subIdxBytes + 2 );
					switch( type )
					{
					case 0:
					case 1:
						int itemLen = length - ( subIdxBytes + 2 );
						String itemStr = UTF8.UTF8ToUnicode( item.toString( 0, itemLen ) );
						compLen = General.MIN( itemStr.length(), dataLen );

						// Compare the two string and check if the result equal to zero
						// then check if the length is different then we just return the
						// difference of it.
						if( ( compare = General.lstrnicmp( data, itemStr, compLen ) ) == 0 )
							compare = dataLenUTF8 - itemLen;
						break;

					case 2:
					case 6:
						realNum = item.GET_FLOAT(0);
						compare = Math.abs( real - realNum ) < .00000001F ? 0 : (real < realNum ? -1 : 1 );
						break;

					case 3:
					case 4:
					case 5:
						intNum = item.GET_INT32();
						compare = int32 == intNum ? 0 : (int32 < intNum ? -1 : 1 );
						break;
					}
					if( compare < 0 )
						break;
				}
			}
			count++;
			p.inc( length + 3 );
		}

		if( count != 0 )
		{
			count--;
			// Backs up to the 3-byte block number trailing the last entry not greater than the
			// search value.
			p.inc(-3);
		}
		else
			p.inc( length );

		lastBlock = length == 0;
		// Little-endian 24-bit block number: bytes 0x10, 0x02, 0x00 give 528.
		dbIndex = p.getAsIntInc();
		dbIndex |= p.getAsIntInc() << 8;
		dbIndex |= p.getAsIntInc() << 16;
		sl_symIdxs = null;

		/* found probable */
		/* count has number of preceding index entries -1 */
		sl_symBlock = new byte [DP.REC_SIZE];
		// An offset of REC_SIZE forces the first pass to read index block `count`.
		p.set( sl_symBlock, DP.REC_SIZE );

		currentBlock = count;
		currentDri = -1;
		dxpAaval = -1;
		currentAaval = -1;
		eqlCount = 0;
		checkWord = false;
		firstAavalMatch = false;
		count = 0;

		for(;;)
		{
			if( p.offset >= DP.REC_SIZE )
			{
				LRU.lruIO(	dbh.ftrSymIdxH[rdi].handle,
						LRU_CONSTANT.LRU_READ,
						dbh.ftrSymIdxH[rdi].base + currentBlock++ * DP.REC_SIZE,
						sl_symBlock,
						0,
						DP.REC_SIZE );
				p.set( 0 );
			}

			if( ( length = p.getAsInt() ) == 0 )
			{
				// At most one following block is scanned. count-- offsets the count++ below.
				if( !lastBlock )
				{
					lastBlock = true;
					count--;
					p.set( DP.REC_SIZE );
				}
				else
					break;
			}
			else if( ( dxpDri = General.LRSHIFT( p.get( 1 ), 4 ) ) <= dri )
			{
				if( dxpDri == dri )
				{
					if( isSubRegion )
					{
						dxpAaval = getSubValue( new PTR( p, 1 ), subIdxBytes, region.sub_aaLength );
						if( dxpAaval > aaval )
							break;
						firstAavalMatch = !checkWord;
						checkWord = dxpAaval == aaval;
					}
					else
						checkWord = true;

					if( checkWord )
					{
						item = new PTR( p, subIdxBytes + 2 );

						switch( type )
						{
						case 0:
						case 1:
							int itemLen = length - ( subIdxBytes + 2 );
							String itemStr = UTF8.UTF8ToUnicode( item.toString( 0, itemLen ) );
							compLen = General.MIN( itemStr.length(), dataLen );

							// Compare the two string and check if the result equal to zero
							// then check if the length is different then we just return the
							// difference of it.
							if( ( compare = General.lstrnicmp( data, itemStr, compLen ) ) == 0 )
								compare = dataLenUTF8 - General.MIN( itemLen, dataLenUTF8 );

							// Each equal entry after the first moves the data-record start back by
							// one (see eqlCount below).
							if( compare == 0 && eqlCount == 0 && !firstAavalMatch && count != 0 )
							{
								if( dataLenUTF8 < itemLen )
									eqlCount++;
							}
							break;

						case 2:
						case 6:
							realNum = item.GET_FLOAT(0);
							compare = Math.abs( real - realNum ) < .00000001F ? 0 : (real < realNum ? -1 : 1 );
							break;

						case 3:
						case 4:
						case 5:
							intNum = item.GET_INT32();
							compare = int32 == intNum ? 0 : (int32 < intNum ? -1 : 1 );
							break;
						}

						if( compare < 0 )
							break;
						else if( compare == 0 )
							eqlCount++;
					}
				}
				currentDri = dxpDri;
				currentAaval = dxpAaval;
			}
			else
				break;
			count++;
			p.inc( length );
		}

		// Pick up current dri or aa value, check if it is the same as the
		// search dri and aa value
		backupBlock = ( currentDri == dri ) &&
			( currentAaval == aaval );

		// Decrement the index block if we have pass one block
		if( count != 0 && ( backupBlock || length == 0 || dxpDri > dri ) )
			count--;

		aavalExit = false;

		// Check if we need to reset aa value to the highest value
		// we can find
		if( aaval != -1 )
		{
			if( checkWord )
			{
				if( aactrl != null )
					aactrl[aoff] |= 0x1000;
			}
			else
				aaval = dxpAaval;

			if( aaval != -1 )
				sl_aaval = aaval;
		}

		if( !checkWord )
		{
			// Bit 29: aa value not matched. Bit 28: scan ran off the table or into a higher
			// region. Bit 30: region absent.
			sl_aaval |= ( 1 << 29 );
			if( length == 0 || dxpDri > dri )
				sl_aaval |= ( 1 << 28 );
			if( dxpDri != dri && currentDri != dri )
			{
				sl_aaval |= ( 1 << 30 );
				return 1;
			}
			aavalExit = true;
		}

		/* Now go search dp records */
		dbIndex += count;
		// Upper bound for nextSymbol's block reads.
		sl_symMaxBlock = dbIndex;
		if( eqlCount != 0 )
			dbIndex -= (eqlCount - 1);

		LRU.lruIO(	dbh.ftrSymH[rdi].handle,
					LRU_CONSTANT.LRU_READ,
					dbh.ftrSymH[rdi].base + dbIndex * DP.REC_SIZE,
					sl_symBlock,
					0,
					DP.REC_SIZE );

		db = new DIRBLK( type, new PTR( sl_symBlock ) );
		lastBlock = sl_symBlock[CD.REC_LAST] == 0;
		firstAvail:
		{
			// Bytes left in the current data record; numeric entries always take 12.
			int avail = DP.REC_SIZE;

			for(;;)
			{
				TEXTWORD tw;
				switch( type )
				{
				case 0:
				case 1:
					tw = (TEXTWORD) db.data;

					General.memcpy( 	work,
										tw.offset,
										tw.fragment,
										0,
										tw.length );
					work[tw.offset + tw.length] = 0;
					compare = General.lstrnicmp( data,
												UTF8.UTF8ToUnicode( General.toString(work) ),
												dataLen );
					length = db.sizeof();
					break;

				case 2:
				case 6:
					realNum = ((Float)db.data).floatValue();
					compare = Math.abs( real - realNum ) < .00000001F ? 0 : (real < realNum ? -1 : 1 );
					length = 12;
					break;

				case 3:
				case 4:
				case 5:
					intNum = ((Integer)db.data).intValue();
					compare = int32 == intNum ? 0 : (int32 < intNum ? -1 : 1 );
					length = 12;
					break;

				}

				// Set compare less than zero, which will break the search
				// loop
				if( aavalExit )
					compare = -1;

				// Stops on the first entry not smaller than the search value.
				if( compare <= 0 )
					break firstAvail;

				db.inc( length );
				avail -= length;

				// Fewer than 11 bytes left, or an end marker entry (location and hits -1, offset
				// 255), means the entry continues in the next record.
				if( avail < 11
						|| ( db.locOffset == -1
						     && db.nHits == -1
						     && ((TEXTWORD)db.data).offset == 255 ) )
				{
					if( lastBlock )
					{
						// The database record does not match, so set poiners back
						// to previous record
						db.inc( -length );
						break;
					}

					// Else - get the next block because we are near end of current block
					// or we have a marker byte in the stream

					int error = LRU.lruIO(	dbh.ftrSymH[rdi].handle,
											LRU_CONSTANT.LRU_READ,
											dbh.ftrSymH[rdi].base + ++dbIndex * DP.REC_SIZE,
											sl_symBlock,
											0,
											DP.REC_SIZE );
					FtrException.assert_( error != -1 );
					lastBlock = sl_symBlock[CD.REC_LAST] == 0;
					avail = DP.REC_SIZE;
					length = 0;
					db.set( 0 );
				}
			}
		}

		// If the search is successful, make sure the location parameters reflect
		// current position in record stream.  Note: we are using lazy bindings
		// at this point.

		sl_type = type;
		loadSym( db, dbIndex, work );
		// Sentinel searches report -1 for the lowest bound and 1 for the highest, whatever was
		// found.
		if( dataLen == 1 && ( data.length() == 0 || charAt(data, 0) == 255 ) )
			compare = data.length()==0?-1:1;
		return compare;
	}
	/**
	 * Only valid for text types; numeric types hold Float or Integer in sl_data.
	 */
	public final String SYMBOL()
	{ return UTF8.UTF8ToUnicode( (String)sl_data ); };

	public void freeSym()
	{
		sl_symBlock = null;
		sl_data = null;
		sl_symIdxs = null;
	}
	public final float REAL()
	{ return ((Float)sl_data).floatValue(); };
	public final String SYMBOLRAW()
	{ return (String)sl_data; };
    
    
    /**
     * Reads the aa value from the low nibble plus nBytes following bytes, then drops the padding
     * bits. For 13 bits with 2 bytes: 20 bits, shifted right by 7.
     */
    private int getSubValue( PTR p, int nBytes, int subIdxBits )
    {
    	int dxpAaval = p.get() & 0x0F;
    	int i = 0;
    	while( i++ < nBytes )
    		dxpAaval = ( dxpAaval << 8) | p.getAsInt(i);
    	dxpAaval >>= (8 - ( ( 4 + subIdxBits ) & 7 ) ) & 7;
    	return dxpAaval;
    }
    
    /**
     * Returns 0 past the end, so short or empty strings can be probed without an exception.
     */
    public char charAt( String s, int i )
    {
    	if( i >= s.length() )
    		return 0;
    	return s.charAt(i);
    }
    
    private void loadSym( DIRBLK db, int blk, byte dictValue[] )
    {
		int aahiN = ftr.getRegion( sl_dri ).aaHeadN;
		sl_locAddress = db.locOffset;
		// The location skips aaHeadN header records, plus 4 more bytes when region bit 0x20 is
		// set.
		sl_locAddress += aahiN *AAHEAD.sizeof();

		// Regions flagged with bit 0x20 carry 4 extra bytes before the location
		if( (sl_dri&32) != 0 )
			sl_locAddress += 4;
		sl_count = db.nHits;

        if( sl_type <= 1 )
			sl_data = new PTR( dictValue ).toString();
		else
			sl_data = db.data;
		// Encodes record and offset; nextSymbol decodes it by division and remainder.
		sl_symAddress = blk * DP.REC_SIZE + db.p.offset;
    }
    
    public static void symbolClose( RS_DBH dbh, int rdi )
    {
	    dbh.ftrSymIdxIdxMem[rdi] = null;
    	CDinit.cdClose( dbh.ftrSymIdxH[rdi] );
    	dbh.ftrSymIdxH[rdi] = null;
    	CDinit.cdClose( dbh.ftrSymH[rdi] );
    	dbh.ftrSymH[rdi] = null;
    }
    

    /**
     * Loads the whole index-of-index file into memory, then keeps the index and data files open.
     * It returns -1 both when already loaded and on failure; a failure clears everything through
     * symbolClose.
     */
    public static int symbolInit( RS_DBH dbh, int rdi )
    {
    	CDHANDLE sii = null;// Symbol Information Index
    	try
    	{
	    	// Determine if this symbol initialization is already initialized
	    	if( dbh.ftrSymIdxIdxMem[rdi] != null || (sii = CDinit.cdOpen( dbh, (byte)CD.Ddr(rdi) )) == null )
	    		return -1;

	        // Read the symbol Index Index into memory
	        dbh.ftrSymIdxIdxSize[rdi] = sii.length;
	    	dbh.ftrSymIdxIdxMem[rdi] = new byte[dbh.ftrSymIdxIdxSize[rdi]];
	    	if( LRU.lruIO( 	sii.handle,
						LRU_CONSTANT.LRU_READ,
						sii.base,
				    	dbh.ftrSymIdxIdxMem[rdi],
						0, dbh.ftrSymIdxIdxSize[rdi] ) == -1 )
			{
				throw new FtrException();
			}

	        CDinit.cdClose( sii );
	        sii = null;

	        if( ( dbh.ftrSymIdxH[rdi] = CDinit.cdOpen( dbh, (byte)CD.Ddq( rdi ) ) ) == null )
	        	throw new FtrException();
	        if( ( dbh.ftrSymH[rdi] = CDinit.cdOpen( dbh, (byte)CD.Ddp( rdi ) ) ) == null )
	        	throw new FtrException();
	        return 0;
    	}
    	catch( FtrException e )
    	{
    		if( sii != null )
    			CDinit.cdClose( sii );
    		symbolClose( dbh, rdi );
    		return -1;
    	}
    }
    
    public final boolean ISNULL()
    {
    	if( sl_data != null )
    		return false;
    	return true;
    }
    
    public final int DINT()
    {
    	return ((Integer)sl_data).intValue();
    }
    
}
