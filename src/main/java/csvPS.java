/*
 * Loads parameter-search data for a panel on demand from a file named relative to the applet's
 * document base, keeping at most MAXQ data sets loaded across all instances. The static list and
 * count track every live instance, and each constructor overwrites MAXQ. getPS adds one to every
 * instance's age per call and resets its own age to 0 once loaded, so age counts calls since last
 * use. Before loading, replace unloads the loaded instance with the largest age if the limit is
 * reached.
 */
import java.awt.CardLayout;
import java.awt.Choice;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Vector;

class csvPS {
	static int MAXQ = 2;

public	static int count;

public int set;
public	static	Vector list;
public String name;
public ParamSetPanel psp;
public d23_PSearch ps;
public boolean init;
public long age=-1;

	csvPS(int set, ParamSetPanel psp, String name, int maxSets) {
		this.set = set;
		this.psp = psp;
		this.name = name;
		MAXQ = maxSets;
		ps = null;
		init = true;
		// The first instance, or the first after all were finalized, creates the shared list.
		if (count++ == 0)
		 list = new Vector();
		list.addElement(this);
		DEBUG.print("Constructed csvPS: " + psp.name + ": " + name);
	}


  private void replace() throws Exception
	{
		long oldest = -1;
		int i, nLoaded = 0;
		csvPS item = null;
		for (i = 0; i < list.size(); i++)
		{
			csvPS csv = (csvPS)list.elementAt(i);
			if (csv.ps != null)
			{
				nLoaded++;
				if (csv.age > oldest)
				{ oldest = csv.age; item = csv; }
			}
		}
		// Unloading drops the search data, clears each widget so a later load rebuilds it, and
		// removes the panel from its parent's card layout.
		if (nLoaded >= MAXQ)
		{
			DEBUG.print("OffLoading csvPS: " + item.psp.name);
			item.ps = null;
			item.age = -1;
			int size = item.psp.GetParamInfoVector().size();
			for (i = 0; i < size; i++)
			{
				ParamInfo pi = item.psp.GetParamInfoAt(i);
				pi.widget[0] = null;
			}
      item.psp.removeAll();
      item.psp._ps.queryPanelParent.remove(item.psp);
      CardLayout cl = (CardLayout)item.psp._ps.queryPanelParent.getLayout();
      cl.removeLayoutComponent(item.psp);
			System.gc();
			DEBUG.print("Free memory: " + Runtime.getRuntime().totalMemory());
		}

		DEBUG.print("Now Loading csvPS: " + psp.name);
		URL url = new URL(KonaPanel.myApplet.getDocumentBase(), name);
		DataInputStream dis = new DataInputStream(url.openStream());
		ps = new d23_PSearch(set, dis);
		if (ps.isLoaded())
		{
			int size = psp.GetParamInfoVector().size();
			for (i = 0; i < size; i++)
			{
				ParamInfo pi = psp.GetParamInfoAt(i);
				// Only widgets cleared by an earlier unload, or never made, get a new Choice.
				if (pi.widget[0] == null)
					pi.widget[0] = new Choice();
			}
			psp.setResultSet();
			psp.loadValues();
			psp._ps.makeSearchCriteriaPanel(psp);
			psp._ps.queryPanelParent.add(psp.GetName(), psp);
		}
		else
		{
			DEBUG.print("Failed to load: " + name);
			throw new Exception("Error loading Csv file");
		}
	}

	public d23_PSearch getPS()
	{
		if (ps == null)
		{
			try
			{
			replace();
			}
			catch (Exception ex)
			{
				DEBUG.print("csvPS.replace() failed: " + ex);
				ps = null;
				age = -1;
			}
		}

		int i;
		for (i = 0; i < list.size(); i++)
		{
			csvPS csv = (csvPS)list.elementAt(i);
			csv.age += 1;
		}
		if (ps != null)
			age = 0;
		return ps;
	}

	public void finalize()
	{
		// init guards against removing the instance from the list twice.
		if (init)
		{
			init = false;
			list.removeElement(this);
			if (--count == 0)
				list = null;
		}
	}
}
