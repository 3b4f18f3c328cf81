import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

public class Query
{

	private final String  andOp = "+", lPar = "(", rPar = ")", exact = "-";
	byte qc_index;
	QTOKEN qc_token;
	String  qc_query;
	Vector 	qc_op;

	byte 	qc_dri;
	char 	qc_flags;
	int 	qc_level;
	boolean qc_isUpdate;
	boolean qc_isField;

	int		qc_field[];
	int     qc_fldIdx;
	final static int FIELDPHRASE = 1, PHRASELIST = 2, FIELDITEM  = 3, TERM = 4;

	private static Vector  qlookup;

	FTR ftr;


	// SEMANTIC
	//
	//		Parses a phrase term and attaches the proximity condition
	//		(explicit distance or same document) to every join node of it.
	private void proximateCondition() throws QueryException
	{
		int[] cmp = new int[] {DP.A_DOC, 255};
		byte startLoc;
		int[] relat;

		startLoc = qc_index;

		phraseTerm();

		// PROXIMITY <number> <unit>
		if(qc_token.type == 15)
		{
			getToken();
			relat = distance();
		}
		else
		{
			relat = Comp.buildCmp(cmp, 0, UPD());
			// 0x2000 marks this as the default relation; parseQuery clears it once parsing is
			// done.
			relat[0] |= 0x2000;
		}

		IPTR rp = new IPTR(relat);
		int len = Comp.findRelat(rp, 65535, 65535) + 1;

		byte loc = startLoc;
		while(loc <= qc_index)
		{
			OPNODE opPtr = OP_GET(loc++);

			if(opPtr.op_type != 6 && opPtr.op_type != 7)
				continue;

			// Each join node gets its own copy because relations are changed in place later, by
			// sortRelat and by the 0x2000 reset in parseQuery.
			int[] dup = rp.copyBeginning(len);

			// A node that already has its own condition (no 0x1e0 bits in its first word) keeps
			// it; only one still flagged 0x2000 as the default gets the new relation joined at the
			// position findRelat gives for 480 (0x1e0).
			if(opPtr.op_relatI != null && (opPtr.relat()[0] & 0x1e0) == 0)
			{
				if((opPtr.relat()[0] & 0x2000) != 0)
				{
					int index = Comp.findRelat(new IPTR(opPtr.relat()), 480, 65535);
					opPtr.setRelat(Comp.catRelat(dup, opPtr.relat(), index));
				}
				continue;
			}
			opPtr.setRelat(Comp.catRelat(dup, opPtr.relat(), 0));
		}
	}


	// SEMANTIC
	//
	//		Parses either a sequence of words (optionally joined by '-')
	//		or a parenthesized sub query, optionally prefixed by '$' and a
	//		single character document id.
	private void phrase() throws QueryException
	{
		char docId = 0;
		byte startLoc;
		int exact = 0;
		boolean docCount = false;
		OPNODE opPtr;

		startLoc = qc_index;

		// '$' takes a single-character word or number as document id and is only allowed before a
		// parenthesized sub query (error 23 otherwise).
		if(qc_token.type == 39)
		{
			getToken();
			if(qc_token.type != 30 && qc_token.type != 31)
				throw new QueryException(6);
			if(qc_token.valueLen != 1)
				throw new QueryException(6);
			docCount = true;
			docId = qc_token.value.charAt(0);
			getToken();
		}

		if(qc_token.type != 17)
		{
			if(docCount)
				throw new QueryException(23);

			word();

			opPtr = OP_GET(startLoc);
			opPtr.op_first = qc_index;
			opPtr = OP_GET(qc_index);
			opPtr.op_type = 0;

			byte treeStart = (byte) (qc_index + 1);

			while(true)
			{
				// Bit 1 records a '-' join, bit 2 a blank-separated word; once bit 2 is set,
				// following words become type 4, otherwise type 5.
				int type = qc_token.type;
				if(type == 29)
				{
					exact |= 1;
					getToken();
				}
				else if(type == 30 || type == 31)
				{
					exact |= 2;
				}
				else
				{
					// mixed '-' and blank separated words are all exact
					if(exact == 3)
					{
						// Once both separators occurred (exact == 3), every word of the phrase
						// becomes type 5, including those typed 4 before.
						byte loc = treeStart;
						while(loc <= qc_index)
							OP_GET(loc++).op_type = 5;
					}
					opPtr = OP_GET(startLoc);
					opPtr.op_last = qc_index;
					opPtr = OP_GET(qc_index);
					// The last word points back to startLoc, closing the sibling chain.
					opPtr.op_next = startLoc;
					return;
				}

				word();

				opPtr = OP_GET((byte) (qc_index - 1));
				opPtr.op_next = qc_index;
				opPtr = OP_GET(qc_index);
				opPtr.op_type = (exact & 2) != 0 ? 4 : 5;

				if(opPtr.op_relatI != null)
					throw new QueryException(25);

				opPtr.setRelat(Comp.buildEql(UPD()));
			}
		}

		// nested query in parentheses
		int saveIdx = qc_fldIdx;
		byte saveDri = qc_dri;
		char saveAnchor = QC_ANCHOR();

		qc_fldIdx = Comp.findRelat(new IPTR(qc_field), 65535, 65535);

		getToken();

		// Nesting is limited to 6 levels (error 16).
		if(++qc_level > 6)
			throw new QueryException(16);

		setQuery();

		qc_level--;

		if(qc_field != null)
		{
			int[] newField = new int[qc_fldIdx + 1];
			for(int i = 0; i < qc_field.length && i < qc_fldIdx; i++)
				newField[i] = qc_field[i];
			qc_field = newField;
			qc_field[qc_fldIdx] = 65535;
			qc_fldIdx = saveIdx;
		}

		qc_dri = saveDri;
		// fieldItem clears anchor bit 0 after each item, so an anchor set outside the parentheses
		// is put back here.
		qc_flags |= saveAnchor;

		if(qc_token.type != 18)
			throw new QueryException(8);

		if(docCount)
		{
			opPtr = OP_GET(startLoc);
			// A sub query with a single operand gets bit 0x80 on the document id; the id goes to
			// startLoc's last child.
			if(opPtr.op_first == opPtr.op_last)
				docId |= 0x80;
			opPtr = OP_GET(opPtr.op_last);
			opPtr.op_nodeId = docId;
		}

		getToken();
	}


