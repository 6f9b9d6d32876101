/*
 * Draws a horizontal bar showing how far a user's prediction (tippState) carries a team compared
 * with its real progress (realState), both bounded by maxState. paint turns the two states into
 * one line style per predicted step, and paintTipp draws a half-round cap at each end, solid
 * segments for decided steps and one dashed run for the undecided rest. While drawing it builds
 * the bounding box that containsPoint uses for hit tests. A negative length makes the bar grow to
 * the left.
 */
package tournament;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Class that represents the tipp of a user. It allows for undecided games or
 * games that can still be decided.
 */
public class Tipp
{
  /**
   * GREEN and UNDECIDED share a colour; paintTipp tells them apart by drawing UNDECIDED dashed.
   */
  public enum LineStyle
  {
    GREEN (new Color (32,142,132)),
    RED (new Color (236,28,35)),
    UNDECIDED (new Color(32,142,132));

    public Color color;

    LineStyle (Color col)
    {
      color = col;
    }
  }

  private float thickness = 20;
  private float length = 100;
  private float x = 20, y = 20;
  private int maxState = 2;
  private int tippState = 0;
  private int realState = 0;
  private boolean drawClipping = false;
  private boolean teamEliminated = false;
  private Rectangle bbox = new Rectangle ();

  public Tipp (float x, float y, float length, float thickness, int maxState)
  {
    this.x = x;
    this.y = y;
    this.length = length;
    this.thickness = thickness;
    this.maxState = maxState;
  }
  
  public void setTippDimensions (float x, float y, float length, float thickness)
  {
    this.x = x;
    this.y = y;
    this.length = length;
    this.thickness = thickness;
  }

  public void paint (Graphics2D g2)
  {
    // For tippState 3 and realState 1 with the team still in, this gives GREEN, UNDECIDED,
    // UNDECIDED; if the team is eliminated, the last two become RED.
    LineStyle [] lineStyles = new LineStyle [tippState];
    for (int i = 0; i<lineStyles.length; ++i)
    {
      if (i < realState)
        lineStyles [i] = LineStyle.GREEN;
      else
      {
        if (teamEliminated)
          lineStyles [i] = LineStyle.RED;
        else
          lineStyles [i] = LineStyle.UNDECIDED;
      }
    }
    paintTipp (g2, lineStyles);
  }

