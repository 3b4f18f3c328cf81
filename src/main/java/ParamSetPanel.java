import java.awt.Choice;
import java.awt.Event;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * AWT panel with one Choice per ParamInfo, used to narrow a boolean[] result set, vec, through the
 * d23_PSearch that cps supplies. setResultSet fills fields with the parameter names and starts vec
 * from InitVec, and loadValues fills each Choice with the field's unique values. action handles a
 * COMBO change by re-running setSearchState(-1): it reverts when nothing matches, otherwise it
 * applies any rule for the new value. clear resets every list and vec. setSearchState indexes
 * fields, so setResultSet must run first.
 */
class ParamSetPanel extends Panel
{
	public  String 	name;
	private Vector paramInfo = new Vector();	// elements are ParamInfos
	public	boolean splitMode;
	public	String	template;
	public  String 	csvFileName;
	public csvPS cps;
	public boolean[] vec;

	GridBagLayout gb;
	String[] fields;
	ParametricSearch _ps;


	/**
	 * Each field's unique values are fetched once, filtered by vec at that moment, and cached in
	 * pi.vals; later calls reuse them.
	 */
	public void loadValues() throws Exception
	{
		d23_PSearch ps = cps.getPS();
		if (ps != null)
		{
			int size = paramInfo.size();
			for (int i = 0; i < size; ++i)
			{
				Choice choice = null;
				String item = null;
				boolean disabled = false;
				int zone = 0;
				ParamInfo pi = GetParamInfoAt(i);
				// A missing widget gets a new Choice, so every entry has one after this call.
				if (pi.widget[zone] == null)
					pi.widget[zone] = new Choice();
				choice = (Choice)pi.widget[zone];

				Vector uniqueValues = null;

				if (pi.vals == null)
				{
					int fld;
					if ((fld = ps.FindField(pi.name)) == -1)
						throw new Exception("Bad parameter field name");
					else
						pi.vals = ps.GetUniqueValues(fld, vec);
					if (pi.vals == null)
						throw new Exception("Bad CSV parameter field");
				}
				uniqueValues = pi.vals;

				int vSize = uniqueValues.size();
				// An empty value list leaves the Choice empty and pi.selected unchanged.
				if (vSize > 0)
				{
					for (int k = 0; k < vSize; ++k)
						choice.addItem((String)uniqueValues.elementAt(k));

					// A single value leaves nothing to choose, so the list is disabled;
					// pi.selected takes the first item.
					if (vSize <= 1) choice.disable();
					pi.selected = choice.getSelectedItem();
				}
			}
		}
	}

	/**
	 * A negative index rebuilds vec from the current item of every list through FindAll. A
	 * non-negative index runs Find on that one field with vec, and the boolean Find returns is not
	 * used.
	 */
	public void setSearchState(int index) throws Exception
	{
		d23_PSearch ps = cps.getPS();
		if (ps != null)
		{
			if (index < 0)
			{
				int size = paramInfo.size();
				String[] values = new String[size];
				for (int i = 0; i < size; ++i)
				{
					ParamInfo pi = GetParamInfoAt(i);
					values[i] = ((Choice)pi.widget[0]).getSelectedItem();
				}
				this.vec = ps.FindAll(0, fields, values);
				return;
			}

			ParamInfo pi = GetParamInfoAt(index);

			DEBUG.print("Searching field: "+fields[index]+", Value: "+((Choice)pi.widget[0]).getSelectedItem());
			if (!ps.Find(vec, 0, fields[index], ((Choice)pi.widget[0]).getSelectedItem())) ;
		}
	}

	/**
	 * cps is not set here. loadValues, setSearchState, setResultSet and clear call cps.getPS()
	 * without a null check, so cps must be assigned before they run.
	 */
	ParamSetPanel(ParametricSearch _ps, String _name)
	{
		name = _name;
		this._ps = _ps;
	}

	public void AddParamInfo(ParamInfo pi)
	{ paramInfo.addElement(pi); }

	public String GetName()
	{ return name; }

	public boolean[] getResults()
	{ return vec; }

	public void setResultSet()
	{
		d23_PSearch ps = cps.getPS();
		if (ps != null)
		{
			int size = paramInfo.size();
			fields = new String[size];
			for (int i = 0; i < size; ++i)
			{
				ParamInfo pi = GetParamInfoAt(i);
				fields[i] = pi.name;
			}
			this.vec = ps.InitVec();
		}
	}

	public Vector GetParamInfoVector()
	{ return paramInfo; }