	// SEMANTIC
	//
	//		Parses field phrases joined by '+' or '~'.
	private void phraseList() throws QueryException
	{
		byte startLoc;
		boolean[] newList = new boolean[1];

		startLoc = qc_index;
		newList[0] = true;

		fieldPhrase();

		// '+' builds type 6 nodes and '~' type 7; proximateCondition attaches its condition to
		// exactly these types.
		while(qc_token.type == 28 || qc_token.type == 27)
			buildOpLevel(newList, startLoc, qc_token.type == 27 ? 6 : 7, FIELDPHRASE, null);
	}


	// SEMANTIC
	//
	//		Parses phrase lists separated by ',' and joins them.
	private void phraseTerm() throws QueryException
	{
		byte startLoc;
		boolean isUpdate;
		boolean[] newList = new boolean[1];

		startLoc = qc_index;
		newList[0] = true;
		isUpdate = UPD();

		phraseList();

		while(qc_token.type == 25)
			 buildOpLevel(newList, startLoc, 8, PHRASELIST, Comp.buildEql(isUpdate));
	}


	// SEMANTIC
	//
	//		Parses terms combined by "OR".

	private void setQuery() throws QueryException
	{
		byte startLoc;
		boolean isUpdate;
		boolean[] newList= new boolean[1];

		startLoc = qc_index;
		newList[0] = true;
		isUpdate = UPD();

		term();

		while(qc_token.type == 4)
			 buildOpLevel(newList, startLoc, 3, TERM, Comp.buildEql(isUpdate));
	}


	// SEMANTIC
	//
	//		Counts the leading CJK characters of the query text. If there is
	//		more than one, schStr[0] receives them joined by '-'.
	//
	//		Result: returns the number of leading CJK characters.

	private int querySymbolicCh(String qry, String[] schStr)
	{

		int len;

		if ((len = countCJK(qry)) > 1 && schStr != null)
			schStr[0] = handleSymbolicCh(qry);

		return len;
	}

	public boolean UPD() {
		return qc_isUpdate;
	}

	// this function will count the cjk character

	private int countCJK(String qry) {
		// Stops at the first character Unimap does not report as Japanese; empty text gives 0.
		int i;
		int length = qry.length();

		for(i=0; i<length; i++)
		{
			Unimap um = new Unimap(qry.charAt(i));
			if(!um.isJapanese())
				break;
		}
		return i;
	}


	// this function will check whether
	// the string have wildcards

	private boolean symWild(String sym, int length) {

		// Only the first '*' is tested when there is one; '?' is looked for only otherwise. A
		// wildcard at an index up to length counts, later ones belong to the following text.
		int wc = -1;

		if(( sym != null) && (((wc = sym.indexOf('*')) != -1) || ((wc = sym.indexOf('?')) != -1)))
		{
			if(wc > length)
				wc = -1;
		}

		return (wc == -1) ? false : true;
	}


	// SEMANTIC
	//
	//		Parses an optional field specification followed by ':', the phrase
	//		itself and an optional "IN" field specification, then tags the new
	//		operators with the dri and field list.
	//
	private void fieldPhrase() throws QueryException
	{
		boolean fld_spec;
		byte startLoc;
		OPNODE opPtr;
		int fldList;

		startLoc = qc_index;

		// Taken before fieldSpec may extend qc_field, so it reflects only a list inherited from an
		// enclosing parenthesis.
		fldList = Comp.findRelat(new IPTR(qc_field), 65535, 65535);

		if(qc_isField)
		{
			// the field specification was already read by fieldItem()
	 		fld_spec = true;
			qc_isField = false;
		}
		else
			fld_spec = fieldSpec();

		if(fld_spec)
		{
			// a field specification must be followed by ':'
			if(qc_token.type == 26)
				getToken();
			else
				throw new QueryException(9);
		}

		phrase();

		// "IN" followed by a field specification
		if(qc_token.type == 16)
		{
			// only one field specification is allowed
			if(fld_spec)
				throw new QueryException(14);
			getToken();
			fld_spec = fieldSpec();
			if(!fld_spec)
				throw new QueryException(11);
		}

		// SEMANTIC
		//
		//		scans through operator list up till the newest operator
		byte loc = startLoc;
		while(loc <= qc_index)
		{
			opPtr = OP_GET(loc++);

			// Assign it the right DRI number.
			if(opPtr.op_dri == -1)
				opPtr.op_dri = qc_dri;

			// leaf operators get the field list appended
			if(opPtr.op_first == -1)
			{
				opPtr.setRelat(Comp.catRelat(opPtr.relat(), qc_field, qc_fldIdx));
			}
		}

		// At top level, or with no inherited list, the field list is dropped so it does not apply
		// to the next phrase.
		if(qc_level == 0 || fldList <= 0)
		{
			qc_field = null;
		}
	}


	// Builds the keyword table shared by all parsers.

