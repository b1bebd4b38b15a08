import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Keyboard class implements a telephone-like keyboard. Frame window contains 12
 * buttons, one for each digit plus '*' and '#'.
 */

/**
 * Instances of this class allow editions and update of a peripheral named
 * Keyboard. Given that a .dev file is correctly provided holding required data
 * for the peripheral in question.
 */
public class Keyboard extends Frame implements ActionListener
{
	/*
	 * Holds values representing the last character read from Keyboard started as
	 * -1 indicating that no character has been read yet. '*' is stored as 10
	 * and '#' as 11.
	 */
	public int value;
	/*
	 * It is a flag used for Keyboard overrun. If some character is read before
	 * previous one has been read there will be an overrun on the Keyboard
	 */
	public int state;
	/**
	 * Interrupt number queued on a key press. A value of 0 disables interrupts for this keyboard.
	 */
	public int int_type;
	public int port_data, port_state;
	public static final int READY = 0x01;
	public static final int OVERRUN = 0x02;
	public kRegister state_register;
	public kRegister data_register;

	/*
	 * Creates the Keyboard window and its registers from the lines of the
	 * device file
	 */
	public Keyboard(String dfn, BufferedReader dat)
	{
		setSize(200, 200); // window size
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

		JButton b;
		JPanel p;

		p = new JPanel();
		p.setLayout(new GridLayout(4, 3));
		setTitle(dfn);

		// Holds data input read from .dev file
		String input;
		try
		{
			String[] tmp = null;
			value = -1;
			state = 0;

			/* reads Keyboard info from .dev file */
			while (dat.ready())
			{
				input = dat.readLine();
				input = input.trim().replaceAll("\\s+", " ");
				if (input.equals(""))
					continue;
				if (input.substring(0, 1).equals("#"))
					continue;
				if (input.substring(0, 1).equals("%"))
				{
					// saving current device
					jsim.tmpline_devicefile = input;
					break;
				}

				/* All seems well, process this line */
				tmp = input.split(" ");
				// The order fills the 4x3 grid row by row as a telephone keypad.
				String[] labels =
				{
					"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"
				};
				port_data = IO.read_integer(tmp[0]);
				port_state = IO.read_integer(tmp[1]);
				int_type = IO.read_integer(tmp[2]);
				/* 1, 2, 3, 4, 5, 6, 7, 8, 9, *, 0, # */
				for (int i = 0; i < 12; i++)
				{
					b = new JButton(labels[i]);
					b.addActionListener(this);
					p.add(b);
				}
			}
		} catch (Exception e)
		{
			// Any parse error is only printed. The registers below are still created, using
			// whatever port values were set (0 if none).
			System.out.println("problem reading file " + dfn);
		}

		// input string successfully converted to corresponding type
		data_register = new kRegister(dfn, port_data, 0, 0, this);
		state_register = new kRegister(dfn, port_state, int_type, 1, this);
		IO.addDevice(port_data, dfn, data_register); // adds data_register
		IO.addDevice(port_state, dfn, state_register); // adds state_register
		add(p, BorderLayout.CENTER);
		//Position of window
		jsim.setLocation(this);

		setVisible(true);
	}

	/*
	 * Stores the value of the pressed key and, if an interrupt type is set,
	 * queues an interrupt request
	 */
	@Override
	public synchronized void actionPerformed(ActionEvent ae)
	{
		// checks character read from button pressed
		switch ((ae.getActionCommand().charAt(0)))
		{
		case '*':
			value = 10;
			break;
		case '#':
			value = 11;
			break;
		default:
			// Gives 0 to 9 for the digit labels.
			value = Character.getNumericValue(ae.getActionCommand().charAt(0));
			break;
		}
		// a key still pending means an overrun; in any case mark as ready
		if ((state & READY) != 0)
			state |= OVERRUN;
		state |= READY;
		/*
		 * Interrupt request: if int_type is diffrent from zero, and is not a
		 * duplicate interrupt request still not served, a new interrupt is
		 * generated
		 */
		if (int_type != 0 && !IO.interruptQueue.contains(int_type))
		{
			IO.interruptQueue.offer(int_type);
		}
	}

	/* Returns the key value for offset 0, otherwise the state; the state is cleared */
	synchronized byte getValue(int offset)
	{
		/* Value read from Keyboard is no longer available */
		byte tmp = (byte) state;
		state = 0;
		if (offset == 0)
		{
			return (byte) value;
		}
		else
		{
			return tmp;
		}
	}
}
