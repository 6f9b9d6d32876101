/*
 * Keeps one clickable prediction marker (Tipp) per player. The first half of the names get markers
 * on the left edge, and the second half get mirrored markers on the right with negative length;
 * both lists are in bracket order, and allTipps indexes every marker by player name. Mouse presses
 * raise or lower a marker's state, and raising calls validate, which demotes conflicting markers
 * in the same bracket block or, at the top state, on the opposite side. Each paint first rebuilds
 * the real states from Game.allGames, and Tournament supplies marker positions through setSize.
 */
package tournament;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TippManager extends MouseAdapter {
	private int dimension = 0;
	/**
	 * Highest state a marker can be raised to, derived from the per-side count by getMaxState.
	 */
	private int maxState = 1;
	private Vector<Tipp> leftTipps;
	private Vector<Tipp> rightTipps;
	private HashMap<String, Tipp> allTipps;

	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	public TippManager(List<String> players){
		// Integer halving: with an odd count the last name gets no marker.
		dimension = players.size()/2;
		leftTipps = new Vector<Tipp>();
		rightTipps = new Vector<Tipp>();
		allTipps = new HashMap<String, Tipp>();

		if(players.size() < dimension) {
			System.err.println("TippManager::TippManager() not enough playernames");
		}

		maxState = getMaxState(dimension);
		for(int i=0; i<dimension; i++) {
			Tipp tipp = new Tipp(20f, 20f+50*i, 94f, 15f, maxState);
			leftTipps.add(tipp);
			allTipps.put(players.get(i), tipp);
			// Right markers start at x 780 with negative length so they extend leftward, mirroring
			// the left ones; setSize later replaces these coordinates.
			tipp = new Tipp(780f, 20f+50*i, -94f, 15f, maxState);
			rightTipps.add(tipp);
			allTipps.put(players.get(i+dimension), tipp);
		}
	}

	public void setSize(int x, int xEnd, int yStart, int yStep1, int yStep2,  int length, int thickness) {
		int y = yStart;
		for(int i=0; i<dimension; i++) {
			leftTipps.get(i).setTippDimensions(x, y, length, thickness);
			rightTipps.get(i).setTippDimensions(xEnd, y, -length, thickness);
			// Rows are spaced in pairs: after an even index the gap is yStep1, after an odd one
			// yStep2, matching the player layout in Tournament.rearrange.
			y += i%2==0 ? yStep1: yStep2;
		}
	}

	public void mousePressed(MouseEvent e) {
		// The right side is checked only when no left marker was hit.
		if(processMouseClick(e, leftTipps, rightTipps)) return;
		processMouseClick(e, rightTipps, leftTipps);
	}

	private boolean processMouseClick(MouseEvent e, List<Tipp> thisSide, List<Tipp> otherSide) {
		for(Tipp tipp : thisSide) {
			if(tipp.containsPoint(e.getX(), e.getY())) {
				if(e.getButton() == MouseEvent.BUTTON1) {
					int state = tipp.moveTippStateUp();
					validate(tipp, thisSide, state);
				}
				if(e.getButton() == MouseEvent.BUTTON3) {
					tipp.moveTippStateDown();
				}
				// Any hit, even with another mouse button, repaints and ends the search, so one
				// press never reaches a second marker.
				e.getComponent().repaint();
				return true;
			}
		}
		return false;
	}

	public boolean containsCursor(MouseEvent e) {
		for(Tipp tipp : leftTipps) {
			if(tipp.containsPoint(e.getX(), e.getY())) {
				e.getComponent().setCursor(handCursor);
				return true;
			}
		}
		for(Tipp tipp : rightTipps) {
			if(tipp.containsPoint(e.getX(), e.getY())) {
				e.getComponent().setCursor(handCursor);
				return true;
			}
		}
		return false;
	}

	private void validate(Tipp tipp, List<Tipp> tippList, int state) {
		// if setting to max state, opposite tipps at max state are moved down one state
		if(state == maxState) {
			// Vector.equals compares contents, so comparing with leftTipps picks the opposite
			// list.
			List<Tipp> otherSide = tippList.equals(leftTipps) ? rightTipps : leftTipps;
			for(Tipp t: otherSide) {
				if(t.getTippState() == maxState) {
					t.moveTippStateDown();
				}
			}
			return;
		}

		// all tipps except this contained in same statebox need to be set to tipps state-1
		int range = (int)Math.pow(2, state);
		// Markers form aligned blocks of 2^state; e.g. state 2 on index 5 gives range 4, myplace
		// 1, subTree 4, so indices 4..7 are scanned.
		int index = tippList.indexOf(tipp);
		int myplace = index%range;
		int subTree = index-myplace;

		// collect the other tipps in the same subtree that are not lower than this tipp's state
		Vector<Tipp> tipps = new Vector<Tipp>();
		for(int i=subTree; i<subTree+range; i++) {
			Tipp ti = tippList.get(i);
			if(ti.equals(tipp)) continue;
			if(ti.getTippState() >= state) {
				tipps.add(ti);
				continue;
			}
		}

		if(tipps.size() < 1) return;

		for(int i=0; i<tipps.size(); i++) {
			// Each rival in the block drops to one below the new state, so only this marker keeps
			// that level there.
			tipps.get(i).setTippState(state-1);
		}
	}

	public int getMaxState(int dimension) {
		int i=1;
		// Finds the smallest i >= 1 with 2^i >= dimension and adds one: 8 per side gives 3+1 = 4,
		// while 1 or 2 per side gives 2.
		while(Math.pow(2,i) < dimension) {
			i++;
		}
		return i+1;
	}

	public void paint(Graphics2D g2) {
		// Real states are recomputed from the current game registry on every paint.
		updateTippStates();
		for(Tipp tipp : leftTipps) {
			tipp.paint(g2);
		}
		for(Tipp tipp : rightTipps) {
			tipp.paint(g2);
		}
	}

	public void updateTippStates() {
		for(Tipp tipp: allTipps.values()) {
			// Everything is reset first so results counted on an earlier paint do not pile up.
			tipp.setRealState(0);
			tipp.setTeamEliminated(false);
		}

		Tipp tipp = null;
		String team;
		for(Game game: Game.allGames.values()) {
			team = game.getName();
			// Only games whose name maps to a marker count: that marker's real state rises once
			// per such game, and the marker of the team from getNameInversed is flagged
			// eliminated.
			if((tipp=allTipps.get(team)) != null) {
				tipp.moveRealStateUp();
				team = game.getNameInversed();
				if((tipp=allTipps.get(team))!=null) {
					tipp.setTeamEliminated(true);
				}
			}
		}
	}
}
