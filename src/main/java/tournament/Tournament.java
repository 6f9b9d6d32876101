/*
 * Draws the whole bracket panel. buildTournamentTree turns the team names into Player leaves,
 * pairs them recursively into Game nodes filled from TournamentData, joins the two halves under a
 * FinalGame and rebuilds the date slider. rearrange then places the leaves, scales the static STEP
 * values and positions the prediction markers through createTipps. The slider sets the shared
 * Game.sliderDate, and the mouse handlers read the static Game and Player registries to open game
 * dialogs, show team details and switch the cursor; slidePanel and mySlider must be assigned
 * before a tree is built.
 */
package tournament;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tournament.xml.GameResult;
import tournament.xml.Team;
import tournament.xml.TournamentData;

public class Tournament extends JPanel implements MouseListener, ChangeListener, MouseMotionListener {
	/**
	 * Step sizes computed by rearrange; STEP3 is what is left of STEP after STEP1 and STEP2, and
	 * STEPY equals STEP2.
	 */
	public static int STEP;
	public static int STEP1;
	public static int STEP2;
	public static int STEP3;
	public static int STEPY;
	public static int dimension = 16;

	public FinalGame myFinalGame;
	ArrayList<Node> myLeft;
	ArrayList<Node> myRight;
	private static DateFormat myDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");

	public TippManager tippManager = null;
	public InfoPanel infoPanel = null;
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	public TournamentData tournamentData = new TournamentData();

	public JSlider mySlider;
	public JPanel slidePanel;

