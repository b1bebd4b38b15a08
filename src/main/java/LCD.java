import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JFrame;

public class LCD
{
	public static int NUM_COLS;  // Number of columns (characters per line)
	public static int NUM_ROWS;  // Number of rows (2 or 4)
	public static int WIDTH=20;
	public static int HEIGHT=32;
		
	public static AlphaDisplay theDisplay;
	
	public static HashMap<Integer, Integer> mapPort = new HashMap<Integer, Integer>();
	JFrame f = new JFrame();
	
	// Constructor receives the name of the device file
	// then it reads the file and make the devices
	
	public LCD(String dfn, BufferedReader dat) throws IOException
	{
		String input;
		
		try
		{
			while (dat.ready()) 
			{
				// processing input data 
				input = dat.readLine();
				// reading non empty lines which do not begin with comment symbol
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
				int port_data = IO.read_integer(tmp[0]);
				int port_instr = IO.read_integer(tmp[1]);
				String alphaDisplayName = tmp[2];
				String matrixSize = tmp[3];				
				
				if(matrixSize.equals("16x2"))
				{
					// 16 columns, 2 rows LCD
					NUM_ROWS = 2;
					NUM_COLS = 16;
				}
				else if(matrixSize.equals("20x2"))
				{
					// 20 columns, 2 rows LCD
					NUM_ROWS = 2;
					NUM_COLS = 20;
				}
				else if(matrixSize.equals("20x4"))
				{
					// 20 coluns, 4 rows LCD
					NUM_ROWS = 4;
					NUM_COLS = 20;
				}
				else
				{
					System.err.printf("Unknown size %s\n", matrixSize);
					return;
				}

				theDisplay = new AlphaDisplay(alphaDisplayName, NUM_ROWS, NUM_COLS, WIDTH, HEIGHT);
				
				// one register for data, one for instructions
				dRegister register_data = new dRegister("alpha display", port_data, 0, theDisplay);
				dRegister register_instruction = new dRegister("alpha display", port_instr, 1, theDisplay);
				
				IO.addDevice(port_data, "alphadisplay", register_data);
				IO.addDevice(port_instr, "alphadisplay", register_instruction);
    		}
		} catch (Exception e) 
		{
			System.out.println("problem reading file " + dfn + "\n"+e);
			return;
		}
		// Window size follows the character grid: 16x2 gives 10+16*20 = 330 by 30+2*32 = 94.
		f.setSize(10+NUM_COLS*WIDTH, 30+NUM_ROWS*HEIGHT);
		f.add(theDisplay);
		f.setTitle(dfn);
		jsim.setLocation(f);								//Controls position of window
		f.setVisible(true);
	}
	
	// Note: To create and alpha-display, 
	// create a line in the device file as follows:
	// 0xf0000000 0xf0000001 alpha_display 16x2
	// where 0xf0000000 and 0xf0000001 are the data and instruction addresses, 
	// alpha_display is the name,
	// 16x2 is the size (16x2, 20x2 or 20x4)
	public static void main (String[] args) throws IOException
	{
		String teste;
		FileReader fr = new FileReader("display.txt");
		BufferedReader br = new BufferedReader(fr);
		new LCD("lcd", br);
		br.close();
		theDisplay.setValue(0x038);  //comando 0x38   
		theDisplay.setValue(0x038);  //comando 0x38   
		theDisplay.setValue(0x038);  //comando 0x38   
		theDisplay.setValue(0x001);  //comando 0x01   
		theDisplay.setValue(0x00c);  //comando 0x0C
		theDisplay.setValue(0x006);  //comando 0x06
		
        try 
  	    {  
  	       Thread.sleep(500);  
			
			teste = "Valor: 1.235,89";
			for (int i = 0; i < teste.length(); i++) {
				theDisplay.setDataValue(teste.charAt(i));
				Thread.sleep(100);
			}
			teste = "Senha: **";
			theDisplay.setValue(0x0c0);  //comando 0xC0   
			for (int i = 0; i < teste.length(); i++) {
				theDisplay.setDataValue(teste.charAt(i));
				Thread.sleep(100);
			}
			
			Thread.sleep(1000);
			for (int i = 0; i < 40; i++) {
				theDisplay.setValue(0x018);  //comando 0x18
				Thread.sleep(100);
			}
			
			theDisplay.setValue(0x008);  //comando 0x08
			Thread.sleep(100);
			theDisplay.setValue(0x002);  //comando 0x02
			theDisplay.setValue(0x00d);  //comando 0x0d
			teste = "Obrigado";
			Thread.sleep(3000);
			theDisplay.setValue(0x00c);
			Thread.sleep(3000);
  	    }  
  	    catch(Exception e)  
  	    {  
  	       System.out.println(e);  
  	    }
	}
}
