import java.awt.Component;
import java.util.Vector;

class ParamInfo
{
  static final int	LIST	 	 = 0;
  static final int	DATE		 = 1;
  static final int	TEXT		 = 2;
  static final int	COMBO 		 = 3;
  static final int 	NUMERIC 	 = 4;


  int			type;
  SelectorDialog 	dialog;	// dialog box
  int			attrNum; // attribute number
  int			attrVal; // attribute value

  String 		name;
  boolean		inParamTable;

  String 		selected;	// selected item from a choice list

  Vector vals;

  /**
   * Holds a single slot. ParamSetPanel only uses index 0, and loadValues creates a Choice there if
   * it is empty.
   */
  Component[] widget = new Component[1];
}
