/*
 * Holds one game's score, id, description and date, either as a placeholder built from an id alone
 * or parsed from strings, with a flag telling whether score, id and date all parsed; the draw and
 * winner checks compare the two parsed scores.
 */
package tournament.xml;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GameResult {
	// members
	public String result;
	private String descr;
	private Date date;
	private boolean valid;
	public int team1;
	public int team2;
	private int gameid;
	/**
	 * Shared by parsing and getDateAsString, so both use the same minute-precision pattern.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public GameResult(int gameid) {
		this.result = "";
		this.descr = "";
		this.date = null;
		this.valid = false;
		this.team1 = -1;
		this.team2 = -1;
		this.gameid = -1;
		// The placeholder score is 0:0, so isGameUndecided reports true for it.
		this.team1 = this.team2 = 0;
		this.gameid = gameid;

		// Set date to today plus ID days
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// For id 3 the date lands three days from now.
		calendar.add(Calendar.DATE, gameid);
		this.date = calendar.getTime();
		System.out.println(date);
	}
	
	public GameResult(String result, String id, String descr, String date) {
		this.result = "";
		this.descr = "";
		this.date = null;
		this.valid = false;
		this.team1 = -1;
		this.team2 = -1;
		this.gameid = -1;
		
		// check correct format
		if (this.valid = (result.matches("^[0-9]+:[0-9]+$") && id.matches("^[0-9]+$")) )
		{
			String[] arr = result.split(":");
			this.team1 = Integer.parseInt(arr[0]);
			this.team2 = Integer.parseInt(arr[1]);
			this.gameid = Integer.parseInt(id);
			this.result = result;
			this.descr = descr;
			try
			{
			this.date = df.parse(date);
			}
			catch (Exception e)
			{
				// Score and id stay set, but the game counts as invalid, as for "2006-01-01" with
				// no time.
				this.valid = false;
			}
		}
		System.out.println("GameId: " + gameid + " " + team1 + ":" + team2 + " " + date.toString());
	}
	
	public int getGameId() {
		return gameid;
	}
	
	public boolean isGameUndecided() {
		if (this.team1 == this.team2)
			return true;
		return false;
	}
	
	public boolean isTeam1Winner() {
		if (this.team1 > this.team2)
			return true;
		return false;
	}
	
	public boolean isValid() { return this.valid; }
	public String getDescription() { return this.descr; }
	public Date getDate() { return this.date; }
	public String getDateAsString() { return df.format(this.date); }
	@Override
	public String toString() { return this.result; }
}
