import javax.swing.JSlider;

/**
 * One slider of a Sliders frame, range 0-255; getValue() is JSlider's, the position.
 */
public class mySlider extends JSlider
{
	public mySlider()
	{
		super(0, 255, 0);
	}
}
