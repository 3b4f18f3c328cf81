import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Date entry box: month, day and year fields drawn side by side on this canvas. Up and down roll
 * the selected field, left and right move between fields, and a click selects a field. The day
 * list follows the length of the chosen month. Each change made by the user is reported to the
 * callback with the box's personality.
 */
public class DateTimeEditBox extends Canvas
{
	static final String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
		"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	static final int firstYear = 1900, lastYear = 2099;

	int personality;
	DateTimeCallback callback;
	DateTimeField[] fields = new DateTimeField[3];
	int selected = 0;
	boolean editable = true, hasFocus = false, laidOut = false;
	Color editColor, readOnlyColor;

	DateTimeEditBox(int thePersonality, String month, String day, String year,
		Color editBackground, Color readOnlyBackground, DateTimeCallback cb)
	{
		personality = thePersonality;
		callback = cb;
		editColor = editBackground;
		readOnlyColor = readOnlyBackground;
		setBackground(editColor);
		Font font = new Font("Dialog", Font.PLAIN, 12);
		String[] years = new String[lastYear - firstYear + 1];
		for (int i = 0; i < years.length; i++)
			years[i] = Integer.toString(firstYear + i);
		fields[0] = new DateTimeField(this, 4, 16, font, months, month, true);
		fields[1] = new DateTimeField(this, 0, 16, font, dayList(31), day, false);
		fields[2] = new DateTimeField(this, 0, 16, font, years, year, true);
		followMonth();
		fields[0].setSelected(true);
	}

	static String[] dayList(int n)
	{
		String[] days = new String[n];
		for (int i = 0; i < n; i++)
			days[i] = Integer.toString(i + 1);
		return days;
	}

	// Sets the day list to the length of the current month and year.
	void followMonth()
	{
		int n = java.time.YearMonth.of(firstYear + fields[2].currentItemIndex,
			fields[0].currentItemIndex + 1).lengthOfMonth();
		if (fields[1].myStringList.length != n)
			fields[1].setStringList(dayList(n));
	}

	public String getDateString()
	{
		return (fields[0].currentItemIndex + 1) + "/" + fields[1].getCurrentString() + "/"
			+ fields[2].getCurrentString();
	}

	/**
	 * Takes the M/D/YYYY form that getDateString gives.
	 */
	public void setDate(String date)
	{
		fields[0].setCurrentString(months[getMonthIntFromDateStr(date) - 1]);
		fields[2].setCurrentString(Integer.toString(getYearIntFromDateStr(date)));
		followMonth();
		fields[1].setCurrentString(Integer.toString(getDayIntFromDateStr(date)));
		repaint();
	}

	public static int getMonthIntFromDateStr(String date)
	{
		return Integer.parseInt(date.substring(0, date.indexOf('/')));
	}

	public static int getDayIntFromDateStr(String date)
	{
		return Integer.parseInt(date.substring(date.indexOf('/') + 1, date.lastIndexOf('/')));
	}

	public static int getYearIntFromDateStr(String date)
	{
		return Integer.parseInt(date.substring(date.lastIndexOf('/') + 1));
	}

	public boolean editBoxHasFocus()
	{
		return hasFocus;
	}

	public void setEditable(boolean isEditable)
	{
		editable = isEditable;
		setBackground(editable ? editColor : readOnlyColor);
		for (int i = 0; i < fields.length; i++)
			fields[i].backgroundColor = getBackground();
		repaint();
	}

	public Dimension preferredSize()
	{
		return new Dimension(120, 22);
	}

	public Dimension minimumSize()
	{
		return preferredSize();
	}

	public void paint(Graphics g)
	{
		// Field widths need font metrics, so the fields are placed on the first paint.
		if (!laidOut) {
			for (int i = 0; i < fields.length; i++) {
				fields[i].initWithGraphics(g);
				if (i > 0)
					fields[i].setXLoc(fields[i - 1].getRightEdge() + 6);
			}
			laidOut = true;
		}
		g.setColor(Color.gray);
		g.drawRect(0, 0, size().width - 1, size().height - 1);
		for (int i = 0; i < fields.length; i++)
			fields[i].eraseDrawSelf();
	}

	void select(int index)
	{
		fields[selected].setSelected(false);
		selected = index;
		fields[selected].setSelected(true);
	}

	public boolean keyDown(Event evt, int key)
	{
		if (!editable)
			return false;
		if (key == Event.UP || key == Event.DOWN) {
			if (key == Event.UP)
				fields[selected].upArrowPressed();
			else
				fields[selected].downArrowPressed();
			if (selected != 1)
				followMonth();
			if (callback != null)
				callback.dateTimeEditBoxValueChangedCallback(personality);
			return true;
		}
		if (key == Event.LEFT && selected > 0) {
			select(selected - 1);
			return true;
		}
		if (key == Event.RIGHT && selected < fields.length - 1) {
			select(selected + 1);
			return true;
		}
		return false;
	}

	public boolean mouseDown(Event evt, int x, int y)
	{
		if (!editable)
			return false;
		requestFocus();
		for (int i = fields.length - 1; i >= 0; i--)
			if (x >= fields[i].xLoc - 3) {
				select(i);
				break;
			}
		return true;
	}

	public boolean gotFocus(Event evt, Object what)
	{
		hasFocus = true;
		return true;
	}

	public boolean lostFocus(Event evt, Object what)
	{
		hasFocus = false;
		return true;
	}
}
