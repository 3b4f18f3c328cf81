/**
 * Packs a license into an id, a byte of flag bits and an expiry date stored as one yyyymmdd
 * integer, which the expires* methods split apart again. isValid checks the decoded year, month
 * and day ranges, the VALID_CHECK bit and the id. The field-by-field constructor always sets
 * VALID_CHECK, while the raw constructor stores the flags exactly as given.
 */
class LicenseInfo
{
	int	id;
	byte	flags;
	int	expires;


	static byte ALLOW_STANDALONE	= 0x01;
	static byte ALLOW_UPDATES	= 0x02;
	static byte ALLOW_DOCSERV	= 0x04;
	static byte ALLOW_PARAMETRIC	= 0x08;
	static byte ALLOW_WEBSITE	= 0x10;

	/**
	 * The cast makes this byte negative. Both operands of flags & check widen with the same sign,
	 * so the bit test still works.
	 */
	static byte VALID_CHECK		= (byte)0x80;

	public boolean isFlagSet(byte check)
	{
		if ((flags & check) == 0) return false;
		else return true;
	}


	public boolean isValid()
	{
		int y = this.expiresYear();
		int m = this.expiresMonth();
		int d = this.expiresDay();

		// The year 9999 is accepted even though it lies outside the 1996 to 2050 range.
		if (y != 9999 && (y < 1996 || y > 2050)) return false;
		if (m < 1 || m > 12) return false;
		if (d < 1 || d > 31) return false;

		if (!isFlagSet(VALID_CHECK)) return false;

		// Ids below 10000 are rejected even when the date and the flag are valid.
		if (id < 10000) return false;
		return true;
	}
		
	public String toString()
	{
		return new StringBuffer().
			append("License Info:").
			append("\n\tLicense Valid   = ").append(isValid()).
			append("\n\tID              = ").append(id).
			append("\n\tallowStandalone = ").append(isFlagSet(ALLOW_STANDALONE)).
			append("\n\tallowUpdates    = ").append(isFlagSet(ALLOW_UPDATES)).
			append("\n\tallowDocserv    = ").append(isFlagSet(ALLOW_DOCSERV)).
			append("\n\tallowParametric = ").append(isFlagSet(ALLOW_PARAMETRIC)).
			append("\n\tallowWebSite    = ").append(isFlagSet(ALLOW_WEBSITE)).
			append("\n\tExp. Month      = ").append(expiresMonth()).
			append("\n\tExp. Day        = ").append(expiresDay()).
			append("\n\tExp. Year       = ").append(expiresYear()).
			toString();
	}

	/**
	 * For example, expires 12345678 decodes to year 1234, month 56 and day 78.
	 */
	public int expiresYear() { return expires / 10000; }
	public int expiresDay() { return expires % 100; }
	public int expiresMonth() { return (expires / 100) % 100; }

	LicenseInfo(	int _id, 
			int expiresMonth,
			int expiresDay,
			int expiresYear,
			boolean allowStandAlone,
			boolean allowUpdates,
			boolean allowDocserv,
			boolean allowParametric,
			boolean allowWebSite)
	{
		id = _id;
		// A month or day above 99 spills into the next field. Month 1 with day 100 packs to the
		// same value as month 2 with day 0.
		expires = expiresYear*10000 + expiresMonth*100 + expiresDay;
		flags = VALID_CHECK;
		if (allowStandAlone) flags |= ALLOW_STANDALONE;
		if (allowUpdates) flags |= ALLOW_UPDATES;
		if (allowDocserv) flags |= ALLOW_DOCSERV;
		if (allowParametric) flags |= ALLOW_PARAMETRIC;
		if (allowWebSite) flags |= ALLOW_WEBSITE;
	}

	LicenseInfo(	int _id,
			byte _flags,
			int _expires)
	{
		id = _id;
		flags = _flags;
		expires = _expires;
	}

}
