import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.BitSet;
import java.util.Hashtable;

/**
 * Maps each updated doc id to the version that updated it, read from the file laid out below. A
 * later entry overwrites an earlier one for the same id.
 */
public class UpdatesVersions extends Hashtable {
    private String versionsFile;
    private RandomAccessFile raf;
    private PrintStream log;
    private BitSet[] bitSet = new BitSet[2];
    private boolean isBitSetMode;
    private int tocVersion;
	public static String TOC = "TOC";

    public UpdatesVersions(PrintStream psLog)
        throws UpdatesVersionsException
    {
        super();
        log = psLog;
    }

	public UpdatesVersions() {
		super();
		log = System.err;
	}

	public UpdatesVersions(String file)
            throws UpdatesVersionsException {
		// this() sets log to System.err. The two-argument form replaces log before read(), so the
		// dump goes to the given stream.
		this();

		versionsFile = new String(file);
		read();
	}

	public UpdatesVersions(String file, PrintStream psLog) throws UpdatesVersionsException
	{
		this();

		versionsFile = new String(file);
		log = psLog;
		read();
	}

	public boolean isBitSet() {
		return isBitSetMode;
    }

	public BitSet getUnIndexedBitSet() {
		if (isBitSetMode)
			return bitSet[1];
		else
			return null;
    }

	/*
	---------------------------------------
	| Header Title (13 bytes)             |
	| ITEM_SIZE (1 byte)                  |
	| MAX_INDEXED_DOCID (4 bytes)         |
	| MAX_UNINDEXED_DOCID (4 bytes)       |
	| MAX_UPDATED_INDEXED_DOCID (4 bytes) |
	| MAX_UPDATED_UNINDEXED_DOCID (4 bytes)|
	| RESERVED_SIZE (2 bytes)             |
	| RESERVED (RESERVED_SIZE bytes)      |
	| ENTRIES (4 bytes)                   |
	|-------------------------------------|
	| VERSION (4 bytes)                   |
	| INDEXED_COUNT(4 bytes)              |
	| INDEXED_OFFSET(4 bytes)             |
	| UNINDEX_COUNT(4 bytes)              |
	| UNINDEX_OFFSET(4 bytes)             |
	| .....                               |
	|-------------------------------------|
	| INDEXED_DATA                        |
	| UNINDEXED_DATA                      |
	---------------------------------------
	If RESERVED_SIZE is at least 4, the first 4 reserved bytes hold the TOC version.

	(Values for ITEM_SIZE:
	0     for bit-mode,
	1..4  number of bytes per doc id)
	 */

	private void read() throws UpdatesVersionsException {
		try {
			raf = new RandomAccessFile(versionsFile, "r");
		} catch(IOException ioe) {
			throw new UpdatesVersionsException("Versions file: " + versionsFile + " not found" + ioe);
        }

		int headerSize = 13;
		byte[] headerB = new byte[headerSize];
		String headerTitle = "Docsan Update";
		try {
			/** Read Header **/
			long avail = raf.length();
			if (avail < headerSize)
				throw new UpdatesVersionsException("incorrect versions file");
			raf.readFully(headerB);
			String header = new String(headerB, 0);
			if (!header.equals(headerTitle))
				throw new UpdatesVersionsException("incorrect header in versions file");
			byte itemSize = raf.readByte();
			if (itemSize < 0 || itemSize > 4)
				throw new UpdatesVersionsException("incorrect size of each entry");
			int maxIndexedDocId = readInt(raf);
			int maxUnIndexedDocId = readInt(raf);
			int maxUpdatedIndexedDocId = readInt(raf);
			int maxUpdatedUnIndexedDocId = readInt(raf);
			// All numbers are little-endian. A negative size skips nothing, since skipBytes
			// ignores negative counts.
			int reservedSize = readShort(raf);
            // Only a reserved area of 4 or more bytes holds the TOC version; otherwise tocVersion
            // stays 0. The logged size is what remains after the version.
            if( reservedSize >= 4 )
            {
    			tocVersion = readInt( raf );
                reservedSize -= 4;
            }
			raf.skipBytes( reservedSize );

			/** Read Entries **/
			int numVersions = readInt(raf);
			log.println("Versions File:                " + versionsFile);
			log.println("HEADER:                       " + header);
			log.println("ITEM SIZE:                    " + itemSize);
			log.println("MAX INDEXED DOCID:            " + maxIndexedDocId);
			log.println("MAX UNINDEXED DOCID:          " + maxUnIndexedDocId);
			log.println("MAX UPDATED INDEXED DOCID:    " + maxUpdatedIndexedDocId);
			log.println("MAX UPDATED UNINDEXED DOCID:  " + maxUpdatedUnIndexedDocId);
			log.println("TOC VERSION(may not exist):   " + tocVersion);
			log.println("RESERVED SIZE:                " + reservedSize);
			log.println("ENTRIES:                      " + numVersions);
			// Each entry takes 20 bytes. The position is saved because dumpData seeks away, and it
			// is restored at the top of the loop.
			long currOffset = raf.getFilePointer();
			for (int i=0; i<numVersions; i++) {
				raf.seek(currOffset);
				int lVersion = readInt(raf);
				int lIndexedCount = readInt(raf);
				int lIndexedOffset = readInt(raf);
				int lUnIndexedCount = readInt(raf);
				int lUnIndexedOffset = readInt(raf);
				log.println("---------------------------------------------");
				log.println("VERSION:                      " + lVersion);
				log.println("INDEXED COUNT:                " + lIndexedCount);
				log.println("INDEXED OFFSET:               " + lIndexedOffset);
				log.println("UNINDEXED COUNT:              " + lUnIndexedCount);
				log.println("UNINDEXED OFFSET:             " + lUnIndexedOffset);

				currOffset = raf.getFilePointer();
				dumpData(lIndexedOffset, lIndexedCount, maxUpdatedIndexedDocId, itemSize, lVersion, raf, 0);
				dumpData(lUnIndexedOffset, lUnIndexedCount, maxUpdatedUnIndexedDocId, itemSize, lVersion, raf, 1);
				log.println("---------------------------------------------");
			}
			return;
		} catch (IOException ioe) {
			throw new UpdatesVersionsException("error while reading versions info" + ioe);
        } finally {
			// Runs on every path. A failure to close throws here and replaces any exception
			// already in flight.
			try {
				raf.close();
			} catch (IOException ioe ) {
				throw new UpdatesVersionsException("unable to close the versions file -" + versionsFile +
				". You must delete this file manually, else all future updates will be unable to " +
				"replace this file"
				+ ioe);
			}
        }
    }

