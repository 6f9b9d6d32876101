/*
 * Shows a black status strip with either one player (icon, name, description) or a pairing (two
 * names and descriptions, a "VS" marker and a result), plus a game date and Edit/New and Load
 * buttons. The constructor publishes the panel through the tournament's infoPanel field and builds
 * a seven-column GridBagLayout grid in initComponents. Load lets the user pick an XML file, parses
 * it with TournamentData and, only when parsing succeeds, stores the data in the tournament,
 * rebuilds its tree and repaints it. Both setData overloads overwrite the labels the other one
 * uses, so nothing from an earlier call lingers.
 */
package tournament;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import tournament.xml.TournamentData;

public class InfoPanel extends JPanel
{
  private JLabel textField;
  private JLabel textField2;
  private Tournament tournament;
  private JLabel descField;
  private JLabel descField2;
  private JLabel iconLabel;
  private JLabel versusField;
  private JLabel resultField;
  private JLabel dateField = null;
  
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

  public InfoPanel (Tournament tournament)
  {
    // initComponents replaces this layout with a GridBagLayout before any child is added, so only
    // the grid governs placement.
    super (new BorderLayout());
    this.tournament = tournament;
    tournament.infoPanel = this;
    setBackground (Color.BLACK);
    initComponents ();
  }

  /**
   * Gives minute precision in the pattern year-month-day hour:minute; dateField is null until
   * initComponents has run, so this needs the panel to be fully constructed.
   */
  public void setDate (Date date)
  {
    dateField.setText (sdf.format (date));
  }

  /**
   * Resets only the icon, first name and first description; the second column, the VS and result
   * labels and the date keep their text.
   */
  public void clear ()
  {
    iconLabel.setIcon (null);
    textField.setText ("");
    descField.setText ("");
  }