	private void initLookup() {
		// The table is static and built once for all Query objects.
		if(qlookup != null)
			return;

		qlookup = new Vector();
		qlookup.addElement(new QLOOKUP( "SEARCH_SET", 3));
		qlookup.addElement(new QLOOKUP( "SET", 3));
		qlookup.addElement(new QLOOKUP( "OR", 4));
		qlookup.addElement(new QLOOKUP( "AND", 5));
		qlookup.addElement(new QLOOKUP( "BUTNOT", 6));
		qlookup.addElement(new QLOOKUP( "NOT", 6));
		qlookup.addElement(new QLOOKUP( "BETWEEN", 7));
		qlookup.addElement(new QLOOKUP( "OUTSIDE", 8));
		qlookup.addElement(new QLOOKUP( "DOCUMENTS", 9));
		qlookup.addElement(new QLOOKUP( "PARAGRAPHS", 10));
		qlookup.addElement(new QLOOKUP( "SENTENCES", 11));
		qlookup.addElement(new QLOOKUP( "WORDS", 12));
		qlookup.addElement(new QLOOKUP( "DICTIONARY", 32));
		qlookup.addElement(new QLOOKUP( "DRI", 32));
		qlookup.addElement(new QLOOKUP( "FIELDS", 13));
		qlookup.addElement(new QLOOKUP( "ALL", 14));
		qlookup.addElement(new QLOOKUP( "PROXIMITY", 15));
		qlookup.addElement(new QLOOKUP( "IN", 16));
		qlookup.addElement(new QLOOKUP( "(", 17));
		qlookup.addElement(new QLOOKUP( ")", 18));
		qlookup.addElement(new QLOOKUP( "<=", 19));
		qlookup.addElement(new QLOOKUP( ">=", 20));
		qlookup.addElement(new QLOOKUP( "!=", 21));
		qlookup.addElement(new QLOOKUP( "=", 22));
		qlookup.addElement(new QLOOKUP( "<", 23));
		qlookup.addElement(new QLOOKUP( ">", 24));
		qlookup.addElement(new QLOOKUP( ",", 25));
		qlookup.addElement(new QLOOKUP( ":", 26));
		qlookup.addElement(new QLOOKUP( "+", 27));
		qlookup.addElement(new QLOOKUP( "~", 28));
		qlookup.addElement(new QLOOKUP( "-", 29));
		qlookup.addElement(new QLOOKUP( "[", 33));
		qlookup.addElement(new QLOOKUP( "]", 34));
		qlookup.addElement(new QLOOKUP( "&", 35));
		qlookup.addElement(new QLOOKUP( "@", 37));
		qlookup.addElement(new QLOOKUP( "%", 38));
		qlookup.addElement(new QLOOKUP( "$", 39));
		qlookup.addElement(new QLOOKUP( "..", 36));

	}



	/**
	 * Walks the relations from the first one with 0x1e0 bits; two neighbours with the same low
	 * five bits (the aa index) return -1, which parseQuery reports as error 14.
	 */
	private int sortRelat(OPNODE opPtr){

		int i, j, k, start, size1, size2,returnValue=0;
		boolean swapped = false;

		if(opPtr.op_relatI != null){

			start = Comp.findRelat(new IPTR(opPtr.relat()), 480, 65535);

			do{
				swapped = false;

				for(j = start; opPtr.relat()[j] != 65535; j = k){

					i = j; //start

					size1 = Comp.findRelat(new IPTR(opPtr.relat(), i), 65535, 1);
					k = i + size1;

					if(opPtr.relat()[k] == 65535) break;
					size2 = Comp.findRelat(new IPTR(opPtr.relat(), k), 65535, 1);

					if((opPtr.relat()[i] & 0x1f) == (opPtr.relat()[k] & 0x1f)){
						return -1;
					}
					int aaIdx1, aaIdx2;
					aaIdx1 = opPtr.relat()[i]  & 0x1f;	//aa index of first relation
					aaIdx2 = opPtr.relat()[k] & 0x1f;	//aa index of second relation
					//if aa's field key set
					//if index of first aa > index of second aa
					if(((opPtr.relat()[i] & 0x1e0) != 0) && (aaIdx1 > aaIdx2)){
						//copy relation1
						int relat1[] = new int[size1];
						for(int loop = 0;loop < size1; loop ++)
							relat1[loop] = opPtr.relat()[i + loop];

						//copy relation2
						for(int loop = 0;loop < size2; loop ++){
							opPtr.relat()[i + loop] = opPtr.relat()[k + loop];
						}

						for(int loop = 0;loop < size1; loop ++){
							opPtr.relat()[i + size2 + loop] = relat1[loop];
						}
						swapped = true;
						k = i + size2;
					}
				}
			}
			while(swapped);
		}
		return returnValue;
	}



	public Query(FTR ftr)
	{
		this.ftr    = ftr;
		qc_token    = new QTOKEN();
		qc_op    = new Vector();
		qc_field	= null;
		qc_index = 0;

		initLookup();

	}

	public char QC_ANCHOR()
	{
		return (char) (qc_flags & 1);
	}


	// SEMANTIC
	//
	//		Gets the operator pointed to by qc_op[loc],
	//		appends a new operator of the given type to its chain and parses
	//		the right operand with the function selected by opFunc.

