/*
 * A dialog that lets the user restrict one field to a range: between two values, equal,
 * less/before, greater/after, or any value. The constructor picks date edit boxes when rngType is
 * 0 and text fields otherwise, and puts the five choices in one checkbox group so only one is
 * selected. action and HandleAny enable or disable the value inputs to match the choice.
 * makeString turns the choice and inputs into either display text or a query fragment, and
 * makeQueryString wraps the fragment in a dictionary/field clause.
 */
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class RangeSelector
    extends SelectorDialog implements DateTimeCallback {
  Component fromValue;
  Component toValue;
  CheckboxGroup group = new CheckboxGroup();
  Panel searchType = new Panel();
  String labelTxt;
  int myType;
  private final int dri = 3; // dictionary number used in the query
  Checkbox from = new Checkbox(Strings.fromString, group, false);
  Checkbox eq = new Checkbox(Strings.equalToString, group, false);
  /**
   * Created in the constructor, with before/after labels for dates and less/greater labels for
   * text.
   */
  Checkbox lt;
  Checkbox gt;
  /**
   * Starts selected, so the dialog reports anyString, and an empty query, until another choice is
   * made.
   */
  Checkbox any = new Checkbox(Strings.anyString, group, true);

  //----------------------------------------------------------------------------------
  // String
  //
  //   Return a pretty printed representation of this range.
  //
  //----------------------------------------------------------------------------------
  public String toString() {
    return makeString(false);
  }

  /**
   * Compares year, then month, then day, and stops at the first field that differs; if the end
   * date is earlier, the start date is copied into the end box. Example: start 10/5 and end 9/30
   * of the same year have equal years and end month 9 < 10, so the end becomes 10/5. Equal dates
   * and non-date inputs are left unchanged.
   */
  public void constrainStartDateEndDate() {
    if (!(fromValue instanceof DateTimeEditBox) ||
        !(toValue instanceof DateTimeEditBox)) return;

    DateTimeEditBox fromValue = (DateTimeEditBox) this.fromValue;
    DateTimeEditBox toValue = (DateTimeEditBox) this.toValue;

    String startDate = fromValue.getDateString();
    String endDate = toValue.getDateString();
    boolean endDateHasFocus = toValue.editBoxHasFocus();

    int startYearInt = DateTimeEditBox.getYearIntFromDateStr(startDate);
    int endYearInt = DateTimeEditBox.getYearIntFromDateStr(endDate);
    // A later end year is valid whatever the month and day.
    if (endYearInt > startYearInt) return;

    if (endYearInt < startYearInt) {
      if (endDateHasFocus) {
        toValue.setDate(startDate);
      }
      else {
        toValue.setDate(startDate);
      }
      return;
    }

    int startMonthInt = DateTimeEditBox.getMonthIntFromDateStr(startDate);
    int endMonthInt = DateTimeEditBox.getMonthIntFromDateStr(endDate);
    if (endMonthInt > startMonthInt) return;

    if (endMonthInt < startMonthInt) {
      if (endDateHasFocus) {
        toValue.setDate(startDate);
      }
      else {
        toValue.setDate(startDate);
      }
      return;
    }

    int startDayInt = DateTimeEditBox.getDayIntFromDateStr(startDate);
    int endDayInt = DateTimeEditBox.getDayIntFromDateStr(endDate);
    if (endDayInt > startDayInt) return;

    if (endDayInt < startDayInt) {
      if (endDateHasFocus) {
        toValue.setDate(startDate);
      }
      else {
        toValue.setDate(startDate);
      }
      return;
    }
  }

  /**
   * An empty fragment means no usable condition, and null is returned. Example: dri 3, attrNum 7,
   * attrVal 2 and a between choice of "a" and "b" give ( dictionary 3 field 7[2] between "a","b").
   */
  public String makeQueryString() {
    String s = makeString(true);
    if (s.equals("")) return null;
    return "( dictionary " + dri + " field " + attrNum + "[" + attrVal +
        "] " +
        s + ")";
  }

  /**
   * Chooses the branch by the type of toValue and casts fromValue to the same type; the
   * constructor always creates both inputs as one type. Text fields are also enabled or disabled
   * and repainted, while date boxes only get their editable flag changed.
   */
  void handleSearchChange(boolean showFrom, boolean showTo) {
    if (toValue instanceof TextField) {
      TextField tc = (TextField) fromValue;
      tc.setEditable(showFrom);
      tc.invalidate();
      tc.repaint();
      if (showFrom)
        tc.enable();
      else
        tc.disable();
      tc = (TextField) toValue;
      tc.setEditable(showTo);
      tc.invalidate();
      tc.repaint();
      if (showTo)
        tc.enable();
      else
        tc.disable();
    } //end if
    else {
      DateTimeEditBox tc = (DateTimeEditBox) fromValue;
      tc.setEditable(showFrom);
      tc = (DateTimeEditBox) toValue;
      tc.setEditable(showTo);
    } //end else
  }

  //------------------------------------------------------------------------------
  // HandleAny
  //
  //   Function for mouse button over Any
  //
  //------------------------------------------------------------------------------
  public void HandleAny() {
    group.setCurrent(any);
    handleSearchChange(false, false);
  }

  //------------------------------------------------------------------------------
  // NormalizeDate
  //
  //   Turns a month/day/year date into a yyyymmdd number string
  //
  //------------------------------------------------------------------------------

  private String NormalizeDate(String date) {
    // Example: "9/1/1997" gives 1997*10000 + 9*100 + 1 = 19970901. A missing slash makes substring
    // or parseInt throw, so the catch logs the input and null is returned.
    int s1 = date.indexOf("/");
    int s2 = date.indexOf("/", s1 + 1);

    try {
      int month = Integer.parseInt(date.substring(0, s1));
      int day = Integer.parseInt(date.substring(s1 + 1, s2));
      int year = Integer.parseInt(date.substring(s2 + 1));
      return Integer.toString(year * 10000 + month * 100 + day);
    }
    catch (Exception e) {
      DEBUG.critical("RangeSelector: Invalid date:" + date);
    }
    return null;
  }

  /**
   * forQuery selects the query syntax; otherwise the text shown to the user is built. An empty
   * result signals that no condition can be built.
   */
  private String makeString(boolean forQuery) {
    // Any needs no values: an empty query, or anyString for display.
    if (any.getState()) {
      if (forQuery)
        return "";
      else
        return anyString;
    } //end if

    Checkbox sType = group.getCurrent();
    String frm, to;
    if (fromValue instanceof DateTimeEditBox) {
      DateTimeEditBox x = (DateTimeEditBox) fromValue;
      DateTimeEditBox y = (DateTimeEditBox) toValue;
      frm = x.getDateString();
      to = y.getDateString();
      if (forQuery) {
        frm = NormalizeDate(frm);
        to = NormalizeDate(to);
        // One unparseable date drops the whole condition rather than producing half a range.
        if (frm == null || to == null) {
          return "";
        } //end if
      } //end if
    } //end if
    else if (fromValue instanceof TextField) {
      TextField x = (TextField) fromValue;
      TextField y = (TextField) toValue;
      frm = x.getText();
      to = y.getText();

      // Less, greater and equal use only the from value, so an empty to box is accepted for them.
      if ( (sType == lt || sType == gt || sType == eq) && frm.length() == 0)
        return "";
      // A between range needs both ends.
      if ( (sType == from && (frm.length() == 0 || to.length() == 0)))
        return "";
      // A quotation mark cannot be placed inside a quoted query value.
      if (forQuery && (frm.indexOf('"') >= 0 ||
                       (sType == from && to.indexOf('"') >= 0)))
        return "";
    } //end elseif
    else {
      return "";
    } //end else

    DEBUG.print("From=" + frm + ", To=" + to);

    String qRet;
    String sRet;
    // Values are always quoted in the query. Example: less-than with abc gives < "abc", and equal
    // on a date gives = "19970901".
    if (sType == lt) {
      qRet = "< \"" + frm + "\"";
      sRet = Strings.lessThanString + Strings.space + frm;
    }
    else if (sType == eq) {
      qRet = "= \"" + frm + "\"";
      sRet = Strings.equalToString + Strings.space + frm;
    }
    else if (sType == gt) {
      qRet = "> \"" + frm + "\"";
      sRet = Strings.greaterThanString + Strings.space + frm;
    }
    else if (sType == from) {
      qRet = "between \"" + frm + "\",\"" + to + "\"";
      sRet = Strings.fromString + Strings.space + frm + Strings.toString2 +
          to;
    }
    else {
      // Reached when the current checkbox is none of the four, for example when getCurrent returns
      // null.
      qRet = "";
      sRet = "";
    }

    if (forQuery)
      return qRet;
    else
      return sRet; // normal string for user
  }

  //----------------------------------------------------------------------------------
  // dateTimeEditBoxValueChangedCallback
  //
  //  Must watch the start date/end date (typically) items and make the end date not
  //  less than the start date.
  //
  //----------------------------------------------------------------------------------
  public void dateTimeEditBoxValueChangedCallback(int thePersonality) {
    // The constructor gives both date boxes personality 1, so a change in either box re-checks the
    // range.
    if (thePersonality == 1) constrainStartDateEndDate();
  }

  //------------------------------------------------------------------------------
  // action
  //
  //   Handle it here rather than from list of objects.  That is, check for specific
  //   action.
  //
  //------------------------------------------------------------------------------
  public boolean action(Event e, Object o) {
    // From enables both inputs, less/greater/equal enable only the from input, and Any disables
    // both. Returning true marks the event as handled; other targets return false.
    if (e.target == from) {
      //----------------------------------------------
      // From
      //----------------------------------------------
      handleSearchChange(true, true);
      return true;
    } //end if
    else if (e.target == lt || e.target == gt || e.target == eq) {
      //----------------------------------------------------------
      // <,>,= (before,after)
      //----------------------------------------------------------
      handleSearchChange(true, false);
      return true;
    } //end elseif
    else if (e.target == any) {
      //-----------
      // Any
      //-----------
      handleSearchChange(false, false);
      return true;
    } //end elseif
    else {
      return false;
    }
  }

  //------------------------------------------------------------------------------
  // constructor
  //
  //------------------------------------------------------------------------------
  RangeSelector(Frame aFrame, d23_docsans aApplet, String title, Panel aCallerPanel,
                Component[] widgets, int attrNum, int attrVal, int rngType,
                String staticText) {
    super(aFrame, aApplet, title, aCallerPanel, widgets, attrNum, attrVal);

    labelTxt = new String(staticText);
    myType = rngType;
    // Date mode starts with a from date one month before the to date, so the default range is
    // already ordered.
    if (rngType == 0) {
      fromValue = new DateTimeEditBox(1, "Sep", "1", "1997",
                                      Color.white, Color.lightGray, this);
      toValue = new DateTimeEditBox(1, "Oct", "1", "1997",
                                    Color.white, Color.lightGray, this);
      lt = new Checkbox(Strings.beforeString, group, false);
      gt = new Checkbox(Strings.afterString, group, false);
    } //end if
    else {
      fromValue = new TextField(20);
      toValue = new TextField(20);
      lt = new Checkbox(Strings.lessThanString, group, false);
      gt = new Checkbox(Strings.greaterThanString, group, false);

    }
    // Five rows in one column, one for each choice, in the order they are added.
    searchType.setLayout(new GridLayout(5, 1));
    searchType.add(from);
    searchType.add(eq);
    searchType.add(gt);
    searchType.add(lt);
    searchType.add(any);

    d23_BorderPanel fromToPanel = new d23_BorderPanel(1, true);

    fromToPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    Label fromLabel = new Label(staticText, Label.RIGHT);
    Label toLabel = new Label(Strings.toString, Label.RIGHT);
    Label spacer1 = new Label(" ", Label.LEFT);

    fromToPanel.add(fromLabel);
    fromToPanel.add(searchType);
    fromToPanel.add(spacer1);
    fromToPanel.add(fromValue);
    fromToPanel.add(toLabel);
    fromToPanel.add(toValue);
    fromToPanel.add(spacer1);

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    mainPanel.setLayout(gb);
    // REMAINDER gives the from/to panel a whole row of the grid bag, aligned to the east edge.
    gc.anchor = GridBagConstraints.EAST;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gb.setConstraints(fromToPanel, gc);

    mainPanel.add(fromToPanel);

    // pack sizes the dialog to its components' preferred sizes before it is centered.
    pack();
    centerThisDialogOnScreen();
  }
}
