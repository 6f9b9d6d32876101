/*
 * Checks that default parsing succeeds and that team lookup by index agrees with the team list,
 * then that GameResult rejects each malformed score, id or date and accepts a well-formed one.
 */
package tournament.xml;

import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.TestCase;

import org.junit.Test;

public class XMLParserTests extends TestCase{
	
    @Test
    public void testDefaultParsing() {
    	// parse() runs first so the getters see loaded data.
    	TournamentData myParser = new TournamentData();
        assertTrue("parsing failed", myParser.parse());
        assertEquals(myParser.getAllTeams().get(0), myParser.getTeam(0));
        for (Team team : myParser.getAllTeams()) {
        	System.out.println(String.format("%s (%s, %s) ",team, team.getDescription(), team.getIcon()));
        }
        for (GameResult game : myParser.getAllGames()) {
        	System.out.println(String.format("%s (%s, %s) ", game, game.getDescription(), game.getDateAsString()));
        }
    }
    
    @Test
    public void testInvalidGameResult() {
    	GameResult game;
        game = new GameResult("asdf", "1", "descr", "2006-01-01 01:10");
        assertFalse(game.isValid());
        game = new GameResult("1:2", "sadf", "descr", "2006-01-01 01:10");
        assertFalse(game.isValid());
        // A side without digits fails the pattern, which needs at least one digit on each side of
        // the colon.
        game = new GameResult("1:", "12", "descr", "2006-01-01 01:10");
        assertFalse(game.isValid());
        game = new GameResult(":2", "12", "descr", "2006-01-01 01:10");
        assertFalse(game.isValid());
        // The date pattern also needs hours and minutes, so a bare date fails to parse.
        game = new GameResult("1:2", "2", "descr", "2006-01-01");
        assertFalse(game.isValid());
        game = new GameResult("1:2", "2", "descr", "2006 01-01 01:10");
        assertFalse(game.isValid());
        game = new GameResult("1:2", "2", "descr", "2006-01-01 01:10");
        assertTrue(game.isValid());
    }
    
    @Test
    public void testRegex() {
        assertTrue("341:245".matches("^[0-9]+:[0-9]+$"));
        // Same pattern GameResult uses, printed for the current moment.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        System.out.println(df.format(date));
    }

}
