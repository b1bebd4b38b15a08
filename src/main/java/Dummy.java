/*
 * Reads port and interrupt type from a device file, then creates one myDummy and registers it with
 * IO at that port.
 */
import java.io.BufferedReader;

public class Dummy {
  public static int port;
  public static int  int_type;
  public static myDummy l;
 public Dummy(String devicefile,BufferedReader lnr) {
   String ln = "";
   try {
     while (lnr.ready()) {
       ln = lnr.readLine().trim().replaceAll("\\s+"," ");
       if ( ln.equals("") || ln.substring(0,1).equals("#") ) continue;
         if ( ln.substring(0,1).equals("%") ) { jsim.tmpline_devicefile=ln;
              break;
         }
         String[] out = ln.split(" ");
         // Each data line overwrites the static fields, so the last line wins; with no lines,
         // earlier values remain.
         port = IO.read_integer(out[0]);
         int_type = IO.read_integer(out[1]);
      }
   }
   catch (Exception ex) {
     System.out.println("problem reading file " + devicefile );
     System.out.println(ex);
   }
   l = new myDummy(port,int_type);
   IO.addDevice(port,"Dummy",l);
 }
}
