/*
 * Draws the final as a three-segment connector between the two semifinal tie points, replacing
 * Game's curved bracket and outgoing line. init and update compute eight target coordinates and
 * four style values, then rebuild the two interpolators that paint reads on each frame, and
 * afterwards recurse into both children. The arrays declared here hide Game's 20-element ones, so
 * the overriding methods below work only with these eight point slots and four style slots.
 */
package tournament;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.Date;

public class FinalGame extends Game {

	/**
	 * Four x,y pairs: child A's tie point, a midpoint at A's height, child B's tie point, and a
	 * midpoint at B's height.
	 */
	protected double[] myPointsNow = new double[8];
	protected double[] myPointsEnd = new double[8];

	/**
	 * Style values: brightness of B's segment, brightness of A's segment, stroke width, and dash
	 * length out of a 10-unit pattern.
	 */
	protected double[] myPropsNow = new double[4];
	protected double[] myPropsEnd = new double[4];

	/**
	 * Constructor
	 * 
	 * @param scoreA
	 * @param scoreB
	 * @param date
	 */
	public FinalGame(int scoreA, int scoreB, Date date) {
		// The undecided base constructor zeroes both scores with direction 0, so the real scores
		// are stored afterwards.
		super(0, date);
		myScoreA = scoreA;
		myScoreB = scoreB;
	}

	/**
	 * Constructor for Undecided Games
	 * 
	 * @param date
	 */
	public FinalGame(Date date) {
		super(0, date);
	}

	@Override
	public Point getTiePoint() {
		// The final has no outgoing line, so callers receive null instead of a point.
		return null;
	}

	@Override
	public void setPointsUndecided() {
		// Both states share one geometry; only the style values differ.
		setPointsDecided();
	}

	@Override
	public void setPointsDecided() {
		Point a = myNodeA.getTiePoint();
		Point b = myNodeB.getTiePoint();

		double x = a.x;
		double y = a.y;

		myPointsEnd[0] = x;
		myPointsEnd[1] = y;

		// The midpoint lies half way between the two x values: a=(100,50) and b=(300,250) give the
		// points (100,50), (200,50), (300,250) and (200,250).
		x = x + (b.x - x) / 2;

		myPointsEnd[2] = x;
		myPointsEnd[3] = y;

		x = b.x;
		y = b.y;

		myPointsEnd[4] = x;
		myPointsEnd[5] = y;

		x = x - (x - a.x) / 2;

		myPointsEnd[6] = x;
		myPointsEnd[7] = y;
	}

	@Override
	public void paint(Graphics2D g) {
		myPointsNow = myInterpolator1.getValues();
		myPropsNow = myInterpolator2.getValues();

		// The final's area is registered in allGames only once both semifinals are decided.
		if (myNodeA.getState() != UNDECIDED
				&& myNodeB.getState() != UNDECIDED) {
			Rectangle r = getRectangle();
			allGames.put(r, this);
			g.setColor(Color.getHSBColor(0, 0, 0.12f));
		}

		paintGame(g);

		myNodeA.paint(g);
		myNodeB.paint(g);
	}

	@Override
	public void paintGame(Graphics2D g) {

		// Dashes are props[3] on and 10 minus that off: undecided 5/5 draws dashes at width 1.5,
		// and decided 10/0 draws a continuous line at width 3.
		g
				.setStroke(new BasicStroke((float) myPropsNow[2],
						BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1,
						new float[] { (float) myPropsNow[3],
								(float) (10 - myPropsNow[3]) }, 5));

		GeneralPath path = new GeneralPath();
		g.setColor(Color.getHSBColor(0, 0, (float) myPropsNow[1]));
		path.append(new Line2D.Double(myPointsNow[0], myPointsNow[1],
				myPointsNow[2], myPointsNow[3]), false);
		g.draw(path);

		path = new GeneralPath();
		// The vertical joint takes the darker of the two side brightnesses, so it greys as soon as
		// either side is dimmed.
		g.setColor(Color.getHSBColor(0, 0, (float) Math.min(myPropsNow[0],
				myPropsNow[1])));
		path.append(new Line2D.Double(myPointsNow[2], myPointsNow[3],
				myPointsNow[6], myPointsNow[7]), false);
		g.draw(path);

		path = new GeneralPath();
		g.setColor(Color.getHSBColor(0, 0, (float) myPropsNow[0]));
		path.append(new Line2D.Double(myPointsNow[4], myPointsNow[5],
				myPointsNow[6], myPointsNow[7]), false);
		g.draw(path);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tournament.Game#getRectangle()
	 */
	public Rectangle getRectangle() {
		Point a = myNodeA.getTiePoint();
		Point b = myNodeB.getTiePoint();
		// With a=(100,50) and b=(300,250), the rectangle is x 100, y 50, width 200, height 300,
		// reaching 100 below B.
		return new Rectangle(a.x, Math.min(a.y, b.y - 50), b.x - a.x, Math
				.abs(a.y - b.y) + 100);
	}

	/**
	 * Ends the upward chain that Game.losesInFuture follows: the winning side's name gets false,
	 * any other name true, and an undecided final answers false.
	 */
	public boolean losesInFuture(Node n) {
		if (getState() == Game.UNDECIDED)
			return false;

		if ((n.getName().compareTo(myNodeA.getName()) == 0 && getState() == A)
				|| (n.getName().compareTo(myNodeB.getName()) == 0 && getState() == B))
			return false;
		return true;
	}

	protected void setPropsUndecided() {
		myPropsEnd[0] = 1;
		myPropsEnd[1] = 1;
		myPropsEnd[2] = 1.5;
		myPropsEnd[3] = 5.0;
	}

	protected void setPropsDecided() {
		// The winner's segment stays at brightness 1 and the loser's drops to 0.5; update and init
		// reach this only in state A or B, never on a tie.
		if (myScoreA > myScoreB) {
			myPropsEnd[0] = 0.5;
			myPropsEnd[1] = 1;
		} else {
			myPropsEnd[0] = 1;
			myPropsEnd[1] = 0.5;
		}

		myPropsEnd[2] = 3.0;
		myPropsEnd[3] = 10.0;
	}

	@Override
	public void update() {
		setPointsDecided();

		switch (getState()) {
		case A:
		case B:
			setPropsDecided();
			break;
		default:
			setPropsUndecided();
			break;
		}

		// Each interpolator starts from a copy of the values last drawn, so later changes to the
		// current arrays do not reach it.
		myInterpolator1 = new Interpolator(myPointsNow.clone(), myPointsEnd);
		myInterpolator2 = new Interpolator(myPropsNow.clone(), myPropsEnd);

		myNodeA.update();
		myNodeB.update();
	}

	@Override
	public void init() {
		setPointsDecided();

		switch (getState()) {
		case A:
		case B:
			setPropsDecided();
			break;
		default:
			setPropsUndecided();
			break;
		}

		// Copying the targets into the current values makes each new interpolator's start equal
		// its target.
		myPointsNow = myPointsEnd.clone();
		myPropsNow = myPropsEnd.clone();

		myInterpolator1 = new Interpolator(myPointsNow.clone(), myPointsEnd);
		myInterpolator2 = new Interpolator(myPropsNow.clone(), myPropsEnd);

		myNodeA.init();
		myNodeB.init();
	}
}