	/**
	 * Set while the pointer is over a game so that leaving it triggers one more repaint.
	 */
	private boolean repaintOnce = false;

	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension d = getSize();

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setBackground(Color.black);
		g2.clearRect(0, 0, d.width, d.height);
        Game.allGames.clear(); // if mouse is on button while loading data this is necessary
        Player.allPlayers.clear(); // nessecary too..
        // getLocationOnScreen throws when the panel is not on screen, hence the guard; the pointer
        // is turned into panel coordinates by subtracting the panel's screen origin.
        if(isShowing()) {
        	Point p1 = getLocationOnScreen();
        	Point p2 = MouseInfo.getPointerInfo().getLocation();
    		myFinalGame.paintRectangle(g2, p2.x-p1.x, p2.y-p1.y);
        }
		// Markers are drawn before the tree, so anything the tree draws lies on top of them.
		tippManager.paint(g2);
		myFinalGame.paint(g2);
	}

	public void createTipps(int x, int xend, int y, int ystep1, int ystep2, int length){
		// One TippManager per tree, registered for presses and motion; resetTipps drops it so the
		// next build creates one for the new names.
		if(tippManager == null) {
			tippManager = new TippManager(Player.getAllNames());
			addMouseListener(tippManager);
			addMouseMotionListener(tippManager);
		}
		// Marker columns sit STEP1+STEP2 inside the left and right leaf x positions; thickness is
		// fixed at 15.
		tippManager.setSize(x + STEP2 + STEP1, xend - STEP2 - STEP1, y, ystep1, ystep2, length, 15);
		tippManager.updateTippStates();
	}

	private void resetTipps() {
		removeMouseListener(tippManager);
		removeMouseMotionListener(tippManager);
		tippManager = null;
	}

	/**
	 * Pairs neighbouring nodes into new games numbered from gameId and recurses on the new list
	 * until one node remains, e.g. four leaves with gameId 1 make games 1 and 2, then game 3 as
	 * root. An odd count above one yields null, so each side needs a power-of-two size; gameId is
	 * a local copy, so the caller works out the next free id itself.
	 */
	public static Node buildTree(ArrayList<Node> l, int gameId, TournamentData tData) {
		int s = l.size();
		if(s == 1) {
			return l.get(0);
		}else if((s% 2) != 0) {
			return null;
		}

		ArrayList<Node> l2 = new ArrayList<Node>();
		Iterator<Node> it = l.iterator();
		while(it.hasNext()) {
			Node n = it.next();
			Node n2 = it.next();
			System.out.println("GameID: "+gameId);
			GameResult gr = tData.getGame(gameId);
			// Each game takes the DIR of its first child, and its teams and date come from the
			// stored result with this id.
			Game g = new Game(n.DIR, gr.team1, gr.team2, gr.getDate());
			gameId++;
			g.myNodeA = n;
			g.myNodeB = n2;
			l2.add(g);
		}

		return buildTree(l2, gameId, tData);
	}

	public void buildTournamentTree(int teamCount, List<String> players){
		Player.allPlayers.clear(); // when changing the amount of players this is necessary
		Player.allPlayersVec.clear();
        Game.allGames.clear(); // if mouse is on button while loading data this is necessary
        Game.dates.clear(); // next tree -> next dates

		// Drops the old marker manager so that createTipps, reached through rearrange, builds one
		// for the new names.
		resetTipps();
		ArrayList<Node> l1 = new ArrayList<Node>();
		ArrayList<Node> l2 = new ArrayList<Node>();
		int teamHalf = teamCount/2;
		int j=0;
		Team t;
		ImageIcon icon = null;
		// The first teamHalf names form the left side; j carries on so that the next teamHalf form
		// the right.
		for(int i=0; i<teamHalf; i++) {
			t = tournamentData.getTeamByName(players.get(j));
			icon = null;
			if(t != null) {
				// A team without data, or an icon that fails to load, leaves the leaf without an
				// icon.
				try { icon = new ImageIcon(t.getIcon()); }
				catch(Exception e) { icon = null; }
			}

			l1.add(new Player(players.get(j++), 1, icon));
		}
		int gameId = 1;
		Node n1 = buildTree(l1, gameId, tournamentData);
		// n left leaves use ids 1..n-1, so the right side starts at n and ends at 2n-2; with 4 per
		// side the right uses 4..6 and the final gets 2n-1 = 7.
		gameId = l1.size(); // right tree games follow the left tree games
		for(int i=0; i<teamHalf; i++) {
			t = tournamentData.getTeamByName(players.get(j));
			icon = null;
			if(t != null) {
				try { icon = new ImageIcon(t.getIcon()); }
				catch(Exception e) { icon = null; }
			}

			l2.add(new Player(players.get(j++), -1, icon));
		}

		Node n2 = buildTree(l2, gameId, tournamentData);
		GameResult gr = tournamentData.getGame((l1.size()*2)-1);
		myFinalGame = new FinalGame(gr.team1, gr.team2, gr.getDate());
		myFinalGame.myNodeA = n1;
		myFinalGame.myNodeB = n2;

		myFinalGame.setParentNode(null);

		myLeft = l1;
		myRight = l2;

		// DATES

		// add the day before the first match
		Collections.sort(Game.dates);
		// Game.dates must hold at least one date or get(0) throws; the inserted day before gives
		// slider position 0 a date ahead of every match.
		Calendar cal = Calendar.getInstance();
		cal.setTime(Game.dates.get(0));
		cal.add(Calendar.DATE, -1); // 1 day before
		// add at the beginning
		Game.dates.insertElementAt(cal.getTime(), 0);

		// set slider labels
		int mid = Game.dates.size()/2;
		// Labels go only at start, middle and end; e.g. 8 dates label positions 0, 4 and 7.
		int end = Game.dates.size()-1;

		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put( 0, new JLabel(myDateFormat.format(Game.dates.get(0))));
		labelTable.put( mid, new JLabel(myDateFormat.format(Game.dates.get(mid))));
		labelTable.put( end, new JLabel(myDateFormat.format(Game.dates.get(end))));

		// set up slider
		slidePanel.remove(mySlider);
		// The slider is replaced rather than reset: the old one leaves slidePanel, and the new one
		// gets this panel as its listener.
		mySlider = new JSlider();
		slidePanel.add(mySlider, BorderLayout.PAGE_END);
		mySlider.setBorder(BorderFactory.createTitledBorder("Date"));
		mySlider.setLabelTable(labelTable);
		mySlider.setPaintLabels(true);
		mySlider.setPaintTicks(true);
		mySlider.setSnapToTicks(true);
		mySlider.setMajorTickSpacing(1);
	    mySlider.setMinimum(0);
	    // Slider values map one-to-one onto Game.dates indexes, which stateChanged relies on.
	    mySlider.setMaximum(Game.dates.size()-1);
	    mySlider.setValue(0);

		mySlider.addChangeListener(this);
		Game.sliderDate = Game.dates.get(0);
		if(infoPanel != null){
			infoPanel.setDate(Game.sliderDate);
			infoPanel.clear();
		}

		// Layout needs myLeft, myRight and myFinalGame assigned above.
		rearrange(getSize().width, getSize().height);
		// The same sequence, run off, init or update, reset, run on, wraps every tree refresh in
		// this class.
		Interpolator.run = false;
		myFinalGame.init();
		Interpolator.reset();
		Interpolator.run = true;

		Interpolator.reset();
		paint(getGraphics());
	}

	public void mouseClicked(MouseEvent e) {
		Point point = e.getPoint();
		Rectangle r;
		for(Iterator<Rectangle> i = Game.allGames.keySet().iterator(); i.hasNext();) {
			r = i.next();
			// Only the first rectangle containing the click opens a dialog, after which the tree
			// is refreshed.
			if(r.contains(point)) {
				Game.allGames.get(r).dialogBox();
				Interpolator.run = false;
				myFinalGame.update();
				Interpolator.reset();
				Interpolator.run = true;
				return;
			}
		}
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}

	/**
	 * Hover priority: markers first, then leaf players, which also fill infoPanel with team data,
	 * then games; otherwise the default cursor returns.
	 */
	public void mouseMoved(MouseEvent e) {
		// check tipp hovering
		if(tippManager != null) {
			if(tippManager.containsCursor(e)) {
				setCursor(handCursor);
				return;
			}
		}
		// check first node for player
		Rectangle2D rect;
		for(Iterator<Rectangle2D> i = Player.allPlayers.keySet().iterator(); i.hasNext();) {
			rect = i.next();
			if(rect.contains(e.getX(), e.getY())) {
				String name = Player.allPlayers.get(rect).getName();
				Team team = tournamentData.getTeamByName(name);
				if(team != null) {
					infoPanel.setData(team.getIcon(), team.getName(), team.getDescription());
				}
				setCursor(handCursor);
				return;
			}
		}
		// check game hovering
		Game game;
		for(Iterator<Game> i = Game.allGames.values().iterator(); i.hasNext();) {
			game = i.next();
			if(game.getRectangle().contains(e.getX(), e.getY())) {
				// mouse over game
				setCursor(handCursor);
				repaint();
				// Every move over a game repaints; the flag makes the first move off all targets
				// repaint once more.
				repaintOnce = true;
				return;
			}
		}

		//Revalidate
		setCursor(null);
		if (repaintOnce) {
			repaintOnce = false;
			repaint();

		}
	}

	public void stateChanged(ChangeEvent e) {
		JSlider slider = (JSlider)e.getSource();
		// Publishes the chosen date in Game.sliderDate, then refreshes the tree.
		Game.sliderDate = Game.dates.get(slider.getValue());
		if(infoPanel != null)
			infoPanel.setDate(Game.sliderDate);
		Interpolator.run = false;
		myFinalGame.update();
		Interpolator.reset();
		Interpolator.run = true;
	}

	public void rearrange(int width, int height) {
		int size = myLeft.size();
		// STEPS=20, STEP1=5, STEP2=5  normal

		int yStart = 20;
		int xStart = 150;
		int step = 20; // For Size
		int step1 = 5; // For size
		int step2 = 5; // For size
		int inc1 = 20;
		int inc2 = 10;

		// Space needed for size leaves per side: 40 plus inc1 per pair and inc2 between pairs in
		// height, 300 plus (2*log2(size)+1) steps in width.
		int minHeight = 40 + (size/2)*inc1 + ((size/2)-1)*inc2;
		int treeWidth = (int)(2*(Math.log(size)/Math.log(2))+1)*step;
		int minWidth = 300 + treeWidth;

		float scaleH = 1, scaleW = 1;
		// A panel smaller than the minimum keeps the base spacing and grows the preferred size
		// instead; a larger one stretches the spacing to fill it.
		if(minHeight > height) { // pack?
			height = minHeight; // pack!
		} else { // enlarge, direction required?
			int h = height - 40;
			minHeight -= 40;
			scaleH = (float)h/(float)minHeight;
			inc1 = (int)(inc1*scaleH);
			inc2 = (int)(inc2*scaleH);
		}

		if(minWidth > width) { // pack?
			width = minWidth; // pack!
		} else { // enlarge, direction required?
			int w = width - 300;
			minWidth -= 300;
			scaleW = (float)w/(float)minWidth;
		}

		// keep ratio between horizontal and vertical stepping and two children steps while scalin
		float scale = Math.min(scaleW, scaleH);
		// Example: size 8 gives minHeight 150 and minWidth 440; a 1000 by 600 panel gives scaleH
		// 560/110 ≈ 5.09 (inc1 101, inc2 50) and scaleW 700/140 = 5, so STEP 100, STEP1 = STEP2 =
		// 25, STEP3 50.
		STEP = (int)(step*scaleW);
		STEP1 = (int)(step1*scale);
		STEP2 = (int)(step2*scale);
		STEP3 = STEP - STEP1 - STEP2;
		STEPY = STEP2;

		setPreferredSize(new Dimension(width, height));

		int y = yStart;
		int x = xStart;
		Iterator<Node> it = myLeft.iterator();
		// Leaves are placed in pairs, with inc1 inside a pair and inc2 after it; the cast holds
		// because these lists were filled only with Player objects.
		while(it.hasNext()) {
			Player p = (Player)it.next();
			p.myTiePoint = new Point(x, y);
			y += inc1;
			if(!it.hasNext()) break;
			Player p2 = (Player)it.next();
			p2.myTiePoint = new Point(x, y);
			y += inc2;
		}

		y = yStart;
		// Right leaves start one full tree width further right, now in scaled STEP units: 150 +
		// 7*100 = 850 in the example.
		x = xStart + (int)(2*(Math.log(size)/Math.log(2))+1)*STEP;
		it = myRight.iterator();
		while(it.hasNext()) {
			Player p = (Player)it.next();
			p.myTiePoint = new Point(x, y);
			y += inc1;
			if(!it.hasNext()) break;
			Player p2 = (Player)it.next();
			p2.myTiePoint = new Point(x, y);
			y += inc2;
		}

		// init tipps here
		createTipps(xStart, x, yStart, inc1, inc2, STEP);
		Interpolator.run = false;
		myFinalGame.init();
		Interpolator.reset();
		Interpolator.run = true;
	}
}