  /**
   * Draws a one-pixel round-capped line clipped to clipRect, so only one half of the round cap
   * shows as the end of the bar.
   */
  private void drawCap (Graphics2D g2, Color color, Rectangle clipRect, float x)
  {
    if (drawClipping)
    {
      g2.setColor (Color.WHITE);
      g2.setStroke (new BasicStroke ());
      g2.draw (clipRect);
    }

    g2.setClip (clipRect);

    BasicStroke bs = new BasicStroke (thickness,
              BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
    g2.setStroke (bs);
    Line2D line = new Line2D.Float (x, y, x+1, y);

    g2.setColor (color);
    g2.draw (line);

    g2.setClip (null);
  }

  public void paintTipp (Graphics2D g2, LineStyle... lineStyles)
  {
    // Dashes and gaps are each a third of the bar thickness.
    float dash[] = {thickness/3, thickness/3};
    float mx = x;
    Line2D line = new Line2D.Float ();
    Rectangle rect = new Rectangle ();
    BasicStroke bs1 = new BasicStroke (thickness,
                  BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    BasicStroke bs2 = new BasicStroke (thickness,
                  BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1,
                  dash, thickness/3);
    Color col = LineStyle.GREEN.color;
    // The start cap is red only when the first step is already red, that is realState 0 with the
    // team eliminated.
    if (lineStyles.length > 0 && lineStyles [0] == LineStyle.RED)
      col = lineStyles [0].color;
    // pad the cap rectangle so that rectangles do not overlap
    rect.setBounds ((int) (x - thickness/2), (int) (y - thickness/2)-1, (int) (thickness/2) + 2, (int) thickness + 2);
    if (length < 0) // negative length: the tipp grows to the left
      rect.x = (int) x;
    // The box starts as the start cap and is later joined with the end cap; both share the same
    // vertical extent, so the union covers the whole bar.
    bbox.setBounds (rect);
    drawCap (g2, col, rect, mx);

    // now draw connection lines from realState to tippState

    for (int i=0; i<lineStyles.length; ++i)
    {
      g2.setColor (col = lineStyles [i].color);
      if (lineStyles [i] != LineStyle.UNDECIDED)
      {
        g2.setStroke (bs1);
        float myLen = length;
        // The last two steps are half length; with maxState 4 and length 100, the segments are
        // 100, 100, 50 and 50.
        if (i == maxState-2 || i == maxState-1) // the last two segments are half length
          myLen = length * 0.5f;

        line.setLine (mx, y, mx+myLen, y);
        // Each segment starts one pixel back from the previous end so solid pieces join without a
        // gap; for negative lengths, +1 does the same in the other direction.
        if (length < 0)
          mx += myLen + 1;
        else
          mx += myLen - 1;
        g2.draw (line);
      }
      else
      {
        g2.setStroke (bs2);
        // The first undecided step draws every remaining step as one dashed line and ends the
        // loop; with maxState 4 and length 100, undecided from step 1 gives diff 3, reduced by 1
        // for the two half steps, so the dash is 200.
        float diff = lineStyles.length - i;
        if (lineStyles.length == maxState && lineStyles [lineStyles.length - 2] == LineStyle.UNDECIDED)
          diff -= 1.0f;
        else if (lineStyles.length == maxState && lineStyles [lineStyles.length - 1] == LineStyle.UNDECIDED)
          diff -= 0.5f;
        // With one step fewer than maxState, only the final half step is left, so half a length is
        // removed: undecided from step 1 gives 1.5 lengths.
        if (lineStyles.length == maxState - 1 && lineStyles [lineStyles.length - 1] == LineStyle.UNDECIDED)
          diff -= 0.5f;
        line.setLine (mx, y, mx+length*diff, y);
        mx += length*diff;
        g2.draw (line);
        break;
      }
    }

    mx += 1;
    // The end cap starts one pixel past the bar end, using the same padded size as the start cap.
    rect.setBounds ((int) mx, (int) (y - thickness/2)-1, (int) (thickness/2) + 2, (int) thickness + 2);
    if (length < 0) // negative length: the tipp grows to the left
      rect.x = (int) (mx-thickness/2);
    bbox.add (rect);
    drawCap (g2, col, rect, mx);

    if (drawClipping)
    {
      g2.setColor (Color.WHITE);
      g2.setStroke (new BasicStroke ());
      g2.draw (bbox);
    }
  }
  
  /**
   * Answers from the box of the last paint; before any paint, the empty box contains no point.
   */
  public boolean containsPoint (int x, int y)
  {
    return bbox.contains (x, y);
  }

  /**
   * Increments are capped at maxState; setTippState, in contrast, stores any value unchecked.
   */
  public int moveTippStateUp ()
  {
    if (tippState < maxState)
      tippState++;

    return tippState;
  }

  public int moveTippStateDown ()
  {
    if (tippState > 0)
      tippState--;

    return tippState;
  }
  
  public int getTippState ()
  {
    return tippState;
  }
  
  public void setTippState (int tippState)
  {
    this.tippState = tippState;
  }
  
  public void setTeamEliminated (boolean teamEliminated)
  {
    this.teamEliminated = teamEliminated;
  }
  
  public void setRealState (int realState)
  {
    // Values outside 0 to maxState are ignored and the old state is kept.
    if (realState >= 0 && realState <= maxState)
      this.realState = realState;
  }
  
  public void moveRealStateUp ()
  {
    if (realState < maxState)
      realState++;
  }

}