	private void buildOpLevel(boolean[] pListChanged, byte loc, int type, int opFunc, int[] cmp) throws QueryException
	{

		OPNODE opPtr;

		// The comparison is parked on node 0 while the right operand is parsed and removed below;
		// node 0 must end up empty because query() stores the SET restriction there and rejects an
		// existing one with error 25.
		OP_GET((byte)0).setRelat(cmp);

		// eg. level 0 - A, level 1 - B, C, level 2- D & E
		if (pListChanged[0])
		{
			// The flag is shared with the caller through the array, so only the first operator of
			// a loop regroups.
			pListChanged[0] = false;

			// On the first operator of a chain, the nodes already under loc are moved below one
			// new type 0 node, so the left operand is a single child; with one node (qc_index ==
			// loc + 1) nothing moves.
			if (loc != qc_index - 1)
			{
				opPtr = OP_GET(loc);
				byte first;
				byte last;
				char flags;

				first = opPtr.op_first;
				last = opPtr.op_last;
				flags = (char) (opPtr.op_flags & 1);

				opPtr.op_first = nextIndex();
				opPtr.op_last = qc_index;

				opPtr = OP_CLEAR(qc_index);

				opPtr.op_first = first;
				opPtr.op_last = last;
				opPtr.op_next = loc;
				opPtr.op_flags = flags;
				opPtr.op_type = 0;


				opPtr = OP_GET(last);
				opPtr.op_next = qc_index;

			}
		}

		// A sibling chain ends in a node whose op_next points back to the parent, so this walk
		// finds the current last operand.
		opPtr = OP_GET(qc_index);
		while (	opPtr.op_next != loc)
			opPtr = OP_GET(opPtr.op_next);


		nextIndex();


		byte oldLoc = qc_index;

		opPtr.op_next = qc_index;


		OP_CLEAR(qc_index);

		getToken();

		if (opFunc == TERM)
			term();
		else
			if (opFunc == FIELDITEM)
				fieldItem();
			else
				if (opFunc == PHRASELIST)
					phraseList();
				else
					if (opFunc == FIELDPHRASE)
						fieldPhrase();
					else
						throw new QueryException(24);

		// check if its an uninitialized new OPNODE
		if (oldLoc + 1 == qc_index)
		{
			// The operand produced exactly one node: it moves into the placeholder slot, the index
			// steps back, and that node itself becomes the operator node below.
			opPtr = OP_GET(qc_index--);
			qc_op.setElementAt(opPtr, oldLoc);
		}
		else
			opPtr = OP_GET(oldLoc);

		opPtr.op_type = type;
		opPtr.op_next = loc;

		opPtr.setRelat(Comp.catRelat(cmp, opPtr.relat(), 0));

		OP_GET((byte)0).op_relatI = null;
		OP_GET((byte)0).op_relatB = null;


		opPtr = OP_GET(loc);
		opPtr.op_last = oldLoc;
	}


	// SEMANTIC
	//
	//		Parses the whole query followed by an optional SET clause which
	//		restricts the search to a named set or to a list or ranges of numbers.
	private void query() throws QueryException
	{
		setQuery();

		if(qc_token.type == 3)
		{
			OPNODE opPtr = OP_GET((byte)0);

			if(opPtr.relatObject() != null) throw new QueryException(25);

			getToken();
			if(qc_token.type == 30)
			{
				BitSet bs = (BitSet)FtrProp.getProp(qc_token.value.substring(0, qc_token.valueLen));
				getToken();
				if(bs == null)
					throw new QueryException(27);
				else
					opPtr.setRelat(bs);
			}
			else
			{
				// Slot 0 holds the form code (1 list, 2 BETWEEN, 4 OUTSIDE), then at most 64
				// numbers and an end marker: 66 slots.
				int[] num = new int[66];
				int numCount = 0;
				int contextCount;

				if(qc_token.type == 7)
				{
					getToken();
					num[0] = 2;
					contextCount = 2;
				}
				else if(qc_token.type == 8)
				{
					getToken();
					num[0] = 4;
					contextCount = 2;
				}
				else
				{
					num[0] = 1;
					contextCount = 64;
				}

				numCount = 1;

				do
				{
					num[numCount++] = queryNumber();
					// BETWEEN and OUTSIDE stop after two numbers, a plain list after 64.
					if(--contextCount <= 0 || qc_token.type != 25)
						break;
					getToken();
				}
				while(true);

				// Ranges "a,b:c,d:..." need exactly two numbers before the first ':'; the bounds
				// may come in either order.
				if(qc_token.type == 26)
				{
					if(numCount != 3)
						throw new QueryException(10);

					BitSet bs = new BitSet();
					do
					{
						int start, end;
						if(num[2] > num[1])
						{
							start  = num[1];
							end	   = num[2];
						}
						else
						{
							start  = num[2];
							end = num[1];
						}
						// BitSet.set excludes its upper index, so the 1-based range 3,5 sets bits
						// 2 to 4; a start below 1 is error 10.
						if(start < 1)
							throw new QueryException(10);
						// Bit units correspond to data units
						bs.set(start - 1, end);
						if(qc_token.type != 26)
							break;
						getToken();
						num[1] = queryNumber();
						if(qc_token.type != 25)
							throw new QueryException(10);
						getToken();
						num[2] = queryNumber();
					}
					while(true);

					opPtr.setRelat(bs);
					return;

				}

				// a plain number list gets an end marker,
				// the other forms need exactly two numbers
				if(num[0] == 1)
					num[numCount++] = Integer.MAX_VALUE;
				else
					if(contextCount != 0)
						throw new QueryException(10);

				int create[] = new int[numCount];

				for(int i = 0;i < numCount; i++)
					create[i] = num[i];

				num = null;
				opPtr.setRelat(create);
			}
		}

	}

