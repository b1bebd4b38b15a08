import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Window of sliders read from a %slider section: one "port" line per slider, range 0-255.
 */
public class Sliders extends JFrame
{
	public Sliders(String dfn, BufferedReader dat)
	{
		// closes window
		class BasicWindowMonitor extends WindowAdapter
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				Window w = e.getWindow();
				w.setVisible(false);
				w.dispose();
				System.exit(0);
			}
		}
		addWindowListener(new BasicWindowMonitor());

		JPanel p = new JPanel(new GridLayout(0, 1));	// one slider per row
		setTitle(dfn);

		String input;
		try
		{
			while (dat.ready())
			{
				input = dat.readLine();
				input = input.trim().replaceAll("\\s+", " ");
				if (input.equals("")) continue;
				if (input.substring(0,1).equals("#")) continue;
				if (input.substring(0,1).equals("%"))
				{
					jsim.tmpline_devicefile = input;			// saving current device
					break;
				}

				// All seems well, process this line
				String[] tmp = input.split(" ");
				int port = IO.read_integer(tmp[0]);
				mySlider s = new mySlider();
				p.add(s);
				IO.addDevice(port, dfn, s);
			}
		} catch (Exception e)
		{
			System.out.println("problem reading file " + dfn);
			System.out.println(e);
		}

		add(p, BorderLayout.CENTER);
		pack();
		jsim.setLocation(this);								//Controls position of window
		setVisible(true);
	}
}