  public void initComponents ()
  {
    setComponentOrientation (ComponentOrientation.LEFT_TO_RIGHT);
    setLayout (new GridBagLayout());
    setBackground (Color.BLACK);
    GridBagConstraints c = new GridBagConstraints();

    ImageIcon icon = new ImageIcon("wm06/argentinien.gif");

    Insets oldInsets = c.insets;

    // Icon at left

    iconLabel = new JLabel();

    iconLabel.setPreferredSize (new Dimension(50, 50));
    iconLabel.setIcon (icon);
    iconLabel.setForeground (Color.WHITE);

    // The icon spans both rows (gridheight 2) and gets a wider left margin; grid columns are 0
    // icon, 1 first team, 2 VS/result, 3 second team, 4 date, 5 and 6 buttons.
    c.insets = new Insets (5, 15, 5, 5);
    c.gridheight = 2;
    c.gridx = 0;
    c.gridy = 0;

    add (iconLabel, c);
    // Back to one row per cell so the following labels fill row 0 or row 1 of their column.
    c.gridheight = 1;
    c.insets = new Insets (5, 5, 5, 5);

    // Text, VS and result in the middle

    // "Name 1"

    textField = new JLabel();
    textField.setFont (new Font("Tahoma", Font.BOLD, 14));
    textField.setText ("NAME");
    textField.setForeground (Color.WHITE);

    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 1;
    c.gridx = 1;
    c.gridy = 0;

    add (textField, c);

    // description 1

    descField = new JLabel();
    descField.setFont (new Font("Tahoma", Font.PLAIN, 14));
    descField.setText ("Description");
    descField.setForeground (Color.WHITE);

    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 1;
    c.gridx = 1;
    c.gridy = 1;

    add (descField, c);

    // versus

    c.insets = new Insets (0, 15, 0, 15);

    // The VS column uses the zero-vertical, wide-horizontal insets set just above, so it sits
    // tight between the two team columns.
    versusField = new JLabel();
    versusField.setFont (new Font("Tahoma", Font.BOLD, 16));
    versusField.setText ("VS");
    versusField.setForeground (Color.WHITE);
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 2;
    c.gridy = 0;
    c.gridheight = 1;
    add (versusField, c);

    // result

    resultField = new JLabel();
    resultField.setFont (new Font("Tahoma", Font.PLAIN, 16));
    resultField.setText ("2:1");
    resultField.setForeground (Color.WHITE);
    c.gridx = 2;
    c.gridy = 1;
    c.gridheight = 1;
    add (resultField, c);

    // Restores the normal 5-pixel insets after the narrower VS column.
    c.gridheight = 1;
    c.insets = new Insets (5, 5, 5, 5);

    // "Name 2"

    textField2 = new JLabel();
    textField2.setFont (new Font("Tahoma", Font.BOLD, 14));
    textField2.setText ("NAME2");
    textField2.setForeground (Color.WHITE);

    c.anchor = GridBagConstraints.EAST;
    c.gridx = 3;
    c.gridy = 0;

    add (textField2, c);

    // description 2

    descField2 = new JLabel();
    descField2.setFont (new Font("Tahoma", Font.PLAIN, 14));
    descField2.setText ("Description");
    descField2.setForeground (Color.WHITE);

    c.gridy = 1;

    add (descField2, c);

    JLabel dLabel = new JLabel ("Game Date");
    dLabel.setFont (new Font("Tahoma", Font.BOLD, 12));
    dLabel.setBackground (Color.BLACK);
    dLabel.setForeground(Color.WHITE);
    dLabel.setVerticalAlignment (JLabel.BOTTOM);
    c.anchor = GridBagConstraints.CENTER;
    // Only the date column has weightx 1.0, so it takes all spare width; the buttons reset it to 0
    // and keep their preferred size.
    c.weightx = 1.0;
    c.gridx = 4;
    c.gridy = 0;
    add (dLabel,c);

    dateField = new JLabel ();
    dateField.setFont (new Font("Tahoma", Font.PLAIN, 12));
    dateField.setText ("Date");
    dateField.setForeground (Color.WHITE);
    c.gridy = 1;
    c.anchor = GridBagConstraints.CENTER;
    add (dateField, c);

    c.weighty = 0;

    // Buttons on the right

    JButton editButton = new JButton ();
    editButton.setText ("Edit/New");
    editButton.addActionListener (new ActionListener ()
    {
      public void actionPerformed (ActionEvent e)
      {
        new TournamentEditor (tournament);
      }
    });
    JButton loadButton = new JButton ();
    loadButton.setText ("Load");
    loadButton.addActionListener (new ActionListener ()
    {
      public void actionPerformed (ActionEvent e)
      {

        // Finds the directory that holds the program; for
        // "jar:file:/a/b/app.jar!/tournament/Main.class" this strips "jar:", cuts at ".jar!" to
        // "file:/a/b/app", then cuts at the last "/" to "file:/a/b", giving the path "/a/b".
        String dir = Main.class.getResource ("Main.class").toString();
        System.out.println (dir);
        if (dir.startsWith ("jar:"))
          dir = dir.substring (4);
        if (dir.contains (".jar!"))
        {
          dir = dir.substring (0, dir.lastIndexOf (".jar!"));
        }
        // For a class file outside a jar, such as "file:/a/b/tournament/Main.class", the result is
        // the package directory "/a/b/tournament".
        dir = new java.io.File (java.net.URI.create (dir.substring (0,dir.lastIndexOf ("/")))).getPath (); // file: URL to path
        JFileChooser chooser = new JFileChooser (dir);
        FileNameExtensionFilter filter = new FileNameExtensionFilter ("XML Files", "xml");
        chooser.setFileFilter (filter);
        System.out.println (dir);

        int returnVal = chooser.showOpenDialog (InfoPanel.this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
          System.out.print (" file: " + chooser.getSelectedFile().getAbsolutePath());
          TournamentData td = new TournamentData (chooser.getSelectedFile().getAbsolutePath());
          // A failed parse leaves the tournament's current data and tree untouched.
          if (td.parse ())
          {
            System.out.println ("loaded successfully");
            tournament.tournamentData = td;
            // The tree is rebuilt from the team count and names of the freshly parsed data.
            tournament.buildTournamentTree (td.getTeamCount(), td.getAllTeamsAsStrings ());
            tournament.repaint ();
          }
        }

      }
    });

    c.anchor = GridBagConstraints.LINE_END;
    c.insets = new Insets (0, 7, 0, 7);
    c.weightx = 0;
    // Both buttons span the two rows and stick to the right edge of their cells.
    c.gridheight = 2;
    c.gridx = 5;
    c.gridy = 0;
    add (editButton, c);

    c.anchor = GridBagConstraints.CENTER;
    c.gridheight = 2;
    c.gridx = 6;
    c.gridy = 0;
    add (loadButton, c);

    // set default values

    setData ("", "", "", "", "", "", "");
    // The seven-argument setData always writes "VS", so it is blanked again to start with an empty
    // panel.
    versusField.setText ("");

    doLayout ();
  }

  /**
   * Single-player view: prefixes three spaces to name and description and clears the second
   * column, VS and result; the date is left as it was.
   */
  public void setData (String iconstr, String name, String description)
  {
    ImageIcon icon = new ImageIcon(iconstr);

    iconLabel.setIcon (icon);
    textField.setText ("   " + name);
    descField.setText ("   " + description);
    versusField.setText ("");
    textField2.setText ("");
    descField2.setText ("");
    resultField.setText ("");

    doLayout ();
    repaint ();
  }

  /**
   * Pairing view: the icon comes from iconstr, and both columns, "VS" and the result are filled.
   */
  public void setData (String iconstr, String name, String description,
                       String iconstr2, String name2, String description2,
                       String result)
  {
    ImageIcon icon = new ImageIcon(iconstr);

    iconLabel.setIcon (icon);
    textField.setText (name);
    textField2.setText (name2);
    descField.setText (description);
    descField2.setText (description2);
    versusField.setText ("VS");
    resultField.setText (result);

    doLayout ();
    repaint ();
  }
}
