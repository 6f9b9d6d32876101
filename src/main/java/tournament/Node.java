package tournament;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A node in the hierarchy. Knows its parent.
 */
public abstract class Node
{
   /**
    * The sign picks the side of the tree. Player puts its icon and name left of the tie point when
    * DIR > 0 and right of it when DIR < 0.
    */
   public final int DIR;
   public Node myParent;
   protected Interpolator myInterpolator1;
   protected Interpolator myInterpolator2;

   /**
    * Constructs a node.
    */
   public Node(int dir)
   {
      DIR = dir;
   }

   /**
    * Returns the connection point of this node to the tournament tree.
    */
   abstract public Point getTiePoint();

   /**
    * Draw this node.
    */
   abstract public void paint(Graphics2D g);
   
	  abstract public void paintRectangle (Graphics2D g, int x, int y);

   /**
    * Returns the name of this node.
    */
   abstract public String getName() ;
	  abstract public int getState ();
	  abstract public void setParentNode (Node parent);
	  /**
	   * Player asks its parent, passing itself, so the parent decides for each child.
	   */
	  abstract public boolean losesInFuture (Node child);
	  abstract public boolean undecidedChild();
	  
	  /**
	   * In Player, update animates to the new target, while init jumps to it.
	   */
	  abstract public void update ();
	  abstract public void init ();
};
