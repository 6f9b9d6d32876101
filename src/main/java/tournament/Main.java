/*
 * Starts the program: it builds a frame with the Tournament panel in a scroll pane at the centre
 * and an InfoPanel at the bottom, seeds a 16-team tree and then drives animation from the main
 * thread. Every 20 ms, while Interpolator.run is set, it advances the shared Interpolator time by
 * 0.2 and repaints the tournament panel.
 */
package tournament;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.UIManager;

public class Main
{
	public static void main (String argv[]) {
		// This method is needed to let the Swing factory know which Look and Feel we
		// want to use
		try {
		    UIManager.setLookAndFeel(
		       UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exception) {
		    exception.printStackTrace();
		}

		// Create the main frame
		Tournament panel = new Tournament ();
		JPanel sliderpanel = new JPanel (new BorderLayout ());
		JFrame frame = new JFrame("AdaptiviTree");
		frame.setLayout(new BorderLayout ());

		JSlider slider = new JSlider ();
		panel.mySlider = slider;

		panel.slidePanel = sliderpanel;
		sliderpanel.add (new InfoPanel (panel), BorderLayout.CENTER);
		frame.getContentPane().add(BorderLayout.SOUTH,sliderpanel);

		JScrollPane pane = new JScrollPane();
      // The tournament panel handles its own mouse clicks and movement.
      panel.addMouseListener (panel);
      panel.addMouseMotionListener (panel);
		panel.setPreferredSize (new Dimension (800,600));

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		pane.getViewport().add(panel);
		frame.getContentPane().add(BorderLayout.CENTER,pane);
		frame.pack();

		Vector<String> teamNames = new Vector<String> ();
		for (int i=1; i<=16; ++i)
			teamNames.add ("Team"+i);

		panel.buildTournamentTree (16, teamNames);

		// The global animation time starts at 0 before the window appears.
		Interpolator.reset ();

		// Each resize of the visible area lets the tree re-lay itself out to the new width and
		// height.
		pane.getViewport().addComponentListener (new ComponentAdapter() {
			public void componentResized (ComponentEvent e) {
				panel.rearrange (e.getComponent().getWidth(), e.getComponent().getHeight());
			}
			});
		frame.setVisible(true);

		while (frame.isVisible())
		{
			try
      {
        // At 0.2 per 20 ms tick, Interpolator time passes 4π after 63 updates, about 1.3 s, when
        // getScale clears run and the loop stops repainting.
        Thread.sleep (20);
      }
      catch (java.lang.InterruptedException ex)
      {
        // An interrupted sleep skips that tick's update.
        continue;
      }
      if (Interpolator.run)
      {
        Interpolator.update (0.2);
        panel.repaint ();
      }
		}
	}

}
