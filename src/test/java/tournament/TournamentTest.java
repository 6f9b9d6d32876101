/*
 * Starts Main on a daemon thread, waits for its main frame and takes the Tournament view from the
 * centre of the frame's BorderLayout, so each test can work on the running program. Tests act
 * through the program's own buttons, dialogs and synthetic mouse events, then check the static
 * state in Player and Game and the tipp map, which is read by reflection. Swing code here runs
 * through onEdt, which calls a task with invokeAndWait and rethrows its exception on the test
 * thread; waitFor polls the same way until a window shows. Actions that open a modal dialog are
 * posted with invokeLater instead, because invokeAndWait would block until the dialog closed.
 * After each test every window is disposed.
 */
package tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the program as Main joins it, under a real (virtual) display. */
public class TournamentTest {
	/**
	 * TemporaryFolder makes a fresh folder before each test and deletes it afterwards, so the bad
	 * XML files written in one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * frame is the main window, found by its title; t is the Tournament inside its scroll pane,
	 * and the helpers act on both.
	 */
	private JFrame frame;
	private Tournament t;

	/**
	 * Lets a void lambda that throws checked exceptions go to onEdt, which wraps it in a Callable
	 * returning null.
	 */
	interface Action { void run() throws Exception; }

	@Before
	public void start() throws Exception {
		// As a daemon thread, Main's thread cannot keep the test JVM alive once the tests end.
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.setDaemon(true);
		main.start();
		frame = showingFrame("AdaptiviTree");
		// The casts need the content pane to use BorderLayout with a JScrollPane in CENTER whose
		// view is the Tournament; any other layout fails here with ClassCastException.
		JScrollPane pane = (JScrollPane) ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		t = (Tournament) pane.getViewport().getView();
		paint();
	}

