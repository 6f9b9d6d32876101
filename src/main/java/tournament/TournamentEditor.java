/*
 * Shows a window with an editable two-column table of the left and right team names. Before New is
 * pressed, each edit is recorded against the Player at the matching position in
 * Player.allPlayersVec, and Apply only renames those players and repaints. After New, the table
 * holds generated names for a chosen power-of-two size, and Apply clears the tournament data and
 * rebuilds the tree from the table. setData must fill the lists before init builds the model that
 * reads them.
 */
package tournament;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TournamentEditor extends JFrame {
	String[] fields = {"Left Tree", "Right Tree"};
	public int rowCount = 0;
	
	private ArrayList<String> leftTree = new ArrayList<String>();
	private ArrayList<String> rightTree = new ArrayList<String>();
	/**
	 * Pending renames keyed by player; a later edit of the same player replaces the earlier value.
	 */
	private HashMap<Player, String> changedValues = new HashMap<Player, String>();
	
	private Tournament tournament;
	/**
	 * True once New has replaced the rows, which stops rename tracking because rows no longer
	 * match players.
	 */
	public boolean newTableCreated = false;
	
	public TournamentEditor(Tournament tournament) {
		super("Tournament Editor");
		
		this.tournament = tournament;
		setData(Player.getAllNames());
		
		setSize(300, 400);
		setAlwaysOnTop(true);
		// Centres the window on the tournament panel, which must be on screen for
		// getLocationOnScreen to succeed.
		setLocation((tournament.getLocationOnScreen().x+tournament.getSize().width/2) -
				(this.getSize().width/2),(tournament.getLocationOnScreen().y+tournament.getSize().height/2) -
				(this.getSize().height/2));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				dispose();
			}
		});	
		init();
		setVisible(true);
	}

	public void setData(List<String> left, List<String> right) {
		leftTree.clear();
		rightTree.clear();
		
		// Entries are copied, so the subList views passed by the one-argument overload are not
		// kept.
		for(String l: left)
			leftTree.add(l);
		
		for(String r: right)
			rightTree.add(r);
	}
	
	public void createEmptySet(int dimension) {
		ArrayList<String> left = new ArrayList<String>();
		ArrayList<String> right = new ArrayList<String>();
		// dimension 8 yields Team1..Team4 on the left and Team5..Team8 on the right.
		for(int i =0; i < dimension/2; i++) {
			left.add("Team"+(i+1));
			right.add("Team"+(i+(dimension/2)+1));
		}
		
		setData(left, right);
	}
	
	public void setData(List<String> teams) {
		// Splits at the integer half; an odd count puts the extra name on the right.
		setData(teams.subList(0, teams.size()/2), teams.subList(teams.size()/2, teams.size()));
	}
	
	
	public void init() {
		changedValues.clear();
		newTableCreated = false;
		TableModel dataModel = new AbstractTableModel()  {
			public String getColumnName(int column) {
					if (column == 0)
						return "Left Tree";
					else
						return "Right Tree";
			}
			public int getColumnCount() {
				return 2;
			}

			public int getRowCount() { 
				// The row count follows the left list.
				return leftTree.size(); 
			}

			public Object getValueAt(int row, int col) {
				if(col == 0) 
					return leftTree.get(row);
				else if(col == 1) 
					return rightTree.get(row);
				
				return "";
				
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return true;
			}

			// Row r of the left column maps to player r, and row r of the right column to player
			// leftTree.size()+r; e.g. with 4 per side, right row 1 is player 5.
			public void setValueAt(Object value, int rowIndex, int col) {
				System.out.println(value);
				if(col == 0) {
					if(!newTableCreated) // the table still lists the players in their order
						changedValues.put(Player.allPlayersVec.get(rowIndex),  value.toString());
					leftTree.set(rowIndex, value.toString());
				}
				if(col == 1) {
					if(!newTableCreated)
						changedValues.put(Player.allPlayersVec.get(leftTree.size() + rowIndex),  value.toString());
					rightTree.set(rowIndex, value.toString());
				}
			}
		};
		final JTable jt = new JTable(dataModel);
		jt.setRowSelectionAllowed(false);
		jt.setCellSelectionEnabled(true);
		jt.setSurrendersFocusOnKeystroke(true);
		JScrollPane pane = new JScrollPane(jt);
		getContentPane().add(pane, BorderLayout.CENTER);
		JPanel btnpanel = new JPanel();
		JPanel jpanel = new JPanel();
		jpanel.setLayout(new FlowLayout());
		// Only powers of two are offered, as buildTree's pairing needs.
		final JComboBox combobox = new JComboBox(new String[]{"2", "4", "8", "16", "32", "64", "128"});
		jpanel.add(combobox);
		JButton newButton = new JButton("New");
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				createEmptySet(Integer.parseInt(combobox.getSelectedItem().toString()));
				jt.revalidate();
				newTableCreated = true;
			}
		});
		jpanel.add(newButton);
		
		JButton applyButton = new JButton("Apply");
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Rename mode changes names in place without rebuilding the tree.
				if(!newTableCreated) {
					for(Player player : changedValues.keySet())
						player.myName = changedValues.get(player);
					tournament.repaint();
				}
				else {
					System.out.println("EMTPY TREE");
					// Left names then right names, so buildTournamentTree's split at the half
					// restores the two columns.
					ArrayList<String> names = new ArrayList<String>();
					names.addAll(leftTree);
					names.addAll(rightTree);
					tournament.tournamentData.clear();
					tournament.buildTournamentTree(names.size(), names);
					newTableCreated = false;
				}
			}
		});
		jpanel.add(applyButton);
		
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)  {
				dispose();
			}
		});
		jpanel.add(closeButton);
		
		btnpanel.add(jpanel, BorderLayout.PAGE_END);
		getContentPane().add(btnpanel, BorderLayout.PAGE_END);
	}
	

}
