/*
 * Builds a window of push and toggle buttons from device-file lines and registers each with IO as
 * an input device. The constructor reads label, port, interrupt type and kind per line until a
 * line starting with % hands off to the next device file. actionPerformed finds the clicked
 * button's slot through the static label map, updates its state, and queues its interrupt type if
 * nonzero.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class Buttons extends Frame implements ActionListener {
  myButton theButtons[] = new myButton[20];
  /**
   * Static, so every Buttons window shares these maps; a repeated label or port overwrites the
   * earlier index.
   */
  public static HashMap <String,Integer> mapName = new HashMap<String,Integer>();
  public static HashMap <Integer,Integer> mapPort = new HashMap<Integer,Integer>();

  public Buttons(String devicefile,BufferedReader lnr) {
  class BasicWindowMonitor extends WindowAdapter {
   @Override 
   public void windowClosing(WindowEvent e) {
    Window win = e.getWindow();
    win.setVisible(false);
    win.dispose();
    System.exit(0); 
   }
   } 
 addWindowListener(new BasicWindowMonitor());

 JPanel theButtonPanel = new JPanel();
 theButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

 setTitle(devicefile);

 try {
   String ln;
   int nbuttons=0;
   JToggleButton Tenable = null;
   JButton Penable = null;
   int port,int_type;



     while (lnr.ready()) {
       // Whitespace runs collapse to one space, so the split gives fields name, port, int_type,
       // type.
       ln = lnr.readLine().trim().replaceAll("\\s+"," ");
       // The line is trimmed first, so indented # comments are skipped too.
       if ( ln.equals("") || ln.substring(0,1).equals("#") ) continue;
       if ( ln.substring(0,1).equals("%") ) { 
	   jsim.tmpline_devicefile=ln;  // save for next file
	   break;
	 }
	 String[] out = ln.split(" ");
	 port = IO.read_integer(out[1]);
         int_type = IO.read_integer(out[2]);
	 if ( out[3].equals("T")) {
	   Tenable = new JToggleButton(out[0]);
	   Tenable.addActionListener(this);
	   theButtonPanel.add(Tenable);
	   // The final argument 1 marks a toggle; actionPerformed flips a toggle's state but only sets
	   // a push button's (0) to 1.
	   theButtons[nbuttons] = new myButton(out[0],port,int_type, Tenable,Penable,1);
                         
	   IO.addDevice(port,"tbutton",IO.deviceType.TBUTTON,theButtons[nbuttons]);
	 } else if ( out[3].equals("P")) {
	  Penable = new JButton(out[0]);
          Penable.addActionListener(this);
	  theButtonPanel.add(Penable);
	  theButtons[nbuttons] = new myButton(out[0],port,int_type, Tenable,Penable,0);
	  IO.addDevice(port,"button",IO.deviceType.JBUTTON,theButtons[nbuttons]);
	 } else {
          System.out.println("problem reading file " + devicefile );
	 }
         mapName.put(out[0],nbuttons);
         mapPort.put(port,nbuttons);
	 nbuttons++;
     }
  }
  catch (Exception ex) {
   // Any exception, such as a line with fewer than four fields or an unreadable number, stops
   // reading; buttons added before it remain.
   System.out.println("problem reading file " + devicefile );
  }

  add(theButtonPanel,BorderLayout.CENTER);
  pack();
  Dimension d = getSize();
  if ( d.width < 180 ) {
    d.width = 180;
    setSize(d);
  }
  jsim.setLocation(this);
 }
 
 @Override
 public void actionPerformed(ActionEvent e)
 {
       String s = e.getActionCommand();
       // Swing's action command defaults to the button text, which is the label used as the
       // mapName key.
       int i = mapName.get(s);  // ith button pressed.
       if (theButtons[i].type==0 ) 
          theButtons[i].state=1;
       else 	
          theButtons[i].state = 1 - theButtons[i].state;
       if ( theButtons[i].int_type != 0) {
	  // The contains check keeps at most one pending entry per interrupt type, however often the
	  // button is pressed.
	  if ( !IO.interruptQueue.contains(theButtons[i].int_type) )
	      IO.interruptQueue.offer(theButtons[i].int_type);
       }
 }
}
