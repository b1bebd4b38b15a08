import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * One button of a Buttons frame. Buttons.actionPerformed sets state on a click and queues
 * int_type; the name, port and Swing buttons are not needed here.
 */
public class myButton
{
	public int type;	// 0 push button, 1 toggle button
	public int state;	// 1 pressed (push) or on (toggle)
	public int int_type;	// interrupt queued on a click, 0 for none

	public myButton(String name, int port, int int_type, JToggleButton t, JButton p, int type)
	{
		this.int_type = int_type;
		this.type = type;
	}

	/* A toggle gives its state; a push button gives 1 once after a press, then 0 */
	public int getValue()
	{
		int v = state;
		if (type == 0)
			state = 0;
		return v;
	}
}