	/**
	 * Returning false leaves the event unhandled, so AWT passes it up to the parent container.
	 */
	public boolean action(Event e, Object o)
	{
		Enumeration en = paramInfo.elements();
		while (en.hasMoreElements())
		{
			ParamInfo pi = (ParamInfo)en.nextElement();
			// A widget of any type other than COMBO or TEXT that has a dialog opens that dialog
			// when clicked.
			if ((pi.type != ParamInfo.COMBO) &&
			    (pi.type != ParamInfo.TEXT) &&
			    (pi.dialog != null))
			{
				if (e.target == pi.widget[0])
				{
					  pi.dialog.show();
					  pi.dialog.requestFocus();
					  return true;
				} // else loop
	
			}
			else  if (cps != null && e.target == pi.widget[0] &&
			          pi.type == ParamInfo.COMBO)
			{
				Choice choice = (Choice)pi.widget[0];
				// Choosing the item that is already recorded needs no new search.
				if (choice.getSelectedItem().compareTo(pi.selected) == 0)
                    			return true;
                                
				int index = this.paramInfo.indexOf(pi);

				// Rules are stored under the category's set number.
				final int set = cps.set;
				if (d23_PSearch.addDefault && choice.getSelectedIndex() == 0)
					index = -1;

				try { setSearchState(-1); }
				catch (Exception ex)
				{
					DEBUG.critical("Unable to Load Parametric Choices: "+ex);
					return false;
				}

				d23_PSearch ps = cps.getPS();

				// When no document matches, the previous item is selected again and the search
				// rerun, so vec matches the restored lists.
				int hitCount = ps.HitCount(vec);
				if (hitCount == 0)
				{
					_ps.postErrorDialog(Strings.noParamsMatched);
					choice.select(pi.selected);
					try { setSearchState(-1); }
					catch (Exception ex)
					{
						DEBUG.critical("Unable to Load Parametric Choices: "+ex);
						return false;
					}
				}
				else
				{
					KonaPanel.setStatus(Strings.docsMatched+hitCount);
					// pi.selected changes only after a successful search, so a later revert
					// returns to the last item that matched.
					pi.selected = choice.getSelectedItem();
				}
				// Sub-rules apply to a new selection that matched.
				if (hitCount == 0) return true;

				Choice c = (Choice)pi.widget[0];
				// Rules are looked up by set, field name and the new item. Each sub-rule applies
				// to the first ParamInfo whose name matches its field, ignoring case.
				Vector v = d23_PSearch.getRule(set, pi.name,c.getSelectedItem());

				if (v != null)
				{
					DEBUG.print("Found rule: "+pi.name+": "+c.getSelectedItem()+", Subrules: "+v.size());
					for (int i = 0; i < v.size(); ++i)
					{
						psSubRuleInfo psri = (psSubRuleInfo)v.elementAt(i);
						Enumeration enumeration = paramInfo.elements();
						while (enumeration.hasMoreElements())
						{
							ParamInfo pit = (ParamInfo)enumeration.nextElement();
							if (!pit.name.equalsIgnoreCase(psri.field))
								continue;
							Choice ci = (Choice)pit.widget[0];
							// A non-empty rule value is selected. A disabled field with an empty
							// value falls back to its first item.
							if (psri.value.length() > 0) ci.select(psri.value);
							if (psri.enabled)
								ci.enable();
							else
							{
								if (psri.value.length() == 0)
									ci.select(0);
								ci.disable();
							}
							// Updating selected keeps the unchanged-item check at the top of this
							// branch accurate for the next event.
							pit.selected = ci.getSelectedItem();
							break;
						}
					}
					// The rule changed other lists, so the result set is rebuilt from them.
					try { setSearchState(-1); }
					catch (Exception ex)
					{
						DEBUG.critical("Unable to Load Parametric Choices: "+ex);
						return false;
					}
					KonaPanel.setStatus(Strings.docsMatched+ps.HitCount(vec));
				}
				this.validate();
				return true;
			}
		}
		return false;
	}

	/**
	 * Enables every list, selects its first item, restarts vec from InitVec and reports READY.
	 */
	public void clear() throws Exception
	{
		d23_PSearch ps = cps.getPS();
		if (ps != null)
		{
			int size = paramInfo.size();
			for (int i = 0; i < size; ++i)
			{
				ParamInfo pi = GetParamInfoAt(i);

				Choice choice = (Choice)pi.widget[0];

				choice.enable();
				choice.select(0);
				pi.selected = choice.getSelectedItem();
			}
			this.vec = ps.InitVec();
			KonaPanel.setStatus(ParametricSearch.READY);
		}
	}

	/**
	 * Returns null for an index at or past the end; a negative index makes elementAt throw.
	 */
	public ParamInfo GetParamInfoAt(int i)
	{
		if (i >= paramInfo.size())
			return null;
		return (ParamInfo)paramInfo.elementAt(i);
	}

}
