/*
 * Runs an interactive ARM simulator from the command line. main reads the options, may open device
 * windows listed in a device file, loads an ELF executable, an interface command map and a command
 * file, and then keeps running the parser over standard input until quit is set. Reader reads one
 * line at a time; Linha and comando pick the command from the kind of its first token and call a
 * cmd_* method. Those methods read or change memory and registers, step or run the shared Machine,
 * and maintain the breakpoint sets, trace counters and the two symbol maps. All shared state is in
 * static fields: when journal_on is set most commands write their own text to journal_writer, and
 * when inJournalFile is set many of them print it too. cmd_load_commands saves the outer readers
 * and puts them back afterwards, so one command file can load another.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.JFrame;

/**
 * Armsim: ARM processor simulator
 */
public class jsim implements jsimConstants {

    /**
     * Printed inside "(v" and ")" by both the banner and Usage, so its trailing space shows just
     * before the closing parenthesis.
     */
    public static final String VERSION = "1.0e ";
    
    /**
     * The one simulated processor that every command works on; its ip field is the program counter
     * that Constant returns for the PC token and that the step and go commands move.
     */
    static public Arm Machine = new Arm();
    /**
     * Name to address map: Constant resolves identifiers through it, and cmd_load's symbol records
     * and the c command fill it.
     */
    static public HashMap<String,Long> UserSymbols = new HashMap(); //simbolo-valor
    /**
     * Address to name map, kept beside UserSymbols by every add and remove below; when two names
     * share one value, the later put wins, so only one name shows for that address.
     */
    static public HashMap<Long,String> UserSymbolsInv = new HashMap(); //valor-simbolo
    /**
     * Trace address to counter; set and remove work on address ranges, and a newly set address
     * starts at 0L.
     */
    static public HashMap<Long,Long> Traces = new HashMap();
    /**
     * Raw sets of Long addresses for execute, write and read breakpoints; a range command adds or
     * removes every byte address from start to end inclusive.
     */
    static public Set XBreaks = new HashSet();
    static public Set WBreaks = new HashSet();
    static public Set RBreaks = new HashSet();
    /**
     * Address at which a repeated d or u goes on; it is set from the return value of display,
     * unassemble and the step commands.
     */
    static public long last_disp=0;  //endereco atual de display
    /**
     * Reader repeats only "d", "u" and "s" on a blank line; most other commands store "" here so
     * that a blank line after them does nothing.
     */
    static public String last_cmd=""; //ultimo comando exec (para repeticao)
    /**
     * Set by the q command and by Reader when standard input ends; main's loop stops once it is
     * true.
     */
    static public boolean quit=false;
    static public int linha=1;
    static public RandomAccessFile arqsaida;
    static public String Ident;
    /**
     * Masks every address after it is increased or decreased, so 0xffffffff + 1 becomes 0 and 0 -
     * 4 becomes 0xfffffffc.
     */
    static public final long MASK_32_BITS = 0xffffffffL;
    /**
     * Number of instructions shown before and after the current one in the full-screen step view;
     * main replaces the default with (terminal height - 8) / 2.
     */
    static public int SHOW_STEP_LINES = 12; //number of lines shown by screen
    /**
     * Reset to false before each step and go command.
     */
    static public boolean stop;
    /**
     * Set to true only around the first Machine.sim() call of each step or go command.
     */
    static public boolean SingleStep = false;
    static public byte zinterrupt_type=-1;
    static public byte yinterrupt_type=-1;
    static public boolean interrupt_pending=false;
    /**
     * journal_on guards every write to journal_writer; journal_filename is only shown by the j and
     * ja status output.
     */
    static public boolean journal_on=false;
    static public String journal_filename="";
    static public File fjournal;
    static public PrintWriter journal_writer;
    /**
     * While a command file runs, this reads the lines that began with "%" in that file.
     */
    static public BufferedReader journal_datareader;
    /**
     * Reader over the command lines of the command file being run; it is saved and put back around
     * nested lc runs.
     */
    static public Reader myreader;
    /**
     * True while a command file runs: many commands then print their own text, and Reader does not
     * set quit when that file ends.
     */
    static public boolean inJournalFile=false;
    /**
     * Set by cmd_show_breaks so that the three listings it calls neither journal nor print their
     * own command, leaving one "b" line.
     */
    static public boolean from_show_breaks=false;
    static public Socorro Help = new Socorro();
    /**
     * Return addresses stored as Integer, pushed by si on a taken branch-and-link and popped by
     * so.
     */
    static public Stack ExecStack = new Stack();
    /**
     * When not empty, main's device loop uses it as the next line instead of reading one, and then
     * clears it.
     */
    static public String tmpline_devicefile="";
    /**
     * Replaced by a new myTerm when -c is given.
     */
    static public myTerm Console = new myTerm(); // the terminal, or with -c the console window
    /**
     * Set by -nw or by a terminal that is too short; the step commands then print a plain "next
     * instruction" line instead of redrawing the screen.
     */
    static public boolean nwflag=false; //option to run without terminal (console only)
    /**
     * Cursor for placing windows: windowX and windowY are where the next frame goes, and
     * windowYmax is the lowest bottom edge of any frame placed so far.
     */
    static public int windowX=0,windowY=20;
    static public int windowYmax=0;

    /**
     * Parser state: token is the last token consumed, and its next links hold any look-ahead
     * already fetched.
     */
    public jsimTokenManager token_source;
    SimpleCharStream jj_input_stream;
    public Token token;
    public Token jj_nt;
    /**
     * Kind of the next token, or -1 when it has not been fetched yet; jj_ntk_f fills it and each
     * consume resets it.
     */
    private int jj_ntk;
    /**
     * Counts consumed tokens; choice points store it in jj_la1 so that a later error can tell
     * which of them were tried at the failing token.
     */
    private int jj_gen;

    public jsim() {
    }

    
    /**
     * Adds a leading '0' when the hex text begins with a letter, so the text written to the
     * journal never begins with a letter: 0xab gives "0ab" and 0x1f stays "1f"; a negative int
     * gives eight digits, so -1 gives "0ffffffff".
     */
    public String myToHexString(int value){
        String resp= Integer.toHexString(value);
        if (Character.isDigit(resp.charAt(0))) 
                return resp;
        else 
                return '0'+resp;
    }

    /**
     * Same rule for long values, used for clock counts and symbol values; 0xc000 gives "0c000".
     */
    public String myLongToHexString(long value){
        String resp= Long.toHexString(value);
        if (Character.isDigit(resp.charAt(0))) 
                return resp;
        else 
                return '0'+resp;
    }
    
    /**
     * Tiles windows from left to right. When the frame would pass the screen's right edge, it
     * starts a new row at windowX 0 and windowY windowYmax. Example on a 1920-pixel screen with
     * 800-pixel frames: x becomes 0, then 800, and the third frame would end at 2400, so it wraps
     * to x 0 below the tallest frame.
     */
    public static void setLocation(JFrame j){
        int width=j.getWidth();
        int height=j.getHeight();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        
       if (windowX+width > d.width) {
            windowX=0;
            windowY=windowYmax;
        }
        j.setLocation(windowX,windowY);
        // Moves the cursor past this frame and lowers windowYmax when this frame reaches further
        // down, so the next row starts below it.
        windowX+=width;
        if (windowY+height > windowYmax) 
            windowYmax=windowY+height;
    }

     /**
      * Same placement for AWT frames; it shares the cursor fields, so JFrame and Frame windows
      * tile together.
      */
     public static void setLocation(Frame j){
        int width=j.getWidth();
        int height=j.getHeight();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        
       if (windowX+width > d.width) {
            windowX=0;
            windowY=windowYmax;
        }
        j.setLocation(windowX,windowY);
        windowX+=width;
        if (windowY+height > windowYmax) 
            windowYmax=windowY+height;
    }

     /**
      * Prints a warning on standard error and lets the caller go on.
      */
     static public void Aviso(String s){
         System.err.println(s);
    }

     /**
      * Closes the journal first, which flushes its buffered text to the file, and then ends the
      * process with status -1.
      */
     static public void ErroFatal(String s){
        System.err.println("erro fatal:" + s);
        if (journal_on)
           journal_writer.close();
        System.exit(-1);
    }


    /**
     * Returns "" when no user symbol has this address.
     */
    static public String UserAddrLookup(long address){

        //return symbol associated with address among user symbols
        
        if (!UserSymbolsInv.containsKey(address))
            return "";
        else
            return (UserSymbolsInv.get(address));
    }

     /**
      * Prints the banner, the message when it is not empty and the usage line, then exits with -1,
      * so it never returns to its caller.
      */
     static public void Usage(String errmsg){
        System.err.println("\narmsim - ARM Simulator (v" + VERSION + ")");
        if (!errmsg.equals(""))
            System.err.println("  " + errmsg);
        System.err.println("\nusage:  armsim  [-nw] [-c] [-l executable_file] [-lc command_file] [-lx interface_file] [-d device_file]");
        System.exit(-1);
    }



    
     /**
      * Puts the bytes together little-endian, with byte i shifted left by 8*i: bytes 0a fb give
      * 0x0a + (0xfb << 8) = 0xfb0a. The & 0xffL stops bytes of 0x80 and above from sign-extending;
      * a file that ends early makes readByte throw EOFException.
      */
     static public long rdword(DataInputStream binary, int bytes) throws IOException { 
        /* read word (file in little-endian format) into variable of simulator  */
        long acc=0;

                for (int i=0; i<bytes; i++) {
                    acc += (binary.readByte() & 0xffL) <<(i*8);
                }

        return acc;

    }

    // reads a command file, splitting data lines (%) from commands, then runs the commands
     static public void cmd_load_commands(String comandospath) throws IOException,BreakException{
        String path;

                BufferedReader fcomandos = null;
                // The path is made absolute against the working directory; a missing file prints a
                // message and returns before anything runs.
                System.out.printf("loading -lc file %s ...\n",comandospath);

                path= (Paths.get(comandospath)).toAbsolutePath().toString();

                File tmpfile=new File(path);
                if (!tmpfile.exists()) {
                    System.out.printf("\ncannot find file %s, flag -lc\n",path);
                    return;
                }

                fcomandos = new BufferedReader(new FileReader(path));

                // The file is split into two temporary files: lines starting with "%" go without
                // the "%" to the data file, "#" lines are dropped, and all other lines go to the
                // command file; deleteOnExit removes both when the JVM exits.
                File tmpdatafile=File.createTempFile("journal","dat");
                File tmpcmdfile=File.createTempFile("journal","cmd");
                tmpdatafile.deleteOnExit();
                tmpcmdfile.deleteOnExit();

                PrintWriter comandos_datawriter = new PrintWriter(new FileWriter(tmpdatafile)); 
                PrintWriter comandos_cmdwriter = new PrintWriter(new FileWriter(tmpcmdfile)); 
                String line_comandos=fcomandos.readLine();
                for (;line_comandos!=null;line_comandos=fcomandos.readLine()) {
                    // readLine removes the line break, and the parser needs it to end each command
                    // with EOL. The added "\n" also keeps substring(0,1) valid on an empty line,
                    // which therefore reaches the parser as a blank line, and Reader treats a
                    // blank line as a repeat of the last d, u or s.
                    line_comandos+="\n";
                    if (line_comandos.substring(0,1).equals("#")) 
                        continue; //ignore
                    if (line_comandos.substring(0,1).equals("%")) //this is data
                        comandos_datawriter.write(line_comandos.substring(1,line_comandos.length()));
                    else
                       comandos_cmdwriter.write(line_comandos);
                }
                fcomandos.close();
                comandos_datawriter.close();
                comandos_cmdwriter.close();

                
            // A command file run by lc from another gives the outer file's readers back when it ends.
            BufferedReader outer_datareader = journal_datareader;
            // These two and outer_datareader are null at the outermost level; they are put back
            // unchanged after the nested run.
            Reader outer_myreader = myreader;
            boolean outer_inJournalFile = inJournalFile;
            FileInputStream fstream1 = new FileInputStream(tmpdatafile.getCanonicalPath());
            DataInputStream binary= new DataInputStream(fstream1); //prepare data-only file

            // Both static readers are swapped in before parsing starts, so any code reading
            // journal_datareader during this run gets this file's "%" lines in order.
            journal_datareader = new BufferedReader(new InputStreamReader(binary)); //note that journal can come from this file
            myreader=new InputStreamReader(new FileInputStream(tmpcmdfile.getCanonicalPath()), "UTF-8");
            // A separate parser over the command lines. Because inJournalFile is true, its Reader
            // returns at the end of the file without setting quit.
            jsim Armcomandos_parser = new jsim(myreader);
            inJournalFile=true;
            // Any Exception from the nested run is dropped, so the restore steps below still run
            // and the outer command file or prompt goes on.
            try{
               Armcomandos_parser.Reader(); //parses and executes the commands
            }
            catch(Exception e) {
            }
            // This file's readers are closed before the outer ones are put back; the order matters
            // because the close goes through the static fields.
            inJournalFile=outer_inJournalFile;
            journal_datareader.close();
            myreader.close();
            journal_datareader=outer_datareader;
            myreader=outer_myreader;
             System.out.println(" done");
}