	public Vector parseQuery(String qry, boolean isUpdate, int[] rc)
	{
		try
		{
			// Operator nodes are addressed by a byte index into these 127 slots.
			qc_op.setSize(127);
			// SEMANTIC
			//
			//		Sets up the OPNODE linked list and the query text the parser should work on.
			if(qry == null || rc == null)
				throw new QueryException(26);

			// clear return  value
			rc[0] = 0;

			// Convert the query string to latin
			qc_query = Unimap.toLatinString(qry);

			// resets the OPNODE linked list
			qc_index = 0;

			qc_isUpdate = isUpdate;

			OPNODE opPtr;

			// the root node of the operator tree
			opPtr = OP_CLEAR((byte)0);

			// Node 0 is the root; op_next -1 ends the chain there.
			opPtr.op_next = (byte) -1 ;

			opPtr.op_type = 0;

			// retrieves the first token and starts the parsing
			getToken();

			query();

			// Type 40 means the whole text was used; anything left over is error 5.
			if(qc_token.type != 40)
				throw new QueryException(5);

			for(int loc = 0; loc <= qc_index; loc++)
			{
				opPtr = OP_GET((byte) loc);

				// Sort the linked list of relations by their AA index
				if(loc==0)
					OPNODE.SetTreeSize(qc_op, qc_index);
				else
				{

					if(opPtr.op_relatI != null)
					{
						// Reset the RELAT_UNIT flag in the first relation
						opPtr.relat()[0] &= ~0x2000;
					}

					if(sortRelat(opPtr) == -1)
					{

						throw new QueryException(14);
					}
				}

				if(opPtr.op_dri == -1)
					opPtr.op_dri = 0;

				opPtr.op_driCopy = opPtr.op_dri;

				// check dri.
			  	if(opPtr.op_dri > 0)
			  	{
					REGION pReg = ftr.getRegion(opPtr.op_dri);
					if(pReg == null)
						throw new QueryException(22);



					int	reg = pReg.regionType;

					// Regions of a type above 1 reject wildcards in either symbol (error 19).
					if(reg > 1)
					{

						boolean wc = symWild(opPtr.op_symbol[0], opPtr.op_symbolLen[0]);
				  		wc = wc ? wc : symWild(opPtr.op_symbol[1], opPtr.op_symbolLen[1]);

						if(wc)
							throw new QueryException(19);
					}
				}
			}
		}
		catch(QueryException e)
		{
			if(qc_op != null) {
				int above = 0;
				while(above<= qc_index) {
					OPNODE node = OP_GET((byte) above++);
					if(node.op_relatI != null) {
					}
					node.op_relatI = null;
					qc_op.setElementAt(null, above - 1);

		 		}
				// After an error qc_op stays null and is returned as such; a later parseQuery on
				// this object then ends in the generic -1 from setSize.
				qc_op = null;
			}



			// report the corresponding error code
			rc[0] = e.err;
			DEBUG.critical("Query error: "+e.err);

		}
		catch(Exception e)
		{
			qc_op = null;
			rc[0] = -1;
			DEBUG.critical("Query error: UNEXPECTED EXCEPTION");
			e.printStackTrace();
		}
		return qc_op;
	}

	// SEMANTIC
	//
	//		Gets the word pointed at by qc_token
	//		and builds up a new leaf operator for it.

	private void word() throws QueryException
	{
		OPNODE opPtr;
		boolean approx;
		boolean isFileSrch;

		approx = (qc_token.type == 37);
		isFileSrch = (qc_token.type == 38);

		if(approx || isFileSrch)
			getToken();

		if(qc_token.type == 30 || qc_token.type == 31)
		{
			opPtr = OP_CLEAR(nextIndex());

			opPtr.op_next = (byte) -1;

			opPtr.op_first = (byte) -1;
			opPtr.op_last = (byte) -1 ;
			opPtr.op_dri = -1;
			opPtr.op_subType = isFileSrch? 9 : 0;

			opPtr.op_flags = (char) (approx? 2 : 0);
			opPtr.op_symbol[0] = qc_token.value;
			opPtr.op_symbolLen[0] = qc_token.valueLen;

			getToken();	/* Get next token */
		}
		else
			throw new QueryException(6);
	}


	// SEMANTIC
	//
	//		Builds a compare operator from the following value.

	private void compareCondition(int type) throws QueryException
	{
		OPNODE opPtr;

		opPtr = OP_CLEAR(nextIndex());

		getToken();
		if(qc_token.type == 30 || qc_token.type == 31)
		{
			opPtr.op_symbol[0] = qc_token.value;
			opPtr.op_symbolLen[0] = qc_token.valueLen;
		}
		else
			throw new QueryException(6);

		// get the next word
		getToken();
		opCondLevel(opPtr, type);
	}


	// SEMANTIC
	//
	//		Reads "<number> <unit>" and returns the matching distance relation.

	private int[] distance() throws QueryException
	{
		int distance;
		int[] cmp;

		// The number precedes the unit, as in "PROXIMITY 5 WORDS".
		distance = queryNumber();

		switch(qc_token.type)
		{

		case 9: // documents
			cmp = new int[]{DP.A_DOC, 255} ;
			break;

		case 10: // paragraphs
			cmp = new int[] {DP.A_DOC, DP.A_PAR, 255} ;
			break;

		case 12: // words
			cmp = new int[]{DP.A_DOC, DP.A_PAR, DP.A_WORD, 255};
			break;

		case 11: // sentences
			DBCONFIG conf = ftr.getDB().dbConfig;


			// With sentenceType 0 sentences sit directly under the document, otherwise under the
			// paragraph.
			if(conf.sentenceType == 0)
			{
				cmp = new int[] {DP.A_DOC, conf.sentenceIdx, 255} ;
			}
			else
				cmp = new int[]{DP.A_DOC, DP.A_PAR, conf.sentenceIdx, 255};
			break;

		default:
			throw new QueryException(15);
		}

		// gets the next token in the query text
		getToken();

		return Comp.buildCmp(cmp, distance, UPD());
	}


	// SEMANTIC
	//
	//		Builds a BETWEEN/OUTSIDE operator from the two following bounds.

