/*
 * Answers team and game queries from the lists and maps it inherits, so results reflect whatever
 * the parser filled in.
 */
package tournament.xml;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TournamentData extends XMLParser implements ITournamentData {

	public TournamentData() { super(); }
	public TournamentData(String fileName) { super(fileName); }
	
	public int getTeamCount() {
		return teams.size();
	}

	/**
	 * Out-of-range indexes give null instead of an exception.
	 */
	public Team getTeam(int id) {
		if (id >= 0 && id < teams.size())
			return teams.get(id);
		return null;
	}
	
	public List<Team> getAllTeams() {
		return teams;
	}
	
	public List<String> getAllTeamsAsStrings() {
		List<String> ret = new ArrayList<String>();
		for (Team t : teams) {
			ret.add(t.getName());
		}
		return ret;
	}
	
	public List<GameResult> getAllGames() {
		return games;
	}

	/**
	 * Unknown ids yield a fresh invalid 0:0 placeholder dated that many days ahead.
	 */
	public GameResult getGame(int id) {
		if (!resultMap.containsKey(id)) {
			return new GameResult(id);
		}
		return resultMap.get(id);
	}

	public GameResult getGameByDate(Date date) {
		return resultDateMap.get(date);
	}
	
	public int getGameCount() {
		return games.size();
	}
	
	/**
	 * Compares lowercased names, so "Lions" matches "lions"; the first match wins and no match
	 * gives null.
	 */
	public Team getTeamByName(String name) {
		for (Team team : teams) {
			if (team.getName().toLowerCase().equals(name.toLowerCase())) {
				return team;
			}
		}
		return null;
	}
	
	public List<Date> getAllDatesSorted() {
		return dates;
	}
}
