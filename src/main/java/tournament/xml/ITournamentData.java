/*
 * Read-only view of teams and games: lookups by index, name or date, counts, and full lists,
 * including dates in sorted order.
 */
package tournament.xml;

import java.util.Date;
import java.util.List;

public interface ITournamentData {
	public int getTeamCount();
	public Team getTeam(int id);
	public Team getTeamByName(String name);
	public List<Team> getAllTeams();
	public int getGameCount();
	public GameResult getGame(int n);
	public GameResult getGameByDate(Date date);
	public List<GameResult> getAllGames();
	public List<Date> getAllDatesSorted();
}
