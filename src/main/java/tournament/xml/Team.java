package tournament.xml;

/**
 * Holds a team's name, description and icon; the constructor is the only place they are set.
 */
public class Team {
	// members
	private String name;
	private String descr;
	private String icon;

	public Team(String name, String description, String icon) {
		this.name = name;
		this.descr = description;
		this.icon = icon;
	}

	public String getName() { return this.name; }
	public String getDescription() { return this.descr; }
	public String getIcon() { return this.icon; }
	/**
	 * Returns only the name, so a Team printed as text shows just its name.
	 */
	@Override
	public String toString() { return this.name; }
}
