package tournament;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This class resembles a player(or team) that will be shown in the respective hierarchy.
 */
public class Player extends Node
{
  /** The respective name of this node. */
  public String myName;

  /** The position where the node will be connected to the hierarchy. */
  public Point myTiePoint;

  /** The source of the interpolation scheme. */
  public Interpolator myInterpolator;

  /** Maps the painted bounds of a name to its player. */
  public static HashMap<Rectangle2D, Player> allPlayers = new HashMap<Rectangle2D, Player>();

  /** This vector contains all created players. */
  public static Vector<Player> allPlayersVec = new Vector<Player>();

  protected double[] myPropsNow;
  protected double[] myPropsEnd;

  protected boolean drawHover = false;

  private ImageIcon myIcon;

  /**
   * Constructs a leaf node with a name.
   */
  public Player (String name, int dir, ImageIcon icon)
  {
    super (dir);

    myName = name;
    myPropsNow = new double[1];
    myPropsEnd = new double[1];
    // The start is a copy and the end is myPropsEnd itself. Because the difference is taken now,
    // changed targets need a new Interpolator.
    myInterpolator = new Interpolator (myPropsNow.clone(), myPropsEnd);
    myIcon = icon;
    // Every constructed player is appended, in creation order.
    allPlayersVec.add (this);
  }

  /** Returns the name of this node. */
  public String getName ()
  {
    return myName;
  }

  public Point getTiePoint ()
  {
    return myTiePoint;
  }

  /**
   * Paint this player with its name.
   */
  public void paint (Graphics2D g)
  {
    // Kept so that update can start the next animation from the value last painted.
    myPropsNow = myInterpolator.getValues ();
    FontRenderContext frc = g.getFontRenderContext ();
    TextLayout tl = new TextLayout (myName, g.getFont(), frc);
    // Grey at brightness 0.5 for a player who loses, white at 1.0 otherwise.
    g.setColor (Color.getHSBColor (0, 0, (float) myPropsNow[0]));

    // Draw the icon next to the tie point unless the player is out.
    float x = myTiePoint.x;
    // myParent must be set before paint or update.
    if (!losesInFuture (this) && myIcon != null)
    {
      // Example with DIR > 0, tie x 200 and icon width 30: the icon is drawn at 160, and the name
      // ends at 150. With DIR < 0, the icon is at 210 and the name starts at 250.
      if (DIR < 0)
      {
        x += 10;
      }
      else
      {
        x -= myIcon.getIconWidth()+10;
      }
      g.drawImage (myIcon.getImage(), (int)x, myTiePoint.y-myIcon.getIconHeight()/2, null);

      if (DIR < 0)
      {
        x += myIcon.getIconWidth();
      }
    }

    float y;
    if (DIR > 0)
    {
      x = x - tl.getAdvance () - 10;
      // Moves the baseline down by 40% of the ascent, so the text sits around the tie line.
      y = myTiePoint.y + tl.getAscent () * 0.4f;
    }
    else
    {
      x += 10;
      y = myTiePoint.y + tl.getAscent () * 0.4f;
    }

    
    tl.draw (g, x, y);
    Rectangle2D rect = tl.getBounds();
    int borderWidth = 5;
    // The hit box runs from one text height above the baseline, padded by 5 px on every side.
    rect.setRect (x-borderWidth,y-rect.getHeight()-borderWidth,
                  rect.getWidth()+borderWidth*2, rect.getHeight()+borderWidth*2);
    // Rectangle2D compares by value, so a repaint at the same spot replaces the entry, while a new
    // position adds another one.
    allPlayers.put (rect, this);

    if (drawHover)
    {
      g.setStroke (new BasicStroke ());
    }
  }

  public int getState ()
  {
    return 1;
  }
  
  public void setParentNode (Node parent)
  {
    myParent = parent;
  }
  
  /**
   * The child argument is not used; the parent's answer for this player is returned.
   */
  public boolean losesInFuture (Node child)
  {
    return myParent.losesInFuture (this);
  }
  
  public boolean undecidedChild ()
  {
    return false;
  }

  public void update ()
  {
    if (myParent.losesInFuture(this))
      myPropsEnd[0] = 0.5;
    else
      myPropsEnd[0] = 1.0;
    // Starts from the last painted value, so a change made mid-animation continues from there.
    myInterpolator = new Interpolator (myPropsNow.clone(), myPropsEnd);
  }
  
  public void init ()
  {
    update ();
    // Start equals end, so getValues returns the target whatever the clock shows.
    myPropsNow = myPropsEnd.clone();
    myInterpolator = new Interpolator (myPropsNow.clone(), myPropsEnd);
  }

  public void paintRectangle (Graphics2D g, int x, int y)
  {
    
  }

  public static List<String> getAllNames ()
  {
    List<String> retList = new ArrayList<String> ();
    for (Player player : allPlayersVec)
    {
      retList.add (player.getName());
    }
    return retList;
  }
};
