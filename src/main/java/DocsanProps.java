/*
 * Holds configuration properties read from a local file, or from a second file if the first fails,
 * or from a URL resolved against a base. Only instances loaded from a file write back, and they
 * always write to the first file name. Getters fall back to defaults, and the typed getters turn
 * malformed values into the default.
 */
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

class DocsanProps {
	private Properties params = new Properties();
	private String myFile;
	private boolean shouldSave;

	/**
	 * Throws only when both the stored value and sDefault are null, and logs each value it
	 * returns.
	 */
	public String getProperty(String sName, String sDefault) throws Exception{
    	String sRet = (String)params.get(sName);
    	if (sRet == null) sRet = sDefault;
    	if (sRet == null) throw new Exception("Fatal Error: Config parameter " +
    			sName+" not specified");
		DEBUG.verbose("Config param:"+sName+" = " + sRet);
		return sRet;
	}
	public String getProperty(String sName) {
		return (String)params.get(sName);
	}

	public void putProperty(String sName, String sVal){
		params.put(sName, sVal);
	}

	public int getInt(String sName, int iDefault) {
		String sVal = getProperty(sName);
		int iRet;

		if (sVal == null) {
			iRet = iDefault;
		} else {
			// A value that will not parse, such as 12x, is logged and replaced by iDefault.
			try {iRet = Integer.parseInt(sVal);} 
				catch (NumberFormatException ne) {
						DEBUG.critical("Invalid value of " + sName +
								"(" + sVal + "), using default of " 
							+ iDefault);
						iRet = iDefault;
					}
		}
		return iRet;
	}

	public DocsanProps(String sFile1, String sFile2) throws Exception {
		shouldSave = true;
		myFile = sFile1;
		try {
			// If the first file fails, the second is read, but save still writes to sFile1.
			SECURE.loadProperties(sFile1, params);
		} catch (Exception e) {
			try {
				SECURE.loadProperties(sFile2, params);
			} catch (Exception e1) {
				DEBUG.critical("Unable to load config file from " + 
					sFile2 + ":"+e1);
				throw e1;
			}
		}
	}

	public DocsanProps(String sUrl, URL oBase) throws Exception {
		shouldSave = false;
		URL url = new URL(oBase, sUrl);

		InputStream in = url.openStream();
		try {
			params.load(in);
		} finally {
			in.close();
		}
	}

	public boolean getBoolean(String sName, boolean bDefault) {
		String sVal = getProperty(sName);
		boolean bRet;

		if (sVal == null) {
			bRet = bDefault;
		} else {
			// Only Y, y or 1 count as true; any other text, including true, gives false.
			bRet = sVal.equalsIgnoreCase("Y") || sVal.equals("1");
		}
		return bRet;
	}

	public void save() {
		if (shouldSave) {
			try {
				SECURE.saveProperties(myFile, params);
			} catch (Exception e) {
				DEBUG.critical("Unable to save to " + myFile);
			}
		}
	}
}
