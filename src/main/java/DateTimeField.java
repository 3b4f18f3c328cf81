/*
 * Draws one entry of a string list as a field on an AWT Canvas and lets arrow keys cycle through
 * the list, reporting wraparound so a caller can carry into a neighbouring field. initWithGraphics
 * measures the widest entry into maxItemWidth, which sizes the erase rectangle and sets the
 * right-justified position, so it should run before drawing. Every change of selection or index
 * repaints through eraseDrawSelf, which clears the field area and then calls drawSelf. Selection
 * swaps the foreground and background colours.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class DateTimeField
{

	public void setXLoc(int theXLoc)
	{
		xLoc = theXLoc;
	}
	
	public void gotoMaxValue()
	{
		if(currentItemIndex == (myStringList.length - 1))
			return;
		currentItemIndex = myStringList.length - 1;
		eraseDrawSelf();
	}

	public void setSelected(boolean isSet)
	{
		if(isSet == currentlySelected)
			return;
		currentlySelected = isSet;
		eraseDrawSelf();
	}
	
	/**
	 * With 12 entries, index 11 wraps to 0 and true is returned.
	 */
	public boolean upArrowPressed()
	{
		boolean rollOver = false;
		
		currentItemIndex++;
		if(currentItemIndex == myStringList.length)
		{
			currentItemIndex = 0;
			rollOver = true;
		}
		eraseDrawSelf();
		return rollOver;
	}

	/**
	 * Leaves the index unchanged when no entry matches, and does not repaint.
	 */
	public void setCurrentString(String newItem)
	{
		for(int i=0; i<myStringList.length; i++)
		{
			if(myStringList[i].equals(newItem))
			{
				currentItemIndex = i;
				break;
			}
		}
	}

	String getCurrentString()
	{
		return(myStringList[currentItemIndex]);
	}


	/**
	 * An initVal that is not in the list leaves the index at 0.
	 */
	DateTimeField(Canvas theCanvas, int thexLoc, int theyLoc, Font theFont, String[] theStringList, String initVal, boolean isLeftJustified)
	{
		myCanvas = theCanvas;
		xLoc = thexLoc;
		yLoc = theyLoc;
		myFont = theFont;
		myStringList = theStringList;
		maxItemWidth = 0;
		heightOfCanvas = 22;
		foregroundColor = Color.black;
		backgroundColor = myCanvas.getBackground();
		currentlySelected = false;	
		leftJustified = isLeftJustified;
		currentItemIndex = 0;
		
		currentItemIndex = 0;
		for(int i=0; i<myStringList.length; i++)
		{
			if(myStringList[i].equals(initVal))
			{
				currentItemIndex = i;
				break;
			}
		}
	}


	public void drawSelf()
	{
		Graphics myGraphics = myCanvas.getGraphics();
		if(myGraphics == null)
			return;
		if(myFont != null)
			myGraphics.setFont(myFont);
		if(!currentlySelected)	
			myGraphics.setColor(foregroundColor);
		else
			myGraphics.setColor(backgroundColor);
			
		int leftEdge;
		if(leftJustified)	
			leftEdge = xLoc;
		else
		{
			FontMetrics theFontMetrics = myGraphics.getFontMetrics();
			int itemWidth = theFontMetrics.stringWidth(myStringList[currentItemIndex]);
			// For example, xLoc 10, maxItemWidth 30 and an 18-pixel entry start the text at 22, so
			// right edges line up.
			leftEdge = xLoc + maxItemWidth - itemWidth;
		}
		myGraphics.drawString(myStringList[currentItemIndex], leftEdge, yLoc);
		myGraphics.dispose();
	}

	public int getRightEdge()
	{
		return(xLoc + maxItemWidth);
	}

	void setStringList(String[] newStringList)
	{
		myStringList = newStringList;
		// Clamps the index to the new last entry, and repaints only when clamping happens.
		if(currentItemIndex >= myStringList.length)
		{
			currentItemIndex = myStringList.length - 1;	
			eraseDrawSelf();
		}
	}

	public void eraseDrawSelf()
	{
		Graphics myGraphics = myCanvas.getGraphics();
		if(myGraphics == null)
			return;
		if(!currentlySelected)	
			myGraphics.setColor(backgroundColor);
		else
			myGraphics.setColor(foregroundColor);
			
		// Covers from y 2 to 4 pixels short of the 22-pixel height, which makes it 18 pixels tall.
		myGraphics.fillRect(xLoc, 2, maxItemWidth, heightOfCanvas-4);
		myGraphics.dispose();
		drawSelf();
	}

	/**
	 * Index 0 wraps to the last entry and returns true.
	 */
	public boolean downArrowPressed()
	{
		boolean rollOver = false;
		
		currentItemIndex--;
		if(currentItemIndex < 0)
		{
			currentItemIndex = myStringList.length - 1;
			rollOver = true;
		}
		eraseDrawSelf();
		return rollOver;
	}

	public void initWithGraphics(Graphics theGraphics)
	{
		if(myFont != null)
			theGraphics.setFont(myFont);
		FontMetrics theFontMetrics = theGraphics.getFontMetrics();
		int itemWidth;
		maxItemWidth = 0;
		maxItemWidth = 0;
		
		for(int i=0; i<myStringList.length; i++)
		{
			itemWidth = theFontMetrics.stringWidth(myStringList[i]);	
			if(itemWidth > maxItemWidth)
				maxItemWidth = itemWidth;
		}
	}


    String[] myStringList;
    int currentItemIndex;
    int xLoc, yLoc, maxItemWidth;
    Font myFont;
    int heightOfCanvas;
    Canvas myCanvas;
    Color foregroundColor;
    Color backgroundColor;
    boolean currentlySelected;
    boolean leftJustified;
  
	
} // end class DateTimeField
