import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * One bank of up to eight LEDs of mixed colours, leftmost first; the rightmost shows bit 0.
 */
public class MixedLeds extends JPanel
{
	private Leds[] leds;

	/**
	 * Each LED is a single-LED Leds 60x60, which centres its 40x40 icon at (10,10).
	 */
	public MixedLeds(String[] colors)
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		leds = new Leds[colors.length];
		for (int i = 0; i < colors.length; i++)
		{
			leds[i] = new Leds(1, colors[i], 0, 0, 60, 60);
			leds[i].setPreferredSize(new Dimension(60, 60));
			add(leds[i]);
		}
	}

	public void setValue(byte v)
	{
		// Leds with one LED shows the low bit of what it gets
		for (int i = 0; i < leds.length; i++)
			leds[i].setValue(v >> (leds.length - 1 - i));
	}
}