	@After
	public void stop() throws Exception {
		// Disposing of every window, including editors and dialogs, keeps the next test's
		// showingFrame and waitForDialog from finding windows left from this test.
		onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	@Test
	public void startShowsDefaultBracketAndSlider() {
		List<String> teams = new ArrayList<String>();
		for (int i = 1; i <= 16; i++)
			teams.add("Team" + i);
		// With no file loaded, the bracket holds sixteen teams named Team1 to Team16, in that
		// order.
		assertEquals(teams, Player.getAllNames());
		assertTrue(t.mySlider.isShowing());
		assertEquals(15, t.mySlider.getMaximum()); // 15 games and the day before
		// An empty name marks a game not yet decided at the slider's date, as the slider test
		// below also shows.
		assertEquals("", t.myFinalGame.getName());
	}

	@Test
	public void loadShowsTeamsAndDatesOfTheFile() throws Exception {
		// The path is relative, so the test must run from the directory that holds tournament.xml.
		load(new File("tournament.xml"));
		assertEquals(16, Player.getAllNames().size());
		assertEquals("Deutschland", Player.getAllNames().get(0));
		assertEquals("Frankreich", Player.getAllNames().get(15));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Index 0 of Game.dates belongs to slider position 0 and the index at the slider's maximum
		// to its last position.
		assertEquals("2006-06-23 17:00", df.format(Game.dates.get(0)));
		assertEquals("2006-07-09 20:00", df.format(Game.dates.get(t.mySlider.getMaximum())));
		assertEquals(15, t.mySlider.getMaximum());
	}

	@Test
	public void loadRefusesBadFilesAndKeepsBracket() throws Exception {
		String team = "<team><name>A</name><descr>d</descr><icon>a.gif</icon></team>";
		File three = folder.newFile("three.xml");
		// One file is well formed but holds three teams; the other is cut off before its closing
		// tag. After loading either, the default bracket must remain.
		Files.write(three.toPath(), ("<t>" + team + team + team + "</t>").getBytes("UTF-8"));
		File broken = folder.newFile("broken.xml");
		Files.write(broken.toPath(), ("<t>" + team + team).getBytes("UTF-8"));
		for (File f : new File[] { three, broken }) {
			load(f);
			assertEquals("Team1", Player.getAllNames().get(0));
			assertEquals(16, Player.getAllNames().size());
		}
	}

	@Test
	public void sliderDecidesGamesUpToItsDate() throws Exception {
		load(new File("tournament.xml"));
		slide(t.mySlider.getMaximum());
		assertEquals("Italien", t.myFinalGame.getName());
		slide(t.mySlider.getMaximum() - 1); // day of the last semi-final
		assertEquals("", t.myFinalGame.getName());
		assertEquals("Frankreich", t.myFinalGame.myNodeB.getName());
		// At position 0 even the finalist on side B is not yet known.
		slide(0);
		assertEquals("", t.myFinalGame.myNodeB.getName());
	}

	@Test
	public void clickOnGameEntersResult() throws Exception {
		Game game = gameOf("Team1");
		enterScore(game, "2", "1");
		slide(t.mySlider.getMaximum());
		assertEquals("Team1", game.getName());
		// "x" is not a number, so the earlier 2:1 result and its winner must stay.
		enterScore(game, "x", "3");
		assertEquals(2, game.myScoreA);
		assertEquals(1, game.myScoreB);
		assertEquals("Team1", game.getName());
	}

	@Test
	public void tippClicksRaiseAndLower() throws Exception {
		// A BUTTON1 press raises a tipp by one and a BUTTON3 press lowers it: two raises from 0
		// give 2, and one lower then gives 1.
		press("Team1", MouseEvent.BUTTON1);
		press("Team1", MouseEvent.BUTTON1);
		assertEquals(2, tipp("Team1").getTippState());
		press("Team1", MouseEvent.BUTTON3);
		assertEquals(1, tipp("Team1").getTippState());
	}

	@Test
	public void raisedTippLowersRivals() throws Exception {
		// Trace: Team2 rising to 1 drops Team1 to 0; Team3 rising to 2 leaves Team2 at 1; Team2
		// rising to 2 drops Team3 to 1; Team16 goes to 4, then Team2 rises to 4 and Team16 falls
		// to 3.
		press("Team1", MouseEvent.BUTTON1);
		press("Team2", MouseEvent.BUTTON1);
		assertEquals(0, tipp("Team1").getTippState()); // same first-round game
		press("Team3", MouseEvent.BUTTON1);
		press("Team3", MouseEvent.BUTTON1);
		assertEquals(1, tipp("Team2").getTippState()); // Team2 only stood at 1
		press("Team2", MouseEvent.BUTTON1);
		assertEquals(1, tipp("Team3").getTippState());
		for (int i = 0; i < 4; i++)
			press("Team16", MouseEvent.BUTTON1);
		for (int i = 0; i < 2; i++)
			press("Team2", MouseEvent.BUTTON1);
		assertEquals(4, tipp("Team2").getTippState()); // the top tipp
		assertEquals(3, tipp("Team16").getTippState()); // the other side's top is lowered
	}

	@Test
	public void tippStatesFollowResults() throws Exception {
		load(new File("tournament.xml"));
		slide(t.mySlider.getMaximum());
		paint();
		// realState and teamEliminated are private fields, read after paint has run with the
		// slider at its last date.
		assertEquals(4, field(tipp("Italien"), "realState"));
		assertEquals(false, field(tipp("Italien"), "teamEliminated"));
		assertEquals(2, field(tipp("Deutschland"), "realState"));
		assertEquals(true, field(tipp("Deutschland"), "teamEliminated"));
	}

	@Test
	public void hoverShowsTeamInfo() throws Exception {
		load(new File("tournament.xml"));
		// Fills the panel with a match first, so the test can check that hovering over a team
		// replaces all of it.
		onEdt(() -> t.infoPanel.setData("", "Italien", "", "", "Frankreich", "Finale", "6:4"));
		paint();
		// Player.allPlayers maps each drawn rectangle to its player; the centre of the Schweden
		// rectangle becomes the hover point, and p is null if no such player exists.
		Point p = onEdt(() -> {
			for (Map.Entry<java.awt.geom.Rectangle2D, Player> e : Player.allPlayers.entrySet())
				if (e.getValue().getName().equals("Schweden"))
					return new Point((int) e.getKey().getCenterX(), (int) e.getKey().getCenterY());
			return null;
		});
		onEdt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false)));
		List<String> texts = new ArrayList<String>();
		for (JLabel l : find(t.infoPanel, JLabel.class))
			texts.add(l.getText().trim());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Schweden", "Gruppe B, 2.")));
		assertTrue(texts.toString(), !texts.contains("Frankreich") && !texts.contains("6:4")); // no part of the match stays
	}

	@Test
	public void editorRenamesTeam() throws Exception {
		JFrame editor = openEditor();
		onEdt(() -> {
			// The asserts tie cell (row 1, column 1) to team index 9 and cell (0, 0) to index 0;
			// the second write to (0, 0) must be the one applied.
			find(editor, JTable.class).get(0).setValueAt("Weltmeister", 1, 1);
			find(editor, JTable.class).get(0).setValueAt("Red", 0, 0);
			find(editor, JTable.class).get(0).setValueAt("Blue", 0, 0); // the same cell twice
			button(editor, "Apply").doClick();
		});
		assertEquals("Weltmeister", Player.getAllNames().get(9));
		assertEquals("Team9", Player.getAllNames().get(8));
		assertEquals("Blue", Player.getAllNames().get(0));
	}

	@Test
	public void editorBuildsEmptyBracketOfChosenSize() throws Exception {
		JFrame editor = openEditor();
		// Ends with size 2, so the final itself holds Team1 against Team2.
		for (String size : new String[] { "32", "2" }) {
			onEdt(() -> {
				find(editor, JComboBox.class).get(0).setSelectedItem(size);
				button(editor, "New").doClick();
				find(editor, JComboBox.class).get(0).setSelectedItem("8"); // the size of New counts
				button(editor, "Apply").doClick();
			});
			assertEquals(Integer.parseInt(size), Player.getAllNames().size());
		}
		assertEquals("Team1", t.myFinalGame.myNodeA.getName());
		assertEquals("Team2", t.myFinalGame.myNodeB.getName());
		// A 0:1 score means side B wins, so the final takes the name Team2.
		enterScore(t.myFinalGame, "0", "1");
		slide(t.mySlider.getMaximum());
		assertEquals("Team2", t.myFinalGame.getName());
	}

	// helpers

	private void paint() throws Exception {
		// Paints at once on the event thread instead of waiting for a queued repaint.
		onEdt(() -> t.paint(t.getGraphics()));
	}

	private void slide(int value) throws Exception {
		onEdt(() -> t.mySlider.setValue(value));
	}

	private void load(File file) throws Exception {
		// Load opens a modal file chooser, so the click is posted with invokeLater; invokeAndWait
		// would block this thread until the chooser closed.
		SwingUtilities.invokeLater(() -> button(frame, "Load").doClick());
		JFileChooser chooser = find(waitForDialog(), JFileChooser.class).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
		});
		// An empty task makes the test wait until the event thread has handled the events queued
		// ahead of it, including the work that follows approval.
		onEdt(() -> null);
	}

	private JFrame openEditor() throws Exception {
		// The editor is a JFrame, not a modal dialog, so the click can run through invokeAndWait.
		onEdt(() -> button(frame, "Edit/New").doClick());
		return showingFrame("Tournament Editor");
	}

	private static JFrame showingFrame(String title) throws Exception {
		return (JFrame) waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().equals(title))
					return f;
			return null;
		});
	}

	private Game gameOf(String team) throws Exception {
		paint();
		return onEdt(() -> {
			for (Game g : Game.allGames.values())
				if (g.myNodeA.getName().equals(team))
					return g;
			return null;
		});
	}

	private void enterScore(Game game, String a, String b) throws Exception {
		paint();
		Rectangle r = game.getRectangle();
		// Posted with invokeLater because the click opens the modal result dialog; the point is
		// the centre of the game's rectangle as last painted.
		SwingUtilities.invokeLater(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0,
				(int) r.getCenterX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1)));
		JDialog dialog = waitForDialog();
		assertEquals("Spielergebnis", dialog.getTitle());
		onEdt(() -> {
			// The first text field takes side A's score and the second takes side B's.
			List<JTextField> fields = find(dialog, JTextField.class);
			fields.get(0).setText(a);
			fields.get(1).setText(b);
			button(dialog, "Ok").doClick();
		});
		onEdt(() -> null);
	}

	private void press(String team, int button) throws Exception {
		paint();
		Player p = onEdt(() -> {
			for (Player pl : Player.allPlayersVec)
				if (pl.getName().equals(team))
					return pl;
			return null;
		});
		// The press lands at the team's tie point height, moved horizontally by STEP1 + STEP2
		// times the player's DIR.
		int x = p.myTiePoint.x + p.DIR * (Tournament.STEP1 + Tournament.STEP2);
		onEdt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, x, p.myTiePoint.y, 1, false, button)));
	}

	@SuppressWarnings("unchecked")
	private Tipp tipp(String team) throws Exception {
		// allTipps maps team names to Tipp objects and gives null for an unknown name.
		return ((Map<String, Tipp>) field(t.tippManager, "allTipps")).get(team);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared in the object's own class, not inherited
		// ones, and throws NoSuchFieldException otherwise.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static JDialog waitForDialog() throws Exception {
		return (JDialog) waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return w;
			return null;
		});
	}

	/**
	 * Up to 200 probes, 50 ms apart, so roughly ten seconds plus event-thread time before the
	 * AssertionError.
	 */
	private static <T> T waitFor(java.util.concurrent.Callable<T> found) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = onEdt(found);
			if (t != null)
				return t;
			Thread.sleep(50);
		}
		throw new AssertionError("not shown in time");
	}

	private static void onEdt(Action action) throws Exception {
		onEdt(() -> { action.run(); return null; });
	}

	private static <T> T onEdt(java.util.concurrent.Callable<T> task) throws Exception {
		// Arrays carry the result and exception out of the Runnable, since a lambda may only
		// capture effectively final locals. Errors such as AssertionError are not caught here;
		// invokeAndWait wraps them in InvocationTargetException. onEdt must not be called from the
		// event thread itself, because invokeAndWait refuses that.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { result[0] = task.call(); }
			catch (Exception e) { error[0] = e; }
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/**
	 * Returns the first button with that exact text in depth-first order, or null.
	 */
	private static JButton button(Container c, String text) {
		for (JButton b : find(c, JButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/**
	 * Searches depth first in component order, including nested containers but not c itself.
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}
}