	/**
	 * Read and return signed-short data read from the RandomAccessFile
	 * @param raf the RandomAccessFile
	 * @return the data read
	 * @exception IOException throws exception if error in reading
	 */
    private short readShort(RandomAccessFile raf) throws IOException {
		// The cast supplies the sign, so 0xFF 0xFF gives -1.
		return (short)readBytes(2, raf);
	}

	/**
	 * Read the given amount of data, by reading given bytes (little-endian) from the RandomAccessFile
	 * @param bytes fixed amount of data to be read (at most 4)
	 * @param raf the RandomAccessFile
	 * @return data read
	 * @exception IOException throws exception if error in reading
	 */
	private int readBytes(int bytes, RandomAccessFile raf) throws IOException {
		int value = 0;
		value = value&(0xFFFFFF00);
		for (int i = 0 ; i < bytes; i++) {
			byte c = raf.readByte();
			// Little-endian: bytes 0x01 0x02 give 0x0201.
			value |= (((int)c)&0x000000FF)<<(i*8);
		}
		return value;
	}

	/**
	 * Reads the doc ids updated in the given version, either as a bit map
	 * (itemSize 0) or as a list of itemSize-byte ids, and records them.
	 */
	private void dumpData(int offset,
	                      int count,
	                      int maxCount,
	                      int itemSize,
	                      int version,
	                      RandomAccessFile raf,
	                      int bitSetNumber)
        throws UpdatesVersionsException, IOException
    {
        // Bit mode (itemSize 0) reads bits 0 to count inclusive, least significant bit first in
        // each byte, so count 9 needs 2 bytes. List mode reads count ids of itemSize bytes each.
        // The bit set is created by the first call and collects the ids of every entry.
        // Unindexed ids go into the map as -n, as d23_IoBitSet.get reads them.
        raf.seek(offset);
		if (itemSize == 0) {
			if (count < 0)
				throw new UpdatesVersionsException("incorrect count " + count + " in versions file");
			// Checked against the file length before allocating, so a bad count cannot force a
			// huge array.
			int totalBytes = count / 8 + 1;
			if (offset < 0 || totalBytes > raf.length() - offset)
				throw new UpdatesVersionsException("update data beyond end of versions file");
			byte[] updateData = new byte[totalBytes];
			raf.read(updateData);

			if (bitSet[bitSetNumber] == null)
				bitSet[bitSetNumber] = new BitSet(totalBytes);
			isBitSetMode = true;
			byte[] bitArith = {
				(1<<0), (1<<1), (1<<2), (1<<3), (1<<4), (1<<5), (1<<6), (byte)(1<<7),
			};
			for (int i=0; i<=count; i++) {
				int bytes = i/8;
				int bits = i%8;
				if ((updateData[bytes] & bitArith[bits]) != 0){
					log.println("-->: " + i);
					bitSet[bitSetNumber].set(i);
					put(new Integer(bitSetNumber == 0 ? i : -i), new Integer(version));
                }
            }
        } else {
			isBitSetMode = false;
   			for (int i=0; i<count; i++) {
				int docId = readBytes(itemSize, raf);
				// doc ids beyond the maximum are rejected
				if(docId > maxCount )
				{
					log.println("doc id " + docId + " out of range. (max = " + maxCount + ")");

					throw new UpdatesVersionsException("doc id " + docId + " out of range.(max = " + maxCount + ")");
				}
			    log.println("doc: Id = " + docId);
				put(new Integer(bitSetNumber == 0 ? docId : -docId), new Integer(version));
            }
        }
    }
	/**
	 * Compares by reference, so only the TOC object itself matches, not an equal string.
	 */
	public int getReservedFieldVersion(String field)
	{
		if(field == TOC)
			return tocVersion;
		else
			return 0;
	}
	private int readInt(RandomAccessFile raf) throws IOException {
		return readBytes(4, raf);
    }

	/**
	 * Returns null unless the last data read was in bit mode.
	 */
	public BitSet getIndexedBitSet() {
		if (isBitSetMode)
			return bitSet[0];
		else
			return null;
    }
}
