/*
 * Models one bracket match between two child nodes and draws it with Java2D as a bracket path
 * joining the children's tie points plus an outgoing line toward the parent. getState derives A, B
 * or undecided from the scores, the shared sliderDate and the subtree. init and update turn that
 * state into 20 target coordinates and four style values and rebuild the two interpolators, whose
 * values paint reads each frame; all three recurse down the tree. paintRectangle registers decided
 * games in allGames by their clickable rectangle, and dialogBox edits the scores in a modal
 * dialog.
 */
package tournament;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import tournament.xml.GameResult;

public class Game extends Node {

	/**
	 * the children of this game
	 */
	public Node myNodeA, myNodeB;

	/**
	 * the result of the game
	 */
	protected int myScoreA;

	protected int myScoreB;

	/**
	 * The painted games, keyed by their interactive rectangle
	 */
	public static Hashtable<Rectangle, Game> allGames = new Hashtable<Rectangle, Game>();

	/**
	 * getState returns these codes; A or B names the winning child.
	 */
	public static final int A = 1;
	public static final int B = 2;
	public static final int UNDECIDED = 0;

	/**
	 * Ten x,y pairs: slots 0 to 15 hold the bracket (line, quadratic curve, line, curve, line),
	 * and slots 16 to 19 hold the outgoing line.
	 */
	protected double[] myPointsNow;
	protected double[] myPointsEnd;

	/**
	 * Style values: bracket brightness, outgoing-line brightness, stroke width, and dash length
	 * out of a 10-unit pattern.
	 */
	protected double[] myPropsNow;
	protected double[] myPropsEnd;
	private GameResult myGameResult;

	/**
	 * Each constructed game appends its date here, duplicates included.
	 */
	public static Vector<Date> dates = new Vector<Date>();

	/**
	 * Shared cutoff: getState calls before on it, so it must be set before any state is read.
	 */
	public static Date sliderDate;

	public Date myDate;

	/**
	 * Constructor
	 * 
	 * @param dir
	 * @param scoreA
	 * @param scoreB
	 * @param date
	 */
	public Game(int dir, int scoreA, int scoreB, Date date) {
		super(dir);

		myScoreA = scoreA;
		myScoreB = scoreB;

		System.out.println(scoreA + ":" + scoreB);
		construct(date);
	}

	/**
	 * Undecided Constructor
	 * 
	 * @param dir
	 * @param date
	 */
	public Game(int dir, Date date) {
		super(dir);

		// Sets results to zero, because the game is yet undecided
		myScoreA = 0;
		myScoreB = 0;

		construct(date);
	}

	/**
	 * Allocates the arrays and starts both interpolators from zero-filled copies, until init or
	 * update sets real targets.
	 */
	private void construct(Date date) {
		myDate = date;

		dates.add(date);

		myPointsNow = new double[20];
		myPointsEnd = new double[20];

		myPropsNow = new double[4];
		myPropsEnd = new double[4];

		myInterpolator1 = new Interpolator(myPointsNow.clone(), myPointsEnd);
		myInterpolator2 = new Interpolator(myPropsNow.clone(), myPropsEnd);
	}

