import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * One seven-segment digit: bits 0-6 light segments a-g, bit 7 the decimal point.
 */
public class SegDisp extends JComponent
{
	private static final Color ON = Color.RED;
	private static final Color OFF = new Color(0x40, 0x00, 0x00);

	// segments a to g as x, y, width, height in the 50x80 digit
	private static final int[][] SEG =
	{
		{ 12, 5, 24, 6 },	// a top
		{ 36, 11, 6, 26 },	// b upper right
		{ 36, 43, 6, 26 },	// c lower right
		{ 12, 69, 24, 6 },	// d bottom
		{ 6, 43, 6, 26 },	// e lower left
		{ 6, 11, 6, 26 },	// f upper left
		{ 12, 37, 24, 6 }	// g middle
	};

	private int value;

	public SegDisp()
	{
		setPreferredSize(new Dimension(50, 80));
	}

	public void setValue(int v)
	{
		value = v;
		repaint();
	}

	@Override
	public void paint(Graphics g)
	{
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int i = 0; i < 7; i++)
		{
			g.setColor(((value >> i) & 1) == 1 ? ON : OFF);
			g.fillRect(SEG[i][0], SEG[i][1], SEG[i][2], SEG[i][3]);
		}
		// decimal point, right of d
		g.setColor((value & 0x80) != 0 ? ON : OFF);
		g.fillOval(43, 69, 6, 6);
	}
}
