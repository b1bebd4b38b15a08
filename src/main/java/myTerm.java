import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The console of the program services. With -c it is a window that shows the program output
 * and takes a typed line for each read; otherwise it is the terminal.
 */
public class myTerm {
  private static JTextArea output;
  // lines typed in the window, waiting for a read
  private static LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

  public static void createAndShowGUI() {
    JFrame f = new JFrame("armsim console");
    output = new JTextArea(24, 80);
    output.setEditable(false);
    output.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    JTextField input = new JTextField();
    input.addActionListener(e -> {
      write_str(input.getText() + "\n");   // echoed before the program can answer it
      lines.offer(input.getText());
      input.setText("");
    });
    f.add(new JScrollPane(output), BorderLayout.CENTER);
    f.add(input, BorderLayout.SOUTH);
    f.pack();
    jsim.setLocation(f);
    f.setVisible(true);
  }

  private static void write_str(String s) {
    if (output == null) {
      System.out.print(s);
      System.out.flush();
    }
    else
      SwingUtilities.invokeLater(() -> output.append(s));
  }

  public void write_to_console(byte c) {
    write_str(String.valueOf((char) (c & 0xff)));
  }

  public void write_str_to_console(String s) {
    write_str(s);
  }

  /**
   * A line typed in the window, or else read as the inspect prompts read theirs, so that the %
   * lines of a command file answer it.
   */
  public String read_from_console() throws IOException {
    if (output == null || jsim.inJournalFile)
      return IO.getInputString();
    try {
      String s = lines.take();
      if (jsim.journal_on)
        jsim.journal_writer.write("%" + s + "\n");
      return s;
    }
    catch (InterruptedException e) {
      return "";
    }
  }
}
