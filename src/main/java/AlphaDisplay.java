import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Character LCD run like an HD44780 controller in 2-line mode: 80 bytes of DDRAM as two lines of
 * 40, line 1 at addresses 0x00-0x27 and line 2 at 0x40-0x67. Row r of the glass shows line r%2
 * from position (r/2)*cols, so a 20x4 display starts its rows at 0x00, 0x40, 0x14 and 0x54. A
 * display shift moves the visible window along both lines together.
 */
public class AlphaDisplay extends JComponent
{
	private static final int LINE = 40;	// DDRAM bytes per line
	private static final Color BACK = new Color(0x90, 0xc0, 0x40);
	private static final Color FORE = new Color(0x20, 0x30, 0x10);

	private byte[] ddram = new byte[2 * LINE];
	private int rows, cols, charWidth, charHeight;
	private int cursor;		// address counter, as an index into ddram: line*40 + position
	private int shift;		// display shift: the first visible position of each line
	private boolean increment = true;	// entry mode I/D
	private boolean shiftOnWrite;		// entry mode S
	private boolean displayOn, cursorOn, blinkOn;	// display control D, C, B
	private boolean blinkPhase;		// flipped by the blink timer

	/**
	 * Starts as the HD44780 after power-on: DDRAM all spaces, display off, increment without
	 * shift. The name is not used.
	 */
	public AlphaDisplay(String name, int rows, int cols, int charWidth, int charHeight)
	{
		this.rows = rows;
		this.cols = cols;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
		Arrays.fill(ddram, (byte) ' ');
		// the blinking block alternates with the character every 400 ms
		new Timer(400, e -> { blinkPhase = !blinkPhase; if (blinkOn) repaint(); }).start();
	}

	/* Executes an instruction; the bus is 8 bits wide */
	public void setValue(int v)
	{
		v &= 0xff;
		if ((v & 0x80) != 0)			// set DDRAM address
			cursor = index(v & 0x7f);
		else if ((v & 0x60) != 0)
		{
			// set CGRAM address or function set: custom characters are not kept, and every size
			// LCD makes runs in 2-line mode, so nothing changes
		}
		else if ((v & 0x10) != 0)		// cursor or display shift: S/C bit 3, R/L bit 2
		{
			int d = (v & 0x04) != 0 ? 1 : -1;
			if ((v & 0x08) != 0)
				shift = (shift - d + LINE) % LINE;	// shifting left shows later positions
			else
				move(d);
		}
		else if ((v & 0x08) != 0)		// display on/off, cursor, blink
		{
			displayOn = (v & 0x04) != 0;
			cursorOn = (v & 0x02) != 0;
			blinkOn = (v & 0x01) != 0;
		}
		else if ((v & 0x04) != 0)		// entry mode set
		{
			increment = (v & 0x02) != 0;
			shiftOnWrite = (v & 0x01) != 0;
		}
		else if ((v & 0x02) != 0)		// return home
		{
			cursor = 0;
			shift = 0;
		}
		else if ((v & 0x01) != 0)		// clear display, which also sets increment
		{
			Arrays.fill(ddram, (byte) ' ');
			cursor = 0;
			shift = 0;
			increment = true;
		}
		repaint();
	}

	/* Writes a character at the address and moves it, shifting the display too in S mode */
	public void setDataValue(int v)
	{
		int d = increment ? 1 : -1;
		ddram[cursor] = (byte) v;
		move(d);
		if (shiftOnWrite)
			shift = (shift + d + LINE) % LINE;
		repaint();
	}

	/* The character at the address */
	public int getDataValue()
	{
		return ddram[cursor] & 0xff;
	}

	/* The address counter: 0x00-0x27 on line 1, 0x40-0x67 on line 2 */
	public int getAddress()
	{
		return ((cursor / LINE) << 6) | (cursor % LINE);
	}

	/* Bit 6 selects the line; a position past 0x27, where there is no DDRAM, wraps in the line */
	private int index(int address)
	{
		return ((address & 0x40) != 0 ? LINE : 0) + (address & 0x3f) % LINE;
	}

	/* Moves the address by d; 0x27 is followed by 0x40 and 0x67 by 0x00 */
	private void move(int d)
	{
		cursor = (cursor + d + 2 * LINE) % (2 * LINE);
	}

	@Override
	public void paint(Graphics g)
	{
		g.setColor(BACK);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (!displayOn)
			return;
		g.setColor(FORE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, charHeight * 3 / 4));
		FontMetrics fm = g.getFontMetrics();
		// the character grid is centred in the component
		int x0 = (getWidth() - cols * charWidth) / 2;
		int y0 = (getHeight() - rows * charHeight) / 2;
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
			{
				int i = (r % 2) * LINE + ((r / 2) * cols + c + shift) % LINE;
				int x = x0 + c * charWidth;
				int y = y0 + r * charHeight;
				if (i == cursor && blinkOn && blinkPhase)
					g.fillRect(x + 1, y + 2, charWidth - 2, charHeight - 4);
				else
				{
					String s = String.valueOf((char) (ddram[i] & 0xff));
					g.drawString(s, x + (charWidth - fm.stringWidth(s)) / 2,
							y + (charHeight + fm.getAscent() - fm.getDescent()) / 2);
				}
				if (i == cursor && cursorOn)
					g.fillRect(x + 1, y + charHeight - 4, charWidth - 2, 2);
			}
	}
}