	private void betweenCondition(int type) throws QueryException
	{
		OPNODE opPtr;

		opPtr = OP_CLEAR(nextIndex());

		int start;

		// The first getToken skips the operator keyword; the second pass reads the bound after
		// ','.
		for(start=0; ; )
		{
			// gets the next token in the query text
			getToken();

			if( qc_token.type == 30 || qc_token.type == 31	)
			{
				opPtr.op_symbol[start] = qc_token.value;
				opPtr.op_symbolLen[start] = qc_token.valueLen;
			}
			else
			{
				throw new QueryException(6);
			}


			// gets the next token in the query text
			getToken();


			if(start++ > 0)
			{
				// The second compare value was read, this is the end of
				// the between condition
				opCondLevel(opPtr, type);
				return;
			}

			// the two bounds must be separated by a comma
			if(qc_token.type != 25)
				break;

		}

		throw new QueryException(10);
	}

	// 		Initializes the condition operator pOP with the sub type relIdx,
	//		the current dri and field list, and makes it the only child of
	//		the previous operator.

	private void opCondLevel(OPNODE pOP, int relIdx)
	{
		OPNODE opPtr;


		pOP.op_first = -1;
		pOP.op_last  = -1;
		pOP.op_next  = (byte) (qc_index -1);

		pOP.op_type = 0;

		pOP.op_subType = relIdx;

		pOP.op_dri = qc_dri;

		// The condition takes over the current field list; clearing it keeps the list from
		// reaching the next item.
		pOP.setRelat(qc_field);
		qc_field = null;


		opPtr = OP_GET(pOP.op_next);

		opPtr.op_first = opPtr.op_last = qc_index;
	}




	//		Joins the leading CJK characters of the query text with '-'
	//		between them.

	private String handleSymbolicCh(String qry)
	{
		// e.g. leading characters A, B, C give "A-B-C"; text of length 1 gives "".
		Unimap um;
		String rc = "";
		int x;
		int length = qry.length();
		if (length > 1){
			for(x=0; x<length; x++){
				um = new Unimap(qry.charAt(x));
				if(!um.isJapanese())
					break;
				if(x != 0) // add a '-' after each character
					rc = rc + "-";
				rc = rc + new Character(um.getCh()).toString();

			}
		}

		return rc;
	}


	// SEMANTIC
	//
	//		Parses field items combined by "AND" or "BUTNOT".

	private void term() throws QueryException
	{
		int[] cmp = new int[] {DP.A_DOC, 255};

		byte 	startLoc;
		boolean isUpdate, pListChanged[] = new boolean[1];

		startLoc = qc_index;
		isUpdate = UPD();
		pListChanged[0] = true;

		fieldItem();

		// AND builds type 1, BUTNOT and NOT type 2, each with a comparison built from {A_DOC, 255}
		// and distance 0.
		while (qc_token.type == 5 || qc_token.type == 6)
			buildOpLevel(pListChanged, startLoc,
						 qc_token.type  == 5 ? 1 : 2,
						 FIELDITEM, Comp.buildCmp(cmp,0,isUpdate));
	}


	// SEMANTIC
	//
	//		Reads an optional dictionary number and an optional "ALL" or
	//		"FIELDS" specification. Returns true iff any of them was found.

	private boolean fieldSpec() throws QueryException
	{
		boolean fld_spec = false;

			// dri is reset on every call; -1 means none given and is later replaced by the
			// enclosing phrase's dri or 0.
			qc_dri = -1;

		if(qc_token.type == 32)
		{
			// gets the next token in the query text
			getToken();

			qc_dri = (byte) queryNumber();

			fld_spec = true;
		}

			if( qc_token.type == 14)
			{
				// gets the next token in the query text
				getToken();

				fld_spec = true;
			}
			else if( qc_token.type == 13)
			{
				// gets the next token in the query text
				getToken();

				aalistSpec();

				fld_spec = true;
			}

		return fld_spec;
	}


	// SEMANTIC
	//
	//		Parses an optional anchor '&' and field specification followed by
	//		a BETWEEN/OUTSIDE condition, a compare condition or a proximity
	//		condition, then marks the new operators as anchored if requested.

	private void fieldItem() throws QueryException
	{
		boolean fld_spec;
		byte startLoc;

		startLoc = qc_index;

		if(qc_token.type == 35)
		{
			// Bit 0 marks an anchored item; it is copied to op_flags of every node from startLoc
			// on and cleared after the item.
			qc_flags |= 1;
			getToken();
		}

		fld_spec = fieldSpec();

		int type = qc_token.type;

		if(type == 7 || type == 8)
		{
			if(!fld_spec)
				throw new QueryException(8);
			betweenCondition(type);
		}
		else if(type >= 19 && type <= 24)
		{
			if(!fld_spec)
				throw new QueryException(8);
			// Compare operators 19..24 ("<=" to ">") become sub types 1..6.
			compareCondition(1 + (type - 19));
		}
		else
		{
			// Tells fieldPhrase that the field specification is already consumed.
			qc_isField = fld_spec;
			proximateCondition();
		}

		byte loc = startLoc;
		while(loc <= qc_index)
			OP_GET(loc++).op_flags |= (char) (QC_ANCHOR() != 0 ? 1 : 0);

		qc_flags &= 0xfffe;
	}

	//create token:				NUMBER, TEXT, braces, operators