    // reads a file with commands to build the interface
    static public void cmd_load_xcommands(String xcomandospath) throws IOException,BreakException{
        String path;

       // Each line that is not blank and not a "#" comment must hold at least three words: an id
       // read by IO.read_integer, then two words stored together as the value for that id in
       // IO.mapCmd; any further words are ignored.
       System.out.printf("loading -lx file %s ...",xcomandospath);


                BufferedReader fxcomandos = null;
                path= (Paths.get(xcomandospath)).toAbsolutePath().toString();
                File tmpfile=new File(path);
                if (!tmpfile.exists()) {
                    System.out.printf("\ncannot find file %s, flag -lx\n",path);
                    return;
                }

                fxcomandos = new BufferedReader(new FileReader(path));
                String line_xcomandos=fxcomandos.readLine();
                for (;line_xcomandos!=null;line_xcomandos=fxcomandos.readLine()) {
                    line_xcomandos=line_xcomandos.trim();
                    // Runs of whitespace become one space before the split: "5   btn   on" becomes
                    // "5 btn on", which stores "btn on" under the id read from "5".
                    line_xcomandos=line_xcomandos.replaceAll("\\s+"," ");
                    if (line_xcomandos.equals("")) continue;
                    if (line_xcomandos.substring(0,1).equals("#")) continue; //ignore
                    String[] tmpstr=line_xcomandos.split(" ");
                    long tmpid=IO.read_integer(tmpstr[0]);
                    IO.mapCmd.put(tmpid,tmpstr[1]+" "+tmpstr[2]);
                }
                fxcomandos.close();
             System.out.println(" done");
}

    
    
    // memory loader

    static public  void cmd_load(String filename) throws IOException, BreakException {
        // Scratch buffer for one symbol name in the symbol records.
        byte bloco[] = new byte[200];

        if (journal_on) 
            journal_writer.write("l "+filename+"\n");
        System.out.printf("loading -l file %s ...",filename);
        Path path = Paths.get(filename);
        if (!(new File(path.toAbsolutePath().toString())).exists()) {
            System.out.println("\ncannot find file\n");
            return;
        }

        // Format: a 2-byte little-endian tag, then records that each start with a type byte. Types
        // 1 and 2 are memory blocks (4-byte size, 4-byte address, then size bytes stored at
        // consecutive addresses). Type 3 is a symbol table that runs to the end of the file.
        DataInputStream binary= new DataInputStream(new BufferedInputStream(new FileInputStream(filename)));
        try {
        long b_id=rdword(binary, 2);  //2 bytes   
        
        // On a wrong tag it prints the tag in hex and returns; the finally block still closes the
        // stream.
        if (b_id != 0xfb0a) {
                System.out.printf("wrong file type: %x\n",b_id);
                return;
        }

        // available() > 0 on the buffered stream serves as the end-of-data test between records.
        while (binary.available() > 0) {
            int x=binary.readByte();

            switch (x) {

            case 1:
            case 2:
                long sz=rdword(binary, 4);
                long addr=rdword(binary, 4);
                while (sz > 0) {
                    byte c=binary.readByte();
                    Memory.dowritebyte(addr, c);
                    // Block addresses wrap at 32 bits: a 2-byte block at 0xffffffff writes
                    // 0xffffffff and then 0.
                    addr=(addr+1)&MASK_32_BITS;  //address in hex, limited to 32 bits
                    sz--;
                }
                       break;
            case 3: //read symbol table
                while(binary.available() > 0){
                    // Each symbol entry is one unsigned length byte, that many name bytes, then a
                    // 4-byte little-endian value.
                    int len = binary.readByte()&0xff;
                    int tmp;
                    // The buffer is cleared for every entry so that bytes from a longer earlier
                    // name do not follow a shorter one; trim then removes the zero characters,
                    // since it strips characters up to U+0020 from both ends.
                    for (tmp=0;tmp<bloco.length;tmp++) bloco[tmp]=0; //clear
                    tmp=binary.read(bloco,0,len); //read symbol size chars 
                    bloco[tmp]=0; //terminate string
                    String sym=(new String(bloco)).trim();
                    long value=rdword(binary, 4);
                    // A repeated name replaces the earlier value, and the inverse map gets value
                    // to name, so the last name loaded for an address is the one shown.
                    UserSymbols.put(sym,value);
                    UserSymbolsInv.put(value,sym);
                }
                break;
            default:
                // An unknown type byte only prints this message; the loop then reads the next byte
                // as another type byte.
                System.out.println("unexpected file content");
            }
        }
            System.out.println(" done");        
        } finally { binary.close(); }
    }

