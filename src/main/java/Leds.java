/*
 * Draws a row of LED images on a white rectangle, each lit or unlit by one bit of a value.
 * setValue copies the low num bits into the LED states and asks for a repaint. paint then draws
 * them with the highest bit on the left. The constructor picks one pair of images from the color
 * string.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class Leds extends JComponent
{
	private boolean[] led= {false, false, false, false, false, false, false, false};

	private int x, y, dx, dy, width, height, num;
	private String color;

	private ImageIcon img_aceso;
	private ImageIcon img_apagado;

	public Leds(int num, String color, int x, int y, int width, int height)
	{
		setOpaque(true);
		this.x = x;
		this.y = y;
		// The span is always divided by eight, whatever num is, so x=10 and width=410 give 50
		// pixels per LED.
		this.dx = (width - x) / 8;
		this.width = width-x;
		this.height = height-y;
		this.num = num;
		this.color = color;
		try
		{
			if(this.color.equals("green"))
			{
				img_aceso = new ImageIcon(getClass().getResource("images/led_aceso_verde.png"));
				img_apagado = new ImageIcon(getClass().getResource("images/led_apagado_verde.png"));
			}
			else if(this.color.equals("yellow"))
			{
				img_aceso = new ImageIcon(getClass().getResource("images/led_aceso_amarelo.png"));
				img_apagado = new ImageIcon(getClass().getResource("images/led_apagado_amarelo.png"));
			}
			else if(this.color.equals("blue")) 
			{
				img_aceso = new ImageIcon(getClass().getResource("images/led_aceso_azul.png"));
				img_apagado = new ImageIcon(getClass().getResource("images/led_apagado_azul.png"));
			}
			else
			{
				img_aceso = new ImageIcon(getClass().getResource("images/led_aceso_verm.png"));
				img_apagado = new ImageIcon(getClass().getResource("images/led_apagado_verm.png"));
			}
		}catch (Exception e) {System.out.println(e);}

	}
	public void setValue(int v)
		{
		// Bit i of v sets led[i], so with num 8, v=0x05 lights led[0] and led[2] and clears the
		// rest. Bits above num are ignored.
		for(int i=0; i<num; i++)
			{
			if((v & 1) == 1)
				led[i] = true;
			else
				led[i] = false;
			v >>= 1;
			}
		repaint();
		}

	@Override
	public void paint(Graphics g)
		{
		super.paint(g);
		g.setColor(Color.WHITE);
		g.fillRect(x, y, width, height);
		for(int i=0; i<num; i++)
			{
			// Slot i from the left shows led[num-i-1], so led[0], the lowest bit, is drawn
			// rightmost.
			if(led[num-i-1])
				{
				img_aceso.paintIcon(this, g, 10+x+dx*i, (height/2)-20);
				}
			else
				{
				img_apagado.paintIcon(this, g, 10+x+dx*i, (height/2)-20);
				}
			}
		}

	public static void main(String[] args)
	{
		int num_leds = 8;
		Leds l = new Leds(num_leds, "red", 0, 0, 400, 80);
		JFrame f = new JFrame();

		f.setSize(50*num_leds, 100);  // dx is 50 for the 400-pixel bank
		f.add(l);
		f.setVisible(true);
	}
}