	private void getToken() throws QueryException
	{

		// The token value is the whole remaining text from the token start, not cut to the token;
		// readers must use valueLen, as queryNumber and word() do.
		String pch = qc_query;
		int len = 0, fill = 0, sret;
		QLOOKUP pQL = null;

		String[] schStr = new String[1];

		// skip white spaces
		pch = pch.substring(General.lstrspn(pch, " \t\r\n"));

		if(pch.length() == 0 || General.getAt(pch,0) == 0)
		{
			// end of the query text
			qc_token.type = 40;
			return;
		}

		char ch = General.getAt(pch, 0);

		// check if it's a quoted string
		if(ch == '"' || ch == '\'')
		{
			char quote = ch;

			// "len" iterates up to the closing quote
			len = 1;

			while((ch = General.getAt(pch, len)) != 0 && ch != quote)
				len++;

			// len first counts the opening quote; after the decrement it is the content length,
			// e.g. 2 for "ab". Empty quotes are error 3, and an unclosed quote runs to the end.
			if(len-- <= 1)
				throw new QueryException(3);//INVSTR;

			// skip the opening quote
			pch = pch.substring(1);
			boolean symErr = false;

			// handling symbolic Characters
			if((sret = querySymbolicCh(pch.substring(0, len), schStr)) != 0)
			{
				// Several CJK characters are rewritten as a '-' joined list and tokenized again,
				// so each becomes a separate word.
				if(sret == len) // the whole string consists of symbolic chars
				{
					if (sret > 1)
					{
						qc_query = schStr[0];
						if (pch.length() >= len + 1)
							qc_query = qc_query + pch.substring(len + 1);
						getToken();// recursive call
						return;
					}		else
					{	// for single symbolic chars
						qc_token.type   = 30;
					}
				}
				else
					symErr = true;

			}
			else if ((sret = querySymbol(pch, qc_token)) != len && symWild(pch, len))
			{
				// a leading wildcard is not allowed
				if((General.getAt(pch, 0) == '*' && len > 1)
				|| General.getAt(pch, 0) == '?')
					throw new QueryException(21);
			}

			if(sret != len)
			{
				try
				{

					// blank separated words become a '-' joined list of quoted words
					if(pch.substring(0, len).indexOf(' ')!= -1)
					{
						// e.g. "red car" is rewritten as "red"-"car"; an exception during the
						// rewrite is ignored and the text stays one token.
						String test, temp;
						test= "";
						temp = pch.substring(0, len);
						do
						{
							// skip leading blanks
							if(temp.charAt(0) != ' ')
							{
								int index = temp.indexOf(' ');
								if(test.length() > 0)
									test = test + "-";
								if(index == -1)
								{
									test = test + "\"" + temp + "\"";
									break;
								}
								else
								{
									test = test + "\"" + temp.substring(0, index) + "\"";
									if(index < temp.length())
										index++;
									else
										break;
									temp = temp.substring(index);
									continue;
								}
							}
							else
							{
								temp = temp.substring(1);
							}
						}
						while(temp.length() > 0);
						if(test.length() > 2)
							qc_query = test;
						else
							qc_query = "";

						// pch starts after the opening quote, so the rest follows the closing one at len.
						if (pch.length() >= len + 1)
							qc_query = qc_query + pch.substring(len + 1);
						getToken();
						return;
					}

				} catch (Exception e){
				}

				if (symErr)	// err in symbolic chars
					throw new QueryException(4);
				qc_token.type = 30;
			}
			// fill skips the closing quote when the rest of the text is cut below.
			fill = 1;
		}
		else
		{
			boolean found = false;

			// look up keywords and operators
			Unimap um = new Unimap(ch);
			if(!um.isJapanese())
			{
				Enumeration ql = qlookup.elements();
				while(ql.hasMoreElements())
				{
					pQL = (QLOOKUP) ql.nextElement();
					len = pQL.name.length();
					// Keywords match as case-insensitive prefixes and the first hit in table order
					// wins, so longer names must precede their prefixes: "SEARCH_SET" before
					// "SET", "BUTNOT" before "NOT", "<=" before "<".
					if(General.lstrnicmp(pQL.name, pch, len) == 0)
					{
						found = true;
						break;
					}
					// plural keywords also match without their trailing 'S'
					if(pQL.name.endsWith("S"))
					{
						len--;
						if(General.lstrnicmp(pQL.name.substring(0, len), pch, len) == 0)
						{
							found = true;
							break;
						}
					}
				}
			}

			if((sret = querySymbolicCh(pch, schStr)) > 0)
			{
				if (sret > 1){
					qc_query = schStr[0];
					if (pch.length() > sret)
						qc_query = qc_query + pch.substring(sret);
					getToken();
					return;
				}
				// A '*' right after a single CJK character is consumed with it but stays outside
				// valueLen.
				if(General.getAt(pch, sret) == '*')
					fill++;
				qc_token.type = 30;
			}
			else
			{
				sret = querySymbol(pch, qc_token);

				if(found)
				{
					// A keyword only counts when the symbol scan found nothing (punctuation) or
					// exactly the keyword's length: "ORDER" scans 5 characters against 2 for "OR"
					// and stays a text token.
					if(sret == 0 || sret == len)
						qc_token.type = pQL.type;
				}
				else
					len = 0;
			}

			if(sret != 0)
				len = sret;

			// Neither keyword nor symbol: error 4.
			if(len == 0)
				throw new QueryException(4);
		}

		qc_token.valueLen  = len;
		qc_token.value = pch;

		qc_query = pch.substring(Math.min(len + fill, pch.length()));
	}

	private int queryNumber() throws QueryException
	{
		if(qc_token.type != 31)
			throw new QueryException(13);

		String number = qc_token.value.substring(0, qc_token.valueLen);
		int value;
		try
		{
			// Text Integer cannot parse, such as a value beyond int range, is error 13.
			value = new Integer(number).intValue();
		}
		catch(Exception e)
		{
			// long num cannot be converted
			throw new QueryException(13);
		}

		// get next token
		getToken();

		return value;

	}

	private boolean isLetterOrDigit(char c)
	{
		return isLetter(c) || Character.isDigit(c);
	}

	private boolean isLetter(char c)
	{
		return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'));

	}