	/**
	 * Only stores the scores; the drawing changes once update or init rebuilds the targets.
	 */
	public void setState(int scoreA, int scoreB) {
		myScoreA = scoreA;
		myScoreB = scoreB;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tournament.Node#getTiePoint()
	 */
	public Point getTiePoint() {
		// The point lies one STEP past A's x in direction DIR, at the winner's height; while
		// undecided it lies midway, so children at y 100 and 200 give 150.
		int y;
		switch (getState()) {
		case A:
			y = myNodeA.getTiePoint().y;
			break;
		case B:
			y = myNodeB.getTiePoint().y;
			break;
		default:
			y = (myNodeA.getTiePoint().y + myNodeB.getTiePoint().y) / 2;
			break;
		}

		return new Point(myNodeA.getTiePoint().x + DIR * Tournament.STEP, y);

	}

	public void paint(Graphics2D g) {
		myPointsNow = myInterpolator1.getValues();
		myPropsNow = myInterpolator2.getValues();

		paintGame(g);
		myNodeA.paint(g);
		myNodeB.paint(g);
	}

	/**
	 * x and y are the pointer position. The rectangle is filled only when it contains that
	 * position. Rectangle compares by value, so repainting the same area replaces its earlier
	 * entry.
	 */
	public void paintRectangle(Graphics2D g, int x, int y) {

		// paint the highlighted interactive rectangle
		if (myNodeA.getState() != UNDECIDED
				&& myNodeB.getState() != UNDECIDED) {
			Rectangle r = getRectangle();
			allGames.put(r, this);

			if (r.contains(x, y)) {
				g.setColor(Color.getHSBColor(0, 0, 0.12f));
				g.fillRect(r.x, r.y, r.width, r.height);

			}
		}

		myNodeA.paintRectangle(g, x, y);
		myNodeB.paintRectangle(g, x, y);
	}

	/**
	 * Returns the name of the winner of this game
	 */
	public String getName() {
		// A game's name is its winner's, which lets losesInFuture follow a player upward by name.
		switch (getState()) {
		case A:
			return myNodeA.getName();
		case B:
			return myNodeB.getName();
		default:
			return "";
		}
	}

	/**
	 * Mirrors getName: it returns the loser's name, or the empty string while undecided.
	 */
	public String getNameInversed() {
		switch (getState()) {
		case A:
			return myNodeB.getName();
		case B:
			return myNodeA.getName();
		default:
			return "";
		}
	}

	/**
	 * Builds a rounded bracket: out STEP1 from A, a curve with a control point STEP2 further that
	 * ends STEPY lower, straight down to STEPY above B, a curve back, then a line to B.
	 */
	protected void setPointsUndecided() {
		Point a = myNodeA.getTiePoint();
		Point b = myNodeB.getTiePoint();

		double x = a.x;
		double y = a.y;

		myPointsEnd[0] = a.x;
		myPointsEnd[1] = a.y;

		x = x + DIR * Tournament.STEP1;

		myPointsEnd[2] = x;
		myPointsEnd[3] = y;

		x = x + DIR * Tournament.STEP2;

		myPointsEnd[4] = x;
		myPointsEnd[5] = y;

		y = y + Tournament.STEPY;

		myPointsEnd[6] = x;
		myPointsEnd[7] = y;

		y = b.y - Tournament.STEPY;

		myPointsEnd[8] = x;
		myPointsEnd[9] = y;

		y = b.y;

		myPointsEnd[10] = x;
		myPointsEnd[11] = y;

		x = x - DIR * Tournament.STEP2;
		y = b.y;

		myPointsEnd[12] = x;
		myPointsEnd[13] = y;

		x = b.x;
		y = b.y;

		myPointsEnd[14] = x;
		myPointsEnd[15] = y;

		// The outgoing line starts at the bracket's vertical, at the children's mid height, and
		// runs STEP3 further.
		x = a.x + DIR * Tournament.STEP1 + DIR * Tournament.STEP2;
		y = (a.y + b.y) / 2;

		myPointsEnd[16] = x;
		myPointsEnd[17] = y;

		x = x + DIR * Tournament.STEP3;

		myPointsEnd[18] = x;
		myPointsEnd[19] = y;

	}

	protected void setPropsUndecided() {
		myPropsEnd[0] = 1;
		myPropsEnd[1] = 1;
		myPropsEnd[2] = 1.5;
		myPropsEnd[3] = 5.0;
	}

	protected void setPropsDecided() {
		myPropsEnd[0] = 0.5;
		// The outgoing line stays at brightness 1 only while the parent says this game's winner
		// loses no later decided game; this needs myParent set by setParentNode.
		if (!myParent.losesInFuture(this))
			myPropsEnd[1] = 1;
		else
			myPropsEnd[1] = 0.5;
		myPropsEnd[2] = 3.0;
		myPropsEnd[3] = 10.0;
	}

	/**
	 * Fills the same 20 slots in the same order as setPointsUndecided, but repeats the corner
	 * points so both curves collapse to sharp corners: across from A, down to B's height, then
	 * back to B.
	 */
	protected void setPointsDecided() {
		Point a = myNodeA.getTiePoint();
		Point b = myNodeB.getTiePoint();

		double x = a.x;
		double y = a.y;

		myPointsEnd[0] = x;
		myPointsEnd[1] = y;

		x = x + DIR * Tournament.STEP1 + DIR * Tournament.STEP2;

		myPointsEnd[2] = x;
		myPointsEnd[3] = y;

		myPointsEnd[4] = x;
		myPointsEnd[5] = y;

		myPointsEnd[6] = x;
		myPointsEnd[7] = y;

		y = b.y;

		myPointsEnd[8] = x;
		myPointsEnd[9] = y;

		y = b.y;

		myPointsEnd[10] = x;
		myPointsEnd[11] = y;

		y = b.y;

		myPointsEnd[12] = x;
		myPointsEnd[13] = y;

		x = b.x;
		y = b.y;

		myPointsEnd[14] = x;
		myPointsEnd[15] = y;

		// On the winner's row, the line starts at a.x over the winner's horizontal and ends at a.x
		// plus DIR times STEP, the x that getTiePoint reports.
		if (getState() == A)
			y = a.y;
		else
			y = b.y;
		x = a.x;

		myPointsEnd[16] = x;
		myPointsEnd[17] = y;

		x = x + DIR * Tournament.STEP;

		myPointsEnd[18] = x;
		myPointsEnd[19] = y;
	}

	protected void paintGame(Graphics2D g) {

		// Dashes are props[3] on and 10 minus that off: undecided 5/5 draws dashes, and decided
		// 10/0 draws a continuous stroke.
		g
				.setStroke(new BasicStroke((float) myPropsNow[2],
						BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1,
						new float[] { (float) myPropsNow[3],
								(float) (10 - myPropsNow[3]) }, 5));

		g.setColor(Color.getHSBColor(0, 0, (float) myPropsNow[0]));
		GeneralPath path = new GeneralPath();

		// connect set to true joins the five pieces into one continuous bracket path.
		path.append(new Line2D.Double(myPointsNow[0], myPointsNow[1],
				myPointsNow[2], myPointsNow[3]), true);

		path.append(new QuadCurve2D.Double(myPointsNow[2], myPointsNow[3],
				myPointsNow[4], myPointsNow[5], myPointsNow[6], myPointsNow[7]),
				true);

		path.append(new Line2D.Double(myPointsNow[6], myPointsNow[7],
				myPointsNow[8], myPointsNow[9]), true);

		path.append(new QuadCurve2D.Double(myPointsNow[8], myPointsNow[9],
				myPointsNow[10], myPointsNow[11], myPointsNow[12],
				myPointsNow[13]), true);

		path.append(new Line2D.Double(myPointsNow[12], myPointsNow[13],
				myPointsNow[14], myPointsNow[15]), true);

		g.draw(path);

		path = new GeneralPath();

		g.setColor(Color.getHSBColor(0, 0, (float) myPropsNow[1]));
		path.append(new Line2D.Double(myPointsNow[16], myPointsNow[17],
				myPointsNow[18], myPointsNow[19]), false);

		g.draw(path);
	}

	/**
	 * Returns the interactive area of this game
	 */
	public Rectangle getRectangle() {
		Point a = myNodeA.getTiePoint();
		Point b = myNodeB.getTiePoint();

		// The box covers the middle third of the height, so tie points at y 0 and 90 give y 30 to
		// 60. Horizontally it takes the middle third of the STEP-wide band on the DIR side of a.x.
		int height = b.y - a.y;
		int width = Tournament.STEP;

		if (DIR * Tournament.STEP < 0)
			return new Rectangle(a.x - (width * 2) / 3, a.y + height / 3,
					width / 3, height / 3);
		else
			return new Rectangle(a.x + width / 3, a.y + height / 3, width / 3,
					height / 3);
	}

	/**
	 * Creates a Dialogbox where you can set the scores
	 */
	public void dialogBox() {
		// The dialog is modal, so setVisible below blocks until Ok, or Enter in either field,
		// disposes it.
		final JDialog dialog = new JDialog((Frame) null, "Spielergebnis", true);
		JTextField resultA = new JTextField(Integer.toString(myScoreA), 10);
		JTextField resultB = new JTextField(Integer.toString(myScoreB), 10);
		JButton closeButton = new JButton("Ok");
		ActionListener myAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		};

		closeButton.addActionListener(myAction);
		resultA.addActionListener(myAction);
		resultB.addActionListener(myAction);

		dialog.setLayout(new GridLayout(5, 1));
		dialog.add(new JLabel(myNodeA.getName()));
		dialog.add(resultA);
		dialog.add(new JLabel(myNodeB.getName()));
		dialog.add(resultB);
		dialog.add(closeButton);

		dialog.setResizable(false);
		dialog.pack();
		Point p = MouseInfo.getPointerInfo().getLocation();
		dialog.setLocation(p.x - 50, p.y - 50);
		dialog.setVisible(true);

		try {

			// Both fields are parsed before either score is assigned, so a non-number in either
			// field leaves both scores unchanged.
			int scoreA = Integer.parseInt(resultA.getText());
			int scoreB = Integer.parseInt(resultB.getText());

			myScoreA = scoreA;
			myScoreB = scoreB;

		} catch (NumberFormatException ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * A game is undecided if it wasn't played at the current time, a child is
	 * undecided or scoreA == scoreB.
	 * 
	 * @return UNDECIDED, A or B
	 */
	public int getState() {
		// A game dated after sliderDate, or with a tie anywhere in its subtree, is undecided;
		// otherwise the higher score wins, so 2:1 gives A.
		if (sliderDate.before(myDate) || undecidedChild())
			return UNDECIDED;
		if (myScoreA == myScoreB)
			return UNDECIDED;
		if (myScoreA > myScoreB)
			return A;
		else
			return B;
	}

	/**
	 * Follows a player upward by name. An undecided game answers false; a player who won here is
	 * passed on to the parent; any other name, including this game's loser, gives true.
	 */
	public boolean losesInFuture(Node n) {
		if (getState() == Game.UNDECIDED)
			return false;

		if ((n.getName().compareTo(myNodeA.getName()) == 0 && getState() == A)
				|| (n.getName().compareTo(myNodeB.getName()) == 0 && getState() == B))
			return myParent.losesInFuture(n);
		return true;
	}

	/**
	 * Sets the parent node and makes this game the parent of both children.
	 */
	public void setParentNode(Node n) {
		// Sets parent links through the whole subtree; this must run before setPropsDecided
		// consults myParent.
		myParent = n;
		myNodeA.setParentNode(this);
		myNodeB.setParentNode(this);
	}

	/**
	 * If there is a undecided child beyond this node this method return true.
	 * 
	 * @return scoreA==scoreB || undecided
	 */
	public boolean undecidedChild() {
		// The zeroed scores of the undecided constructor count as a tie here.
		if (myScoreA == myScoreB)
			return true;

		if (myNodeA.undecidedChild() || myNodeB.undecidedChild())
			return true;

		return false;
	}

	@Override
	public void update() {
		// Picks the layout from the current state, then rebuilds each interpolator from a copy of
		// the values last drawn to the new targets; a parent is handled before its children.
		switch (getState()) {
		case A:
		case B:
			setPropsDecided();
			setPointsDecided();
			break;
		default:
			setPropsUndecided();
			setPointsUndecided();
			break;
		}

		myInterpolator1 = new Interpolator(myPointsNow.clone(), myPointsEnd);
		myInterpolator2 = new Interpolator(myPropsNow.clone(), myPropsEnd);

		myNodeA.update();
		myNodeB.update();
	}

	@Override
	public void init() {
		switch (getState()) {
		case A:
		case B:
			setPropsDecided();
			setPointsDecided();
			break;
		default:
			setPropsUndecided();
			setPointsUndecided();
			break;
		}

		// Because the current values are copied from the targets, each interpolator begins with
		// its start equal to its target.
		myPointsNow = myPointsEnd.clone();
		myPropsNow = myPropsEnd.clone();

		myInterpolator1 = new Interpolator(myPointsNow.clone(), myPointsEnd);
		myInterpolator2 = new Interpolator(myPropsNow.clone(), myPropsEnd);

		myNodeA.init();
		myNodeB.init();
	}
}