    //ELF file
    static public  void cmd_load_elf(String filename) throws IOException, BreakException { 
        if (journal_on) 
            journal_writer.write("l "+filename+"\n");
        // In a command-file run the command prints itself before loading.
        if (inJournalFile) 
            System.out.printf("l %s\n",filename);
        System.out.printf("loading -l file %s ...",filename);
        Path path = Paths.get(filename);
        if (!(new File(path.toAbsolutePath().toString())).exists()) {
            System.out.println("\ncannot find file\n");
            return;
        }
        // Machine is reset only after the file is found, so a missing file leaves the current
        // machine state as it was.
        Machine.reset();
        try{
            ELF elf=new ELF(filename);
            ELF.load(elf);
            System.out.println(" done");
        }
        catch(Exception e){System.out.println(e);}
    }
    
    
    
    
    static public void main(String args[]) throws IOException, ParseException, TokenMgrError { 
        
        String boot="";
        String cmds="",elf="",devices="",xcmds="";
        // Index of the next argument; options are read while arguments start with "-".
        int i=0;
              
      // An option that needs a file name takes the next argument; when none is left, Usage prints
      // the message and exits.
      while(i < args.length && args[i].startsWith("-")) { /* opcoes de linha de comandos */
                String arg=args[i++];

                // use this type of check for arguments that require arguments
                if (arg.equals("-l")) {
                    if (i < (args.length))
                        elf = args[i++];
                    else
                        Usage("\nErro: -l requer um nome de arquivo");

                }
                
                else if (arg.equals("-lc")) {
                    if (i < (args.length))
                        cmds = args[i++];
                    else
                        Usage("\nErro: -lc requer um nome de arquivo");
                }

                else if (arg.equals("-lx")) {
                    if (i < (args.length))
                        xcmds = args[i++];
                    else
                        Usage("\nErro: -lx requer um nome de arquivo");
                }
                
                else if (arg.equals("-h")) Usage("");

                else if (arg.equals("-nw")) nwflag=true; //console only

                else if (arg.equals("-c")) {             //console (terminal) to screen
                    // -c replaces the Console with a new terminal object and opens its window.
                    Console = new myTerm();
                    myTerm.createAndShowGUI();
                }

                else if (arg.equals("-d")) {
                    if (i < (args.length))
                        devices = args[i++];
                    else
                        Usage("\nErro: - requer um nome de arquivo");
                }

                else if (arg.equals("-h") || arg.equals("--help")) Usage("\n");

                else // a real bad option...
                        Usage("\nErro: - argumento incorreto");
            }
            
            // Any argument left after the options, such as a bare file name, makes Usage print the
            // help and exit.
            if (i != (args.length)) Usage("");

        System.out.println("\narmsim - ARM simulator(v" + VERSION +")");
        System.out.println("J. Doe/Example-Institute\n");
        // The terminal height sets the step view: 40 rows give (40-8)/2 = 16 lines. Below 24 rows
        // the result is under 8, e.g. 23 gives 15/2 = 7, and the simulator falls back to -nw.
        if (!nwflag) { //gets size of window
            SttySupport sttyer=new SttySupport();
            SHOW_STEP_LINES=(sttyer.getTerminalHeight()-8)/2; //number of lines that fit the single step command window
            if (SHOW_STEP_LINES < 8) {
            System.out.println("number of lines in terminal too low, reverting to -nw");
            nwflag=true;
            }
        }

        // A device file that is missing is fatal. Blank lines, "#" lines and lines not starting
        // with "%" are skipped; each "%name data" line creates a device, and its constructor gets
        // finput positioned just after that line.
        if (!devices.equals("")) {
             Path path = Paths.get(devices);
            if (!(new File(path.toAbsolutePath().toString())).exists()) 
              ErroFatal("file not found: "+devices);
            
            String dev;
            String devdata;
            BufferedReader finput=new BufferedReader(new FileReader(devices));
            String line="";
            
            // Runs while the reader has more input or a line is waiting in tmpline_devicefile.
            while (finput.ready() || !tmpline_devicefile.equals("")) {
                if (tmpline_devicefile.equals("")) 
                    line=finput.readLine(); //use first
                else {
                    line=tmpline_devicefile;
                    tmpline_devicefile="";
                }
                line=line.trim();
                line=line.replaceAll("\\s+"," "); //remove repeated spaces
                if (line.equals("")) continue; //ignore blank line
                if (line.substring(0,1).equals("#")) continue; //ignore
                if (!(line.substring(0,1).equals("%"))) continue; //ignore - not a device
                // "%leds 8" gives dev "leds" and devdata "8"; "%timer" has no second word, so the
                // exception path takes the whole rest, "timer", as dev and uses an empty devdata.
                try{
                String[] tmpstr=line.split(" ");
                dev=tmpstr[0].substring(1,tmpstr[0].length());
                devdata=tmpstr[1];
                }
                catch(Exception e) { dev= line.substring(1,line.length()); devdata="";}
                
                // Device names are matched exactly; any other name is fatal. Buttons is the only
                // device made visible here.
                if (dev.equals("buttons"))
                     (new Buttons(devdata,finput)).setVisible(true);
                else if (dev.equals("leds"))
                        new MixedLedArray(devdata,finput);
                else if (dev.equals("7segs"))
                        new SegmentDisplay(devdata,finput);
                else if (dev.equals("lcd"))
                        new LCD(devdata,finput);
                else if (dev.equals("keyboard"))
                        new Keyboard(devdata,finput);
               else if (dev.equals("slider"))
                        new Sliders(devdata,finput);
               else if (dev.equals("timer"))
                       new Timers(devdata,finput);
               else if (dev.equals("logger"))
                       new Logger(devdata,finput);
               else if (dev.equals("dummy"))
                       new Dummy(devdata,finput);
               else
                  ErroFatal("unknown device: "+dev);
            }
        }

        
        try{
            // Installs a Ctrl-C handler; if that fails, the exception is printed and the process
            // exits.
            DiagSignalHandler.install("INT");    // handle CTRL-C
        }
        catch(Exception e) {System.out.print(e); System.exit(-1); }

        // One parser over standard input, reset with ReInit on each pass of the loop below.
        jsim Armsim_parser = new jsim(System.in); // prepare parser

        if (!boot.equals("")) {
            try{cmd_load(boot);} 
            catch(BreakException e){System.out.println(e);}        // loads boot file
        }

        // Loading order: executable first, then the interface map, then the command file, so
        // commands in the -lc file run after the memory and the symbols are loaded.
        if (!elf.equals("")) {
            try{cmd_load_elf(elf);} 
            catch(BreakException e){System.out.println(e);}        // loads ELF file
        }

        if (!xcmds.equals("")) { //xcommands - builds GUI interface
            try{cmd_load_xcommands(xcmds);} 
            catch(BreakException e){System.out.println(e);}        
        }

        if (!cmds.equals("")) {
            try{cmd_load_commands(cmds);} 
            catch(BreakException e){System.out.println(e);}        // loads command file
        }

                    
        // Reader returns when input ends (setting quit) or after it catches an error; the loop
        // then resets the parser on System.in and goes on until quit is true.
        while(!quit) {  
             Armsim_parser.ReInit(System.in);
            
           try{
               Armsim_parser.Reader(); //reads and executes command lines
            }
            catch(Exception e) { }
        }
        // Closing the journal flushes its text to the file before the program ends.
        if (journal_on) journal_writer.close();
        System.out.println();
    }



// command loop: reads and executes lines until end of input
 final public void Reader() throws ParseException, IOException {

        // Set from Linha: 1 when the line held a command, 0 when it was blank.
        int tmplret=0; //0 when the line held no command
       System.out.print("armsim> ");
      try {
        while (true) {
          // The listed kinds are those that can start a line; EOL alone is a blank line. jj_ntk
          // holds the kind of the next token, fetched lazily by jj_ntk_f.
          switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
          case PC:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 26:
          case 27:
          case 28:
          case 29:
          case 30:
          case 31:
          case 33:
          case 34:
          case 35:
          case 36:
          case 37:
          case 38:
          case 39:
          case 40:
          case 41:
          case 42:
          case 43:
          case 44:
          case 45:
          case 46:
          case HEXCONSTANT:
          case IDENTIFIER:
          case DECIMALCONSTANT:
          case EOL:{
            tmplret = Linha();
            // Each command must be followed by the end of its line; extra tokens make this throw,
            // which is caught below.
            jj_consume_token(EOL);
             // The q command ends the process at once with status 0, after closing the journal so
             // that its text is saved.
             if (quit) {
                 if (journal_on) 
                    journal_writer.close();
                 System.out.println();
                 System.exit(0);
             }
            if (tmplret == 0) {//empty line repeats the last command
                 // A blank line continues from last_disp: d shows the next 128 bytes, u the next
                 // 16 instructions, and s steps again from the current pc.
                 if (last_cmd.equals("d")) last_disp=cmd_display(last_disp,128);
                 else if (last_cmd.equals("u")) last_disp=cmd_unassemble(last_disp,16);
                 else if (last_cmd.equals("s")) { last_disp=cmd_single_step(Machine.ip);
                 }
             }
             System.out.print("armsim> ");
            break;
          }
          default:
            // Marks this choice point at the current jj_gen so that an error report lists the
            // tokens that could start a line.
            jj_la1[0] = jj_gen;
            // Only the end-of-input token (kind 0) gets past here; any other kind throws and is
            // caught below.
            jj_consume_token(0);
            // Reaching the end of standard input ends the program; reaching the end of a command
            // file only returns to cmd_load_commands.
            if (!inJournalFile) quit=true;
            return;
          }
        }
      } 
      catch (Exception e) {
                         // Any error, including a parse error on a malformed line, prints ??? and
                         // clears last_cmd so that the next blank line repeats nothing. Reader
                         // then returns, so in a command file the remaining lines are skipped.
                         System.err.println("???");
                            last_cmd="";
      }
  }

  final public int Linha() throws ParseException, IOException, BreakException {
    // Returns 1 after running a command and 0 when the line starts with anything else, such as
    // EOL.
    int tmplret=0;
      switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
      case PC:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case HEXCONSTANT:
      case IDENTIFIER:
      case DECIMALCONSTANT:{
        comando();
                 tmplret=1;
        break;
        }
      default:
        // Marks this choice point so a later error can report which kinds could begin a command.
        jj_la1[1] = jj_gen;
        ;
      }
    {if (true) return tmplret;}
    throw new Error("Missing return statement in function");
  }

  final public void comando() throws ParseException, IOException,BreakException {
    long ad1,ad2,val;
    // -1 means "operand not given" for every optional address, length and value below.
    ad1 = ad2 = val = -1;
    // A new Token has a null image, so a null image below means the optional token did not appear.
    Token tk =new Token();
    Token omitir=new Token();
    Token Osym = new Token();
    String S;
    long v1,v2;

      switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
      case PC:
      case HEXCONSTANT:
      case IDENTIFIER:
      // Arithmetic line: "100 + 20" with hex constants prints 120. The sum is printed as 64-bit
      // hex, so 1 - 2 prints ffffffffffffffff.
      case DECIMALCONSTANT:{ //arithmetic: constant +/- constant
        v1=Constant();
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PLUS:{
          Osym = jj_consume_token(PLUS);
          break;
          }
        case MINUS:{
          Osym = jj_consume_token(MINUS);
          break;
          }
        default:
          jj_la1[2] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
        v2=Constant();
       if (Osym.image.equals("+"))
                   System.out.printf("%x\n",v1+v2);
             else
                   System.out.printf("%x\n",v1-v2);
         last_cmd="";
        break;
        }
      case 6:{ //memory display
        jj_consume_token(6);
        ad1 = Constant();
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
                ad2 = Constant();
                break;
                }
        default:
          jj_la1[12] = jj_gen;
          ;
        }
                   // d without a length shows 128 bytes, i.e. eight rows of 16.
                   if (ad2 == -1) ad2=128; //default length
                 last_disp=cmd_display(ad1,ad2);
                 last_cmd="d"; //comando de display
                break;
                }
      case 7:{ //fill bytes
        jj_consume_token(7);
           // Java evaluates arguments from left to right, so the three Constant() calls read
           // start, end and value in that order.
           cmd_fill(true,Constant(),Constant(),Constant());
           last_cmd="";           
                  break;
                  }
      case 8:{ //fill words
        jj_consume_token(8);
           cmd_fill(false,Constant(),Constant(),Constant());
           last_cmd="";           
                  break;
                  }
      case 9:{ //inspect bytes
        jj_consume_token(9);
                   // "i" is stored but Reader does not repeat it on a blank line.
                   last_disp=cmd_inspect(true,Constant());
                 last_cmd="i";           
        break;
        }
      case 10:{ //inspect words
        jj_consume_token(10);
                 last_disp=cmd_inspect(false,Constant());
                 last_cmd="iw"; //comando de inspect
                break;
                }
      // The file name may lex as either an identifier or a filename token.
      case 11:{ //load executable
        jj_consume_token(11);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case IDENTIFIER:{
                    tk = jj_consume_token(IDENTIFIER);
                    break;
                    }
        case FILENAME:{
          tk = jj_consume_token(FILENAME);
          break;
          }
        default:
          jj_la1[14] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
                   if (journal_on) {
                       journal_writer.write("l "+tk.image+"\n");
                   }
                    if (inJournalFile) {
                    System.out.print("l "+tk.image+"\n");
                    }
                    cmd_load_elf(tk.image);
                    last_cmd="";
                break;
                }
      case 12:{ //register display/inspection
        jj_consume_token(12);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case REGISTER:{
          tk = jj_consume_token(REGISTER);
                        break;
                        }
        default:
          jj_la1[18] = jj_gen;
          ;
        }
        // With no register named, all registers are shown; that path returns before the "r name"
        // journal line, and cmd_show_registers writes its own "r".
        if (tk.image == null) {
             cmd_show_registers(true);
             return;
        }
        else
              S  = tk.image;

               if (journal_on) 
                   journal_writer.write("r "+S+"\n");
               if (inJournalFile) 
               System.out.print("r "+S+"\n");
              
              // pc, sp, fp and lr map to register indexes 15, 13, 11 and 14; pc goes to the
              // handler that also updates Machine.ip.
              if (S.equals("pc") ) 
                cmd_inspect_register_ip();
              else if (S.equals("sp") ) 
                cmd_inspect_register(13);
              else if (S.equals("fp") ) 
                cmd_inspect_register(11);
              else if (S.equals("lr") ) 
                cmd_inspect_register(14);
              else if (!S.equals("")) {
                  // Any other register name is its first character followed by a decimal number:
                  // "r3" gives 3, and "r15" is handled like pc.
                  int tmp=Integer.valueOf(S.substring(1));
                  if (tmp == 15) 
                      cmd_inspect_register_ip();
                  else
                      cmd_inspect_register(tmp );
              }
              last_cmd="";  //no repetition
                 break;
        }
      case 13:{ //symbol management
        jj_consume_token(13);
               switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
               case REMOVE:{
                 omitir = jj_consume_token(REMOVE);
                 break;
                 }
               default:
                 jj_la1[19] = jj_gen;
                 ;
               }
               switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
               case IDENTIFIER:{
                 Osym = jj_consume_token(IDENTIFIER);
                 break;
                 }
               default:
                 jj_la1[20] = jj_gen;
                 ;
               }
               switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
               case HEXCONSTANT:{
                 // Only a hex constant is accepted as the value of a symbol.
                 val = ConstantHex();
                 break;
                 }
               default:
                 jj_la1[21] = jj_gen;
                 ;
               }
        // After this call omitir is non-null when a dash came either before or after the operands.
        omitir = trailingDash(omitir);
                // Accepted forms: c, c name, c name hex, c name -, and c -, where the dash is
                // the REMOVE token (written as "-" in the journal). Any other mix prints ???.
                if ((Osym.image == null) && (val==-1) && (omitir.image == null))  cmd_show_symbols();
                else if (Osym.image != null && val==(-1) && omitir.image == null ) cmd_show_symbol(Osym.image);
                else if (Osym.image != null && val!=(-1) && omitir.image == null)  cmd_add_symbol(Osym.image,val);
                else if (Osym.image != null && val==(-1) && omitir.image != null ) cmd_remove_symbol(Osym.image);
                else if (Osym.image == null && val==(-1) && omitir.image != null )  cmd_remove_symbols();
                else System.out.println("???");
                last_cmd=""; //no repetition
                break;
        }
      case 14:{ //list all breakpoints
        jj_consume_token(14);
        cmd_show_breaks();
                last_cmd="";
        break;
        }
      // Execute breakpoints: bx lists them, bx a sets one address, bx a b sets the range, a dash
      // before or after the addresses removes them, and bx - clears them all.
      case 15:{ //execution breakpoints
        jj_consume_token(15);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case REMOVE:{
          omitir = jj_consume_token(REMOVE);
          break;
          }
        default:
          jj_la1[9] = jj_gen;
          ;
        }
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
                 ad1 = Constant();
                  switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
                  case PC:
                  case HEXCONSTANT:
                  case IDENTIFIER:
                  case DECIMALCONSTANT:{
                    ad2 = Constant();
                    break;
                    }
                  default:
                    jj_la1[10] = jj_gen;
                    ;
                  }
                break;
                }
        default:
          jj_la1[11] = jj_gen;
          ;
        }
        omitir = trailingDash(omitir);
                // ad2 stays -1 when only one address was given; the set and remove methods then
                // handle just ad1.
                if ((ad1 == -1) && (ad2==-1) && (omitir.image == null))  cmd_show_xbreaks();
                else if (ad1 != (-1) && omitir.image == null ) cmd_set_xbreak(ad1,ad2);
                else if (ad1 != (-1) && omitir.image != null)  cmd_remove_xbreak(ad1,ad2);
                else if (ad1 == (-1) && omitir.image != null ) cmd_remove_xbreaks();
                else System.out.println("???");
                last_cmd="";
                break;
        }
      // Read breakpoints: same forms and same decision table as bx.
      case 16:{ //read breakpoints
        jj_consume_token(16);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case REMOVE:{
          omitir = jj_consume_token(REMOVE);
          break;
          }
        default:
          jj_la1[3] = jj_gen;
          ;
        }
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
                 ad1 = Constant();
                  switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
                  case PC:
                  case HEXCONSTANT:
                  case IDENTIFIER:
                  case DECIMALCONSTANT:{
                    ad2 = Constant();
                    break;
                    }
                  default:
                    jj_la1[4] = jj_gen;
                    ;
                  }
                break;
                }
        default:
          jj_la1[5] = jj_gen;
          ;
        }
        omitir = trailingDash(omitir);
                if ((ad1 == -1) && (ad2==-1) && (omitir.image == null))  cmd_show_rbreaks();
                else if (ad1 != (-1) && omitir.image == null ) cmd_set_rbreak(ad1,ad2);
                else if (ad1 != (-1) && omitir.image != null)  cmd_remove_rbreak(ad1,ad2);
                else if (ad1 == (-1) && omitir.image != null ) cmd_remove_rbreaks();
                else System.out.println("???");
                last_cmd="";
                break;
        }
      // Write breakpoints: same forms and same decision table as bx.
      case 17:{ //write breakpoints
        jj_consume_token(17);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case REMOVE:{
          omitir = jj_consume_token(REMOVE);
          break;
          }
        default:
          jj_la1[6] = jj_gen;
          ;
        }
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
                 ad1 = Constant();
                  switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
                  case PC:
                  case HEXCONSTANT:
                  case IDENTIFIER:
                  case DECIMALCONSTANT:{
                    ad2 = Constant();
                    break;
                    }
                  default:
                    jj_la1[7] = jj_gen;
                    ;
                  }
                break;
                }
        default:
          jj_la1[8] = jj_gen;
          ;
        }
        omitir = trailingDash(omitir);
                if ((ad1 == -1) && (ad2==-1) && (omitir.image == null))  cmd_show_wbreaks();
                else if (ad1 != (-1) && omitir.image == null ) cmd_set_wbreak(ad1,ad2);
                else if (ad1 != (-1) && omitir.image != null)  cmd_remove_wbreak(ad1,ad2);
                else if (ad1 == (-1) && omitir.image != null ) cmd_remove_wbreaks();
                else System.out.println("???");
                last_cmd="";
                break;
        }
      case 18:{ //quit
        jj_consume_token(18);
           // Only sets the flag; Reader exits after it consumes the end of the line.
           quit=true;
                break;
        }
      case 19:{ //single step
        jj_consume_token(19);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
          ad1 = Constant();
          break;
          }
        default:
          jj_la1[27] = jj_gen;
          ;
        }
                 // Without an address, stepping starts from the current pc; "s" lets a blank line
                 // step again.
                 last_disp = cmd_single_step(ad1);
                 last_cmd="s";  //repete com <cr>
                break;
        }
      case 20:{ //step in
        jj_consume_token(20);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
          ad1 = Constant();
          break;
          }
        default:
          jj_la1[28] = jj_gen;
          ;
        }
                 // si steps into calls and records return addresses for a later so.
                 last_disp = cmd_single_step_in(ad1);
                 last_cmd="s";  //repete com <cr>
                break;
        }
      case 21:{ //step out
        jj_consume_token(21);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
          ad1 = Constant();
          break;
          }
        default:
          jj_la1[29] = jj_gen;
          ;
        }
                 // so runs until a return address pushed by si is reached.
                 last_disp = cmd_single_step_out(ad1);
                 last_cmd="s";  //repete com <cr>
                break;
        }
      case 22:{ //unassemble
        jj_consume_token(22);
         ad1 = Constant();
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
                 ad2 = Constant();
                break;
                }
        default:
          jj_la1[26] = jj_gen;
          ;
        }
               // u without a count disassembles 16 instructions.
               if (ad2 == -1) ad2=16; //default instruction lines
                 last_disp=cmd_unassemble(ad1,ad2);
                 last_cmd="u";
                break;
        }
      case 23:{ //clock
        jj_consume_token(23);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
                 ad1 = Constant();
            break;
            }
        default:
          jj_la1[13] = jj_gen;
          ;
        }
                 // Without an operand the cycle count is printed; with one, the count is set to
                 // it.
                 cmd_clock(ad1);
                         last_cmd=""; //no repetition
                break;
        }
      // Trace points: same forms and same decision table as bx, applied to the Traces counters.
      case 24:{ //trace points
        jj_consume_token(24);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case REMOVE:{
          omitir = jj_consume_token(REMOVE);
          break;
          }
        default:
          jj_la1[32] = jj_gen;
          ;
        }
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:
        case HEXCONSTANT:
        case IDENTIFIER:
        case DECIMALCONSTANT:{
                 ad1 = Constant();
                  switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
                  case PC:
                  case HEXCONSTANT:
                  case IDENTIFIER:
                  case DECIMALCONSTANT:{
                    ad2 = Constant();
                    break;
                    }
                  default:
                    jj_la1[33] = jj_gen;
                    ;
                  }
                break;
                }
        default:
          jj_la1[34] = jj_gen;
          ;
        }
        omitir = trailingDash(omitir);
                if ((ad1 == -1) && (ad2==-1) && (omitir.image == null))  cmd_show_traces();
                else if (ad1 != (-1) && omitir.image == null ) cmd_set_trace(ad1,ad2);
                else if (ad1 != (-1) && omitir.image != null)  cmd_remove_trace(ad1,ad2);
                else if (ad1 == (-1) && omitir.image != null ) cmd_remove_traces();
                else System.out.println("???");
                last_cmd="";
                break;
        }
      // g runs from the current pc, g a first sets the pc to a, and g a b also stops when the pc
      // reaches b.
      case 25:{ //go
        jj_consume_token(25);
           switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
           case PC:
           case HEXCONSTANT:
           case IDENTIFIER:
           case DECIMALCONSTANT:{
             ad1 = Constant();
            switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
            case PC:
            case HEXCONSTANT:
            case IDENTIFIER:
            case DECIMALCONSTANT:{
              ad2 = Constant();
              break;
              }
            default:
              jj_la1[30] = jj_gen;
              ;
            }
             break;
             }
           default:
             jj_la1[31] = jj_gen;
             ;
           }
                 // cmd_go returns the address it started from, which becomes last_disp.
                 last_disp = cmd_go(ad1,ad2);
                 last_cmd=""; //no repetition
                break;
        }
      case 26:{ //journal
        jj_consume_token(26);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case REMOVE:
        case FILENAME:{
         switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
            case REMOVE:{
                   omitir = jj_consume_token(REMOVE);
                   break;
                   }
                case FILENAME:{
                    tk = jj_consume_token(FILENAME);
                    break;
                    }
                default:
                  jj_la1[22] = jj_gen;
                  jj_consume_token(-1);
                  throw new ParseException();
            }
            break;
        }
        default:
          jj_la1[23] = jj_gen;
          ;
        }
                     // j file starts a new journal and truncates the file, j - stops journaling,
                     // and j alone prints the current state.
                     if (tk.image != null) { /* journal install */
                    cmd_journal_install(tk.image);
                    }
                       else if (omitir.image != null) cmd_journal_uninstall();
                       else if (journal_on) 
                             System.out.println("journalling to file "+journal_filename);
                             else
                             System.out.println("not journalling");
                    last_cmd="";
                break;
        }
      // ja works like j, except that a named file is opened for appending.
      case 27:{ //journal, appending
        jj_consume_token(27);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case REMOVE:
        case FILENAME:{
         switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
            case REMOVE:{
                   omitir = jj_consume_token(REMOVE);
                   break;
                   }
                case FILENAME:{
                    tk = jj_consume_token(FILENAME);
                    break;
                    }
                default:
                  jj_la1[24] = jj_gen;
                  jj_consume_token(-1);
                  throw new ParseException();
            }
            break;
        }
        default:
          jj_la1[25] = jj_gen;
          ;
        }
                     if (tk.image != null) { /* journal install */
                    cmd_journal_append_install(tk.image);
                    }
                       else if (omitir.image != null) cmd_journal_uninstall();
                       else if (journal_on) 
                             System.out.println("journalling to file "+journal_filename);
                             else
                             System.out.println("not journalling");
                    last_cmd="";
                break;
        }
      case 28:{ //load command file
        jj_consume_token(28);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case IDENTIFIER:{
          tk = jj_consume_token(IDENTIFIER);
                     break;
                     }
        case FILENAME:{
          tk = jj_consume_token(FILENAME);
                     break;
                     }
        default:
          jj_la1[15] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
                   // Writes "lc name" to the journal, then runs the file; each command inside it
                   // also journals itself.
                   if (journal_on) 
                         journal_writer.write("lc "+tk.image+"\n");
                    if (inJournalFile) 
                    System.out.print("lc "+tk.image+"\n");
                    cmd_load_commands(tk.image); //opens file and starts command interpretation
                    last_cmd="";
                break;
        }
      case 29:{ //load interface command file
        jj_consume_token(29);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case IDENTIFIER:{
          tk = jj_consume_token(IDENTIFIER);
                     break;
                     }
        case FILENAME:{
          tk = jj_consume_token(FILENAME);
                     break;
                     }
        default:
          jj_la1[16] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
                   if (journal_on) 
                         journal_writer.write("lx "+tk.image+"\n");
                    cmd_load_xcommands(tk.image); //open file and construct  interface
                    last_cmd="";
                break;
        }
      case 30:{ //processor mode
        jj_consume_token(30);
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case IDENTIFIER:{
          tk = jj_consume_token(IDENTIFIER);
                      break;
                      }
        default:
          jj_la1[17] = jj_gen;
          ;
        }
               // Journals and prints "m" or "m name"; with a name the mode is set, without one it
               // is shown.
               if (journal_on) 
                   journal_writer.write(tk.image == null ? "m\n" : "m "+tk.image+"\n");
               if (inJournalFile) 
               System.out.print(tk.image == null ? "m\n" : "m "+tk.image+"\n");
      
                  if (tk.image == null) cmd_show_mode();
                 else cmd_set_mode(tk.image);
                 last_cmd="";
                break;
        }
      case 31:{ //show all registers
        jj_consume_token(31);
               if (journal_on) 
                   journal_writer.write("x\n");
               if (inJournalFile) 
               System.out.print("x\n");
        // Shows every register, as r with no operand does, but without changing last_cmd.
        cmd_show_registers(true);
        break;
        }
      case 33:{
        jj_consume_token(33);
        // The kinds from 33 to 46 each print one help text and clear last_cmd.
        Help.helpall();
                 last_cmd="";
        break;
        }
      case 34:{
        jj_consume_token(34);
        Help.helpb();
                 last_cmd="";
        break;
        }
      case 35:{
        jj_consume_token(35);
        Help.helpc();
                 last_cmd="";
        break;
        }
      case 36:{
        jj_consume_token(36);
        Help.helpd();
                 last_cmd="";
        break;
        }
      case 37:{
        jj_consume_token(37);
        Help.helpf();
                 last_cmd="";
        break;
        }
      case 38:{
        jj_consume_token(38);
        Help.helpg();
                 last_cmd="";
        break;
        }
      case 39:{
        jj_consume_token(39);
        Help.helpi();
                 last_cmd="";
        break;
        }
      case 40:{
        jj_consume_token(40);
        Help.helpj();
                 last_cmd="";
        break;
        }
      case 41:{
        jj_consume_token(41);
        Help.helpk();
                 last_cmd="";
        break;
        }
      case 42:{
        jj_consume_token(42);
        Help.helpl();
                 last_cmd="";
        break;
        }
      case 43:{
        jj_consume_token(43);
        Help.helpq();
                 last_cmd="";
        break;
        }
      case 44:{
        jj_consume_token(44);
        Help.helpr();
                 last_cmd="";
        break;
        }
      case 45:{
        jj_consume_token(45);
        Help.helps();
                 last_cmd="";
        break;
        }
      case 46:{
        jj_consume_token(46);
        Help.helpt();
                 last_cmd="";
        break;
        }
      default:
        jj_la1[35] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
  }


  // the dash may also follow the operands, "bx 100 -", as the journal writes it
  private Token trailingDash(Token omitir) throws ParseException {
    // Consumes a dash after the operands only when none came before them; in "bx - 100 -" the
    // second dash stays unread, and the EOL check in Reader then fails and prints ???.
    if (omitir.image == null && (jj_ntk==-1?jj_ntk_f():jj_ntk) == REMOVE) return jj_consume_token(REMOVE);
    return omitir;
  }

  //D constante hexadecimal
  final public long ConstantHex() throws ParseException {
        // The token text is parsed base 16; Ident keeps the last token text for any reader of that
        // field.
        Ident=jj_consume_token(HEXCONSTANT).image;
    {if (true) return Long.parseLong(Ident,16);}
    throw new Error("Missing return statement in function");
  }

  //D constante: program counter, hexadecimal, symbol or decimal
  final public long Constant() throws ParseException {
        // PC gives the current Machine.ip, a hex constant is parsed base 16, an identifier gives
        // its symbol value, and a decimal constant is parsed base 10.
        switch (jj_ntk==-1?jj_ntk_f():jj_ntk) {
        case PC:{
          Ident=jj_consume_token(PC).image;
    {if (true) return Machine.ip;}
          break;
          }
        case HEXCONSTANT:{
          Ident=jj_consume_token(HEXCONSTANT).image;
    {if (true) return Long.parseLong(Ident,16);}
          break;
          }
        case IDENTIFIER:{
          Ident=jj_consume_token(IDENTIFIER).image;
          // An undefined symbol first prints this warning; get then returns null, and unboxing it
          // to long throws NullPointerException, which Reader turns into ???.
          if (!UserSymbols.containsKey(Ident)) 
             Aviso("rotulo "+Ident+" nao definido");
    {if (true) return UserSymbols.get(Ident);}
          break;
          }
        case DECIMALCONSTANT:{
          Ident=jj_consume_token(DECIMALCONSTANT).image;
    {if (true) return Long.parseLong(Ident.substring(0,Ident.length()-1),10);} //drop last character
          break;
          }
        default:
          jj_la1[36] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
    throw new Error("Missing return statement in function");
  }





/*******************************************************************************************/
/**                                                                                  *******/
/**  funcoes do ambiente de simulacao                                                *******/
// memory display
    // lists a bloco of memory contents
      private long cmd_display(long start, long len) throws ParseException, BreakException, IOException {
        // Journals as "d start len" in journal hex form; in a command-file run it prints the same
        // line.
        if (journal_on) {
              journal_writer.write("d "+myToHexString((int)start));
              if (len!=-1) journal_writer.write(" "+myToHexString((int)len));
              journal_writer.write("\n");
        }
        if (inJournalFile) {
        System.out.print("d");
        if (start!=-1) System.out.print(" "+myToHexString((int)start));
        if (len!=-1) System.out.print(" "+myToHexString((int)len));
        System.out.println();
        }
        System.out.printf("          00 01 02 03 04 05 06 07 08 09 0a 0b 0c 0d 0e 0f  0123456789abcdef\n");
        System.out.printf("          _______________________________________________  ________________\n");

        // Offset of start within its 16-byte row: for start 0x1005 it is 5, so the row is labelled
        // 00001000, and five blank cells and five spaces come first so that byte 0x1005 lines up
        // under column 05.
        long ini_linha= start & 0xf; // 0:15
        long count=0;
        byte z;
        String conteudo=new String();

        if (ini_linha != 0) {
            System.out.printf("%08x  ",start & ~0xfL);
            for (count=0; count<ini_linha; count++)
            {System.out.printf("   "); conteudo+=' ';
                }
        }

        else System.out.printf("%08x  ",start);


        while (len>0) {
          // %02x on a byte prints its unsigned form, so -1 shows as ff. Bytes from 0x80 up are
          // negative here, so the z < ' ' test shows them as '.' like the other non-printable
          // bytes.
          z= Memory.doreadbyte(start);
          System.out.printf("%02x ",z);
          len--;
          start=(start+1)&MASK_32_BITS;  //address in hex, limited to 32 bits
          if ((z< ' ') || (z>=127)) conteudo+='.';
          else conteudo+=(char)z;
          count++;
          // After 16 cells the text column ends the row, and the next address label is printed
          // only when bytes remain.
          if (count >= 16) {
              count=0;
              System.out.print(" ");
              System.out.println(conteudo);
              conteudo="";
              if (len > 0) System.out.printf("%08x  ",start);
             }
          }
        // A short last row is filled with blank cells and '.' so that its text column still lines
        // up.
        if (count > 0) {
            while (count < 16)
            {System.out.printf("   "); conteudo+='.';
                count++;}
            System.out.printf(" ");
            System.out.println(conteudo);
            conteudo="";
        }
        // Returns the address after the last byte shown: d 1005 10 returns 0x1015.
        return(start);                 // update displayed address, as saved by the caller into last_disp
}


// inspect/update memory mode; words (32 bits) or bytes
    //steps of 4 addresses for words and of 1 for bytes
      private long cmd_inspect(boolean b, long addr) throws ParseException, IOException, BreakException {
        long v;
        String tmpin = "";
        // Step between cells: 1 for bytes and 4 for words.
        int incr;

//How many bytes for each type? This matters for input to and output of memory space
        if (b) {
            incr = 1;
            if (journal_on) 
                journal_writer.write("i "+myToHexString((int)addr)+"\n");
            if (inJournalFile) 
                System.out.print("i "+myToHexString((int)addr)+"\n");
        }
        else {
            incr = 4;
            if (journal_on) 
                journal_writer.write("iw "+myToHexString((int)addr)+"\n");
            if (inJournalFile)
                System.out.print("iw "+myToHexString((int)addr)+"\n");
        }

        while(true) {  //terminate by user request
            // Each prompt shows the address, the symbol there padded to 20 columns or blanks, and
            // the current value.
            System.out.printf("[%08x]  ",addr);
        if (UserSymbolsInv.containsKey(addr)) //is address in the symbols hashmap?
            System.out.printf("%-20s",UserSymbolsInv.get(addr));
        else
            System.out.printf("%-20s","");
       if (b)
        System.out.printf("      %02x ",Memory.doreadbyte(addr));
       else
        System.out.printf("%08x ",Memory.doreadword(addr));
        System.out.printf("-> ");
        tmpin = IO.getInputString();
        // Empty input moves to the next cell, "." moves on and ends, and "-" moves back; in word
        // mode, "-" at 0 wraps to 0xfffffffc.
        if (tmpin.equals("")) {addr=(addr+incr)&MASK_32_BITS; continue;} //next
        if (tmpin.equals(".")) {addr=(addr+incr)&MASK_32_BITS; break;} //exit
        if (tmpin.equals("-")) {addr=(addr-incr)&MASK_32_BITS;
            continue; //previous
        }
        try{
              // Input is hex; in byte mode the cast keeps the low 8 bits, so "1ff" stores ff. Any
              // input that is not hex prints ??? and ends the loop.
              v=Long.parseLong(tmpin,16); //val in hex
        }
        catch(Exception e) {  System.out.println("???"); last_cmd="";break;}
        if (b) 
              Memory.dowritebyte(addr, (byte) v);
        else
              Memory.dowriteword(addr, v);
        addr=(addr+incr)&MASK_32_BITS;
      }
      // Returns the address where the loop stopped, which comando stores in last_disp.
      return(addr);
    }



     // fills a range with a given value
      private void cmd_fill(boolean byte_mode, long start, long end, long val) throws ParseException, BreakException, IOException {
        // Step between stores: 1 in byte mode and 4 in word mode.
        long increment;

//If this is byte mode, skip one byte at a time. If word mode, skip four at a time
        if (byte_mode) {
            increment = 1;
            if (journal_on) {
                journal_writer.write("f ");
            }
        }
        else {
            increment = 4;
            if (journal_on) {
                journal_writer.write("fw ");
            }
        }
        
                               
        if (journal_on) { 
                journal_writer.write(myToHexString((int)start));
                // The extra "0" in front does not change the hex value; "0ff" and "00ff" both read
                // as 0xff.
                journal_writer.write(" 0"+myToHexString((int)end));
                journal_writer.write(" 0"+myToHexString((int)val));
                journal_writer.write("\n");
            }
            if (inJournalFile) { 
                System.out.print(myToHexString((int)start));
                System.out.print(" "+myToHexString((int)end));
                System.out.print(" "+myToHexString((int)val));
                System.out.print("\n");
            }
            
        // Fills from start to end inclusive. In word mode stores fall every 4 bytes from start, so
        // fw 0 6 v writes at 0 and 4 and stops once start reaches 8.
        while(start <= end) {
        if (byte_mode)
          Memory.dowritebyte(start,(byte) val);
        else
          Memory.dowriteword(start,val);
        start=(start+increment)&MASK_32_BITS;
        }
      }


     private long cmd_single_step(long ip) throws ParseException, IOException {
        // Stays -1 unless the instruction at the pc is a branch-and-link.
        long SuspendAt = -1;
       if (journal_on) {
             journal_writer.write("s");
             if (ip != -1) journal_writer.write(" "+myToHexString((int)ip));
             journal_writer.write("\n");
            }
       // A given address becomes the pc before the step.
       if (ip != -1)  Machine.ip=ip; //set new program counter
       long Enderecos=Machine.ip; //save start
       stop = false;

       try{
        SingleStep = true;
        int contents=(int)Memory.doreadword(Enderecos);
        // Stepping over a call: when the instruction at the pc is a branch-and-link, SuspendAt is
        // the next word, and the loop below keeps running until the pc gets back there. A call at
        // 0x8000 runs until ip == 0x8004.
        if (Machine.isBranchAndLink( contents )) SuspendAt=Enderecos+4;
        Machine.sim();
        SingleStep = false;
    if (SuspendAt != -1) while (Machine.ip != SuspendAt) { // we have a Branch-Link, so we Run until return is achieved
            Machine.sim();    
           }
        }
        catch(BreakException e){System.out.println(e);
                             try {Machine.unasblr(Machine.ip,1);}
         catch(BreakException t) {System.out.println(t);  }
         cmd_show_registers(true);
         return (Machine.ip);}


// elaborate for SHOW_STEP_LINES lines of display, using GOTO-like screen mode 
    if (!nwflag) {

          // ANSI codes: ESC[2J clears the screen and ESC[1;1H puts the cursor at the top left;
          // ESC[7m and ESC[27m switch reverse video on and off.
          String escape= Character.toString((char)27) + '[';
  System.out.print(escape+"2J");
  System.out.print(escape+"1;1H"); //move cursor to topline

          // Goes back SHOW_STEP_LINES words before the pc; each step that cannot go below 0 prints
          // a blank line instead, so the current instruction keeps its place on screen. With pc 8
          // and 12 lines, two steps reach 0 and ten blank lines are printed.
          Enderecos=Machine.ip;
          for (int i=0; i<SHOW_STEP_LINES ; i++) //rewind SHOW_STEP_LINES instructions if possible
            if (Enderecos >= 4) Enderecos-=4;
            else System.out.println();
          // Disassembles one instruction at a time, using the next address unasblr returns, until
          // it reaches the pc.
          while (Enderecos != Machine.ip)
          try{Enderecos= Machine.unasblr(Enderecos,1);}
          catch(BreakException e){ Enderecos+=4; System.out.println(); System.out.println(">>>>>>EXCEPTION1<<<<<<"); return(Machine.ip); }
          // The current instruction is printed in reverse video, with show_condition on only for
          // that one line.
          System.out.print(escape+"7m");
          Machine.show_condition=true;
          try{Enderecos=Machine.unasblr(Machine.ip,1);}
          catch(BreakException e){System.out.println(e);}
          Machine.show_condition=false;
          System.out.print(escape+"27m");
          // Enderecos now points after the current instruction, so the next SHOW_STEP_LINES
          // instructions follow it.
          try{Machine.unasblr(Enderecos,SHOW_STEP_LINES);}
          catch(BreakException e){System.out.println(e); }
      } 
      else {
        // In -nw mode only the next instruction is printed, with show_condition set.
        System.out.print("next instruction:\n");
        Machine.show_condition=true;
        try{Machine.unasblr(Machine.ip,1);}
          catch(BreakException e){System.out.println(e); }
      }      
          this.cmd_show_registers(true);

    // Returning the new pc makes a blank-line repeat step on from here.
    return(Machine.ip);
}


     /**
      * Prints the condition name of the instruction at the pc and whether it passes. The byte at
      * ip+3 holds bits 31..28 of the little-endian word, and its top four bits are the ARM
      * condition field.
      */
     private void cmd_show_condition() throws ParseException, IOException {
byte cond;

         try{
            
                cond=(byte)((Memory.doreadbyte(Machine.ip+3)>>4)&0x0f);
                System.out.print("(condition "+Machine.cond[cond]+" is ");
        
                if (Machine.verify_condition(cond))
                    System.out.println(" true, instruction will execute)");
                else
                    System.out.println(" false, instruction will not execute)");
         }
         catch(Exception e){System.out.println(e);} //just in case...

}


     /**
      * Like s, except that it does not run through calls: it executes exactly one instruction and,
      * for a branch-and-link, pushes the return address for so.
      */
     private long cmd_single_step_in(long ip) throws ParseException, IOException {
                          if (journal_on) {
             journal_writer.write("si");
             if (ip != -1) journal_writer.write(" "+myToHexString((int)ip));
             journal_writer.write("\n");
            }
       if (ip != -1) Machine.ip=ip; //set new program counter
       long Enderecos=Machine.ip; //save start
       stop = false;

       try{
        SingleStep = true;
        int contents=(int)Memory.doreadword(Enderecos); //fetch current instruction
        // The push happens only when the call's condition passes; contents >>> 28 gives the top
        // four bits, e.g. 0xEB000010 gives 0xE.
        if (Machine.isBranchAndLink( contents )) //just stack it when on
            if (Machine.verify_condition((byte)(contents>>>28))) //condition for executing
                ExecStack.push((int)(Enderecos+4)); //push return address
        Machine.sim();
        SingleStep = false;
        }
        catch(BreakException e){System.out.println(e);
                             try {Machine.unasblr(Machine.ip,1);}
         catch(BreakException t) {System.out.println(t);  }
         cmd_show_registers(true);
         return (Machine.ip);
         }
         
    
         

    // Same full-screen view as s: instructions before the pc, the current one in reverse video,
    // then the ones after it.
    if (!nwflag) {
          String escape= Character.toString((char)27) + '[';

  System.out.print(escape+"2J");
  System.out.print(escape+"1;1H"); //move cursor to topline

          Enderecos=Machine.ip;
          for (int i=0; i<SHOW_STEP_LINES ; i++) //rewind SHOW_STEP_LINES instructions if possible
            if (Enderecos >= 4) Enderecos-=4;
            else System.out.println();
          while (Enderecos != Machine.ip)
          try{Enderecos= Machine.unasblr(Enderecos,1);}
          catch(BreakException e){ Enderecos+=4; System.out.println(); System.out.println(">>>>>>EXCEPTION1<<<<<<"); return(Machine.ip); }
          System.out.print(escape+"7m");
          Machine.show_condition=true;
          try{Enderecos=Machine.unasblr(Machine.ip,1);}
          catch(BreakException e){System.out.println(e);}
          System.out.print(escape+"27m");
          Machine.show_condition=false;
          try{Machine.unasblr(Enderecos,SHOW_STEP_LINES);}
          catch(BreakException e){System.out.println(e); }
      }
    else {
        // In -nw mode only the next instruction is shown.
        System.out.println("next instruction:");
        Machine.show_condition=true;
        try{
            Machine.unasblr(Machine.ip,1);
         }
         catch(BreakException e){System.out.println(e);}
    }
     this.cmd_show_registers(true);
    return(Machine.ip);

}


     /**
      * Runs until the pc equals a return address pushed by si, then pops that entry and any pushed
      * after it.
      */
     private long cmd_single_step_out(long ip) throws ParseException, IOException {
       if (journal_on) {
             journal_writer.write("so");
             if (ip != -1) journal_writer.write(" "+myToHexString((int)ip));
             journal_writer.write("\n");
            }
       if (ip != -1) Machine.ip=ip; //set new program counter
       long Enderecos=Machine.ip; //save start
       stop = false;

       try{
        SingleStep=true;
        // One instruction always runs first, even when the pc already equals a stacked address.
        Machine.sim();
        SingleStep=false;
        // Stack.search returns the 1-based distance from the top, or -1 when the address is
        // absent. The cast to int matters because the entries are Integer, and an Integer never
        // equals a Long.
        long found=ExecStack.search((int)Machine.ip); //return address already reached?
        if (found > 0) {
            System.out.println("found"+found);
            // Pops down to and including the match: with 0x9010 on top of 0x8004, reaching 0x8004
            // gives 2, and both entries are popped.
            for(int i=0;i<found;i++) {
                ExecStack.pop();
                System.out.printf("%08x\n",found);
            }
            // Stopping is done by throwing into its own catch, so a finished step out and a
            // breakpoint both end in the same display.
            throw(new BreakException("Step out",Machine.ip));
        }
        // Runs until the pc matches any stacked return address; the loop ends only by a match or
        // by a BreakException from Machine.sim.
        do{
            Machine.sim();
            found=ExecStack.search((int)Machine.ip);
        } while(found <= 0);

        System.out.println("found"+found);
        for(int i=0;i<found;i++) 
            ExecStack.pop();
        throw(new BreakException("Step out",Machine.ip));
        }
        catch(BreakException e){System.out.println(e);
  // The screen view is drawn inside the catch because every path through the try ends by throwing.
  if (!nwflag) {

        String escape= Character.toString((char)27) + '[';

  System.out.print(escape+"2J");
  System.out.print(escape+"1;1H"); //move cursor to topline

          Enderecos=Machine.ip;
          for (int i=0; i<SHOW_STEP_LINES ; i++) //rewind SHOW_STEP_LINES instructions if possible
            if (Enderecos >= 4) Enderecos-=4;
            else System.out.println();
          while (Enderecos != Machine.ip)
          try{Enderecos= Machine.unasblr(Enderecos,1);}
          catch(BreakException t){ Enderecos+=4; System.out.println(); }
          System.out.print(escape+"7m");
          Machine.show_condition=true;
          try{Enderecos=Machine.unasblr(Machine.ip,1);}
          catch(BreakException t){System.out.println(t);}
          Machine.show_condition=false;
          System.out.print(escape+"27m");
          try{Machine.unasblr(Enderecos,SHOW_STEP_LINES);}
          catch(BreakException t) {System.out.println(t);  }
      }
   else {
     System.out.println("next instruction:");
     Machine.show_condition=true;
     try{Machine.unasblr(Machine.ip,1);}
          catch(BreakException t) {System.out.println(t);  }
     Machine.show_condition=false;
                }
         this.cmd_show_registers(true);

         return (Machine.ip);}

}



// single step with screen display, without the call stack
     private long cmd_single_step_in_old(long ip) throws ParseException, IOException {
       // Single step without branch-and-link handling and without the call stack; it always draws
       // the full-screen view, whatever nwflag is.
       if (journal_on) {
             journal_writer.write("s");
             if (ip != -1) journal_writer.write(" "+myToHexString((int)ip));
             journal_writer.write("\n");
            }
       if (ip != -1) Machine.ip=ip; //set new program counter
       long Enderecos=Machine.ip; //save start
       stop = false;

       try{
        SingleStep = true;
        Machine.sim();
        SingleStep = false;
        }
        catch(BreakException e){System.out.println(e);
                             try {Machine.unasblr(Machine.ip,1);}
         catch(BreakException t) {System.out.println(t);  }
         cmd_show_registers(true);
         return (Machine.ip);
         }
         
    
         

  String escape= Character.toString((char)27) + '[';

  System.out.print(escape+"2J");
  System.out.print(escape+"1;1H"); //move cursor to topline

          Enderecos=Machine.ip;
          for (int i=0; i<SHOW_STEP_LINES ; i++) //rewind SHOW_STEP_LINES instructions if possible
            if (Enderecos >= 4) Enderecos-=4;
            else System.out.println();
          while (Enderecos != Machine.ip)
          try{Enderecos= Machine.unasblr(Enderecos,1);}
          catch(BreakException e){ Enderecos+=4; System.out.println(); }

     
    System.out.print(escape+"7m");
    try{Enderecos=Machine.unasblr(Machine.ip,1);}
     catch(BreakException e){System.out.println(e);}
    System.out.print(escape+"27m");
    try{Machine.unasblr(Enderecos,SHOW_STEP_LINES);}
     catch(BreakException e){System.out.println(e); }

     this.cmd_show_registers(true);

         return (Machine.ip);
         }

//GO execute continuously until breakpoint is reached
     private long cmd_go(long ip, long SuspendAt) throws ParseException, IOException {
       // Journals "g [start [stop]]" and, in a command-file run, prints the same line.
       if (journal_on) {
          journal_writer.write("g");
          if (ip != -1) journal_writer.write(" "+myToHexString((int)ip));
          if (SuspendAt != -1) journal_writer.write(" "+myToHexString((int)SuspendAt));
          journal_writer.write("\n");
       }
         if (inJournalFile) {
          System.out.print("g");
          if (ip != -1) System.out.print(" "+myToHexString((int)ip));
          if (SuspendAt != -1) System.out.print(" "+myToHexString((int)SuspendAt));
          System.out.println();
       }

       if (ip != -1) Machine.ip=ip; //set new program counter, if given by user
       long Enderecos=Machine.ip; //save start
       stop = false;
       try{
        // The first instruction runs with SingleStep set, and the rest run with it cleared.
        SingleStep = true;
        Machine.sim();
        SingleStep = false;
        // With a stop address it runs until the pc equals it; without one it runs until
        // Machine.sim throws a BreakException.
        if (SuspendAt != -1) {
            while (Machine.ip != SuspendAt) {
              Machine.sim();
            }
      }
        else {
            while(true){
                Machine.sim();
            }
      }
      }
         catch(BreakException e){System.out.println(e); }

         // After the run stops it shows the registers and the next instruction.
         this.cmd_show_registers(true);
         System.out.println("next instruction:");
   try{Machine.unasblr(Machine.ip,1);}
     catch(BreakException e){System.out.println(e);}

         // Returns the start address, not the stop address.
         return (Enderecos);
         }


    /**
     * Clears the flag and the name and closes the writer, which saves its buffered text to the
     * file.
     */
    private void cmd_journal_uninstall() throws ParseException, IOException {
      journal_on=false;
      journal_filename="";
      journal_writer.close();
      System.out.printf("journalling stopped\n");
        
}


    /**
     * Closes any journal already open, then opens the new file for writing, replacing its
     * contents. The parameter hides the static field, so the field is set through
     * jsim.journal_filename.
     */
    private void cmd_journal_install(String journal_filename) throws ParseException, IOException {
      if (journal_on) journal_writer.close();
      journal_on=true;
      jsim.journal_filename=journal_filename;
      
      journal_writer = new PrintWriter(new FileWriter(journal_filename)); //open file for writing
      System.out.printf("journalling started\n",journal_filename);
        
}

    /**
     * Same as cmd_journal_install, but FileWriter's append flag keeps the existing contents of the
     * file.
     */
    private void cmd_journal_append_install(String journal_filename) throws ParseException, IOException {
      if (journal_on) journal_writer.close();
      journal_on=true;
      jsim.journal_filename=journal_filename;
      
      journal_writer = new PrintWriter(new FileWriter(journal_filename,true),true); //open file for appending
      System.out.printf("journalling started\n",journal_filename);
        
}

    /**
     * With an operand it sets the cycle count; without one it prints the count in decimal.
     */
    private void cmd_clock(long clock) throws ParseException {
    if (clock!=-1) {
        Machine.clock=clock;
                 if (journal_on) 
                journal_writer.write("k "+myLongToHexString(clock)+"\n");
        }
    else {
        System.out.printf("%d cycles (decimal)\n",Machine.clock);
                 if (journal_on) 
                journal_writer.write("k\n");
    }
}


// set trace points on an address range
      private void cmd_set_trace(long start, long end)  throws ParseException {
                // Journals "t start [end]"; the addresses are byte addresses, and setting one that
                // already exists resets its counter to 0.
                if (journal_on) {
              journal_writer.write("t "+myToHexString((int)start));
              if (end!=-1) journal_writer.write(" "+myToHexString((int)end));
              journal_writer.write("\n");
            }
        // start is added even when end is -1, in which case the loop below adds nothing. t 100 103
        // creates four entries, 0x100 to 0x103.
        Traces.put(start,0L);
        for (;start <= end; start++) {
            Traces.put(start,0L);
        }
    }

// show trace points and their counters
      private void cmd_show_traces() throws ParseException {
        // Lists entries in HashMap order, showing a symbol name instead of the address when one
        // exists, followed by the counter in decimal.
        if (journal_on) 
                journal_writer.write("t\n");
        if (Traces.isEmpty()) {
            System.out.println("no trace points");
            return;
        }
        System.out.println("trace points: ");
        for (Long tr : Traces.keySet()) {
            if (UserSymbolsInv.containsKey(tr))
                System.out.printf("%-12s",UserSymbolsInv.get(tr));
            else
                System.out.printf("%08x    ",tr);
            System.out.printf("%8d\n",Traces.get(tr));
        }
    }

// remove trace points from an address range
      private void cmd_remove_trace(long start, long end)  throws ParseException {
                // Journals "t start [end] -", the form trailingDash reads back.
                if (journal_on) {
              journal_writer.write("t "+myToHexString((int)start));
              if (end!=-1) journal_writer.write(" "+myToHexString((int)end));
              journal_writer.write(" -\n");
            }
        Traces.remove(start);
        for (;start <= end; start++) {
            Traces.remove(start);
        }
    }

// remove all trace points
      private void cmd_remove_traces() throws ParseException {
                // Journals "t -" and empties every trace counter.
                if (journal_on) 
                journal_writer.write("t -\n");
        Traces.clear();
    }


// shows all registers and flags
      private void cmd_show_registers(boolean do_prt) throws ParseException  {
        // Journals "r", prints the registers four per line with their names, then cpsr in hex, its
        // flags, the mode and the spsr.
        int indent=0;
        int i;
        if (journal_on) 
               journal_writer.write("r\n");
                 
        int max_cols=4;
        if (indent != 0) 
             System.out.printf("%60s"," ");
        for (i=0; i < Machine.MAXREGS; i++) { /* show all regs */
             // An error on one register is printed, and the loop goes on with the next.
             try{System.out.printf("  %-3s=%08x",Machine.Registers[i].name,Machine.Registers[i].getValue());
                 if ((i+1)%max_cols == 0) {
                     System.out.println();
                     if (indent != 0) 
                         System.out.printf("%60s"," ");
                    }
             }
             catch(Exception e) {System.out.println(e); }
     }
         System.out.printf("  cpsr=%08x flags set:[",Machine.cpsr.getValue());
         Machine.printflags();
         System.out.print("]");
         Machine.printmode();
         System.out.println();
         cmd_show_spsr();
    }


      private void cmd_show_spsr() throws ParseException{
          // Prints the saved status register through Machine.
          Machine.printspsr();
    }


// shows processor mode
      private void cmd_show_mode() throws ParseException , BreakException, IOException      
  {
      // Prints the current processor mode and ends the line.
      Machine.printmode();
      System.out.println();
  }

// sets processor mode
      private void cmd_set_mode(String s) throws ParseException , BreakException, IOException      
  {
      // Prints whatever setProcessorMode returns for the requested mode name.
      System.out.println(Machine.setProcessorMode(s)); //returns string if asking for invalid mode
  }


      /**
       * Shows one register and prompts once: "." or empty input leaves it unchanged, and hex input
       * stores its low 32 bits, so "1ffffffff" stores ffffffff.
       */
      private void cmd_inspect_register(int idx) throws ParseException , BreakException, IOException
  {
        long val;
        String tmpin="";
        if (idx > Machine.MAXREGS) throw new ParseException("bad register");
             System.out.printf("  %-3s= %08x -> ",Machine.Registers[idx].name, Machine.Registers[idx].getValue());
            tmpin = IO.getInputString();        
            if (tmpin.equals(".")) return;   //finish     
            if (tmpin.equals("")) return;                
            
            try{
                val=Long.parseLong(tmpin,16); //val in hex
                Machine.Registers[idx].setValue((int)val);
            }
             catch(Exception e) {  System.out.println("???");}
}



      /**
       * The pc is kept both as Machine.ip and as register 15, so a new value is written to both;
       * the shown value comes from Machine.ip.
       */
      private void cmd_inspect_register_ip() throws ParseException , IOException
  {
        long val;
        String tmpin="";
            System.out.printf("  %-3s= %08x -> ",Machine.Registers[15].name, (int)Machine.ip);
            tmpin = IO.getInputString();
        if (tmpin.equals(".")) return; //finish
        if (tmpin.equals("")) return; //ignore
        
            try{
                val=Long.parseLong(tmpin,16); //val in hex
                Machine.ip=val;
                Machine.Registers[15].setValue((int)val);
            }
             catch(Exception e) {  System.out.println("???");}
}




// command symbol listing
      private void cmd_show_symbols() throws ParseException {

        // Copies UserSymbols into a TreeMap so the listing is sorted by name; an empty map prints
        // "no symbols".
        if (journal_on) 
            journal_writer.write("c\n");
        if (inJournalFile) 
            System.out.print("c\n");
        if (UserSymbols.isEmpty())
            System.out.println("no symbols");
        
            for (Map.Entry entry : (new TreeMap<>(UserSymbols)).entrySet()) 
                System.out.printf("%20s:\t%08x\n",entry.getKey(),entry.getValue());
    }
      
      
      /**
       * Empties both maps together so that names and addresses stay in step.
       */
      private void cmd_remove_symbols() throws ParseException {
      if (journal_on) 
            journal_writer.write("c -\n");
      if (inJournalFile) 
            System.out.print("c -\n");
        UserSymbols.clear();
        UserSymbolsInv.clear();
      }
      
      // single symbol display
      private void cmd_show_symbol(String sm) throws ParseException {

            // Prints one symbol's value, or a not-defined message.
            if (journal_on) 
            journal_writer.write("c "+sm+"\n");
        if (inJournalFile) 
            System.out.print("c "+sm+"\n");

        if (!UserSymbols.containsKey(sm))
            System.out.println("symbol "+sm+" not defined");
        else 
            System.out.printf("%20s:\t%08x\n",sm,UserSymbols.get(sm));
    }
      
      
      
      /**
       * Refuses to redefine a name that exists; a new name whose value is already in the inverse
       * map becomes the name shown for that address.
       */
      private void cmd_add_symbol(String sm, long val) throws ParseException {
      if (journal_on) 
            journal_writer.write("c "+sm+" "+myLongToHexString(val)+"\n");
        if (inJournalFile) 
            System.out.println("c "+sm+" "+myLongToHexString(val));

      if (UserSymbols.containsKey(sm))
            System.out.println("symbol "+sm+" already defined\n???");
      else {            
            UserSymbols.put(sm,val);
            UserSymbolsInv.put(val,sm); //creates inverse
      }    

    }    
        
      
      /**
       * Removes the inverse entry first, since its key is the value looked up through the name.
       */
      private void cmd_remove_symbol(String sm) throws ParseException {
      if (journal_on) 
            journal_writer.write("c "+sm+" -\n");
        if (inJournalFile) 
            System.out.println("c "+sm+" -");
        
      if (UserSymbols.containsKey(sm)) {
            UserSymbolsInv.remove(UserSymbols.get(sm)); //remove from both hashes
            UserSymbols.remove(sm);
        }
      else
            System.out.println("symbol "+sm+" not defined\n???");
    }    






// lists all breakpoints
      private void cmd_show_breaks() throws ParseException {
        // Journals a single "b" line, then lists read, write and execute breakpoints with their
        // own journal lines turned off.
        if (journal_on) 
            journal_writer.write("b\n");

        if (inJournalFile) 
            System.out.println("b");
        from_show_breaks=true;
        cmd_show_rbreaks();
        cmd_show_wbreaks();
        cmd_show_xbreaks();
        from_show_breaks=false;
    }


// set breakpiont on a memory range for reading
      private void cmd_set_rbreak(long start, long end)  throws ParseException {        
                // Journals "br start [end]", then adds start and every address up to end; with end
                // -1 only start is added.
                if (journal_on) {
              journal_writer.write("br "+myToHexString((int)start));
              if (end!=-1) journal_writer.write(" "+myToHexString((int)end));
              journal_writer.write("\n");
            }
           if (inJournalFile) {
              System.out.print("br "+myToHexString((int)start));
              if (end!=-1) System.out.print(" "+myToHexString((int)end));
              System.out.print("\n");
            }

        RBreaks.add(start);
        for (;start <= end; start++) {
            RBreaks.add(start);
        }
    }

// show breakpoints on memory ranges, for reading
        private void cmd_show_rbreaks() throws ParseException {
        if (!from_show_breaks && journal_on) 
                journal_writer.write("br\n");
    
            if (!from_show_breaks && inJournalFile) 
                System.out.print("br\n");

        // Prints five addresses per line, in HashSet order.
        if (RBreaks.isEmpty())
            System.out.println("no read access breakpoints");
        else {
            System.out.println("read access breakpoints:");
            Iterator<Long> it = RBreaks.iterator();
            int pos=0;
            while(it.hasNext()){
                pos++;
                Long br=it.next();
                System.out.printf("  %08x    ",br);
                if (pos == 5) {pos=0; System.out.println();}
            }
           if (pos != 5) {pos=0;System.out.println();}
        }
    }


// remove breakpoint from a memory range, for reading
      private void cmd_remove_rbreak(long start, long end)  throws ParseException {
       // Journals "br start [end] -", then removes the same range it would have set.
       if (journal_on) {
              journal_writer.write("br "+myToHexString((int)start));
              if (end!=-1) journal_writer.write(" "+myToHexString((int)end));
              journal_writer.write(" -\n");
        }
             if (inJournalFile) {
              System.out.print("br "+myToHexString((int)start));
              if (end!=-1) System.out.print(" "+myToHexString((int)end));
              System.out.print(" -\n");
            }
        RBreaks.remove(start);
        for (;start <= end; start++) {
            RBreaks.remove(start);
        }
    }

      // remove all breakpoints,forreading
        private void cmd_remove_rbreaks() throws ParseException {
                // Journals "br -" and empties the read set.
                if (journal_on) 
                journal_writer.write("br -\n");


        if (inJournalFile) 
                System.out.print("br -\n");
        RBreaks.clear();

    }



// set breakpoint on memory range, for writinging
      private void cmd_set_wbreak(long start, long end)  throws ParseException {        
                // Write breakpoints: same range rule as the read ones, journaled as "bw".
                if (journal_on) {
              journal_writer.write("bw "+myToHexString((int)start));
              if (end!=-1) journal_writer.write(" "+myToHexString((int)end));
              journal_writer.write("\n");
            }
          if (inJournalFile) {
              System.out.print("bw "+myToHexString((int)start));
              if (end!=-1) System.out.print(" "+myToHexString((int)end));
              System.out.print("\n");
            }
        WBreaks.add(start);
        for (;start <= end; start++) {
            WBreaks.add(start);
        }
    }

// show breakpoints on memory ranges, for writing
        private void cmd_show_wbreaks() throws ParseException {
        if (!from_show_breaks && journal_on) 
                journal_writer.write("bw\n");
    
            if (!from_show_breaks && inJournalFile) 
                System.out.print("bw\n");
        // Same five-per-line listing as the read breakpoints.
        if (WBreaks.isEmpty())
            System.out.println("no write access breakpoints");
        else {
            System.out.println("write access breakpoints:");
            Iterator<Long> it = WBreaks.iterator();
            int pos=0;
            while(it.hasNext()){
                pos++;
                Long br=it.next();
                System.out.printf("  %08x    ",br);
                if (pos == 5) {pos=0; System.out.println();}
            }
           if (pos != 5) {pos=0;System.out.println();}
        }
    }




// remove breakpoint from a memory range, for write
      private void cmd_remove_wbreak(long start, long end)  throws ParseException {        
                // Removes the range from the write set, journaled with a trailing dash.
                if (journal_on) {
              journal_writer.write("bw "+myToHexString((int)start));
              if (end!=-1) journal_writer.write(" "+myToHexString((int)end));
              journal_writer.write(" -\n");
            }
               if (inJournalFile) {
              System.out.print("bw "+myToHexString((int)start));
              if (end!=-1) System.out.print(" "+myToHexString((int)end));
              System.out.print(" -\n");
            }
        WBreaks.remove(start);
        for (;start <= end; start++) {
            WBreaks.remove(start);
        }
    }



      // remove all breakpoints from memory ranges, for write
        private void cmd_remove_wbreaks() throws ParseException {
                // Journals "bw -" and empties the write set.
                if (journal_on) 
                journal_writer.write("bw -\n");
    
            if (inJournalFile) 
                System.out.print("bw -\n");

        WBreaks.clear();
    }


// set breakpiont on a memory range for execution
      private void cmd_set_xbreak(long start, long end)  throws ParseException {        
               // Execute breakpoints: same range rule, journaled as "bx"; every byte address in
               // the range is added.
               if (journal_on) {
              journal_writer.write("bx "+myToHexString((int)start));
              if (end!=-1) journal_writer.write(" "+myToHexString((int)end));
              journal_writer.write("\n");
            }
            if (inJournalFile) {
              System.out.print("bx "+myToHexString((int)start));
              if (end!=-1) System.out.print(" "+myToHexString((int)end));
              System.out.print("\n");
            }
        XBreaks.add(start);
        for (;start <= end; start++) {
            XBreaks.add(start);
        }
    }

// show breakpoints (singly and on ranges) for execution
        private void cmd_show_xbreaks() throws ParseException {
        if (!from_show_breaks && journal_on) 
                journal_writer.write("bx\n");
    
            if (!from_show_breaks && inJournalFile) 
                System.out.print("bx\n");
        // Same five-per-line listing as the read breakpoints.
        if (XBreaks.isEmpty())
            System.out.println("no execution breakpoints");
        else {
            System.out.println("execution breakpoints:");
            Iterator<Long> it = XBreaks.iterator();
            int pos=0;
            while(it.hasNext()){
                pos++;
                Long br=it.next();
                System.out.printf("  %08x    ",br);
                if (pos == 5) {pos=0; System.out.println();}
            }
           if (pos != 5) {pos=0;System.out.println();}
            }
    }


// remove breakpoint from a memory range, for execution
      private void cmd_remove_xbreak(long start, long end)  throws ParseException {
        // Removes the range from the execute set, journaled with a trailing dash.
        if (journal_on) {
              journal_writer.write("bx "+myToHexString((int)start));
              if (end!=-1) journal_writer.write(" "+myToHexString((int)end));
              journal_writer.write(" -\n");
            }
            if (inJournalFile) {
              System.out.print("bx "+myToHexString((int)start));
              if (end!=-1) System.out.print(" "+myToHexString((int)end));
              System.out.print(" -\n");
            }
        XBreaks.remove(start);
        for (;start <= end; start++) {
            XBreaks.remove(start);
        }
    }


      // remove all breakpoints from a memory ranges, for execution
        private void cmd_remove_xbreaks() throws ParseException {
        
                // Journals "bx -" and empties the execute set.
                if (journal_on) 
                journal_writer.write("bx -\n");
    
            if (inJournalFile) 
                System.out.print("bx -\n");
        XBreaks.clear();
    }




// disassembles len instructions starting at ip, returning the next address
      private long cmd_unassemble(long ip, long len) throws ParseException, IOException {

       // Journals "u start [len]" and disassembles len instructions through Machine.unasblr.
       if (journal_on) {
             journal_writer.write("u "+myToHexString((int)ip));
             if (len!= -1) journal_writer.write(" "+myToHexString((int)len));
             journal_writer.write("\n");
            }

    // Returns the address after the last instruction shown, so a blank line goes on from there;
    // after a BreakException it returns the address passed in.
    try{ip= Machine.unasblr(ip,len);}
         catch(BreakException e){System.out.println(e);}
         return(ip);
}


  /* parser support */

  private final int[] jj_la1 = new int[37];
  /**
   * One bit mask per choice point of the token kinds allowed there: kinds 0 to 31 in jj_la1_0 and
   * 32 to 63 in jj_la1_1, matched by index with jj_la1. They are read only when an error message
   * is built.
   */
  static private int[] jj_la1_0;
  static private int[] jj_la1_1;

  private static void jj_la1_init_0() {
      // Fixed data set once by the static block below; entry i describes the choice point that
      // stores into jj_la1[i].
      jj_la1_0 = new int[] {-32, -32, 0, 0, 32, 32, 0, 32, 32, 0, 32, 32, 32, 32, 0, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0,
              32, 32, 32, 32, 32, 32, 0, 32, 32, -32, 32};
  }

  private static void jj_la1_init_1() {
      jj_la1_1 = new int[] {2588670, 491518, 12582912, 1, 458752, 458752, 1, 458752, 458752, 1, 458752, 458752, 458752,
              458752, 1179648, 1179648, 1179648, 131072, 0, 1, 131072, 65536, 1048577, 1048577, 1048577, 1048577,
              458752, 458752, 458752, 458752, 458752, 458752, 1, 458752, 458752, 491518, 458752};
  }

  /**
   * Every constructor and ReInit resets the token chain, sets jj_ntk to -1 and fills jj_la1 with
   * -1; since jj_gen starts at 0, no old mark can match it.
   */
  public jsim(InputStream stream) {
      this(stream, null);
  }

  public jsim(InputStream stream, String encoding) {
    // An unsupported encoding is rethrown as an unchecked RuntimeException.
    try { jj_input_stream = new SimpleCharStream(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source = new jsimTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /**
   * Reuses the same token manager on a new stream; main calls this before each pass over
   * System.in.
   */
  public void ReInit(InputStream stream) {
      ReInit(stream, null);
  }

  public void ReInit(InputStream stream, String encoding) {
    try { jj_input_stream.ReInit(stream, encoding, 1, 1); } catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /**
   * Character-stream constructor; cmd_load_commands uses it for the command lines of a command
   * file.
   */
  public jsim(Reader stream) {
    jj_input_stream = new SimpleCharStream(stream, 1, 1);
    token_source = new jsimTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  public void ReInit(Reader stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /**
   * Uses a token manager supplied by the caller instead of building one from a stream.
   */
  public jsim(jsimTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  public void ReInit(jsimTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 37; i++) jj_la1[i] = -1;
  }

  /**
   * Takes the next token, either already linked by a look-ahead or fetched from the token manager.
   * On a kind match it counts the token in jj_gen and returns it; otherwise it restores token,
   * records the expected kind and throws a parse error.
   */
  private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Advances by one token whatever its kind, and counts it in jj_gen.
   */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  /**
   * Looks index tokens ahead without consuming any, fetching and linking them as needed; index 0
   * returns the current token.
   */
  final public Token getToken(int index) {
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Peeks at the kind of the next token, fetching it and linking it as token.next when needed; the
   * kind stays in jj_ntk until the next consume resets it.
   */
  private int jj_ntk_f() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  /**
   * Each entry is a one-element array holding one expected token kind.
   */
  private List<int[]> jj_expentries = new ArrayList<int[]>();
  private int[] jj_expentry;
  private int jj_kind = -1;

  static {
      // Fills the two mask tables once, when the class loads.
      jj_la1_init_0();
      jj_la1_init_1();
  }

  /**
   * Gathers the expected kinds: the one a failed consume asked for, plus every kind in the masks
   * of choice points marked at the current jj_gen, i.e. those tried since the last consumed token.
   * If jj_la1[i] equals jj_gen and bit 5 of jj_la1_0[i] is set, kind 5 is reported.
   */
  public ParseException generateParseException() {
    jj_expentries.clear();
    boolean[] la1tokens = new boolean[60];
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 37; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
        }
      }
    }
    // Each expected kind becomes its own one-token sequence, in ascending kind order.
    for (int i = 0; i < 60; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.add(jj_expentry);
      }
    }
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = jj_expentries.get(i);
    }
    // The exception holds the current token, the expected sequences and the token names from
    // tokenImage.
    return new ParseException(token, exptokseq, tokenImage);
  }

  /**
   * Tracing hooks with empty bodies; calling them has no effect.
   */
  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }
 
}