	private int querySymbol(String ch, QTOKEN qt){
		int i=0, len=0;

		// determine token type by first char read
		char c0 = General.getAt(ch,i);

		// Type 1 means no symbol; the returned length is then 0.
		qt.type = 1;

		if(isLetter(c0))
		{
			// an identifier: letters, digits and '_'
			char c;
			do
			{
				len++;
				c = General.getAt(ch,++i);

			} while(c == '_' || isLetterOrDigit(c));

			qt.type   = 30;
		}else{
			 len = General.lstrtod(ch, null);
			 // If the numeric prefix took the first dot of "..", as "1." in "1..5", it is
			 // shortened to "1" so the range operator stays whole.
			 if(len != 0){
				// a number followed by ".." ends before the dots
				if((ch.length() > len)
						&& ch.substring((len-1), len+1).compareTo("..") == 0)
				 	len--;
			 }
			 if(len != 0)
			 	qt.type   = 31;
		}

		if(qt.type != 1){
			 int wildStart = len;
			 // One '*' or a run of '?' may follow; either makes the token text, e.g. "12*" is text
			 // of length 3.
			 if(General.getAt(ch,len) == '*')
				 len++;
			 else{
			 	while(General.getAt(ch,len) == '?'){
					len++;
				}

			 }
			 // a symbol with wildcards is a text token
			 if(wildStart < len){
				qt.type   = 30 ;
			 }
	 	}

		return len;
	}

	//parsing				AA00 subfield text

	private void aalistSpec() throws QueryException
	{

		// Each entry starts with a control word: aa code 0..31 in the low five bits, 512 if '~'
		// came first, then 0x20 for a bare code, 0x80 if one bit mask follows, 0x40 for a value
		// list ending in 0, 0x100 for a low and high bound. At most 64 words, then 65535.
		int[] list = new int[65];	/* For specified aacode list */
		int ctrl;
		int lstidx = 0;

		while(true)
		{
			if(lstidx >= 64)
				throw new QueryException(11);

			ctrl = lstidx;			//DEFAULT SPEC
			lstidx++;
			list[ctrl]=0;

			if(qc_token.type == 28) {
				list[ctrl] = 512;
				getToken();
			}


			int aacode;
			/* read aacode */
			if((aacode = queryNumber()) >= 0 && aacode < 32)
				list[ctrl] |= aacode;
			else
				throw new QueryException(17);

			// is limit or list?
			if(qc_token.type == 33)
			{

				getToken();
				if(lstidx >= 64){

					throw new QueryException(11);
				}

				list[lstidx++] = queryNumber();
				if(list[lstidx-1] == 0){
					throw new QueryException(11);
				}

				int lo, i, j;

				if(qc_token.type != 36){ /* is a list */


					lo = lstidx-1 ;

					// Values 1..16 fit one 16-bit mask, bit v-1 for value v; e.g. [1,2,5] gives
					// 19. Zero is rejected because it ends value lists.
					boolean isToUni = (list[lo] <= 16) ? true : false;

					while(qc_token.type == 25){

						getToken();
						if(lstidx < 64){
							list[lstidx] = queryNumber();
							if(list[lstidx] == 0){
								throw new QueryException(11);

							}
							isToUni = (isToUni && (list[lstidx] <= 16)) ? true:false;
							lstidx++;
						}
						else
							throw new QueryException(11);
					}

					if(isToUni)
					{
						// values up to 16 are packed into one bit mask
						for(i=lo, j=0; i<lstidx; i++)
							j |= 1 << (list[i]-1);

						lstidx = lo;
						list[lstidx++]= j;
						list[ctrl] |= 0x80;
					}else
					{
						list[lstidx++] = 0;
						list[ctrl] |= 0x40;
					}
				}
				else
				{ /* is range */
					getToken();

					if(lstidx < 64){
						list[lstidx++]= queryNumber();
						if(list[lstidx-1] == 0){
							throw new QueryException(11);

						}
					}else
						throw new QueryException(11);

					lo = lstidx - 2;
					// make intervall conditions
					if(list[lo] > list[1+lo]) {
						i = list[lo];
						list[lo] = list[1 + lo];
						list[1 + lo] = i;
					}

					// A bound above 16 keeps both numbers, ordered low first.
					if(list[lo] > 16 || list[1 + lo] > 16){
						list[ctrl] |= 0x100;
					}else{
						// make bitfield, e.g. AA01:AA03 = (0000000000000111)
						lstidx--;

						for(i=1,j=0; i<=16; i++)
							if( i >= list[lo] && i <= list[lstidx])
								j |= 1 << (i - 1);
						list[lo]= j;

						list[ctrl] |= 0x80;
					}
				}

				if(qc_token.type != 34){
					throw new QueryException(18);
				}
				getToken();
			}
			else
			{ /* is an atom */
				list[ctrl] |= 0x20;
			}

			// is new definition?
			if(qc_token.type != 25) break;
			getToken();
		}

		list[lstidx] = 65535;

		qc_field = Comp.catRelat(qc_field, list, 0);

	}

	/**
	 * Creates the node on first access; OP_CLEAR always replaces it with a new one.
	 */
	public OPNODE OP_GET(byte i){

	   if(qc_op.elementAt(i) == null)
			qc_op.setElementAt(new OPNODE(), i);

	   return (OPNODE) qc_op.elementAt(i);

	}

	public OPNODE OP_CLEAR(byte i){
		OPNODE nod = new OPNODE();
		qc_op.setElementAt(nod, i);
		return nod;

	}

	// Takes the next of the 127 node slots; a query needing more is error 12.
	private byte nextIndex() throws QueryException
	{
		if(qc_index >= qc_op.size() - 1)
			throw new QueryException(12);
		return ++qc_index;
	}
}
