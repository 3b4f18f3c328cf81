/** This is the BLM override of VAPOLL.func.
 */
class BPOLL extends VAPOLL {
	RS_DBH dbh;

	public void func(int messageId, int messageInfo) {
		RS_WSPOLL wsPoll;
		if ( (wsPoll = dbh.dbInfo.wsPoll) != null
		     && wsPoll.poll(11, null, messageId, messageInfo) < 0) {
			throw new BlmException(1);
		}
	}

	public BPOLL(RS_DBH dbh) {
		this.dbh = dbh;
	}
}
